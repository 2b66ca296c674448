/*
 * Collects a shipping address from a form and submits it to the shop API. onCreate binds the
 * annotated views and reads the "from" extra, and cityPickerResult stores the province, city,
 * district and area code chosen in a lazily created CityPickerDialog. Tapping commit runs
 * postData, which checks the fields in form order, stops at the first failure with a toast, and
 * otherwise sends every value as request parameters through XUtil.Get. On a success code the
 * activity closes, and it returns RESULT_OK to its caller only when opened with from equal to 3.
 */
package com.symevia.kangbao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomCityPicker.CityPickerDialog;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加地址
 * 可根据 from 这个名称的 可传参数来判断进入方式
 */
@ContentView(R.layout.activity_add_address)
public class AddAddressActivity extends BaseActivity implements CityPickerDialog.CityPickerResultInterface {
    @ViewInject(R.id.aaa_et_receiver_name)
    EditText et_receiver_name;
    @ViewInject(R.id.aaa_et_phone)
    EditText et_receiver_phone;
    @ViewInject(R.id.aaa_tv_area)
    TextView tv_area;
    @ViewInject(R.id.aaa_et_address)
    EditText et_address;
    @ViewInject(R.id.aaa_et_postcode)
    EditText et_postcode;
    /**
     * Set only by cityPickerResult, so these hold values only after the user has picked an area in
     * the dialog.
     */
    private String province;
    private String city;
    private String country;
    private String area_code;
    @ViewInject(R.id.aaa_bt_commit)
    Button bt_commit;
    private Context context;
    private CityPickerDialog cityPickerDialog;

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    /**
     * Entry-mode code from the "from" extra, 0 when absent; only 1, 2 and 3 close the screen after
     * a successful save.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event handler; init relies on them being set.
        x.view().inject(this);
        context = this;
        from = getIntent().getIntExtra("from", 0);
        init();
    }

    private void init() {
        mCustomToolBar.setTitle(R.string.aada_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bt_commit.setText(R.string.aada_bt_commit);
    }

    /**
     * 所选的地区
     */
    @Override
    public void cityPickerResult(String str, String provinceDialog, String cityDialog, String districtDialog, String area_code) {
        // The combined display text fills tv_area, whose non-empty text is what postData checks as
        // the sign that an area was chosen.
        tv_area.setText(str);
        province = provinceDialog;
        city = cityDialog;
        country = districtDialog;
        this.area_code = area_code;
    }

    @Event({R.id.aaa_tv_area, R.id.aaa_bt_commit})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.aaa_tv_area:
                // The dialog is built once and reused, so the listener is registered a single time
                // and later opens reuse the same instance.
                if (cityPickerDialog == null) {
                    cityPickerDialog = new CityPickerDialog(context);
                    cityPickerDialog.setCityPickerResultInterface(this);
                }
                cityPickerDialog.show();
                break;
            case R.id.aaa_bt_commit:
                postData();
                break;
        }
    }

    private void postData() {
        // Each failed check shows its own hint and returns, so nothing is sent until all pass; for
        // example a 5-digit postcode such as 10001 fails the length-6 check.
        if (et_receiver_name.getText().length() == 0) {
            MyUtil.showToast(context, getString(R.string.toast_recriver_name));
            return;
        }
        if (!MyUtil.isMobileNO(et_receiver_phone.getText().toString())) {
            MyUtil.showToast(context, getString(R.string.toast_right_phone));
            return;
        }
        if (tv_area.getText().toString().length() == 0) {
            MyUtil.showToast(context, getString(R.string.aada_hint_city));
            return;
        }
        if (et_address.getText().length() == 0) {
            MyUtil.showToast(context, getString(R.string.aada_hint_street));
            return;
        }
        if (et_postcode.getText().length() != 6) {
            MyUtil.showToast(context, getString(R.string.aada_hint_postcode));
            return;
        }
        String url = "https://api.shop.example/shopapi/Public/myapp/?service=User.addAddress";
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        map.put("address", et_address.getText().toString());
        map.put("province", province);
        map.put("city", city);
        // The district chosen in the dialog is sent under the key "county".
        map.put("county", country);
        map.put("post_code", et_postcode.getText().toString());

        map.put("mobile", et_receiver_phone.getText().toString());
        map.put("receiver_name", et_receiver_name.getText().toString());
        map.put("area_code", area_code);
        System.out.println("area_code --- " + area_code);
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // A data code of 1 means the address was saved; any other code shows the server's
                // message and leaves the form open.
                if (result.getData().getCode() == 1) {
                    // from 3 returns RESULT_OK with an empty intent, so a caller that started this
                    // for a result sees success; from 1 and 2 just close.
                    if (from == 3) {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (from == 1) {
                        finish();
                    } else if (from == 2) {
                        finish();
                    }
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

}
