/*
 * Shows a kindergarten list filled locally with seven sample rows and a trailing "more" row, with
 * a back button that closes the screen. init builds the adapter over the shared list before
 * getData fills it and refreshes the adapter.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.adapter.LoanListAdapter;
import com.symevia.kangbao.entity.Home;
import com.symevia.kangbao.entity.School;
import com.symevia.kangbao.view.CustomFontTextview;

import java.util.ArrayList;
import java.util.List;

public class SchoolsLoanActivity extends BaseActivity {

    private Context context;

    private ImageView iv_back;
    private CustomFontTextview tv_title;

    /**
     * Static, so every instance shares it; init clears it first so that reopening the screen does
     * not stack rows from earlier visits.
     */
    private static List<Home> list = new ArrayList<>();
    private LoanListAdapter mLoanListAdapter;
    private ListView listView = null;

    /**
     * Row types stored on each Home for LoanListAdapter; only TYPE_SCHOOLS and TYPE_MORE are set
     * in this class.
     */
    private final int TYPE_SEARCH = 0;
    private final int TYPE_TITLE = 1;
    private final int TYPE_SCHOOLS = 2;
    private final int TYPE_MORE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schools_loan);
        context = this;

        init();

        getData();
    }

    private void init() {
        list.clear();
        mLoanListAdapter = new LoanListAdapter(context, list);
        listView = (ListView)findViewById(R.id.asl_lv_schools_loan);
        listView.setAdapter(mLoanListAdapter);

        tv_title = (CustomFontTextview)findViewById(R.id.vtb_tv_title);
        tv_title.setText("幼儿园");

        iv_back = (ImageView)findViewById(R.id.vtb_iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getData() {
        Home home;
        School school;
        // Builds seven school rows: the names end in 0 to 6, and stage is i + 12, giving 12 to 18.
        for (int i = 0; i < 7; i++) {
            home = new Home();
            school = new School();
            school.setName("宅宝幼儿园" + i);
            school.setStage(i + 12);
            home.setType(TYPE_SCHOOLS);
            home.setSchool(school);

            list.add(home);
        }

        // One TYPE_MORE row closes the list after the schools.
        home = new Home();
        home.setType(TYPE_MORE);
        list.add(home);

        mLoanListAdapter.setData(list);
        mLoanListAdapter.notifyDataSetChanged();
    }

}
