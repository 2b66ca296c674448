/*
 * Lets the user pick a city, either the one found by a single AMap location fix or one from a list
 * of opened cities fetched from the server. Both requests start together in onCreate and do not
 * wait for each other. A successful fix writes the coordinates and city into AppContext's static
 * fields, so other screens can read them after this one closes. A tap on either entry goes through
 * chooseCity, which stores the choice in AppContext, returns it under the choose_city extra with
 * RESULT_OK and closes the screen.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.bean.InfoArrayBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 定位及选择城市
 * 显示当前定位的城市和已开通的城市，选择后返回首页
 */
@ContentView(R.layout.activity_location)
public class LocationActivity extends BaseActivity {

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.al_tv_location)
    TextView tv_location;
    @ViewInject(R.id.al_lv_city)
    ListView lv_city;

    private Context context;
    private String TAG = "location activity test ------ ";

    // 声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    // 定位到的城市
    private String locationCity = null;

    // 已开通的城市
    private List<String> cityList = new ArrayList<>();
    /**
     * Backed directly by cityList, so getCity refills that same list and notifies the adapter
     * instead of building a new one.
     */
    private ArrayAdapter<String> mCityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, which uses the injected toolbar, text view and list view.
        x.view().inject(this);
        context = this;
        init();
        // The location fix and the city request run in parallel, and either may finish first.
        startLocation();
        getCity();
    }

    private void init() {
        mCustomToolBar.setTitle("选择城市");
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCityAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, cityList);
        lv_city.setAdapter(mCityAdapter);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes cityList, the adapter's own backing list, so the two always
                // line up.
                chooseCity(cityList.get(position));
            }
        });
    }

    @Event({R.id.al_tv_location})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.al_tv_location:
                // locationCity is only set by a successful fix, so while a fix is pending or after
                // one failed it is null and a tap starts locating again.
                if (locationCity != null) {
                    chooseCity(locationCity);
                } else {                                // 定位失败时点击重新定位
                    startLocation();
                }
                break;
        }
    }

    /**
     * 高德定位
     */
    private void startLocation() {
        tv_location.setText("正在定位...");
        // The client and its listener are built once and reused, so a retry only calls
        // startLocation again on the same client.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            // One-shot mode, so each startLocation call delivers a single result to the listener.
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // In AMap, error code 0 means success; a null result or any other code takes
                    // the failure branch.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        // 定位成功
                        AppContext.latitude = aMapLocation.getLatitude();
                        AppContext.longitude = aMapLocation.getLongitude();
                        locationCity = aMapLocation.getCity();
                        AppContext.myCity = locationCity;
                        // chooseCity is only filled when no city has been chosen yet, so an
                        // earlier manual choice is not replaced by the located city.
                        if (AppContext.chooseCity == null) {
                            AppContext.chooseCity = locationCity;
                        }
                        tv_location.setText(locationCity);
                    } else {
                        // 定位失败
                        if (aMapLocation != null) {
                            System.out.println(TAG + aMapLocation.getErrorCode() + " " + aMapLocation.getErrorInfo());
                        }
                        tv_location.setText("定位失败");
                    }
                }
            });
        }
        locationClient.startLocation();
    }

    /**
     * 已开通的城市
     */
    private void getCity() {
        String url = "http://api.service.example/kangbaoapi/Public/myapp/?service=Home.opencity";
        Map<String, String> map = new HashMap<>();
        XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
            @Override
            public void onSuccess(InfoArrayBean result) {
                super.onSuccess(result);
                // Code 1 means the request succeeded; any other code shows the server message and
                // keeps the old list.
                if (result.getData().getCode() == 1) {
                    // The list is cleared before refilling, so a repeated response does not add
                    // duplicate cities.
                    cityList.clear();
                    for (int i = 0; i < result.getData().getInfo().size(); i++) {
                        cityList.add(result.getData().getInfo().get(i).getCity());
                    }
                    mCityAdapter.notifyDataSetChanged();
                } else {
                    MyUtil.showToast(context, result.getData().getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 选择城市后返回首页
     */
    private void chooseCity(String city) {
        AppContext.chooseCity = city;
        // When location has not produced a city, the chosen one also becomes myCity, so myCity is
        // set after any choice.
        if (AppContext.myCity == null) {
            AppContext.myCity = city;
        }
        Intent intent = new Intent();
        intent.putExtra("choose_city", city);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the AMap client so that it delivers no more results once the activity
        // is gone.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }
}
