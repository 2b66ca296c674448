/*
 * Binds a list of addresses to rows that show the receiver, phone, full address and a default
 * checkbox, with edit and delete links. Row actions are not handled here: each click passes the
 * row position to the editAddressInterface set by the screen, which must be set before any row is
 * clicked. A tap on the checkbox keeps it showing the stored default flag, so the screen decides
 * the new default and refreshes the list.
 */
package com.symevia.kangbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.entity.Address;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 收货地址列表: 设为默认、编辑、删除
 */
public class AddressListAdapter extends BaseAdapter {

    private Context context;
    private List<Address> data;
    private LayoutInflater layoutInflater;
    private editAddressInterface mEditAddressInterface;

    public AddressListAdapter(Context context, List<Address> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    public List<Address> getData() {
        return data;
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged to redraw the rows.
     */
    public void setData(List<Address> data) {
        this.data = data;
    }

    public void setEditAddressInterface(editAddressInterface editAddressInterface) {
        this.mEditAddressInterface = editAddressInterface;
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
        // Row ids are just positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        // Rows are reused: a new row is inflated and injected once, and later binds take the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_ada_address, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Address address = data.get(position);

        holder.tv_receiver_name.setText(address.getReceiver_name());
        holder.tv_phone.setText(address.getPhone());
        // The parts are joined with no separator, in province, city, country, street order.
        holder.tv_address.setText(address.getProvince() + address.getCity() + address.getCountry() + address.getAddress());

        // 默认地址: 已是默认的不可再点
        holder.cb_default.setChecked(address.isIs_default());
        // When isIs_clickable is false the checkbox ignores taps.
        holder.cb_default.setClickable(address.isIs_clickable());
        // Listeners are set again on every bind so that a reused row reports its current position,
        // not the one it first showed.
        holder.cb_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CheckBox) view).setChecked(data.get(position).isIs_default());   // 等服务器答复后再改
                // Only passes the position; the screen must update the data and refresh the list
                // for the checkbox to change.
                mEditAddressInterface.toSetDefault(position);
            }
        });

        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditAddressInterface.toEdit(position);
            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditAddressInterface.toDelete(position);
            }
        });

        return convertView;
    }

    /*回调接口*/
    public interface editAddressInterface {

        void toDelete(int position);

        void toEdit(int position);

        void toSetDefault(int position);

    }

    /**
     * Holds a row's views, injected once by id when the row is inflated.
     */
    private class ViewHolder {

        @ViewInject(R.id.item_ada_tv_receiver_name)
        TextView tv_receiver_name;

        @ViewInject(R.id.item_ada_tv_phone)
        TextView tv_phone;

        @ViewInject(R.id.item_ada_tv_address)
        TextView tv_address;

        @ViewInject(R.id.item_ada_cb_default)
        CheckBox cb_default;

        @ViewInject(R.id.item_ada_tv_edit)
        TextView tv_edit;

        @ViewInject(R.id.item_ada_tv_delete)
        TextView tv_delete;

    }
}
