/*
 * Shows a paged list of training institutions for the chosen city, filtered by district, category
 * and a search keyword. Every load (the initial one, pull-to-refresh, search and "more") builds
 * the same query for the Home.search service. It turns the returned institutions into School rows
 * in the list given to the adapter, and after a successful reply it ends that list with one footer
 * row whose flag says whether another page may follow. The district and category popups both call
 * back research, which restarts the search at page one. The footer calls getMoreData, which
 * advances the page counter and rolls it back when the request fails; the selected position is
 * static, so it carries into the next instance until onDestroy resets it.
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
 * 培训机构列表
 */
@ContentView(R.layout.activity_trainings)
public class TrainingsListActivity extends ProvinceBaseActivity implements SchoolListAdapter.MoreDataInterface, CustomPopupWindow.ResearchInterface {

    /**
     * Filled by x.view().inject in onCreate; it and the other injected views are null until then.
     */
    @ViewInject(R.id.at_listview)
    ListView listView=null;

    /**
     * The activity itself, used to build the dialog, popups and adapter and to hide the keyboard.
     */
    private Context context;
    /**
     * Rows for the adapter, passed in init and again through setData after every load; loaders
     * clear or append to this same list.
     */
    private List<School> list = new ArrayList<>();
    private SchoolListAdapter mSchoolListAdapter;
    /**
     * Row kinds stored with School.setType: TYPE_TRAINING marks an institution row and TYPE_MORE
     * the footer row that a successful load appends last.
     */
    private final int TYPE_SCHOOL=0,TYPE_MORE=1,TYPE_TRAINING=2;

    /**
     * Filter bar: tapping either row opens its popup anchored to it, and the text views hold the
     * current choice, which every loader reads back when it builds its query.
     */
    @ViewInject(R.id.at_ll_area)
    RelativeLayout ll_area;
    @ViewInject(R.id.at_ll_type)
    RelativeLayout ll_type;
    @ViewInject(R.id.at_tv_area)
    TextView tv_area;
    @ViewInject(R.id.at_tv_type)
    TextView tv_type;
    @ViewInject(R.id.at_iv_icon1)
    ImageView iv_icon1;
    @ViewInject(R.id.at_iv_icon2)
    ImageView iv_icon2;

    /*区域*/
    private CustomPopupWindow popupWindowArea;
    /**
     * Static, so the selected popup position outlives this activity and is read by getArea and
     * getType in the next instance; onDestroy puts it back to 0.
     */
    private static int districtPosition = 0;
    /**
     * getArea replaces this with a new list and hands that new list to the area popup through
     * setData.
     */
    private List<String> districtList = new ArrayList<String>();

    /*类型*/
    private CustomPopupWindow popupWindowType;
    /**
     * Filled once by getType; its order lines up with the class_type codes, and getMoreData
     * depends on that order through indexOf.
     */
    private List<String> typeList = new ArrayList<>();

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;

    /*加载对话框*/
    private WaitDialog mWaitDialog;

    /**
     * Holds the id of the last institution read by getData, getDataWithPull or getMoreData; in
     * this class it is only logged.
     */
    private String school_id = "0";
    /**
     * Reset to "0" before each new search, then set to the id of the last institution received by
     * searchTraining or getMoreData.
     */
    private String search_id = "0";
    /**
     * Page number of the last page shown. It is 1 after a search or an accepted pull refresh, and
     * getMoreData raises it before its request and lowers it again if that request fails or
     * returns a code other than 1.
     */
    private int count = 1;

    /*下拉刷新*/
    @ViewInject(R.id.trains_jelly_refresh)
    JellyRefreshLayout mJellyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields, so it has to run before init, which uses all of them.
        x.view().inject(this);

