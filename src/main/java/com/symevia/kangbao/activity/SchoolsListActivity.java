/*
 * Shows kindergarten search results for the chosen city as a paged list, with a district picker, a
 * keyword box and pull-to-refresh. onCreate injects the views, wires the listeners and fills the
 * district popup, then getData loads page 1. searchSchool, the pull callback and the popup's
 * research callback each reload page 1, and getMoreData appends the next page when the adapter
 * asks for it. Every request is built the same way from the search text, AppContext.chooseCity,
 * the district shown in tv_area and the stored coordinates. Every response with code 1 ends the
 * list with one TYPE_MORE row. The page counter count is shared state: reloads set it to 1, paging
 * raises it, and a failed page lowers it again.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.ProvinceBaseActivity;
import com.symevia.kangbao.adapter.SchoolListAdapter;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.School;
import com.symevia.kangbao.entity.get.InfoArrayDetailEntity;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomPopupWindow;
import com.symevia.kangbao.view.CustomToolBar;
import com.symevia.kangbao.view.WaitDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.imallan.jellyrefresh.JellyRefreshLayout;
import uk.co.imallan.jellyrefresh.PullToRefreshLayout;

/**
 * Description:幼儿园列表
 *
 */
@ContentView(R.layout.activity_schools)
public class SchoolsListActivity extends ProvinceBaseActivity implements SchoolListAdapter.MoreDataInterface, CustomPopupWindow.ResearchInterface{

    private Context context;
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;

    /**
     * Static, so the chosen district index outlives a single instance until onDestroy resets it;
     * getArea uses it to pick the text first shown in tv_area.
     */
    private static int districtPosition = 0;

    //下拉刷新
    @ViewInject(R.id.schools_jelly_refresh)
    JellyRefreshLayout mJellyLayout;

    @ViewInject(R.id.as_ll_area)
    RelativeLayout ll_area;
    @ViewInject(R.id.as_tv_area)
    TextView tv_area;
    @ViewInject(R.id.as_iv_icon)
    ImageView iv_icon;
    private CustomPopupWindow popupWindow;

    @ViewInject(R.id.as_lv_schools)
    ListView listView = null;
    /**
     * The adapter's rows. The same list object is handed to the adapter in init and refilled in
     * place by every loader.
     */
    private List<School> list = new ArrayList<School>();
    private SchoolListAdapter mSchoolListAdapter;

    /**
     * Row types stored on each School so the adapter can tell school rows from the trailing
     * load-more row.
     */
    private final int TYPE_SCHOOL = 0;
    private final int TYPE_MORE = 1;
    private final int TYPE_TRAINING = 2; //培训机构

    private WaitDialog mWaitDialog;

    /**
     * getArea replaces this with a new list, which is why it also hands the result to the popup
     * through setData.
     */
    List<String> districtList = new ArrayList<>();

    /**
     * Hold the id of the last kindergarten received; the search paths set search_id back to "0"
     * before reloading.
     */
    private String school_id="0";
    private String search_id="0";
    /**
     * Last page number requested. Reloads send "1" directly, while getMoreData sends count after
     * increasing it.
     */
    private int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // xUtils injects the @ViewInject fields and applies the @ContentView layout here, so this
        // must run before init, which uses those views.
        x.view().inject(this);
        context = this;

        init();

