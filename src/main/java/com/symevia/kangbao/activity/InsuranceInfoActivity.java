/*
 * Shows one insurance product passed in the intent as a three-row list and lets a user with a
 * non-empty user id move on to TableInsuranceActivity. onCreate reads the Insurance under
 * "INSURANCE" and the school name under "SCHOOL_NAME". init then fills the toolbar title, the
 * price and the info, title and detail rows, which the adapter tells apart by type. The commit
 * button forwards both extras to the next screen.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.adapter.InsuranceInfoListAdapter;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Insurance;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_insurance_intro)
public class InsuranceInfoActivity extends BaseActivity {
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static InsuranceInfoActivity mInstace = null;
    private Context context;
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.aii_listview)
    ListView listView = null;
    private List<Insurance> list = new ArrayList<>();
    private InsuranceInfoListAdapter mInsuranceInfoListAdapter;
    /**
     * Row type codes used by the adapter to choose a layout for each entry.
     */
    private final int TYPE_INFO = 0;
    private final int TYPE_TITLE = 1;
    private final int TYPE_DETIAL = 2;
    @ViewInject(R.id.aii_bt_commit)
    Button bt_commit;
    @ViewInject(R.id.aii_tv_price)
    TextView tv_price;
    private Insurance insurance;
    private String schoolName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mInstace = this;
        context = this;
        // init calls methods on this object, so an intent without "INSURANCE" makes onCreate throw
        // NullPointerException.
        insurance = (Insurance)getIntent().getSerializableExtra("INSURANCE");
        schoolName = getIntent().getStringExtra("SCHOOL_NAME");
        init();
    }

    private void init() {
        mCustomToolBar.setTitle(insurance.getName());
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The price is shown as the currency string followed by MyUtil.formatFloat of the price.
        tv_price.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(insurance.getPrice()));

        list.clear();
        mInsuranceInfoListAdapter = new InsuranceInfoListAdapter(context,list);
        listView.setAdapter(mInsuranceInfoListAdapter);
        // The info row copies only quota, age, year and image from the passed product.
        Insurance insuranceInfo = new Insurance();
        insuranceInfo.setType(TYPE_INFO);
        insuranceInfo.setQuota(insurance.getQuota());
        insuranceInfo.setAge(insurance.getAge());
        insuranceInfo.setYear(insurance.getYear());
        insuranceInfo.setImage(insurance.getImage());
        list.add(insuranceInfo);
        // The title row carries nothing but its type.
        Insurance insuranceTitle = new Insurance();
        insuranceTitle.setType(TYPE_TITLE);
        list.add(insuranceTitle);
        Insurance insuranceDetail = new Insurance();
        insuranceDetail.setInsurance_detail(insurance.getInsurance_detail());
        insuranceDetail.setType(TYPE_DETIAL);
        list.add(insuranceDetail);

        // Passes the filled list to the adapter and redraws it. The rows are always info, title
        // and detail, in that order.
        mInsuranceInfoListAdapter.setData(list);
        mInsuranceInfoListAdapter.notifyDataSetChanged();
    }

    @Event(value = {R.id.aii_bt_commit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.aii_bt_commit:
                // An empty user id shows the login toast and stops here, without opening the form.
                if(AppContext.getCurrentUser().getUserID().equals("")){
                    MyUtil.showToast(context, getString(R.string.please_login));
                    return;
                }
                // Passes the same Insurance and school name on to the form screen.
                Intent intent = new Intent(context,TableInsuranceActivity.class);
                intent.putExtra("INSURANCE",insurance);
                intent.putExtra("SCHOOL_NAME",schoolName);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
