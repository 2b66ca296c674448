/*
 * Binds a list of interest classes to rows that show a name, a price and a checkbox, and keeps at
 * most one item selected. The select flags live on the Fee items themselves, so the screen can
 * read the current choice from getData. The ChooseInterestInterface must be set before any row is
 * clicked.
 */
package com.symevia.kangbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.entity.Fee;
import com.symevia.kangbao.utils.MyUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 兴趣班列表(单选)
 */
public class InterestListAdapter extends BaseAdapter {

    private Context context;
    private List<Fee> data;
    private LayoutInflater layoutInflater;
    private ChooseInterestInterface chooseInterestInterface;

    public InterestListAdapter(Context context, List<Fee> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    public List<Fee> getData() {
        return data;
    }

    public void setData(List<Fee> data) {
        // Only swaps the list; the caller must call notifyDataSetChanged to redraw the rows.
        this.data = data;
    }

    public void setChooseInterestInterface(ChooseInterestInterface chooseInterestInterface) {
        this.chooseInterestInterface = chooseInterestInterface;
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated and injected once, and later binds reuse the holder from its
            // tag.
            convertView = layoutInflater.inflate(R.layout.item_aci_interest, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Fee fee = data.get(position);

        holder.tv_name.setText(fee.getName());
        // The price text is the rmb string followed by MyUtil.formatFloat of the price.
        holder.tv_price.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(fee.getPrice()));
        // The checkbox only mirrors the item's select flag, and the flag changes through the row
        // click below.
        holder.cb_interest.setChecked(fee.is_select());

        // 单选: 选中当前项, 取消其他项
        holder.layout_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is read before all flags are cleared. Example: tapping the
                // selected item gives false and leaves nothing selected; tapping an unselected
                // item selects only that one.
                boolean select = !data.get(position).is_select();
                for (Fee f : data) {
                    f.setSelect(false);
                }
                data.get(position).setSelect(select);
                // Redraws every row so that the previously checked box clears.
                notifyDataSetChanged();
                // Called after the data has changed, with the position and whether that item is
                // now selected.
                chooseInterestInterface.chooseInterest(position, select);
            }
        });

        return convertView;
    }

    /*回调接口*/
    public interface ChooseInterestInterface {

        void chooseInterest(int position, boolean select);

    }

    /**
     * Holds a row's views, injected once by id when the row is inflated.
     */
    private class ViewHolder {

        @ViewInject(R.id.item_aci_layout_click)
        LinearLayout layout_click;

        @ViewInject(R.id.item_aci_tv_interest_name)
        TextView tv_name;

        @ViewInject(R.id.item_aci_tv_interest_price)
        TextView tv_price;

        @ViewInject(R.id.item_aci_cb_interest)
        CheckBox cb_interest;

    }
}