        getData();
    }

    private void init() {
        mCustomToolBar.initView();

        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mCustomToolBar.etSearch.setVisibility(View.VISIBLE);
        // Pressing the keyboard's search action starts a fresh search from page 1, the same as the
        // right toolbar button; returning true marks the action as consumed.
        mCustomToolBar.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    System.out.println(AppContext.TAG+"search");
                    // Paging is reset before searching so that a later getMoreData asks for page 2
                    // of the new results rather than the next page of the old ones.
                    search_id="0";
                    count = 1;
                    searchSchool();
                    handled = true;
                }
                return handled;
            }
        });

        mCustomToolBar.setRightButtonIcon(R.drawable.image_search);
        mCustomToolBar.setRightText(getString(R.string.vtb_tv_search));
        mCustomToolBar.setRightButtonOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_id="0";
                count = 1;
                searchSchool();
            }
        });


        // Hides the keyboard as soon as the user drags the list; returning false leaves the event
        // to the ListView so scrolling still works.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() ==  MotionEvent.ACTION_MOVE) {
                    MyUtil.hideSoftInput(context, mCustomToolBar.etSearch);
                }
                return false;
            }
        });

        list.clear();

        // The popup is given tv_area and iv_icon, and it reports the user's pick back through
        // research.
        popupWindow = new CustomPopupWindow(context, districtList, tv_area, iv_icon);
        popupWindow.setResearchInterface(this);

        mSchoolListAdapter = new SchoolListAdapter(context, list);
        mSchoolListAdapter.setMoreDataInterface(this);
        listView.setAdapter(mSchoolListAdapter);

        ll_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showPopupWindow(ll_area);
            }
        });

        // Pull-to-refresh reloads page 1 without the wait dialog, since the refresh layout shows
        // its own loading view.
        mJellyLayout.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getDataWithPull(pullToRefreshLayout);
            }
        });

        View loadingView = LayoutInflater.from(context).inflate(R.layout.view_loading, null);
        mJellyLayout.setLoadingView(loadingView);

        // Called last so that the popup and tv_area already exist when the district names are
        // filled in.
        getArea();
    }

    @Override
    public void research(int position) {
        // Stores the picked index for getArea, then reloads from page 1. The district sent in the
        // request comes from tv_area's text, not from this index.
        districtPosition = position;
        search_id="0";
        count = 1;
        searchSchool();
    }

    private void getArea() {
        //获取区域,数据是区域数据，名字是城市名消息

        initProvinceDatas();

        // initProvinceDatas fills mDistrictDatasMap from the base class. The city key is the one
        // stored in AppContext, which is also sent with every request.
        mCurrentCityName = AppContext.chooseCity;
        System.out.println("choose city --- school_list " + mCurrentCityName);

        String districtItems[] =  mDistrictDatasMap.get(mCurrentCityName);

        //数组转化list
        try {
            // Arrays.asList on a null array (a city with no entry) throws, and so does get(0) on
            // an empty list. Both cases land in the catch, which shows a toast without calling
            // setData on the popup.
            List<String> listA = Arrays.asList(districtItems);
            districtList = new ArrayList<>(listA);
            // Example: ["市辖区", "A", "B"] becomes ["全部地区", "A", "B"]. Index 0 is then always the
            // all-districts label, which the request code maps to "全部".
            if(districtList.get(0).equals("市辖区")) {
                districtList.remove(0);
            }
            districtList.add(0, "全部地区");

            districtItems = districtList.toArray(new String[districtList.size()]);

            for(int z = 0; z < districtList.size(); z++) {
                System.out.println("district list --- " + districtList.get(z));
            }

            System.out.println("choose city area --- school_list " + Arrays.toString(districtItems));

            int j = 0;
            ArrayList<String> strList = new ArrayList<>();
            for (int i = 0; i < districtList.size(); i++) {
                j++;
                strList.add(j + "");
            }

            // districtPosition indexes the rebuilt list, and 0 (its value after onDestroy) selects
            // the all-districts entry.
            tv_area.setText(districtList.get(districtPosition));

            popupWindow.setData(districtList);
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(context, "尚无精确位置", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * xUtils binds this method to clicks on vtb_iv_back. Like the toolbar's back listener, it only
     * closes the activity.
     */
    @Event(value={R.id.vtb_iv_back})
    private void getEvent(View view) {
        switch (view.getId()){
            case R.id.vtb_iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Initial load: shows the wait dialog, which is created once and reused, then requests page 1
     * and replaces the list.
     */
    private void getData() {
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context);
        }
        mWaitDialog.show();

        String url = "https://api.schoolapp.example/api/Public/myapp/?service=Home.search";
        Map<String, String> map = new HashMap<>();
        map.put("keyword", mCustomToolBar.etSearch.getText().toString());
        map.put("type", "1");
        map.put("city", AppContext.chooseCity);
        // The label "全部地区" is sent to the server as "全部"; any other label is sent exactly as
        // shown.
        if(tv_area.getText().toString().equals("全部地区")) {
            map.put("district", "全部");
        } else {
            map.put("district", tv_area.getText().toString());
        }
        map.put("page", "1");
        map.put("address_lat", AppContext.latitude + "");
        map.put("address_lon", AppContext.longitude + "");

        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);

                // Only code 1 changes the list. With any other code, the adapter is still
                // refreshed with the unchanged rows and the dialog is closed.
                if (result.getData().getCode() == 1) {
                    list.clear();

                    int info_size = result.getData().getInfo().getKindergarten().size();

                    System.out.println("数据长度" + info_size);

                    for (int i = 0; i < info_size; i++) {
                        School school = new School();
                        school.setName(result.getData().getInfo().getKindergarten().get(i).getKindergarten_name());
                        school.setAddress(result.getData().getInfo().getKindergarten().get(i).getAddress());
                        school.setDistance(result.getData().getInfo().getKindergarten().get(i).getDistance());
                        school.setImage(result.getData().getInfo().getKindergarten().get(i).getKindergarten_img());
                        school.setId(result.getData().getInfo().getKindergarten().get(i).getId());
                        school.setType(TYPE_SCHOOL);

                        // After the loop this holds the id of the last row of the page.
                        school_id = result.getData().getInfo().getKindergarten().get(i).getId();

                        list.add(school);
                    }

                    // Load-more marker: haveMore is true only when the page came back full. For
                    // example, if AppContext.pagingNum were 10, a page of 10 rows gives true and a
                    // page of 7 gives false.
                    School school = new School();
                    school.setType(TYPE_MORE);
                    if(info_size < AppContext.pagingNum) {
                        school.setHaveMore(false);
                    } else {
                        school.setHaveMore(true);
                    }
                    list.add(school);
                }

                // setData followed by notifyDataSetChanged makes the rebuilt rows visible.
                mSchoolListAdapter.setData(list);
                mSchoolListAdapter.notifyDataSetChanged();

                mWaitDialog.dismiss();
            }

            // On failure the list is left as it was; only the dialog is closed.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mWaitDialog.dismiss();
            }
        });
    }

    /**
     * Sends the same page-1 request as getData but is driven by the pull gesture, so there is no
     * wait dialog. count returns to 1 only when the server answers with code 1.
     */
    private void getDataWithPull(final PullToRefreshLayout pullToRefreshLayout) {
        String url = "https://api.schoolapp.example/api/Public/myapp/?service=Home.search";
        Map<String, String> map = new HashMap<>();
        map.put("keyword", mCustomToolBar.etSearch.getText().toString());
        map.put("type", "1");
        map.put("city", AppContext.chooseCity);
        if(tv_area.getText().toString().equals("全部地区")) {
            map.put("district", "全部");
        } else {
            map.put("district", tv_area.getText().toString());
        }
        map.put("page", "1");
        map.put("address_lat", AppContext.latitude + "");
        map.put("address_lon", AppContext.longitude + "");

        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);

                if (result.getData().getCode() == 1) {
                    count = 1;
                    list.clear();

                    int info_size = result.getData().getInfo().getKindergarten().size();
                    for (int i = 0; i < info_size; i++) {
                        School school = new School();
                        school.setName(result.getData().getInfo().getKindergarten().get(i).getKindergarten_name());
                        school.setAddress(result.getData().getInfo().getKindergarten().get(i).getAddress());
                        school.setDistance(result.getData().getInfo().getKindergarten().get(i).getDistance());
                        school.setImage(result.getData().getInfo().getKindergarten().get(i).getKindergarten_img());
                        school.setId(result.getData().getInfo().getKindergarten().get(i).getId());
                        school.setType(TYPE_SCHOOL);

                        school_id = result.getData().getInfo().getKindergarten().get(i).getId();

                        list.add(school);
                    }

                    School school = new School();
                    school.setType(TYPE_MORE);
                    if(info_size < AppContext.pagingNum) {
                        school.setHaveMore(false);
                    } else {
                        school.setHaveMore(true);
                    }
                    list.add(school);
                }

                // Both the success and the error path stop the refresh indicator 500 ms later,
                // posted on the pulled layout; nothing else in this class turns it off.
                mSchoolListAdapter.setData(list);
                mSchoolListAdapter.notifyDataSetChanged();

                //结束下拉刷新
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override public void run() {
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                //结束下拉刷新
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override public void run() {
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
    }

    /**
     * Fresh search from page 1, used by the keyboard search action, the right toolbar button and
     * research; each caller resets count and search_id first.
     */
    public void searchSchool() {
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context);
        }
        mWaitDialog.show();

        String url = "https://api.schoolapp.example/api/Public/myapp/?service=Home.search";
        Map<String, String> map = new HashMap<>();
        map.put("keyword", mCustomToolBar.etSearch.getText().toString());
        map.put("type", "1");
        map.put("city", AppContext.chooseCity);
        if(tv_area.getText().toString().equals("全部地区")) {
            map.put("district", "全部");
        } else {
            map.put("district", tv_area.getText().toString());
        }
        map.put("page", "1");
        map.put("address_lat", AppContext.latitude + "");
        map.put("address_lon", AppContext.longitude + "");

        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);

                // Hides the keyboard once results arrive, even when the code is not 1.
                MyUtil.hideSoftInput(context, mCustomToolBar.etSearch);

                if (result.getData().getCode() == 1) {
                    list.clear();

                    int info_size = result.getData().getInfo().getKindergarten().size();

                    for (int i = 0; i < info_size; i++) {
                        School school = new School();
                        school.setName(result.getData().getInfo().getKindergarten().get(i).getKindergarten_name());
                        school.setAddress(result.getData().getInfo().getKindergarten().get(i).getAddress());
                        school.setDistance(result.getData().getInfo().getKindergarten().get(i).getDistance());
                        school.setImage(result.getData().getInfo().getKindergarten().get(i).getKindergarten_img());
                        school.setId(result.getData().getInfo().getKindergarten().get(i).getId());
                        school.setType(TYPE_SCHOOL);

                        search_id = result.getData().getInfo().getKindergarten().get(i).getId();

                        list.add(school);
                    }

                    School school = new School();
                    school.setType(TYPE_MORE);
                    if(info_size < AppContext.pagingNum) {
                        school.setHaveMore(false);
                    } else {
                        school.setHaveMore(true);
                    }
                    list.add(school);
                }

                mSchoolListAdapter.setData(list);
                mSchoolListAdapter.notifyDataSetChanged();

                mWaitDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mWaitDialog.dismiss();
            }
        });
    }

    /**
     * Called by the adapter with the position of its load-more row. count is raised before the
     * request so that page 2 follows page 1, and it is lowered again on an error or a non-1 code
     * so that a retry asks for the same page. Example: count 1 sends page "2"; on failure count
     * goes back to 1.
     */
    @Override
    public void getMoreData(final int position) {
        //滑动多少页
        count ++;

        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context);
        }
        mWaitDialog.show();

        System.out.println("get more position --- " + position);

        String url = "https://api.schoolapp.example/api/Public/myapp/?service=Home.search";
        Map<String, String> map = new HashMap<>();
        map.put("keyword", mCustomToolBar.etSearch.getText().toString());
        map.put("type", "1");
        map.put("city", AppContext.chooseCity);
        if(tv_area.getText().toString().equals("全部地区")) {
            map.put("district", "全部");
        } else {
            map.put("district", tv_area.getText().toString());
        }
        map.put("page", count + "");
        System.out.println("上滑的count" + count);
        map.put("address_lat", AppContext.latitude + "");
        map.put("address_lon", AppContext.longitude + "");

        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);

                MyUtil.hideSoftInput(context, mCustomToolBar.etSearch);

                if (result.getData().getCode() == 1) {
                    int info_size = result.getData().getInfo().getKindergarten().size();

                    // The old load-more row at position is removed before appending, so the new
                    // rows follow the previous page and only the new marker ends the list.
                    list.remove(position);

                    for (int i = 0; i < info_size; i++) {
                        School school = new School();
                        school.setName(result.getData().getInfo().getKindergarten().get(i).getKindergarten_name());
                        school.setAddress(result.getData().getInfo().getKindergarten().get(i).getAddress());
                        school.setDistance(result.getData().getInfo().getKindergarten().get(i).getDistance());
                        school.setImage(result.getData().getInfo().getKindergarten().get(i).getKindergarten_img());
                        school.setId(result.getData().getInfo().getKindergarten().get(i).getId());
                        school.setType(TYPE_SCHOOL);

                        school_id = result.getData().getInfo().getKindergarten().get(i).getId();
                        // Both ids now track the last row loaded.
                        search_id = result.getData().getInfo().getKindergarten().get(i).getId();

                        list.add(school);
                    }

                    School school = new School();
                    school.setType(TYPE_MORE);
                    if(info_size < AppContext.pagingNum) {
                        school.setHaveMore(false);
                    } else {
                        school.setHaveMore(true);
                    }
                    list.add(school);
                } else {
                    count --;
                }

                mSchoolListAdapter.setData(list);
                mSchoolListAdapter.notifyDataSetChanged();

                mWaitDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                count --;
                mWaitDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static index so the next time this screen opens, it starts at the
        // all-districts entry.
        districtPosition = 0;
    }

}
