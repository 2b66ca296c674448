/*
 * Supplies ListView rows for a list of Logistics entries, choosing one of three row layouts per
 * position. getItemViewType picks the layout from the position alone. On first use, getView
 * inflates that layout and stores its views in a Zujian holder as the view's tag. It then fills
 * the holder's info text, time text and progress marker from the entry at that position. Recycled
 * views are handed back only within the same type, so the holder read from a tag has the fields
 * for that type set.
 */
package com.symevia.kangbao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.entity.Logistics;

import java.util.List;

public class LogisticsInfoAdapter extends BaseAdapter {
    /**
     * Must equal the number of distinct values getItemViewType can return (0, 1, 2), because
     * ListView recycles views per type and only passes back a convertView of the same type.
     */
    final int VIEW_TYPE = 3;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;

    private List<Logistics> list;

    public LogisticsInfoAdapter(List<Logistics> list){
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first and gets TYPE_1. Later rows alternate in blocks of three by
        // position % 6: remainders 0 to 2 give TYPE_2 and 3 to 5 give TYPE_3. For example,
        // position 4 gives 4 and TYPE_3, and position 7 gives 1 and TYPE_2. The last branch covers
        // every remaining non-negative position, since p never reaches 6.
        int p = position % 6;
        int type = 0;
        if(position == 0){
            type = TYPE_1;
        }else if(p < 3){
            type = TYPE_2;
        }else if(p < 6){
            type = TYPE_3;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks getItem or getView for a row.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        System.out.println(" type---->" + type);
        Zujian holder = null;
        // Inflating with attachToRoot false applies the parent's layout params while leaving the
        // ListView to add the row. Each case fills only the three views of its own layout; the
        // other six fields of the new holder stay null.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    holder = new Zujian();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_logistics_info, parent, false);

                    holder.imageView = (ImageView) convertView.findViewById(R.id.item_aco_iv_image_1);
                    holder.tv_info = (TextView) convertView.findViewById(R.id.ac_tv_get);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.item_aco_tv_time_get);
                    break;
                case TYPE_2:
                    holder = new Zujian();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_logistics_info_1, parent, false);

                    holder.imageView1 = (ImageView) convertView.findViewById(R.id.item_aco_iv_image);
                    holder.tv_info1 = (TextView) convertView.findViewById(R.id.ac_tv_get_1);
                    holder.tv_time1 = (TextView) convertView.findViewById(R.id.item_aco_tv_time_get_1);
                    break;
                case TYPE_3:
                    holder = new Zujian();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_logistics_info_2, parent, false);

                    holder.imageView2 = (ImageView) convertView.findViewById(R.id.item_aco_iv_image_2);
                    holder.tv_info2 = (TextView) convertView.findViewById(R.id.ac_tv_get_2);
                    holder.tv_time2 = (TextView) convertView.findViewById(R.id.item_aco_tv_time_get_2);
                    break;
            }
            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (Zujian) convertView.getTag();
        }

        // Binding switches on the same type as inflation, so it reads only the holder fields that
        // were filled for this layout. Any exception while binding, such as a null field or an
        // out-of-range index, is printed and swallowed, leaving the row partly filled instead of
        // failing the list.
        switch (type) {
            case TYPE_1:
                try {
                        holder.tv_info.setText(list.get(position).getInfo());
                        System.out.println("list.get(position).getInfo().toString()--->" + list.get(position).getInfo());
                        holder.tv_time.setText(list.get(position).getTime());
                        // Row 0 gets the done marker; rows of the other two types get the plain
                        // progress point.
                        if (getItem(position).toString() != null) {
                            holder.imageView.setImageResource(R.drawable.image_progress_point_done);
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_2:
                try {

                        holder.tv_info1.setText(list.get(position).getInfo());
                        holder.tv_time1.setText(list.get(position).getTime());
                        if (getItem(position).toString() != null) {
                            holder.imageView1.setImageResource(R.drawable.image_progress_point);
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_3:
                try {
                        holder.tv_info2.setText(list.get(position).getInfo());
                        holder.tv_time2.setText(list.get(position).getTime());
                        if (getItem(position).toString() != null) {
                            holder.imageView2.setImageResource(R.drawable.image_progress_point);
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return convertView;
    }


    /**
     * Holds one row's views; which of the three numbered sets is filled depends on the type the
     * row was inflated for.
     */
    public final class Zujian {
        private TextView tv_info, tv_info1,tv_info2;
        private TextView tv_time, tv_time1,tv_time2;
        public ImageView imageView, imageView1,imageView2;
    }

}
