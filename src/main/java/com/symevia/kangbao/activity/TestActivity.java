/*
 * Loads one goods record from the mall API and shows it as a vertical list of typed rows. onCreate
 * injects the views, fixes goods_id, then calls init and getData in that order, because getData's
 * callback writes into the adapter that init creates. init binds ProduceInfoRecycleAdapter to the
 * list field, and later loads refill that same list object. getData shows a WaitDialog and
 * requests the detail by id. It then rebuilds list as banner, info, spec, title and detail rows
 * and hands it back to the adapter, closing the dialog on both success and error.
 */
package com.symevia.kangbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.adapter.ProduceInfoRecycleAdapter;
import com.symevia.kangbao.bean.InfoArrayBean;
import com.symevia.kangbao.entity.Banner;
import com.symevia.kangbao.entity.Produce;
import com.symevia.kangbao.entity.Spec;
import com.symevia.kangbao.entity.get.InfoArrayDetailEntity;
import com.symevia.kangbao.entity.get.InfoObjectDetailSecEntity;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomToolBar;
import com.symevia.kangbao.view.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_test)
public class TestActivity extends BaseActivity {
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    @ViewInject(R.id.appBar)
    AppBarLayout mAppBar;
    @ViewInject(R.id.asiRecyclerView)
    RecyclerView mRecylerView = null;
    @ViewInject(R.id.customToolbar)
    CustomToolBar mCustomToolBar;
    private Context context;
    private Dialog dialogSpec;
    private RecyclerView.LayoutManager mLinearLayoutManager;
    private ProduceInfoRecycleAdapter mAdapter;
    private Intent intent;
    private static int item;

