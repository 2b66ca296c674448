/*
 * Supplies the rows of a drop-down filter list from a list of strings, one text row per string.
 * Tapping a row passes that row's position to the callback registered through
 * setChangeAreaInterface. Row views are recycled through a ViewHolder whose TextView xUtils binds
 * by id, so a row layout is inflated only when the ListView has no old view to reuse.
 */
package com.symevia.kangbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symevia.kangbao.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 下拉筛选(地区、类型)列表
 */
public class PopupListAdapter extends BaseAdapter {

    private Context context;
    /**
     * setData only swaps this reference, so the caller must call notifyDataSetChanged for the list
     * to redraw.
     */
    private List<String> data;
    private LayoutInflater layoutInflater;
    /**
     * Must be set before any row is tapped, because the click handler calls it directly.
     */
    private ChangeAreaInterface changeAreaInterface;

    public PopupListAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void setChangeAreaInterface(ChangeAreaInterface changeAreaInterface) {
        this.changeAreaInterface = changeAreaInterface;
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
        // Positions serve as ids, so an id names a slot rather than a string and changes meaning
        // after setData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_vp_area, null);
            holder = new ViewHolder();
            // Fills the holder's @ViewInject field from the newly inflated row. The tag keeps the
            // holder so a recycled row skips the lookup.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_area.setText(data.get(position));
        // A new listener is set on every bind and replaces the one from the row's earlier
        // position. A row reused from position 0 to show position 5 therefore calls change(5).
        holder.tv_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeAreaInterface.change(position);
            }
        });

        return convertView;
    }

    /*回调接口*/
    public interface ChangeAreaInterface {

        /**
         * Receives the index into data of the tapped row.
         */
        void change(int position);

    }

    private class ViewHolder {

        @ViewInject(R.id.item_vp_tv_area)
        TextView tv_area;

    }
}
