/*
 * Shows a kindergarten list built from local sample data with no network call. init sets the
 * toolbar title, clears the shared static list, binds LoanListAdapter to it, then getData appends
 * a search row, a title row and four school rows.
 */
package com.symevia.kangbao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.adapter.LoanListAdapter;
import com.symevia.kangbao.entity.Home;
import com.symevia.kangbao.entity.School;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用于显示幼儿园列表的fragment
 */
@ContentView(R.layout.fragment_loan)
public class LoanFragment extends Fragment {

    /**
     * Static and shared by all instances; init clears it before getData appends, so rows do not
     * pile up when the view is re-created.
     */
    private static List<Home> list = new ArrayList<>();

    private LoanListAdapter mLoanListAdapter;
    private ListView listView = null;
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;

    /**
     * Row type codes set on each Home handed to LoanListAdapter.
     */
    private final int TYPE_SEARCH = 0;
    private final int TYPE_TITLE = 1;
    private final int TYPE_SCHOOLS = 2;

    private boolean isInit = false;

    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        // 在init()方法中初始化组件的值
        init();
    }

    private void init() {
        isInit = true;
        mCustomToolBar.setTitle(R.string.fl_tv_title);
        list.clear();
        mLoanListAdapter = new LoanListAdapter(getActivity(), list);
        // Not injected: looked up in the activity's view hierarchy, not through the fragment's
        // root view.
        listView = (ListView) getActivity().findViewById(R.id.fl_lv_loan);
        listView.setAdapter(mLoanListAdapter);
        getData();
    }

    private void getData() {

        Home home = new Home();
        home.setType(TYPE_SEARCH);
        list.add(home);

        home = new Home();
        home.setType(TYPE_TITLE);
        list.add(home);

        // Four sample rows: i from 0 to 3 gives names ending 0 to 3 and stages 12 to 15.
        for (int i = 0; i < 4; i++) {
            home = new Home();
            School school = new School();
            school.setName("宅宝幼儿园" + i);
            school.setStage(12 + i);
            home.setType(TYPE_SCHOOLS);
            home.setSchool(school);
            list.add(home);
        }

        // Passes the same list object the adapter was constructed with, then redraws.
        mLoanListAdapter.setData(list);
        mLoanListAdapter.notifyDataSetChanged();

    }

}
