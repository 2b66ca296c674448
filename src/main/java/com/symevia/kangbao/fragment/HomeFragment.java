/*
 * Builds the home screen: xUtils injects the layout, init sets up a toolbar whose city label opens
 * LocationActivity for a result and whose right button opens SearchListActivity, then requests the
 * Home.main endpoint. getData and getDataWithPull send the same query and rebuild the shared
 * static list in the same row order: buttons, banner pager, title, then schools. They then push
 * the rows to HomeListAdapter. The pull variant also stops the jelly refresh animation after 500
 * ms, whether the request succeeds or fails. A city picked in LocationActivity comes back through
 * onActivityResult, which updates the label and reloads through getData.
 */
package com.symevia.kangbao.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.LocationActivity;
import com.symevia.kangbao.activity.SearchListActivity;
import com.symevia.kangbao.adapter.HomeListAdapter;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Banner;
import com.symevia.kangbao.entity.Home;
import com.symevia.kangbao.entity.School;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.imallan.jellyrefresh.JellyRefreshLayout;
import uk.co.imallan.jellyrefresh.PullToRefreshLayout;

/**
 * 用于显示首页的fragment
 * 包含定位、搜索、广告轮播页面以及学校列表
 */
@ContentView(R.layout.fragment_home)
public class HomeFragment extends Fragment {