        context = this;
        // init comes first because getData reads tv_area, which getArea sets, and hands rows to
        // the adapter, which init creates.
        init();
        getData();
    }

    /**
     * The order inside matters: the popups exist before getArea and getType call setData on them,
     * and the adapter is attached before any reply can reach it.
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
        // Both the keyboard's search action and the right button reset search_id and the page
        // count, then run searchTraining with the current filters.
        mCustomToolBar.etSearch.setVisibility(View.VISIBLE);
        mCustomToolBar.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for IME_ACTION_SEARCH, so that action is consumed and any
                // other action is left to the default handling.
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    System.out.println(AppContext.TAG + "search");
                    search_id = "0";
                    count = 1;
                    searchTraining();
                    flag = true;
                }
                return flag;
            }
        });
        mCustomToolBar.setRightButtonIcon(R.drawable.image_search);
        mCustomToolBar.setRightText(getString(R.string.vtb_tv_search));
        mCustomToolBar.setRightButtonOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println(AppContext.TAG + "search");
                search_id = "0";
                count = 1;
                searchTraining();
            }
        });
        // Dragging over the list hides the keyboard; returning false leaves the event to the list
        // so it still scrolls.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    MyUtil.hideSoftInput(context,mCustomToolBar.etSearch);
                }
                return false;
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    MyUtil.hideSoftInput(context, mCustomToolBar.etSearch);
                }
                return false;
            }
        });

        // Starts empty, so the adapter shows no rows until the first reply arrives.
        list.clear();
        /*区域*/
        popupWindowArea = new CustomPopupWindow(context, districtList, tv_area, iv_icon1);
        /*类型*/
        popupWindowType = new CustomPopupWindow(context, typeList, tv_type, iv_icon2);

        // Both popups report to the same research method, which receives only a position and
        // cannot tell which popup sent it.
        popupWindowArea.setResearchInterface(this);
        popupWindowType.setResearchInterface(this);

        mSchoolListAdapter = new SchoolListAdapter(context, list);
        mSchoolListAdapter.setMoreDataInterface(this);
        listView.setAdapter(mSchoolListAdapter);

        ll_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowArea.showPopupWindow(ll_area);
            }
        });
        ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowType.showPopupWindow(ll_type);
            }
        });

        // Pulling down reloads page one with the current keyword and filters; see getDataWithPull.
        mJellyLayout.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getDataWithPull(pullToRefreshLayout);
            }
        });

        // Inflated without a parent and handed to the jelly layout as its loading view.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.view_loading, null);
        mJellyLayout.setLoadingView(loadingView);

        // getArea sets tv_area's text, which getData reads right after init returns.
        getArea();
        getType();
    }


    /**
     * Stores the position in the static districtPosition even when the pick came from the category
     * popup, then starts a fresh page-one search.
     */
    @Override
    public void research(int position) {
        districtPosition = position;
        search_id = "0";
        count = 1;
        searchTraining();
    }

    //获取地区
    private void getArea(){
        // Loads the base activity's province data, then looks up the district names for the city
        // held in AppContext.chooseCity.
        initProvinceDatas();
        mCurrentCityName = AppContext.chooseCity;

        System.out.println("choose city --- school_list " + mCurrentCityName);

        String[] districtItems = mDistrictDatasMap.get(mCurrentCityName);
        // If the city has no entry, Arrays.asList on a null array throws, and an empty array fails
        // at get(0). Either way the catch shows a toast, and the district list and label keep
        // their previous values.
        try {
            List<String> listA = Arrays.asList(districtItems);
            districtList = new ArrayList<String>(listA);
            // Example: ["市辖区","A","B"] becomes ["A","B"] and then ["全部地区","A","B"], so index 0 is
            // always the all-districts choice.
            if (districtList.get(0).equals("市辖区")) {
                districtList.remove(0);
            }
            districtList.add(0, "全部地区");

            districtItems = districtList.toArray(new String[districtList.size()]);

            for (int i = 0; i < districtList.size(); i++) {
                System.out.println("district list --- " + districtList.get(i));
            }
            System.out.println("choose city area --- school_list " + Arrays.toString(districtItems));

            int j = 0;
            /*id数组*/
            ArrayList<String> strList = new ArrayList<String>();
            for (int i = 0; i < districtList.size(); i++) {
                j++;
                strList.add(j + "");
            }
            // Shows the entry at the stored position, which is 0 (the all-districts label) unless
            // an earlier instance left a position behind; an index past the end throws and ends in
            // the catch.
            tv_area.setText(districtList.get(districtPosition));
            popupWindowArea.setData(districtList);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "尚无精确位置", Toast.LENGTH_SHORT).show();
        }
    }

    //获取类型
    private void getType(){
        // The order fixes the index used by getMoreData: indexes 0 to 7 send class_type 0 to 7,
        // and index 8, the last entry, sends 999.
        typeList.add("培训机构");
        typeList.add("舞蹈");
        typeList.add("美术");
        typeList.add("音乐");
        typeList.add("体育");
        typeList.add("学前");
        typeList.add("小学");
        typeList.add("英语");
        typeList.add("其他");
        // Uses districtPosition as the index too, so a stored position also decides which category
        // label shows first.
        tv_type.setText(typeList.get(districtPosition));
        popupWindowType.setData(typeList);
    }

    /**
     * xUtils click binding for the view with id activity; the switch reacts only to the toolbar
     * back button id, and any other id does nothing.
     */
    @Event(R.id.activity)
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.vtb_iv_back:
                finish();
                break;
        }
    }

    //获取初始数据:服务类型
    private void getData() {
        // The dialog is created once and reused by each loader, which shows it before the request
        // and dismisses it in both callbacks.
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context);
        }
        mWaitDialog.show();

        String url = "http://api.service.example/api/Public/myapp/?service=Home.search";
        Map<String, String> map = new HashMap<>();
        // The query matches the other loaders except that class_type is fixed at "0" whatever the
        // category label says.
        map.put("keyword", mCustomToolBar.etSearch.getText().toString());
        map.put("type", "2");   //2: 搜索培训机构

        map.put("city", AppContext.chooseCity);
        // "全部地区" is only a display label: the service receives "全部" in its place, and any other
        // district is sent exactly as shown.
        if(tv_area.getText().toString().equals("全部地区")){
            map.put("district", "全部");
        }else {
            map.put("district", tv_area.getText().toString());
        }
        map.put("class_type", "0"); //服务类型 0:培训机构 1:舞蹈 2:美术 3:音乐 4:体育 5:学前 6:小学 7:英语 999: 其他

        map.put("page", "1");
        // Coordinates are turned into strings by concatenation; each returned institution's
        // distance is then copied into its row.
        map.put("address_lat", AppContext.latitude + "");
        map.put("address_lon", AppContext.longitude + "");

        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // Only a code of 1 replaces the rows. On any other code the previous rows stay,
                // but the adapter is still refreshed and the dialog dismissed below.
                if (result.getData().getCode() == 1) {
                    list.clear();
                    int info_size = result.getData().getInfo().getInstitution().size();   //内容数目
                    for (int i = 0; i < info_size; i++) {
                        School s = new School();
                        s.setName(result.getData().getInfo().getInstitution().get(i).getTraining_name());
                        s.setAddress(result.getData().getInfo().getInstitution().get(i).getAddress());
                        s.setDistance(result.getData().getInfo().getInstitution().get(i).getDistance());    //距离
                        s.setImage(result.getData().getInfo().getInstitution().get(i).getTraining_img());
                        s.setId(result.getData().getInfo().getInstitution().get(i).getId());
                        System.out.println("train_id test --- train list " + result.getData().getInfo().getInstitution().get(i).getId());
                        // Overwritten on each pass, so after the loop it holds the last
                        // institution's id; with no results it keeps its previous value.
                        school_id = result.getData().getInfo().getInstitution().get(i).getId();
                        s.setType(TYPE_TRAINING);
                        list.add(s);
                    }

                    // Footer row: with pagingNum 10, a reply of 10 rows sets haveMore true and a
                    // reply of 7 sets it false, so only a short page hides the "more" option.
                    School s = new School();
                    s.setType(TYPE_MORE);
                    if (info_size < AppContext.pagingNum) {
                        s.setHaveMore(false);   //最后一页了，之后无数据了
                    } else {
                        s.setHaveMore(true);    //显示“更多”，让用户有机会点击
                    }
                    list.add(s);
                }
                mSchoolListAdapter.setData(list);
                mSchoolListAdapter.notifyDataSetChanged();
                mWaitDialog.dismiss();
                System.out.println("train school list size --- " + list.size());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure only the dialog is closed; the rows and the page count stay as they
                // were.
                super.onError(ex, isOnCallback);
                System.out.println("ex" + ex);
                mWaitDialog.dismiss();
            }
        });
    }

    //下拉刷新:服务类型
    private void getDataWithPull(final PullToRefreshLayout pullToRefreshLayout) {
        // Sends the same query as searchTraining but shows no wait dialog; instead the layout's
        // refresh state is cleared in both callbacks.
        String url = "http://api.service.example/api/Public/myapp/?service=Home.search";
        Map<String, String> map = new HashMap<>();
        map.put("keyword", mCustomToolBar.etSearch.getText().toString());
        map.put("type", "2");   //2: 搜索培训机构
        map.put("city", AppContext.chooseCity);
        if(tv_area.getText().toString().equals("全部地区")){
            map.put("district", "全部");
        }else {
            map.put("district", tv_area.getText().toString());
        }
        // Maps the category label to its service code; any label outside the first eight,
        // including "其他", sends 999.
        String class_type = tv_type.getText().toString();
        if (class_type.equals("培训机构")) {
            map.put("class_type", "0");
        } else if (class_type.equals("舞蹈")) {
            map.put("class_type", "1");
        } else if (class_type.equals("美术")) {
            map.put("class_type", "2");
        } else if (class_type.equals("音乐")) {
            map.put("class_type", "3");
        } else if (class_type.equals("体育")) {
            map.put("class_type", "4");
        } else if (class_type.equals("学前")) {
            map.put("class_type", "5");
        } else if (class_type.equals("小学")) {
            map.put("class_type", "6");
        } else if (class_type.equals("英语")) {
            map.put("class_type", "7");
        } else {
            map.put("class_type", "999");
        }
        map.put("page", "1");   //当前的页数
        map.put("address_lat", AppContext.latitude + "");
        map.put("address_lon", AppContext.longitude + "");

        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                if (result.getData().getCode() == 1) {
                    // count returns to 1 only when the reply is accepted, so a failed refresh
                    // keeps the page position of the rows still on screen.
                    count = 1;
                    list.clear();
                    int info_size = result.getData().getInfo().getInstitution().size();   //内容数目
                    for (int i = 0; i < info_size; i++) {
                        School s = new School();
                        s.setName(result.getData().getInfo().getInstitution().get(i).getTraining_name());
                        s.setAddress(result.getData().getInfo().getInstitution().get(i).getAddress());
                        s.setDistance(result.getData().getInfo().getInstitution().get(i).getDistance());    //距离
                        s.setImage(result.getData().getInfo().getInstitution().get(i).getTraining_img());
                        s.setId(result.getData().getInfo().getInstitution().get(i).getId());
                        System.out.println("train_id test --- train list " + result.getData().getInfo().getInstitution().get(i).getId());
                        school_id = result.getData().getInfo().getInstitution().get(i).getId();
                        s.setType(TYPE_TRAINING);
                        list.add(s);
                    }
                    // 设置更多显示
                    School s = new School();
                    s.setType(TYPE_MORE);
                    if (info_size < AppContext.pagingNum) {
                        s.setHaveMore(false);   //最后一页了，之后无数据了
                    } else {
                        s.setHaveMore(true);    //显示“更多”
                    }
                    list.add(s);
                }
                mSchoolListAdapter.setData(list);
                mSchoolListAdapter.notifyDataSetChanged();
                // Stops the refresh animation half a second later; the error path does the same,
                // so both outcomes clear the indicator.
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
                // Even on failure the refresh state is cleared, while the rows and count are left
                // unchanged.
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
    }

    //根据服务类型搜索
    private void searchTraining() {
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context);
        }
        mWaitDialog.show();

        // Always asks for page 1; every caller resets count and search_id before calling.
        String url = "http://api.service.example/api/Public/myapp/?service=Home.search";
        Map<String, String> map = new HashMap<>();
        map.put("keyword", mCustomToolBar.etSearch.getText().toString());
        map.put("type", "2");

        map.put("city", AppContext.chooseCity);
        if(tv_area.getText().toString().equals("全部地区")){
            map.put("district", "全部");
        }else {
            map.put("district", tv_area.getText().toString());
        }
        String class_type = tv_type.getText().toString();
        if (class_type.equals("培训机构")) {
            map.put("class_type", "0");
        } else if (class_type.equals("舞蹈")) {
            map.put("class_type", "1");
        } else if (class_type.equals("美术")) {
            map.put("class_type", "2");
        } else if (class_type.equals("音乐")) {
            map.put("class_type", "3");
        } else if (class_type.equals("体育")) {
            map.put("class_type", "4");
        } else if (class_type.equals("学前")) {
            map.put("class_type", "5");
        } else if (class_type.equals("小学")) {
            map.put("class_type", "6");
        } else if (class_type.equals("英语")) {
            map.put("class_type", "7");
        } else {
            map.put("class_type", "999");
        }
        map.put("page", "1");   //当前的页数
        map.put("address_lat", AppContext.latitude + "");
        map.put("address_lon", AppContext.longitude + "");
        System.out.println("search training class ----  " + map.toString());

        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // Hides the keyboard as soon as a reply arrives, before the code is checked.
                MyUtil.hideSoftInput(context,mCustomToolBar.etSearch);
                if (result.getData().getCode() == 1) {
                    list.clear();
                    int info_size = result.getData().getInfo().getInstitution().size();   //内容数目
                    for (int i = 0; i < info_size; i++) {
                        School s = new School();
                        s.setName(result.getData().getInfo().getInstitution().get(i).getTraining_name());
                        s.setAddress(result.getData().getInfo().getInstitution().get(i).getAddress());
                        s.setDistance(result.getData().getInfo().getInstitution().get(i).getDistance());    //距离
                        s.setImage(result.getData().getInfo().getInstitution().get(i).getTraining_img());
                        s.setId(result.getData().getInfo().getInstitution().get(i).getId());
                        System.out.println("train_id test --- train list " + result.getData().getInfo().getInstitution().get(i).getId());
                        // Only search_id is updated here, while school_id keeps the value from the
                        // last initial, pull or more load.
                        search_id = result.getData().getInfo().getInstitution().get(i).getId();
                        s.setType(TYPE_TRAINING);
                        list.add(s);
                    }
                    School s = new School();
                    s.setType(TYPE_MORE);
                    if (info_size < AppContext.pagingNum) {
                        s.setHaveMore(false);   //最后一页了，之后无数据了
                    } else {
                        s.setHaveMore(true);    //显示“更多”
                    }
                    list.add(s);
                }
                mSchoolListAdapter.setData(list);
                mSchoolListAdapter.notifyDataSetChanged();
                mWaitDialog.dismiss();
                System.out.println("train school is search --- " + list.size());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mWaitDialog.dismiss();
            }
        });
    }

    //获取更多数据
    @Override
    public void getMoreData(final int position) {
        // Advances the page before the request: after the first page count is 1, so this asks for
        // page 2, and a failure or a code other than 1 sets it back to 1.
        count++;
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context);
        }
        mWaitDialog.show();
        String url = "http://api.service.example/api/Public/myapp/?service=Home.search";
        Map<String, String> map = new HashMap<>();
        map.put("keyword", mCustomToolBar.etSearch.getText().toString());
        map.put("type", "2");   //2: 搜索培训机构
        map.put("city", AppContext.chooseCity);
        if(tv_area.getText().toString().equals("全部地区")){
            map.put("district", "全部");
        }else {
            map.put("district", tv_area.getText().toString());
        }
        // Example: "美术" is at index 2 and sends 2. "其他" is at index 8, fails the < 8 test and
        // sends 999. A label missing from typeList gives -1, which passes the test and is sent as
        // "-1".
        int class_type = typeList.indexOf(tv_type.getText().toString());   //服务类型, 与 searchTraining 相同: 0-7, 其他 999
        map.put("class_type", class_type < 8 ? class_type + "" : "999");
        map.put("page", count + "");   //当前的页数
        map.put("address_lat", AppContext.latitude + "");
        map.put("address_lon", AppContext.longitude + "");
        System.out.println("train list get more school_id --- " + school_id);

        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                MyUtil.hideSoftInput(context,mCustomToolBar.etSearch);
                if (result.getData().getCode() == 1) {
                    int info_size = result.getData().getInfo().getInstitution().size();   //内容数目
                    // position is the footer row the adapter reported. Removing it first lets the
                    // new rows follow the previous page directly, and a fresh footer is appended
                    // after them; on any other outcome the old footer stays.
                    list.remove(position);
                    for (int i = 0; i < info_size; i++) {
                        School s = new School();
                        s.setName(result.getData().getInfo().getInstitution().get(i).getTraining_name());
                        s.setAddress(result.getData().getInfo().getInstitution().get(i).getAddress());
                        s.setDistance(result.getData().getInfo().getInstitution().get(i).getDistance());      //距离
                        s.setImage(result.getData().getInfo().getInstitution().get(i).getTraining_img());
                        s.setId(result.getData().getInfo().getInstitution().get(i).getId());
                        System.out.println("train_id test --- train list " + result.getData().getInfo().getInstitution().get(i).getId());
                        search_id = result.getData().getInfo().getInstitution().get(i).getId();
                        school_id = result.getData().getInfo().getInstitution().get(i).getId();
                        s.setType(TYPE_TRAINING);
                        list.add(s);
                    }

                    School s = new School();
                    s.setType(TYPE_MORE);
                    if (info_size < AppContext.pagingNum) {
                        s.setHaveMore(false);   //最后一页了，之后无数据了
                    } else {
                        s.setHaveMore(true);    //显示“更多”，让用户有机会点击
                    }
                    list.add(s);
                } else {
                    // A code other than 1 rolls back the page number, so the next tap asks for the
                    // same page again.
                    count--;
                }
                mSchoolListAdapter.setData(list);
                mSchoolListAdapter.notifyDataSetChanged();
                mWaitDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Same rollback on a network failure, so the next tap asks for the same page
                // again.
                count--;
                mWaitDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static position so the next instance starts with index 0 for both labels.
        districtPosition = 0;
    }
}
