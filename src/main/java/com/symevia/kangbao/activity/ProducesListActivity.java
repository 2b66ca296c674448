/*
 * Lists the items in the current order and shows their total quantity in the toolbar. onCreate
 * binds the injected views and then calls init. init wires the back button, attaches an adapter,
 * points the list at the shared AppContext.orderList, adds up each Spec's amount and gives the
 * list to the adapter.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.adapter.ProducesListAdapter;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Spec;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 说明： 商品清单
 */
@ContentView(R.layout.activity_produces_list)
public class ProducesListActivity extends BaseActivity {
    private String TAG = "shopping cart activity test ------ ";
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;

    @ViewInject(R.id.list_produces)
    ListView listView = null;// 商品清单

    private ProducesListAdapter mProducesListAdapter;// 商品清单适配器
    private List<Spec> list = new ArrayList<>();// 购物车集合

    private Context context;
    private int position;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields; this must happen before init, which uses mCustomToolBar
        // and listView straight away.
        x.view().inject(this);
        context = this;
        init();
    }


    /**
     * 初始化数据及控件
     */
    protected void init() {

        list.clear();
        mCustomToolBar.setTitle(R.string.apl_tv_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mProducesListAdapter = new ProducesListAdapter(context);
        listView.setAdapter(mProducesListAdapter);
        int count_all = 0; // 商品数量
        // From here the field refers to the shared order list, so the adapter is handed that same
        // list object.
        list = AppContext.orderList;
        // The loop runs from the last item to the first; the order does not change the sum. For
        // example, amounts 2 and 3 give count_all 5, which is shown between the count_num1 and
        // count_num2 strings.
        for (int i = list.size(); i > 0; i--) {
            Spec spec = list.get(i - 1);

            count_all += spec.getAmount();   // 总数
        }
        mCustomToolBar.setRightText(getString(R.string.count_num1) + count_all + getString(R.string.count_num2));

        // The data is set before notifyDataSetChanged so the ListView redraws with the order
        // items.
        mProducesListAdapter.setData(list);
        mProducesListAdapter.notifyDataSetChanged();

    }

}
