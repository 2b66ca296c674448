/*
 * Feeds a ListView of driving schools and training classes, followed by a "more" row that pages in
 * further data. Each School's type code picks the row kind: 0 is a school, 1 is the more row, and
 * any other value is a training class. getView inflates item_fh_school or item_more, caches an
 * xUtils-injected holder in the view's tag, and reuses it when ListView passes a recycled view. A
 * school row opens SchoolInfoActivity and a training row opens TrainingInfoActivity. The more
 * button calls MoreDataInterface.getMoreData only while that row reports more data.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.SchoolInfoActivity;
import com.symevia.kangbao.activity.TrainingInfoActivity;
import com.symevia.kangbao.entity.School;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SchoolListAdapter extends BaseAdapter {

    private List<School> data;//数据源

    private LayoutInflater layoutInflater;//填充器
    /**
     * Must be set through setMoreDataInterface before a more row with haveMore true is tapped,
     * since the click handler calls it without a null check.
     */
    private MoreDataInterface moreDataInterface;//更多数据加载接口

    private Context context;

    private final int TYPE_SCHOOL = 0;//普通驾校
    private final int TYPE_MORE = 1;//更多
    private final int TYPE_TRAINING = 2;//培训班

    /**
     * Must equal the number of distinct values getItemViewType can return (0, 1, 2). ListView uses
     * it to keep a separate pool of recycled views for each type.
     */
    public final int TYPE_COUNT = 3;//显示的数据种类

    public List<School> getData() {
        return data;
    }

    public void setData(List<School> data) {
        this.data = data;
    }

    public void setMoreDataInterface(MoreDataInterface moreDataInterface) {
        this.moreDataInterface = moreDataInterface;
    }

    //重写getItemViewType方法，获取当前Item的类型
    @Override
    public int getItemViewType(int position) {

        // Any type other than 0 or 1 counts as training; for example, type 5 gives TYPE_TRAINING.
        School school = data.get(position);
        if (school.getType() == TYPE_SCHOOL) return TYPE_SCHOOL;
        else if (school.getType() == TYPE_MORE) return TYPE_MORE;
        else return TYPE_TRAINING;

    }

    //重写getViewTypeCount方法，决定显示的数据类型
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }


    //构造器，初始化环境、数据源、填充器
    public SchoolListAdapter(Context context, List<School> data) {

        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);//初始化填充器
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
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    /*加载本页面
     * 重写getView方法，现在通过getItemViewType方法当前Item要显示的类型，在根据类型改变相应的显示
     * */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        //获取当前要显示Item的类型
        final int type = getItemViewType(position);

        //初始化ViewHolder
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;

        //判断convertView是否为空，若空，则初始化视图，否则使用缓存
        if (convertView == null) {
            switch (type) {
                case TYPE_MORE:
                    convertView = layoutInflater.inflate(R.layout.item_more, null);
                    holder2 = new ViewHolder2();
                    x.view().inject(holder2, convertView);
                    convertView.setTag(holder2);
                    break;
                case TYPE_SCHOOL:
                case TYPE_TRAINING:
                    convertView = layoutInflater.inflate(R.layout.item_fh_school, null);
                    holder1 = new ViewHolder1();
                    x.view().inject(holder1, convertView);
                    convertView.setTag(holder1);
                    break;
                default:
                    break;
            }
        } else {
            // ListView only passes back a convertView created for the same view type, so the tag
            // cast matches the holder stored at inflation.
            switch (type) {
                case TYPE_MORE:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_SCHOOL:
                case TYPE_TRAINING:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        //根据类型，加载数据，和相应的事件
        switch (type) {
            case TYPE_SCHOOL:
            case TYPE_TRAINING:
                holder1.tv_school_name.setText(data.get(position).getName());
                Glide.with(context)
                        .load(data.get(position).getImage())
                        .placeholder(R.drawable.square_place_holder)
                        .centerCrop()
                        .into(holder1.iv_image);

                holder1.layout_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // type is captured once per getView call; the listener is replaced on
                        // every bind, so it always matches the row's current item.
                        if (type == TYPE_SCHOOL) {
                            Intent intent = new Intent(context, SchoolInfoActivity.class);
                            intent.putExtra("school_id", data.get(position).getId());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, TrainingInfoActivity.class);
                            intent.putExtra("train_id", data.get(position).getId());
                            System.out.println("train_id test --- school list " + data.get(position).getId());
                            context.startActivity(intent);
                        }
                    }
                });

                holder1.tv_school_distance.setText(data.get(position).getDistance());
                holder1.tv_school_address.setText(data.get(position).getAddress());
                break;

            case TYPE_MORE:
                // The label reflects haveMore, and the click below does nothing when no more data
                // is available.
                if (data.get(position).isHaveMore()) {
                    holder2.bt_more.setText(R.string.item_more_yes);
                } else {
                    holder2.bt_more.setText(R.string.item_more_no);
                }

                holder2.bt_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (data.get(position).isHaveMore()) {
                            // Passes the more row's own position, which is the index at which new
                            // items can be inserted or the row replaced.
                            moreDataInterface.getMoreData(position);
                        }
                    }
                });

                break;
            default:
                break;
        }
        return convertView;
    }

    //获取更多
    public interface MoreDataInterface {
        void getMoreData(int position);
    }

    //缓存本页面
    private class ViewHolder1 {
        @ViewInject(R.id.item_fh_tv_school_name)
        TextView tv_school_name;

        @ViewInject(R.id.item_fh_tv_school_address)
        TextView tv_school_address;

        @ViewInject(R.id.item_fh_tv_school_distance)
        TextView tv_school_distance;

        @ViewInject(R.id.item_fh_iv_school_image)
        ImageView iv_image;

        @ViewInject(R.id.item_fh_layout_click)
        RelativeLayout layout_click;
    }

    //缓存加载更多视图
    private class ViewHolder2 {
        @ViewInject(R.id.item_bt_get_more)
        Button bt_more;
    }
}
