/*
 * Loads one training institution by id and shows it in a collapsing-header screen, with a list of
 * typed rows below. onCreate reads train_id; init sets up the transparent toolbar, the header
 * scrim, a scroll listener and the adapter; then getData fetches the detail. The scroll listener
 * turns the app bar's offset into a fraction of its total range and fades the toolbar title in or
 * out; that title is schoolName, which getData fills from the response. getData rebuilds the
 * shared list as an info row, an optional course title row, one row per class and a closing
 * divider, then passes it to SchoolInfoRecycleAdapter together with a count.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.adapter.SchoolInfoRecycleAdapter;
import com.symevia.kangbao.bean.InfoArrayBean;
import com.symevia.kangbao.entity.Classes;
import com.symevia.kangbao.entity.School;
import com.symevia.kangbao.entity.get.InfoArrayDetailEntity;
import com.symevia.kangbao.entity.get.InfoArrayDetailSecEntity;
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

@ContentView(R.layout.activity_training_info)
public class TrainingInfoActivity extends BaseActivity {

    @ViewInject(R.id.atiRecyclerView)
    RecyclerView listView = null;
    @ViewInject(R.id.customToolbar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.atiCollapsingToolbarLayout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @ViewInject(R.id.ati_school_bg)
    ImageView iv_bg;

    @ViewInject(R.id.appBar)
    AppBarLayout mAppBar;
    private Context context;
    private RecyclerView.LayoutManager linearLayoutManager;


    private SchoolInfoRecycleAdapter mAdapter;
    private Intent intent;
    private String train_id;
    /**
     * Handed to the adapter in init and refilled in getData, so both work on the same list
     * instance.
     */
    private List<School> list = new ArrayList<>();

    //recyclerview 显示布局类型
    private final int TYPE_INFO = 0;               //机构信息
    private final int TYPE_TITLE_CLASS = 1;            //所有课程简介
    private final int TYPE_DIVIDER = 6;           //分隔栏
    private final int TYPE_TRAINING_CLASSES = 7;           //培训课程
    //用于判断当前标题是否显示
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    //用于判断当前标题容器是否显示
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    /**
     * Tracks the current title state, so the fade runs only when the threshold is crossed and not
     * on every offset callback.
     */
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;
    private WaitDialog mWaitDialog;
    /**
     * Empty until getData succeeds, so collapsing the bar before then shows an empty title.
     */
    private String schoolName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        context = this;
        intent = getIntent();
        train_id = intent.getStringExtra("train_id");
        System.out.println("train_id test --- info activity " + train_id);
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
                TrainingInfoActivity.this.finish();
            }
        });
        setContentScrim(mCollapsingToolbarLayout);

        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                final int maxScroll = appBarLayout.getTotalScrollRange();
                // The offset is zero when the bar is fully expanded and negative while it
                // collapses, so the fraction runs from 0 to 1. For example, a range of 400 with an
                // offset of -380 gives 0.95, which shows the title, and an offset of -200 gives
                // 0.5, which hides it. With a range of 0 the offset is also 0, so 0f/0f gives NaN,
                // which fails the >= test and takes the hide branch.
                final float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
                handleToolbarTitleVisibility(percentage);
            }
        });

        list.clear();
        linearLayoutManager = new LinearLayoutManager(this);
        mAdapter = new SchoolInfoRecycleAdapter(context, list);
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(mAdapter);

    }

    private void setContentScrim(final CollapsingToolbarLayout layout) {
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.image_banner);
        // Palette generation runs off the main thread. Once it finishes, onGenerated sets the
        // scrim to the white color resource, whatever colors the palette found.
        Palette.generateAsync(bmp, new Palette.PaletteAsyncListener() {
            @SuppressWarnings("ResourceAsColor")
            @Override
            public void onGenerated(Palette palette) {
                layout.setContentScrimColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
        });

    }


    private void handleToolbarTitleVisibility(final float percentage) {
        // At the 0.9 threshold the title appears only during the last tenth of the collapse.
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

            if (!mIsTheTitleVisible) {
                // The title text is refreshed each time it becomes visible, so a schoolName that
                // arrived after the last fade is picked up.
                mCustomToolBar.setTitle(schoolName);

                startAlphaAnimation(mCustomToolBar.tvTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleVisible = true;
            }

        } else {

            if (mIsTheTitleVisible) {
                startAlphaAnimation(mCustomToolBar.tvTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }


        }
    }

    public static void startAlphaAnimation(View v, long duration, int visibility) {
        // VISIBLE fades alpha from 0 to 1; any other value fades it from 1 to 0.
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        // fillAfter keeps the end alpha once the animation stops. The view's visibility property
        // itself is never changed, so the fade alone shows or hides it.
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    private void getData() {
        if (mWaitDialog == null) mWaitDialog = new WaitDialog(context);
        mWaitDialog.show();
        list.clear();
        String url = "http://api.mall.example/kangbaoapi/Public/myapp/?service=Home.institutionDetail";
        Map<String, String> map = new HashMap<>();
        map.put("id", train_id);
        XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
            @Override
            public void onSuccess(InfoArrayBean result) {
                super.onSuccess(result);
                // Cleared again because the callback runs later. If the code isn't 1, the list
                // stays empty and the adapter gets a count of 0.
                list.clear();
                int classNum = 0;

                // Only code 1 is treated as success; each read takes element 0 of info, so a
                // success response with an empty info list throws.
                if (result.getData().getCode() == 1) {
                    School school = new School();
                    school.setType(TYPE_INFO);
                    school.setImage(result.getData().getInfo().get(0).getTraining_img());
                    // Stored in the field so that the collapsed toolbar title and every class row
                    // use the same name.
                    schoolName = result.getData().getInfo().get(0).getTraining_name();
                    school.setName(schoolName);
                        // Glide loads the institution image into the header, shows the placeholder
                        // until it arrives and center-crops it to fill the view.
                        Glide.with(context)
                                .load(result.getData().getInfo().get(0).getTraining_img())
                                .placeholder(R.drawable.header_place_holder)
                                .centerCrop()
                                .into(iv_bg);
                    school.setPhone(result.getData().getInfo().get(0).getPhone());
                    school.setDirector(result.getData().getInfo().get(0).getContacts());
                    school.setAddress(result.getData().getInfo().get(0).getAddress());
                    school.setIntro(result.getData().getInfo().get(0).getIntroduction());
                    school.setId(train_id);
                    list.add(school);
                    // The course title row is added only when there is at least one class.
                    if (result.getData().getInfo().get(0).getClasses().size() > 0) {
                        School school1 = new School();
                        school1.setType(TYPE_TITLE_CLASS);
                        list.add(school1);
                    }
                    for (int i = 0; i < result.getData().getInfo().get(0).getClasses().size(); i++) {
                        School school1 = new School();
                        Classes classes = new Classes();

                        classes.setId(result.getData().getInfo().get(0).getClasses().get(i).getId());
                        classes.setClass_name(result.getData().getInfo().get(0).getClasses().get(i).getClass_name());
                        classes.setClass_img(result.getData().getInfo().get(0).getClasses().get(i).getClass_img());
                        classes.setLefts(result.getData().getInfo().get(0).getClasses().get(i).getLefts());
                        classes.setTeacher(result.getData().getInfo().get(0).getClasses().get(i).getTeacher());
                        classes.setDescription(result.getData().getInfo().get(0).getClasses().get(i).getDescription());
                        classes.setPrice(result.getData().getInfo().get(0).getClasses().get(i).getPrice());
                        school1.setId(train_id);
                        school1.setClasses(classes);
                        // Each class row carries the institution id and name alongside its own
                        // Classes object.
                        school1.setType(TYPE_TRAINING_CLASSES);
                        school1.setName(schoolName);
                        list.add(school1);
                        school1.setId(train_id);
                        classNum++;
                    }
                    School school1 = new School();
                    school1.setType(TYPE_DIVIDER);
                    list.add(school1);
                    // The second argument is classNum + 2. For example, 3 classes give the rows
                    // info, title, three classes and divider (6 rows) and a count of 5. With no
                    // classes the rows are info and divider, and the count is 2.
                    mAdapter.setData(list, classNum + 2);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.setData(list, 0);
                    mAdapter.notifyDataSetChanged();
                }

                mWaitDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                super.onError(ex, isOnCallback);
                // On failure only the dialog is closed; no rows are rebuilt and the adapter is not
                // notified.
                mWaitDialog.dismiss();
            }
        });


    }
}
