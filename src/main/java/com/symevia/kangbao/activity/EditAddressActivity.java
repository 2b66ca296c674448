/*
 * Edits an existing address passed in as the "ADDRESS" extra: init fills the form and the area
 * label, the city picker callback replaces the area parts, and commit either sends the edit
 * through XUtil.Get or closes when nothing changed. The "from" extra (default 0) picks the mode: 0
 * just finishes, while any other value returns the Address object as a RESULT_OK result. After a
 * reply with code 1, that same Address object is updated in place before it is returned.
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
import com.symevia.kangbao.entity.Address;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomCityPicker.CityPickerDialog;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_add_address)
public class EditAddressActivity extends BaseActivity implements CityPickerDialog.CityPickerResultInterface {

    private Context context;

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;


    @ViewInject(R.id.aaa_tv_area)
    TextView tv_area;
    @ViewInject(R.id.aaa_et_address)
    EditText et_address;
    @ViewInject(R.id.aaa_et_receiver_name)
    EditText et_receiver_name;
    @ViewInject(R.id.aaa_et_phone)
    EditText et_receiver_phone;
    @ViewInject(R.id.aaa_et_postcode)
    EditText et_postcode;

    @ViewInject(R.id.aaa_bt_commit)
    Button bt_commit;

    private CityPickerDialog cityPickerDialog;
    /**
     * Area parts, loaded from the address and overwritten by cityPickerResult; they are sent as
     * province, city, county and area_code.
     */
    private String province = "";
    private String city = "";
    private String country = "";
    private String area_code = "";
    /**
     * Stays empty until the picker returns, and compareInfo treats empty as no area change.
     */
    private String strAddress = "";
    /**
     * Area label as first shown, kept so compareInfo can spot a real change.
     */
    private String strAddressOrg = "";
    private Address address;
    private int from = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        context = this;
        address = (Address) getIntent().getSerializableExtra("ADDRESS");
        from = getIntent().getIntExtra("from", 0);
        System.out.println("edit address activity from --- " + from);
        init();
    }

    private void init() {
        mCustomToolBar.setTitle(R.string.aae_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (from == 0) {
            bt_commit.setText(R.string.aada_bt_commit);
        } else {
            bt_commit.setText(R.string.aada_bt_commit2);
        }


        et_receiver_name.setText(address.getReceiver_name());
        et_receiver_name.setSelection(et_receiver_name.getText().length());
        et_receiver_phone.setText(address.getPhone());
        et_postcode.setText(address.getPost_code());
        et_address.setText(address.getAddress());

        province = address.getProvince();
        city = address.getCity();
        country = address.getCountry();
        area_code = address.getArea_code();

        // All three parts equal shows the province once. Province and country both differing from
        // city shows all three joined. Otherwise province plus country is shown; for example
        // province X, city X, country Y gives "XY". Objects.equals also accepts null parts.
        if (Objects.equals(province, city) && Objects.equals(province, country)) {
            tv_area.setText(province);
        } else if (!Objects.equals(province, city) && !Objects.equals(country, city)) {
            tv_area.setText(province + city + country);
        } else {
            tv_area.setText(province  + country);
        }

        strAddressOrg = tv_area.getText().toString();
    }


    @Override
    public void cityPickerResult(String result, String province, String city, String country, String area_code) {
        tv_area.setText(result);
        strAddress = result;
        this.province = province;
        this.city = city;
        this.country = country;
        this.area_code = area_code;

    }

    @Event({R.id.aaa_tv_area, R.id.aaa_bt_commit})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.aaa_tv_area:
                if (cityPickerDialog == null) {
                    cityPickerDialog = new CityPickerDialog(context);
                    cityPickerDialog.setCityPickerResultInterface(this);
                }
                // Preselects the picker on the current parts before showing it.
                cityPickerDialog.checkDataPosition(province, city, country);
                cityPickerDialog.show();
                break;


            case R.id.aaa_bt_commit:
                // When nothing changed, no request is sent. In result mode, the unchanged address
                // object is returned.
                if (compareInfo()) {
                    postData();
                } else {
                    if (from == 0) {
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("ADDRESS", address);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
                break;
        }
    }

    private void postData() {

        // Checks run in order and the first failure shows a toast and stops. The phone must pass
        // MyUtil.isMobileNO, and the postcode must be exactly 6 characters.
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


        String url = "https://api.shop-service.example/api/Public/myapp/?service=User.editAddress";

        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        // Concatenating with "" turns the id into a string whatever its type.
        map.put("address_id", address.getAddress_id() + "");
        map.put("address", et_address.getText().toString());
        map.put("province", province);
        map.put("city", city);
        // The country value is sent under the key "county".
        map.put("county", country);
        map.put("post_code", et_postcode.getText().toString());
        map.put("mobile", et_receiver_phone.getText().toString());
        map.put("receiver_name", et_receiver_name.getText().toString());
        map.put("area_code", area_code);
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // Only code 1 copies the form into the address and closes the screen; the server
                // message is shown as a toast for any code.
                if (result.getData().getCode() == 1) {
                    address.setAddress(et_address.getText().toString());
                    address.setProvince(province);
                    address.setCity(city);
                    address.setCountry(country);
                    address.setPost_code(et_postcode.getText().toString());
                    address.setPhone(et_receiver_phone.getText().toString());
                    address.setReceiver_name(et_receiver_name.getText().toString());
                    address.setArea_code(area_code);

                    if (from == 0) {
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("ADDRESS", address);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }


                }
                MyUtil.showToast(context, result.getData().getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    // true when any field, or a newly picked area, differs from the stored address
    private boolean compareInfo() {
        // A picker change counts only when all four text fields match the stored values; any text
        // difference already returns true. Picking an area whose label equals the original leaves
        // the result false.
        boolean state = false;


        if (et_receiver_name.getText().toString().equals(address.getReceiver_name()) && et_receiver_phone.getText().toString().equals(address.getPhone())
                && et_address.getText().toString().equals(address.getAddress())
                && et_postcode.getText().toString().equals(address.getPost_code())) {
            if (!strAddress.equals("")) {
                if (!strAddressOrg.equals(strAddress)) {
                    state = true;
                }
            }
        } else {
            state = true;
        }


        return state;
    }


}
