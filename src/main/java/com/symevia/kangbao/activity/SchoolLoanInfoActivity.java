/*
 * Shows a school's class loan list using the same adapter as the school detail screen, filled with
 * rows built locally and not fetched. getData adds an info row, a class title row and four
 * loan-type class rows. The list is static, so all instances share it; init clears it before
 * getData refills it.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.adapter.SchoolInfoRecycleAdapter;
import com.symevia.kangbao.entity.Classes;
import com.symevia.kangbao.entity.School;

import java.util.ArrayList;
import java.util.List;

public class SchoolLoanInfoActivity extends BaseActivity {

    private Context context;

    private RecyclerView listView = null;
    /**
     * Static, so init's clear keeps rows from piling up across launches.
     */
    private static List<School> list = new ArrayList<>();

    private SchoolInfoRecycleAdapter mAdapter;
    private RecyclerView.LayoutManager linearLayoutManager;

    private final int TYPE_INFO = 0;
    private final int TYPE_TITLE_CLASS = 1;
    private final int TYPE_TITLE_INSURANCE = 2;
    private final int TYPE_CLASSES = 3;
    private final int TYPE_INSURANCE = 4;
    private final int TYPE_CLASSES_LOAN = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_loan_info);
        context = this;
        init();
        getData();
    }

    private void init() {
        list.clear();
        listView = (RecyclerView) findViewById(R.id.asli_lv_school_loan_info);
        linearLayoutManager = new LinearLayoutManager(this);
        mAdapter = new SchoolInfoRecycleAdapter(context, list);
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(mAdapter);
    }

    private void getData() {
        School s = new School();
        s.setType(TYPE_INFO);
        list.add(s);
        School s1 = new School();
        s1.setType(TYPE_TITLE_CLASS);
        list.add(s1);
        // Four rows for i = 0 to 3, each named "班级" plus the index, with remaining loan equal to
        // i.
        for (int i = 0; i < 4; i++) {
            School s2 = new School();
            Classes classes = new Classes();
            classes.setClass_name("班级" + i);
            classes.setLoan_remain(i);
            s2.setClasses(classes);
            s2.setType(TYPE_CLASSES_LOAN);
            list.add(s2);
        }
        // A count of 0 is passed here.
        mAdapter.setData(list, 0);
        mAdapter.notifyDataSetChanged();
    }
}