    /**
     * Host activity, set in onViewCreated before init runs; the click listeners build their
     * intents with it.
     */
    private Context context;
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.fh_jelly_refresh)
    JellyRefreshLayout mJellyLayout;
    @ViewInject(R.id.fh_listview)
    ListView listView = null;
    private HomeListAdapter mHomeListAdapter;
    /**
     * Row type codes set on each Home handed to HomeListAdapter; rows are added as buttons (1),
     * page view (0), title (3), then schools (2), not in numeric order.
     */
    private final int TYPE_PAGE_VIEW = 0;
    private final int TYPE_BUTTONS = 1;
    private final int TYPE_SCHOOL = 2;
    private final int TYPE_TITLE = 3;
    private String TAG = "location activity test ------ ";
    private String target;
    /**
     * Static, so every HomeFragment instance shares this one list; init and each successful load
     * clear and refill it.
     */
    private static List<Home> list = new ArrayList<>();

    // 声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    // 声明定位参数
    private AMapLocationClientOption locationOption = null;
    //经纬度
    private double longitude = 0;
    private double latitude = 0;
    // 城市
    String cityName = "";
    // 学校id
    private String school_id;

    /**
     * Request code for LocationActivity; onActivityResult only acts on this value.
     */
    private final static int REQUEST_CODE = 1;

    private int tag = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inject inflates the layout named in @ContentView and fills the @ViewInject fields, so
        // those view fields stay null until this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs here because the injected views are available by now.
        context = getActivity();
        // 在init()方法中初始化组件的值
        init();
    }

    private void init() {
        // Clearing before the adapter is built stops rows left by an earlier instance in the
        // shared list from appearing.
        list.clear();
        mHomeListAdapter = new HomeListAdapter(getActivity(), list);
        listView.setAdapter(mHomeListAdapter);

        mCustomToolBar.setTitle(R.string.fh_tv_title);
        mCustomToolBar.setLeftButtonIcon(R.drawable.image_location);
        mCustomToolBar.tvLeft.setVisibility(View.VISIBLE);
        mCustomToolBar.tvLeft.setText("");
        // The test is on AppContext.myCity but the text shown is AppContext.chooseCity; when
        // myCity is null the label asks the user to relocate instead.
        if (AppContext.myCity != null) {
            mCustomToolBar.tvLeft.setText(AppContext.chooseCity);
        } else {
            mCustomToolBar.tvLeft.setText("定位失败请重新定位");
        }
        // The label and the left icon both open LocationActivity with REQUEST_CODE, so either path
        // ends in onActivityResult below.
        mCustomToolBar.tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LocationActivity.class);
                // Called on the fragment rather than the activity so the result is delivered to
                // this fragment's onActivityResult.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LocationActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        mCustomToolBar.setRightButtonIcon(R.drawable.image_search);
        mCustomToolBar.setRightText(getString(R.string.vtb_tv_search));
        mCustomToolBar.setRightButtonOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchListActivity.class);
                startActivity(intent);
            }
        });
        // getDataWithPull ends the refresh animation itself once the request finishes.
        mJellyLayout.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getDataWithPull(pullToRefreshLayout);
            }
        });
        // Inflated without a parent; the jelly layout shows it while a refresh is running.
        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading, null);
        mJellyLayout.setLoadingView(loadingView);
        //判断权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            if (AppContext.hometag==0) {
                getData();
            } else {
                getData();
            }
        } else {
            //没有定位权限: 按所选城市加载
            getData();
        }
    }

    private void getData() {
        String url = "https://api.school-home.example/kangbaoapi/Public/myapp/?service=Home.main";
        // When both AppContext coordinates are exactly 0, only city is sent, as an empty string if
        // chooseCity is null; otherwise lat, lon and city are sent. Example: latitude 31.2,
        // longitude 121.5, chooseCity "上海" gives address_lat "31.2", address_lon "121.5", city
        // "上海".
        Map<String, String> map = new HashMap<>();
        if (AppContext.latitude == 0 && AppContext.longitude == 0) {
            if (AppContext.chooseCity != null) {
                map.put("city", AppContext.chooseCity);
            }else{
                map.put("city", "");
            }
        } else {
            // Appending "" turns the double into its Double.toString text, e.g. 121.5 becomes
            // "121.5".
            map.put("address_lat", AppContext.latitude + "");
            map.put("address_lon", AppContext.longitude + "");
            map.put("city", AppContext.chooseCity);
        }
        System.out.println("map --- " + map.toString());
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // The list is cleared on every success, before the code is checked.
                list.clear();
                int school_len, banner_len;
                List<Banner> banner_list = new ArrayList<>();
                // Only code 1 fills rows; any other code leaves both list and banner_list empty,
                // and the adapter is still refreshed below, so the list ends up empty.
                if (result.getData().getCode() == 1) {
                    school_len = result.getData().getInfo().getNear_gard().size();
                    banner_len = result.getData().getInfo().getBanner().size();
                    //插入广告轮播图片
                    for (int i = 0; i < banner_len; i++) {
                        Banner banner = new Banner();
                        banner.setUrl(result.getData().getInfo().getBanner().get(i).getUrl());
                        banner.setAction(result.getData().getInfo().getBanner().get(i).getAction());
                        banner.setTarget(result.getData().getInfo().getBanner().get(i).getTarget());
                        banner_list.add(i, banner);
                    }
                    //插入小按钮
                    Home home = new Home();
                    home.setType(TYPE_BUTTONS);
                    list.add(home);
                    //插入广告轮播图片
                    home = new Home();
                    home.setBanners(banner_list);
                    home.setType(TYPE_PAGE_VIEW);
                    list.add(home);
                    //插入标题
                    home = new Home();
                    home.setType(TYPE_TITLE);
                    list.add(home);
                    //插入学校
                    if (school_len == 0) {
                        home = new Home();
                        School school = new School();
                        school.setName("");
                        school.setAddress("");
                        school.setDistance("");
                        school.setImage("");
                        school.setId("");
                        home.setType(TYPE_SCHOOL);
                        home.setSchool(school);
                        list.add(home);
                    } else {
                        for (int i = 0; i < school_len; i++) {
                            home = new Home();
                            School school = new School();
                            school.setName(result.getData().getInfo().getNear_gard().get(i).getKindergarten_name());
                            school.setAddress(result.getData().getInfo().getNear_gard().get(i).getAddress());
                            school.setDistance(result.getData().getInfo().getNear_gard().get(i).getDistance());
                            school.setImage(result.getData().getInfo().getNear_gard().get(i).getKindergarten_img());
                            school.setId(result.getData().getInfo().getNear_gard().get(i).getId());
                            home.setType(TYPE_SCHOOL);
                            home.setSchool(school);
                            list.add(home);
                        }
                    }
                }
                // The label is refreshed only after a successful response, never on error.
                if (AppContext.chooseCity != null) {
                    mCustomToolBar.tvLeft.setText(AppContext.chooseCity);
                }
                // The banner list reaches the adapter twice: inside the page view row and through
                // setBanner.
                mHomeListAdapter.setBanner(banner_list);
                mHomeListAdapter.setData(list);
                mHomeListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On error the previous rows stay and the adapter is not refreshed; only a toast
                // is shown.
                MyUtil.showToast(getActivity(), "网络错误 ");
            }
        });
    }

    /**
     * Same request and row building as getData, but the city label is not updated and the refresh
     * animation is ended on both outcomes; the parameter is final so the callbacks can capture it.
     */
    private void getDataWithPull(final PullToRefreshLayout pullToRefreshLayout) {
        String url = "https://api.school-home.example/kangbaoapi/Public/myapp/?service=Home.main";
        Map<String, String> map = new HashMap<>();
        if (AppContext.latitude == 0 && AppContext.longitude == 0) {
            if (AppContext.chooseCity != null) {
                map.put("city", AppContext.chooseCity);
            }else{
                map.put("city", "");
            }
        } else {
            map.put("address_lat", AppContext.latitude + "");
            map.put("address_lon", AppContext.longitude + "");
            map.put("city", AppContext.chooseCity);
        }
        // Prints cityName, the last value from onActivityResult, not the city placed in map.
        System.out.println("choose city --- "+cityName);
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                list.clear();
                int school_len, banner_len;
                List<Banner> banner_list = new ArrayList<>();
                if (result.getData().getCode() == 1) {
                    school_len = result.getData().getInfo().getNear_gard().size();
                    banner_len = result.getData().getInfo().getBanner().size();
                    //插入广告轮播图片
                    for (int i = 0; i < banner_len; i++) {
                        Banner banner = new Banner();
                        banner.setUrl(result.getData().getInfo().getBanner().get(i).getUrl());
                        banner.setAction(result.getData().getInfo().getBanner().get(i).getAction());
                        banner.setTarget(result.getData().getInfo().getBanner().get(i).getTarget());
                        banner_list.add(i, banner);
                    }
                    //插入小按钮
                    Home home = new Home();
                    home.setType(TYPE_BUTTONS);
                    list.add(home);
                    //插入广告轮播图片
                    home = new Home();
                    home.setBanners(banner_list);
                    home.setType(TYPE_PAGE_VIEW);
                    list.add(home);
                    //插入标题
                    home = new Home();
                    home.setType(TYPE_TITLE);
                    list.add(home);
                    //插入学校
                    if (school_len == 0) {
                        home = new Home();
                        School school = new School();
                        school.setName("");
                        school.setAddress("");
                        school.setDistance("");
                        school.setImage("");
                        school.setId("");
                        home.setType(TYPE_SCHOOL);
                        home.setSchool(school);
                        list.add(home);
                    } else {
                        for (int i = 0; i < school_len; i++) {
                            home = new Home();
                            School school = new School();
                            school.setName(result.getData().getInfo().getNear_gard().get(i).getKindergarten_name());
                            school.setAddress(result.getData().getInfo().getNear_gard().get(i).getAddress());
                            school.setDistance(result.getData().getInfo().getNear_gard().get(i).getDistance());
                            school.setImage(result.getData().getInfo().getNear_gard().get(i).getKindergarten_img());
                            school.setId(result.getData().getInfo().getNear_gard().get(i).getId());
                            home.setType(TYPE_SCHOOL);
                            home.setSchool(school);
                            list.add(home);
                        }
                    }
                }
                // Unlike getData, no toolbar label update happens here.
                mHomeListAdapter.setBanner(banner_list);
                mHomeListAdapter.setData(list);
                mHomeListAdapter.notifyDataSetChanged();
                // Waits 500 ms, posted through pullToRefreshLayout, then turns refreshing off on
                // mJellyLayout.
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On error the rows stay as they were and no toast is shown, unlike getData; the
                // animation is still stopped after 500 ms.
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // Any other result code leaves the label and rows unchanged with no reload; on
                // RESULT_OK data is read without a null check.
                if (resultCode == Activity.RESULT_OK) {
                    //获取返回回来的城市信息
                    cityName = data.getStringExtra("choose_city");
                    // With hometag 0 the label shows the returned "choose_city" extra, otherwise
                    // AppContext.chooseCity; either way getData sends AppContext.chooseCity, not
                    // cityName.
                    if (AppContext.hometag==0){
                        // 显示城市的名称
                        mCustomToolBar.tvLeft.setText(cityName);
                    }else{
                        // 显示城市的名称
                        mCustomToolBar.tvLeft.setText(AppContext.chooseCity);
                    }
                    System.out.println("choose city --- "+AppContext.chooseCity);
                    // After a successful reload getData sets the label to AppContext.chooseCity
                    // when it is non-null, which can replace the cityName set just above.
                    getData();
                }
                break;
            default:
                break;
        }
    }

}
