/*
 * Shows a list of help questions loaded from the server, and opens TableHelpDetailActivity with
 * the tapped entry's question and answer. The static list is the single shared store. The adapter
 * is built on it and the click listener reads from it, while getData() clears and refills it when
 * a response arrives. init() must run first so the adapter exists before the network callback
 * notifies it.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.adapter.HelpListAdapter;
import com.symevia.kangbao.bean.InfoArrayBean;
import com.symevia.kangbao.entity.Help;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_table_help)
public class TableHelpActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance of this screen and outlives it. The adapter and
     * the click listener both index into this same object.
     */
    private static List<Help> list = new ArrayList<>();
    // view
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;

    @ViewInject(R.id.lv_help)
    ListView listView;


    private String question;
    private String answer;

    private HelpListAdapter helpListAdapter;

    private List<String> list_help;

    private ArrayAdapter adapter;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        context = this;
        init();
        // Runs after init() because the callback calls methods on helpListAdapter.
        getData();
    }

    private void init() {
        mCustomToolBar.setTitle(R.string.atrg_help);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        helpListAdapter= new HelpListAdapter(TableHelpActivity.this,list);
        listView.setAdapter(helpListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TableHelpActivity.this,TableHelpDetailActivity.class);
                // position indexes straight into list. The adapter was given the same list, so
                // each row and its entry line up.
                intent.putExtra("question",list.get(position).getQues());
                intent.putExtra("answer",list.get(position).getAnswer());
                startActivity(intent);
            }
        });
    }

    private void getData(){
        String url = "http://api.health-service.example/kangbaoapi/Public/myapp/?service=Mine.qanswer";
        Map<String,String> map = new HashMap<>();
        XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {

            @Override
            public void onSuccess(InfoArrayBean result) {
                super.onSuccess(result);
                // Cleared on every successful callback, so reloading replaces the entries rather
                // than appending to them.
                list.clear();
                // Only code 1 fills the list; any other code shows the server's message as a
                // toast.
                if (result.getData().getCode()==1){
                    Help help;
                    int help_len = result.getData().getInfo().size();
                    System.out.println("help_len----->" + help_len);
                    // Each server entry is copied field by field into a new Help, keeping server
                    // order. For example, three entries produce three rows. After the loop,
                    // question and answer hold the last entry's values.
                    for(int i=0;i< result.getData().getInfo().size();i++) {
                        help = new Help();
                        help.setId(result.getData().getInfo().get(i).getId());
                        help.setStatus(result.getData().getInfo().get(i).getStatus());
                        question = result.getData().getInfo().get(i).getQues();
                        help.setQues(question);
                        answer = result.getData().getInfo().get(i).getAnswer();
                        help.setAnswer(answer);
                        help.setUpdate_time(result.getData().getInfo().get(i).getUpdate_time());
                        list.add(help);
                    }
                    // Hands the adapter the same list, then tells it to redraw with the new
                    // contents.
                    helpListAdapter.setData_help(list);
                    helpListAdapter.notifyDataSetChanged();
                }else{
                    //加载失败
                    MyUtil.showToast(context,result.getData().getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only delegates to MyCallBack; the list keeps whatever it held before.
                super.onError(ex, isOnCallback);
            }

        });
    }

}
