/*
 * Shows a shipment's tracking steps in a list under a toolbar whose back button closes the screen.
 * init fills the list with three fixed Logistics entries, newest first. Each entry has a type tag,
 * a message, a time and a progress-point drawable, and the list is then given to
 * LogisticsInfoAdapter.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.adapter.LogisticsInfoAdapter;
import com.symevia.kangbao.entity.Logistics;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_logistics_info)
public class LogisticsInfoActivity extends BaseActivity{
    private Context context;

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.asc_lv_logistics)
    ListView listview = null;
    private LogisticsInfoAdapter logisticsAdapter;
    /**
     * Type tags 0, 1 and 2, passed through setType to the adapter, one for each entry position.
     */
    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;
    private final int TYPE_3 = 2;
    private List<Logistics> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        context = this;
        init();
    }

    private void init(){
        mCustomToolBar.setTitle(R.string.item_order_bt_logistics_info);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogisticsInfoActivity.this.finish();
            }
        });

        //假数据
        list.clear();
        // The first (newest) entry is the only one with the "done" point image. The two older ones
        // use the plain point.
        Logistics logistics = new Logistics();
        logistics.setType(TYPE_1);
        logistics.setInfo("您已签收包裹订单，感谢您在零拾购物，祝您购物愉快");
        logistics.setTime("2017-3-20");
        logistics.setImage(R.drawable.image_progress_point_done);
        list.add(logistics);
        Logistics logistics1 = new Logistics();
        logistics1.setType(TYPE_2);
        logistics1.setInfo("到达无锡新区---整包待件");
        logistics1.setTime("2017-3-19");
        logistics1.setImage(R.drawable.image_progress_point);
        list.add(logistics1);
        Logistics logistics2 = new Logistics();
        logistics2.setType(TYPE_3);
        logistics2.setInfo("您的订单已提交");
        logistics2.setTime("2017-3-19");
        logistics2.setImage(R.drawable.image_progress_point);
        list.add(logistics2);

        // The list is complete before the adapter is attached, so no notifyDataSetChanged call is
        // needed.
        logisticsAdapter = new LogisticsInfoAdapter(list);
        listview.setAdapter(logisticsAdapter);
    }
}
