/*
 * Supplies the ListView on the student-loan screen with four kinds of rows: a search bar, a title
 * with a link to the full school list, school entries and a load-more button. Each Home item's
 * getType code picks the row kind. Unlike the other adapters, it uses a single holder class,
 * Zujian, whose fields are filled by manual findViewById lookups for the row kind being inflated.
 * Only title and school rows get data or listeners bound.
 */
package com.symevia.kangbao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.SchoolLoanInfoActivity;
import com.symevia.kangbao.activity.SchoolsLoanActivity;
import com.symevia.kangbao.entity.Home;

import java.util.List;

/**
 * 学生贷款列表适配器，使用Zujian模式
 */

public class LoanListAdapter extends BaseAdapter {

    private Context context;

    private List<Home> data;

    private LayoutInflater layoutInflater = null;

    /**
     * Row-kind codes, which must match the Home type codes and stay below TYPE_COUNT for ListView
     * recycling.
     */
    private final int TYPE_SEARCH = 0;
    private final int TYPE_TITLE = 1;
    private final int TYPE_SCHOOLS = 2;
    private final int TYPE_MORE = 3;
    public final int TYPE_COUNT = 4;


    public LoanListAdapter(Context context, List<Home> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public List<Home> getData() {
        return data;
    }

    public void setData(List<Home> data) {
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Codes 0, 1 and 2 map to themselves and any other code becomes TYPE_MORE, so for example
        // a code of 7 yields 3.
        return (data.get(position).getType() == TYPE_SEARCH ? TYPE_SEARCH
                : (data.get(position).getType() == TYPE_TITLE ? TYPE_TITLE
                : (data.get(position).getType() == TYPE_SCHOOLS ? TYPE_SCHOOLS : TYPE_MORE)));
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        int type = getItemViewType(position);
        // One Zujian serves all row kinds; only the fields for the inflated layout are set, and
        // the rest stay null.
        Zujian zujian = null;

        if (null == convertView) {

            zujian = new Zujian();
            switch (type) {
                case TYPE_SEARCH:

                    convertView = layoutInflater.inflate(R.layout.item_fl_search, null);
                    // Fields are found with findViewById once at inflation, so later binds skip
                    // the lookups.
                    zujian.sv_search = (SearchView) convertView.findViewById(R.id.item_fl_sv_search);

                    break;
                case TYPE_TITLE:

                    convertView = layoutInflater.inflate(R.layout.item_fl_title, null);
                    zujian.tv_more = (TextView) convertView.findViewById(R.id.item_fl_tv_more);

                    convertView.setTag(zujian);

                    break;
                case TYPE_SCHOOLS:

                    convertView = layoutInflater.inflate(R.layout.item_fl_school, null);
                    zujian.layout_click = (LinearLayout) convertView.findViewById(R.id.item_fl_layout_click);
                    zujian.iv_school_image = (ImageView) convertView.findViewById(R.id.item_fl_iv_school_image);
                    zujian.tv_school_name = (TextView) convertView.findViewById(R.id.item_fl_tv_school_name);
                    zujian.tv_stage = (TextView) convertView.findViewById(R.id.item_fl_tv_stage);
                    zujian.bt_consult = (Button) convertView.findViewById(R.id.item_fl_bt_consult);

                    convertView.setTag(zujian);

                    break;
                case TYPE_MORE:

                    convertView = layoutInflater.inflate(R.layout.item_more, null);
                    zujian.bt_get_more = (Button) convertView.findViewById(R.id.item_bt_get_more);

                    break;
            }
        } else {
            // A recycled row is always of the same view type, so its tag holds the fields that
            // this kind needs.
            zujian = (Zujian) convertView.getTag();
        }

        // Only title and school rows are bound. Search and more rows are shown exactly as
        // inflated.
        switch (type) {
            case TYPE_TITLE:

                // The title's more link opens the school loan list.
                zujian.tv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, SchoolsLoanActivity.class);
                        context.startActivity(intent);
                    }
                });

                break;
            case TYPE_SCHOOLS:

                zujian.tv_school_name.setText(data.get(position).getSchool().getName());
                // The stage line is a prefix string, the school's stage and a suffix string, all
                // joined together. With prefix "Stage ", stage 3 and suffix " open", it reads
                // "Stage 3 open".
                zujian.tv_stage.setText(context.getString(R.string.adapter_ll_stage1) +
                        data.get(position).getSchool().getStage() + context.getString(R.string.adapter_ll_stage2));
                zujian.layout_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The school card opens the loan detail screen without passing any extra
                        // about which school was tapped.
                        Intent intent = new Intent(context, SchoolLoanInfoActivity.class);
                        context.startActivity(intent);
                    }
                });

                break;
            case TYPE_MORE:
                break;
        }

        return convertView;
    }

    /**
     * A shared holder for all four row kinds, grouped by the row that uses each field.
     */
    public final class Zujian {
        //搜索栏
        public SearchView sv_search;
        //学校列表标题栏
        public TextView tv_title;
        public TextView tv_more;
        //学校信息列表
        public LinearLayout layout_click;
        public ImageView iv_school_image;
        public TextView tv_school_name;
        public TextView tv_stage;
        public Button bt_consult;
        //更多
        public Button bt_get_more;
    }

}
