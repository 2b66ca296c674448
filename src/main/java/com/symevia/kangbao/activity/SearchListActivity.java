/*
 * Shows a searchable list of kindergartens and training institutions for the city in
 * AppContext.chooseCity, filtered by a district picked from a CustomPopupWindow. The keyword comes
 * from the toolbar's search field and the district from the text of tv_area. searchSchool, getData
 * and getDataWithPull send the same query and rebuild the shared list in one order: kindergarten
 * rows, then institution rows, then one trailing "more" row. Only the way progress is shown
 * differs: a wait dialog, or the pull-to-refresh animation. The popup calls back through
 * research(position), and the static districtPosition carries the chosen district index until
 * onDestroy resets it.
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
import android.widget.LinearLayout;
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
import java.util.Comparator;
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
 * The layout comes from the xUtils ContentView annotation. The ViewInject fields stay null until
 * x.view().inject(this) runs in onCreate. Implementing ResearchInterface lets the district popup
 * report a selection through research.
 */
@ContentView(R.layout.activity_search)
public class SearchListActivity extends ProvinceBaseActivity implements CustomPopupWindow.ResearchInterface {
    /**
     * Holds this activity. It is used to build the dialog, adapter and popup and to hide the soft
     * keyboard.
     */
    private Context context;

    @ViewInject(R.id.as_lv_search_all)
    ListView listView = null;
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;

    @ViewInject(R.id.search_jelly_refresh)
    JellyRefreshLayout mJellyLayout;
    /**
     * The adapter, popup and wait dialog each have one instance per activity. The dialog is
     * created lazily by the first request that shows it and is reused after that.
     */
    private SchoolListAdapter mSchoolListAdapter;
    private CustomPopupWindow popupWindow;
    private WaitDialog mWaitDialog;

    /**
     * The backing rows for the adapter. Each response handler clears and refills this same list
     * instance and then passes it to the adapter with setData.
     */
    private List<School> list = new ArrayList<>();
    @ViewInject(R.id.as_ll_all)
    LinearLayout ll_all;
    @ViewInject(R.id.as_tv_area)
    TextView tv_area;
    @ViewInject(R.id.as_tv_type)
    TextView tv_type;
    @ViewInject(R.id.as_iv_icon1)
    ImageView iv_icon1;
    @ViewInject(R.id.as_iv_icon2)
    ImageView iv_icon2;
    @ViewInject(R.id.as_ll_area)
    RelativeLayout ll_area;
    @ViewInject(R.id.as_ll_type)
    RelativeLayout ll_type;

    /**
     * Row kinds stored on each School so the adapter can tell them apart. A rebuilt list always
     * holds TYPE_SCHOOL rows first, then TYPE_TRAINING rows, then a single TYPE_MORE row.
     */
    private final int TYPE_SCHOOL = 0;
    private final int TYPE_MORE = 1;
    private final int TYPE_TRAINING = 2;

    /**
     * Starts empty when it is handed to the popup's constructor. getArea assigns a new ArrayList
     * to this field and passes that one to the popup through setData.
     */
    List<String> districtList = new ArrayList<>();
    List<String> typeList = new ArrayList<>();