    private String schoolID;
    /**
     * Row type tags stored on each Produce through setType. getData appends rows in the order 4,
     * 0, 1, 2, 3, so the banner row comes first and the detail row last.
     */
    private final int TYPE_INFO = 0;
    private final int TYPE_SPEC = 1;
    private final int TYPE_TITLE = 2;
    private final int TYPE_DETIAL = 3;
    private final int TYPE_BANNER = 4;
    private WaitDialog mWaitDialog;
    boolean mShow = true;
    private String schoolName = "";
    /**
     * Spec entries parsed from the response; the info row and the spec row both receive this same
     * list object.
     */
    List<Spec> specList = new ArrayList<>();
    private List<Produce> list = new ArrayList<>();
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;
    private String TAG = "produce info test ------ ";
    /**
     * Selected-spec object shared by reference between the info and spec rows, so a change made
     * through one row is visible in the other. getData resets its amount to 0 on each successful
     * load.
     */
    private Spec sel_spec = new Spec();
    private ArrayList<String> viewtexts = new ArrayList<>();
    private String goods_id = "";
    private int amount = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields; it must run before init, which dereferences mCustomToolBar
        // and mRecylerView.
        x.view().inject(this);
        context = this;
        intent = getIntent();
        goods_id = "1";
        System.out.println("test -------- school_id " + schoolID);
        init();
        getData();
    }

    private void init() {
        mCustomToolBar.initView();
        mCustomToolBar.showIvBack();

        mCustomToolBar.setToolbarBackground(R.color.colorTransparent);
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestActivity.this.finish();
            }
        });
        // The adapter is given this list instance, so later clear and add calls on it change what
        // the adapter holds.
        list.clear();

        mLinearLayoutManager = new LinearLayoutManager(this);
        mAdapter = new ProduceInfoRecycleAdapter(context, list);
        mRecylerView.setLayoutManager(mLinearLayoutManager);
        mRecylerView.setAdapter(mAdapter);


    }


    private void getData() {
        // Created lazily on the first call and reused afterwards, so repeated loads show the same
        // dialog.
        if (mWaitDialog == null) mWaitDialog = new WaitDialog(context);
        mWaitDialog.show();
        String url = "http://api.mall.example/kangbaoapi/Public/myapp/?service=Mall.goodsDetail";
        Map<String, String> map = new HashMap<>();
        // The id is sent as a string query parameter; with goods_id set to "1" the map holds id=1.
        map.put("id", "" + goods_id);
        XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
            @Override
            public void onSuccess(InfoArrayBean result) {
                super.onSuccess(result);
                // Cleared before the code check, so a response whose code isn't 1 leaves an empty
                // list and the adapter shows no rows.
                list.clear();
                List<Banner> banner_list = new ArrayList<>();
                // Only code 1 counts as success. Every read below takes element 0 of info, so a
                // success response with an empty info list throws IndexOutOfBoundsException.
                if (result.getData().getCode() == 1) {
                    for (int i = 0; i < result.getData().getInfo().get(0).getBanner().size(); i ++) {
                        Banner banner = new Banner();
                        banner.setUrl(result.getData().getInfo().get(0).getBanner().get(i).getUrl());
                        banner_list.add(i, banner);
                    }

                    Produce produce = new Produce();
                    sel_spec.setAmount(0);
                    produce.setType(TYPE_BANNER);
                    list.add(produce);

                    Produce produce1 = new Produce();

                    for (int i = 0; i < result.getData().getInfo().get(0).getSpec().size(); i ++) {
                        Spec spec = new Spec();
                        spec.setSpec_id(result.getData().getInfo().get(0).getSpec().get(i).getSpec_id());
                        spec.setSpec_title(result.getData().getInfo().get(0).getSpec().get(i).getSpec_title());
                        spec.setSpec_tag(result.getData().getInfo().get(0).getSpec().get(i).getSpec_tag());
                        // Stock arrives as text and is parsed here; parseInt throws
                        // NumberFormatException if the text isn't an integer.
                        spec.setStock(Integer.parseInt(result.getData().getInfo().get(0).getSpec().get(i).getStock()));
                        spec.setOld_price(result.getData().getInfo().get(0).getSpec().get(i).getOld_price());
                        spec.setNow_price(result.getData().getInfo().get(0).getSpec().get(i).getPrice());
                        spec.setImage_url(result.getData().getInfo().get(0).getImage_url());
                        // Each spec starts with a quantity of 1 and takes the goods image, because
                        // the response gives one image_url for the whole item. For example, three
                        // specs in the response give three Spec objects, each with amount 1 and
                        // the same image URL.
                        spec.setAmount(1);
                        specList.add(spec);
                    }
                    produce1.setName(result.getData().getInfo().get(0).getName());
                    produce1.setId(goods_id);
                    produce1.setOld_price(result.getData().getInfo().get(0).getOld_price());
                    produce1.setNow_price(result.getData().getInfo().get(0).getNow_price());
                    produce1.setSold_out(Integer.parseInt(result.getData().getInfo().get(0).getSold_out()));
                    produce1.setIntroduction(result.getData().getInfo().get(0).getIntroduction());
                    produce1.setSpecList(specList);
                    produce1.setSelect_spec(sel_spec);
                    produce1.setType(TYPE_INFO);
                    list.add(produce1);

                    Produce produce2 = new Produce();
                    produce2.setType(TYPE_SPEC);
                    produce2.setSelect_spec(sel_spec);
                    produce2.setSpecList(specList);
                    list.add(produce2);

                    Produce produce3 = new Produce();
                    produce3.setType(TYPE_TITLE);
                    list.add(produce3);

                    Produce produce4 = new Produce();
                    produce4.setIntroduction("http://www.feng.com/");
                    produce4.setType(TYPE_DETIAL);
                    list.add(produce4);



                }

                // After a success the list holds five rows, and notifyDataSetChanged redraws them
                // all at once.
                mAdapter.setData(list);
                mAdapter.notifyDataSetChanged();
                mWaitDialog.dismiss();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                super.onError(ex, isOnCallback);
                // On failure only the dialog is closed; the list and adapter keep whatever they
                // held before.
                mWaitDialog.dismiss();
            }
        });


    }


}
