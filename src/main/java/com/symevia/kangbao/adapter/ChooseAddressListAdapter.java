/*
 * Binds a list of addresses for picking one, with each row showing the receiver, phone, full
 * address, a default label when the address is the default, and an edit link. A tap on the row
 * body calls chooseAddress and a tap on edit calls editAddress, each with the row position. The
 * AddressInterface must be set before any row is clicked. What a choice does is left to the
 * screen.
 */
package com.symevia.kangbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.entity.Address;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择收货地址列表: 点击选中, 或编辑
 */
public class ChooseAddressListAdapter extends BaseAdapter {

    private Context context;
    private List<Address> data;
    private LayoutInflater layoutInflater;
    private AddressInterface addressInterface;

    public ChooseAddressListAdapter(Context context, List<Address> data) {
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

    public void setAddressInterface(AddressInterface addressInterface) {
        this.addressInterface = addressInterface;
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
            convertView = layoutInflater.inflate(R.layout.item_aca_address, null);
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
        // GONE rather than INVISIBLE, so rows without the label take no space for it.
        holder.tv_default.setVisibility(address.isIs_default() ? View.VISIBLE : View.GONE);

        // Listeners are set again on every bind so that a reused row reports its current position.
        holder.layout_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressInterface.chooseAddress(position);
            }
        });

        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressInterface.editAddress(position);
            }
        });

        return convertView;
    }

    /*回调接口*/
    public interface AddressInterface {

        void chooseAddress(int position);

        void editAddress(int position);

    }

    /**
     * Holds a row's views, injected once by id when the row is inflated.
     */
    private class ViewHolder {

        @ViewInject(R.id.item_aca_layout_click)
        LinearLayout layout_click;

        @ViewInject(R.id.item_aca_tv_receiver_name)
        TextView tv_receiver_name;

        @ViewInject(R.id.item_aca_tv_phone)
        TextView tv_phone;

        @ViewInject(R.id.item_aca_tv_address)
        TextView tv_address;

        @ViewInject(R.id.item_aca_tv_default)
        TextView tv_default;

        @ViewInject(R.id.item_aca_tv_edit)
        TextView tv_edit;

    }
}
