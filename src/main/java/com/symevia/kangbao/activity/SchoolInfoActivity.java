/*
 * Shows one school's detail page: a collapsing header image and a toolbar title that fades in when
 * the app bar is nearly collapsed, above a RecyclerView that renders a flat list of School rows.
 * onCreate reads the school id from the launching intent, sets up the toolbar, the scroll listener
 * and an adapter bound to the list, then requests the school detail. The success callback rebuilds
 * that list in a fixed order: info, class title, classes, insurance title, insurance items,
 * divider. It tags each row with a type constant and passes the list to the adapter with a count
 * before refreshing. A wait dialog covers the request and is dismissed on success or error.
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
import com.symevia.kangbao.entity.Fee;
import com.symevia.kangbao.entity.Insurance;
import com.symevia.kangbao.entity.School;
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

@ContentView(R.layout.activity_school_info)
public class SchoolInfoActivity extends BaseActivity {

    @ViewInject(R.id.asi_school_bg)
    ImageView iv_bg;

    @ViewInject(R.id.asiCollapsingToolbarLayout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;

    @ViewInject(R.id.appBar)
    AppBarLayout mAppBar;

    @ViewInject(R.id.customToolbar)
    CustomToolBar mCustomToolBar;

    @ViewInject(R.id.asiRecyclerView)
    RecyclerView mRecylerView = null;

    private Intent intent;

    private SchoolInfoRecycleAdapter mAdapter;

    /**
     * Fraction of the app bar's total scroll range at which the toolbar title fades in; with a 500
     * px range the title appears once the offset reaches 450 px.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    private static final int ALPHA_ANIMATIONS_DURATION = 200;

    /**
     * Holds the title's current state so that each fade starts only when the threshold is crossed,
     * not on every offset callback.
     */
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;

    private Context context;

    private WaitDialog mWaitDialog;

    /**
     * The adapter is built over this same list instance, and getData clears and refills it before
     * calling setData.
     */
    private List<School> list = new ArrayList<>();
    private RecyclerView.LayoutManager mLinearLayoutManager;

    /**
     * Type tags stored on each School row; getData assigns them as it builds the list section by
     * section.
     */
    private final int TYPE_INFO = 0;
    private final int TYPE_TITLE_CLASS = 1;
    private final int TYPE_TITLE_INSURANCE = 2;
    private final int TYPE_CLASSES = 3;
    private final int TYPE_INSURANCE = 4;
    private final int TYPE_CLASSES_LOAN = 5;
    private final int TYPE_DIVIDER = 6;

    /**
     * Read from the intent extra "school_id", sent as the "schoolid" request parameter and copied
     * onto every row.
     */
    private String schoolID;
    boolean mShow = true;
    /**
     * Stays empty until the response arrives; the toolbar title is set only when it fades in, so a
     * fade before loading shows an empty title until the next crossing.
     */
    private String schoolName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Performs the @ContentView and @ViewInject binding; it must run before init touches the
        // injected views, which are null until then.
        x.view().inject(this);
        context = this;
        intent = this.getIntent();
        schoolID = intent.getStringExtra("school_id");
        System.out.println("test -------- school_id " + schoolID);
        // init runs first so that mAdapter exists by the time the request callback calls setData.
        init();
        getData();
    }

    private void init() {
        mCustomToolBar.initView();
        mCustomToolBar.showIvBack();
        // A transparent background lets the header image show behind the back button.
        mCustomToolBar.setToolbarBackground(R.color.colorTransparent);
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentScrim(mCollapsingToolbarLayout);
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when expanded and falls to minus the range when collapsed; with
                // a range of 600, i = -540 gives 0.9 and shows the title. A range of 0 gives NaN,
                // which fails the >= test and hides the title.
                int maxScroll = appBarLayout.getTotalScrollRange();
                float percentage = (float) Math.abs(i) / (float) maxScroll;

                handleToolbarTitleVisibility(percentage);
            }
        });

        list.clear();
        mLinearLayoutManager = new LinearLayoutManager(this);
        mAdapter = new SchoolInfoRecycleAdapter(context, list);
        mRecylerView.setLayoutManager(mLinearLayoutManager);
        mRecylerView.setAdapter(mAdapter);
    }

    private void setContentScrim(final CollapsingToolbarLayout layout) {
        // Decodes a bundled banner and builds its palette off the main thread; the callback then
        // sets the scrim to the white colour resource.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.image_banner);
        Palette.generateAsync(bmp, new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                Palette.Swatch vibrant = palette.getDarkMutedSwatch();
                int color = ContextCompat.getColor(context, R.color.colorWhite);
                layout.setContentScrimColor(color);
            }
        });
    }

    /**
     * Switches state only on a threshold crossing: at 0.9 or above it sets the title text and
     * fades it in; below that it fades a visible title out.
     */
    private void handleToolbarTitleVisibility(float percentage) {
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

            if (!mIsTheTitleVisible) {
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
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        // Keeps the final alpha once the animation ends, because the view's visibility property
        // itself is never changed here.
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    /**
     * 获取信息，分别填充数据列表
     */
    private void getData() {
        // Created once and reused for later calls.
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context);
        }
        mWaitDialog.show();
        String url = "http://api.service.example/kangbaoapi/Public/myapp/?service=Home.schoolDetail";
        Map<String, String> map = new HashMap<>();
        map.put("schoolid", schoolID);
        System.out.println("school_id --- " + schoolID);
        XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
            @Override
            public void onSuccess(InfoArrayBean result) {
                super.onSuccess(result);
                // Clears earlier rows so that a repeated response doesn't append duplicates.
                list.clear();
                // Counts only class rows; it feeds the number passed to setData.
                int count = 0;
                // A code of 1 is treated as success, and only the first element of info is read;
                // any other code leaves the list empty.
                if (result.getData().getCode() == 1) {
                    // create school info data
                    School school = new School();
                    // Loads the school image into the header, with a placeholder until it arrives.
                    Glide.with(context).load(result.getData().getInfo().get(0).getKindergarten_img())
                            .placeholder(R.drawable.header_place_holder)
                            .centerCrop()
                            .into(iv_bg);
                    school.setImage(result.getData().getInfo().get(0).getKindergarten_img());
                    // Kept for the toolbar title and copied onto every class and insurance row.
                    schoolName = result.getData().getInfo().get(0).getKindergarten_name();
                    school.setName(schoolName);
                    school.setDirector(result.getData().getInfo().get(0).getContacts());
                    school.setPhone(result.getData().getInfo().get(0).getPhone());
                    school.setAddress(result.getData().getInfo().get(0).getAddress());
                    school.setIntro(result.getData().getInfo().get(0).getIntroduction());
                    school.setId(schoolID);
                    System.out.println("school_id --- " + schoolID);
                    school.setType(TYPE_INFO);
                    list.add(school);
                    // The class title row is added only when there is at least one class.
                    if (result.getData().getInfo().get(0).getCommon_class().size() > 0) { // there are classes
                        // add TITLE:
                        School s1 = new School();
                        s1.setType(TYPE_TITLE_CLASS);
                        s1.setId(schoolID);
                        list.add(s1);
                    }

                    // add each classes
                    for (int i = 0; i < result.getData().getInfo().get(0).getCommon_class().size(); i++) {
                        School s = new School();
                        Classes classes = new Classes();
                        List<Fee> interest_list = new ArrayList<>();
                        List<Fee> other_fee_list = new ArrayList<>();
                        for (int j = 0; j < result.getData().getInfo().get(0).getCommon_class().get(i).getInterest_class().size(); j++) {
                            Fee f1 = new Fee();
                            f1.setId(result.getData().getInfo().get(0).getCommon_class().get(i).getInterest_class().get(j).getId());
                            f1.setPrice(result.getData().getInfo().get(0).getCommon_class().get(i).getInterest_class().get(j).getPrice());
                            f1.setName(result.getData().getInfo().get(0).getCommon_class().get(i).getInterest_class().get(j).getClass_name());
                            interest_list.add(f1);
                        }
                        for (int k = 0; k < result.getData().getInfo().get(0).getCommon_class().get(i).getFee().size(); k++) {
                            Fee f2 = new Fee();
                            f2.setId(result.getData().getInfo().get(0).getCommon_class().get(i).getFee().get(k).getId());
                            f2.setPrice(result.getData().getInfo().get(0).getCommon_class().get(i).getFee().get(k).getPrice());
                            f2.setName(result.getData().getInfo().get(0).getCommon_class().get(i).getFee().get(k).getName());
                            other_fee_list.add(f2);
                        }

                        classes.setId(result.getData().getInfo().get(0).getCommon_class().get(i).getId());
                        classes.setClass_name(result.getData().getInfo().get(0).getCommon_class().get(i).getClass_name());
                        classes.setClass_img(result.getData().getInfo().get(0).getCommon_class().get(i).getClass_img());
                        classes.setLefts(result.getData().getInfo().get(0).getCommon_class().get(i).getLefts());
                        classes.setTeacher(result.getData().getInfo().get(0).getCommon_class().get(i).getTeacher());
                        classes.setDescription(result.getData().getInfo().get(0).getCommon_class().get(i).getDescription());
                        classes.setPrice(result.getData().getInfo().get(0).getCommon_class().get(i).getPrice());
                        classes.setInterestList(interest_list);
                        classes.setOtherFeeList(other_fee_list);
                        s.setClasses(classes);
                        s.setType(TYPE_CLASSES);
                        s.setName(schoolName);
                        s.setId(schoolID);
                        list.add(s);
                        count++;
                    }

                    // The insurance title row is added only when there is at least one insurance
                    // item.
                    if (result.getData().getInfo().get(0).getInsurance().size() > 0) { // there is insurance
                        // add TITLE:
                        School s = new School();
                        s.setId(schoolID);
                        s.setType(TYPE_TITLE_INSURANCE);
                        list.add(s);
                    }
                    // add each insurance
                    for (int i = 0; i < result.getData().getInfo().get(0).getInsurance().size(); i++) {
                        School s = new School();
                        Insurance insurance = new Insurance();
                        insurance.setId(result.getData().getInfo().get(0).getInsurance().get(i).getId());
                        insurance.setImage(result.getData().getInfo().get(0).getInsurance().get(i).getInsurance_img());
                        insurance.setName(result.getData().getInfo().get(0).getInsurance().get(i).getInsurance_name());
                        insurance.setQuota(result.getData().getInfo().get(0).getInsurance().get(i).getQuota());
                        insurance.setPrice(result.getData().getInfo().get(0).getInsurance().get(i).getPrice());
                        insurance.setYear(result.getData().getInfo().get(0).getInsurance().get(i).getYear());
                        insurance.setAge(result.getData().getInfo().get(0).getInsurance().get(i).getInsure_age());
                        insurance.setInsurance_detail(result.getData().getInfo().get(0).getInsurance().get(i).getInsurance_detail());
                        s.setInsurance(insurance);
                        s.setId(schoolID);
                        s.setType(TYPE_INSURANCE);
                        s.setName(schoolName);
                        list.add(s);
                    }

                    // A divider row always closes the list on success.
                    School s = new School();
                    s.setId(schoolID);
                    s.setType(TYPE_DIVIDER);
                    list.add(s);
                    // The second argument counts the info row, the class title and each class row;
                    // with 3 classes it is 5, the position just after the last class row.
                    mAdapter.setData(list, 2 + count);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The list was cleared at the start of the callback, so the adapter is
                    // refreshed with no rows.
                    mAdapter.setData(list, 0);
                    mAdapter.notifyDataSetChanged();
                }
                mWaitDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mWaitDialog.dismiss();
            }
        });
    }
}