    /**
     * Static, so the value is shared by every instance of this activity. getArea uses it to index
     * districtList for the tv_area label, and onDestroy sets it back to 0.
     */
    private static int districtPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        context = this;
        init();
    }

    /**
     * Sets up the toolbar, list, popup and refresh layout, then loads the districts. The popup
     * must exist before getArea runs, because getArea calls popupWindow.setData. No request is
     * sent here, so the list stays empty until a search, a pull or a district choice.
     */
    private void init() {

        mCustomToolBar.initView();
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCustomToolBar.etSearch.setVisibility(View.VISIBLE);
        mCustomToolBar.etSearch.setHint("搜索需要查找的学校或培训机构");
        // Only the IME search action starts a search and returns true to consume the event. Any
        // other action returns false, so the default handling still applies.
        mCustomToolBar.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    System.out.println(AppContext.TAG + "search");
                    searchSchool();
                    return true;
                }
                return false;
            }
        });
        // The right toolbar button runs the same search as the keyboard search action.
        mCustomToolBar.setRightButtonIcon(R.drawable.image_search);
        mCustomToolBar.setRightText(getString(R.string.vtb_tv_search));
        mCustomToolBar.setRightButtonOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchSchool();
            }
        });
        // Hides the keyboard while the list is dragged. Returning false leaves the touch
        // unconsumed, so the ListView still scrolls.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_MOVE){
                    MyUtil.hideSoftInput(context,mCustomToolBar.etSearch);
                }
                return false;
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_MOVE){
                    MyUtil.hideSoftInput(context,mCustomToolBar.etSearch);
                }
                return false;
            }
        });

        // Makes sure the adapter starts with no rows.
        list.clear();

        // The popup gets tv_area and iv_icon1 along with the district list, and this activity
        // becomes its callback for selections.
        popupWindow = new CustomPopupWindow(context, districtList, tv_area, iv_icon1);
        popupWindow.setResearchInterface(this);

        mSchoolListAdapter = new SchoolListAdapter(context, list);
        listView.setAdapter(mSchoolListAdapter);

        ll_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showPopupWindow(ll_area);
            }
        });

        // Only the district filter is shown. The type filter's view is hidden.
        ll_type.setVisibility(View.GONE);

        // A pull gesture re-runs the search without the wait dialog. The loading view is inflated
        // with a null parent and handed to the refresh layout.
        mJellyLayout.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getDataWithPull(pullToRefreshLayout);
            }
        });
        View loadingView = LayoutInflater.from(context)
                .inflate(R.layout.view_loading, null);

        mJellyLayout.setLoadingView(loadingView);
        getArea();
    }

    @Override
    public void research(int position) {
        districtPosition = position;
        searchSchool();
    }

    /**
     * initProvinceDatas, from the base class, fills mDistrictDatasMap, which is then looked up by
     * the chosen city. If the city has no entry, districtItems is null and Arrays.asList throws a
     * NullPointerException. If the array is empty, get(0) throws. Both are caught below and shown
     * as a toast, leaving districtList and the popup data as they were.
     */
    private void getArea() {
        initProvinceDatas();
        mCurrentCityName = AppContext.chooseCity;
        System.out.println("choose city --- school_list " + mCurrentCityName);
        String[] districtItems = mDistrictDatasMap.get(mCurrentCityName);
        try {
        // Arrays.asList returns a fixed-size view, so it is copied into an ArrayList before the
        // remove and insert below.
        List<String> temp = Arrays.asList(districtItems);
        districtList = new ArrayList<String>(temp);

        // Drops a leading "市辖区" entry and puts "全部地区" at index 0. For example, ["市辖区","A","B"]
        // becomes ["全部地区","A","B"], and ["A","B"] becomes ["全部地区","A","B"].
        if (districtList.get(0).equals("市辖区")) {
            districtList.remove(0);
        }
        districtList.add(0, "全部地区");
        // The rebuilt array is only used in the log line below.
        districtItems = districtList.toArray(new String[districtList.size()]);

        for (int i = 0; i < districtList.size(); i++) {
            System.out.println("district list --- " + districtList.get(i));
        }
        System.out.println("choose city area --- school_list " + Arrays.toString(districtItems));
        int j = 0;
        ArrayList<String> strList = new ArrayList<String>();
        for (int i = 0; i < districtList.size(); i++) {
            j++;
            strList.add("" + j);
        }
        // With districtPosition 0 the label shows "全部地区". An index past the end of the new list
        // throws and ends in the toast, without calling popupWindow.setData.
        tv_area.setText(districtList.get(districtPosition));

        popupWindow.setData(districtList);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "尚无精确位置", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends nine fixed category labels to typeList and shows the first one in tv_type. Each call
     * appends the labels again.
     */
    private void getType() {
        typeList.add("全部");
        typeList.add("舞蹈");
        typeList.add("美术");
        typeList.add("音乐");
        typeList.add("体育");
        typeList.add("学前");
        typeList.add("小学");
        typeList.add("英语");
        typeList.add("其他");
        tv_type.setText(typeList.get(0));
    }

    /**
     * xUtils binds this method to clicks on vtb_iv_back, and the click closes the activity.
     */
    @Event(value = {R.id.vtb_iv_back})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.vtb_iv_back:
                finish();
                break;
        }
    }

    /**
     * Sends the search query with a wait dialog and rebuilds the list on success. The request
     * parameters and row building match searchSchool, except that the keyboard is not hidden.
     */
    private void getData() {
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context);
        }
        mWaitDialog.show();
        String url = "https://api.example-host.example/kangbaoapi/Public/myapp/?service=Home.search";
        Map<String, String> map = new HashMap<>();
        map.put("keyword", mCustomToolBar.etSearch.getText().toString());
        map.put("type", "0");
        map.put("city", AppContext.chooseCity);
        // The "全部地区" label is sent as district "全部". Any other label is sent as its own text. The
        // page is always "1", and the coordinates are sent as the string form of the AppContext
        // values.
        if(tv_area.getText().toString().equals("全部地区")){
            map.put("district", "全部");
        }else {map.put("district", tv_area.getText().toString());}

        map.put("page", "1");
        map.put("address_lat", AppContext.latitude +"");
        map.put("address_lon", AppContext.longitude +"");
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // The list is rebuilt only when the response code is 1. With any other code the
                // previous rows stay, but setData, the notify call and the dismiss still run.
                // Example: 2 kindergartens and 1 institution give 4 rows: SCHOOL, SCHOOL,
                // TRAINING, MORE.
                if (result.getData().getCode() == 1) {
                    list.clear();
                    int school_info_size = result.getData().getInfo().getKindergarten().size();
                    for (int i = 0; i < school_info_size; i++) {
                        School school = new School();
                        school.setName(result.getData().getInfo().getKindergarten().get(i).getKindergarten_name());
                        school.setAddress(result.getData().getInfo().getKindergarten().get(i).getAddress());
                        school.setDistance(result.getData().getInfo().getKindergarten().get(i).getDistance());
                        school.setImage(result.getData().getInfo().getKindergarten().get(i).getKindergarten_img());
                        school.setId(result.getData().getInfo().getKindergarten().get(i).getId());
                        school.setType(TYPE_SCHOOL);
                        list.add(school);
                    }
                    int train_info_size = result.getData().getInfo().getInstitution().size();
                    for (int i = 0; i < train_info_size; i++) {
                        School school = new School();
                        school.setName(result.getData().getInfo().getInstitution().get(i).getTraining_name());
                        school.setAddress(result.getData().getInfo().getInstitution().get(i).getAddress());
                        school.setDistance(result.getData().getInfo().getInstitution().get(i).getDistance());
                        school.setImage(result.getData().getInfo().getInstitution().get(i).getTraining_img());
                        school.setId(result.getData().getInfo().getInstitution().get(i).getId());
                        System.out.println("train_id test --- train list " + result.getData().getInfo().getInstitution().get(i).getId());
                        school.setType(TYPE_TRAINING);
                        list.add(school);
                    }
                    // The footer row carries no name or id, only its type and haveMore set to
                    // false.
                    School school = new School();
                    school.setType(TYPE_MORE);
                    school.setHaveMore(false);
                    list.add(school);
                }
                mSchoolListAdapter.setData(list);
                mSchoolListAdapter.notifyDataSetChanged();
                // The dialog is dismissed on both the success path and the error path.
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
     * Does the same request as getData but shows no wait dialog. Progress is shown by the pull
     * layout, whose refresh state is cleared on success and on error.
     */
    private void getDataWithPull(final PullToRefreshLayout pullToRefreshLayout) {
        String url = "https://api.example-host.example/kangbaoapi/Public/myapp/?service=Home.search";
        Map<String, String> map = new HashMap<>();
        map.put("keyword", mCustomToolBar.etSearch.getText().toString());
        map.put("type", "0");
        map.put("city", AppContext.chooseCity);
        if(tv_area.getText().toString().equals("全部地区")){
            map.put("district", "全部");
        }else {map.put("district", tv_area.getText().toString());}

        map.put("page", "1");
        map.put("address_lat", AppContext.latitude +"");
        map.put("address_lon", AppContext.longitude +"");
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // Unlike the other two handlers, this one clears the list before checking the
                // code. A response with a code other than 1 therefore leaves the list empty.
                list.clear();
                if (result.getData().getCode() == 1) {
                    int school_info_size = result.getData().getInfo().getKindergarten().size();
                    for (int i = 0; i < school_info_size; i++) {
                        School school = new School();
                        school.setName(result.getData().getInfo().getKindergarten().get(i).getKindergarten_name());
                        school.setAddress(result.getData().getInfo().getKindergarten().get(i).getAddress());
                        school.setDistance(result.getData().getInfo().getKindergarten().get(i).getDistance());
                        school.setImage(result.getData().getInfo().getKindergarten().get(i).getKindergarten_img());
                        school.setId(result.getData().getInfo().getKindergarten().get(i).getId());
                        school.setType(TYPE_SCHOOL);
                        list.add(school);
                    }
                    int train_info_size = result.getData().getInfo().getInstitution().size();
                    for (int i = 0; i < train_info_size; i++) {
                        School school = new School();
                        school.setName(result.getData().getInfo().getInstitution().get(i).getTraining_name());
                        school.setAddress(result.getData().getInfo().getInstitution().get(i).getAddress());
                        school.setDistance(result.getData().getInfo().getInstitution().get(i).getDistance());
                        school.setImage(result.getData().getInfo().getInstitution().get(i).getTraining_img());
                        school.setId(result.getData().getInfo().getInstitution().get(i).getId());
                        System.out.println("train_id test --- train list " + result.getData().getInfo().getInstitution().get(i).getId());
                        school.setType(TYPE_TRAINING);
                        list.add(school);
                    }
                    School school = new School();
                    school.setType(TYPE_MORE);
                    school.setHaveMore(false);
                    list.add(school);
                }
                mSchoolListAdapter.setData(list);
                mSchoolListAdapter.notifyDataSetChanged();
                // The refresh flag is cleared 500 ms later, posted through the pull layout.
                // setRefreshing(false) is called on mJellyLayout.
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
                // The refresh animation is stopped after the same 500 ms delay on error, so a
                // failed pull does not leave it spinning.
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
    }

    /**
     * The entry point for the IME search action, the toolbar button and research(). It shows the
     * wait dialog, sends the shared query, hides the soft keyboard once a response arrives, and
     * then rebuilds the list.
     */
    private void searchSchool() {
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context);
        }
        mWaitDialog.show();
        String url = "https://api.example-host.example/kangbaoapi/Public/myapp/?service=Home.search";
        Map<String, String> map = new HashMap<>();
        map.put("keyword", mCustomToolBar.etSearch.getText().toString());
        map.put("type", "0");
        map.put("city", AppContext.chooseCity);
        if(tv_area.getText().toString().equals("全部地区")){
            map.put("district", "全部");
        }else {map.put("district", tv_area.getText().toString());}

        map.put("page", "1");
        map.put("address_lat", AppContext.latitude +"");
        map.put("address_lon", AppContext.longitude +"");
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // The keyboard is hidden as soon as any successful response comes back, before the
                // response code is checked.
                MyUtil.hideSoftInput(context,mCustomToolBar.etSearch);
                if (result.getData().getCode() == 1) {
                    list.clear();
                    int school_info_size = result.getData().getInfo().getKindergarten().size();
                    for (int i = 0; i < school_info_size; i++) {
                        School school = new School();
                        school.setName(result.getData().getInfo().getKindergarten().get(i).getKindergarten_name());
                        school.setAddress(result.getData().getInfo().getKindergarten().get(i).getAddress());
                        school.setDistance(result.getData().getInfo().getKindergarten().get(i).getDistance());
                        school.setImage(result.getData().getInfo().getKindergarten().get(i).getKindergarten_img());
                        school.setId(result.getData().getInfo().getKindergarten().get(i).getId());
                        school.setType(TYPE_SCHOOL);
                        list.add(school);
                    }
                    int train_info_size = result.getData().getInfo().getInstitution().size();
                    for (int i = 0; i < train_info_size; i++) {
                        School school = new School();
                        school.setName(result.getData().getInfo().getInstitution().get(i).getTraining_name());
                        school.setAddress(result.getData().getInfo().getInstitution().get(i).getAddress());
                        school.setDistance(result.getData().getInfo().getInstitution().get(i).getDistance());
                        school.setImage(result.getData().getInfo().getInstitution().get(i).getTraining_img());
                        school.setId(result.getData().getInfo().getInstitution().get(i).getId());
                        System.out.println("train_id test --- train list " + result.getData().getInfo().getInstitution().get(i).getId());
                        school.setType(TYPE_TRAINING);
                        list.add(school);
                    }
                    School school = new School();
                    school.setType(TYPE_MORE);
                    school.setHaveMore(false);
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
     * Compares two School objects by getDistance, second against first, so a sort with it puts
     * rows in reverse natural order of their distance values. The Comparator is raw, so any
     * argument that is not a School throws a ClassCastException.
     */
    public class sortClass implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            School school1 = (School) arg0;
            School school2 = (School) arg1;
            int flag = school2.getDistance().compareTo(school1.getDistance());
            return flag;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        districtPosition = 0;
    }
}
