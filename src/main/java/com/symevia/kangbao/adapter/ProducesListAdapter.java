/*
 * Renders a list of Spec items, one product line per row: an image loaded through Glide, a title,
 * a tag, a count line and a price line. The list starts empty and is replaced whole through
 * setData. Rows are recycled through a ViewHolder whose five views xUtils binds by id when the row
 * is first inflated.
 */
package com.symevia.kangbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.symevia.kangbao.R;
import com.symevia.kangbao.entity.Spec;
import com.symevia.kangbao.utils.MyUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商品清单
 */
public class ProducesListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list, so getCount returns 0 before setData is called. setData swaps the
     * reference and does not notify the list.
     */
    private List<Spec> data = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public ProducesListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public List<Spec> getData() {
        return data;
    }

    public void setData(List<Spec> data) {
        this.data = data;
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

        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_apl_produce, null);
            holder = new ViewHolder();
            // Binds all five @ViewInject fields from the newly inflated row. The tag then carries
            // the holder to later binds of the same view.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Spec spec = data.get(position);

        // Loading on every bind replaces whatever image the recycled row showed. Glide shows the
        // placeholder until the image arrives and center-crops the image to fill the view.
        Glide.with(context).load(spec.getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(holder.iv_image);
        holder.tv_spec_title.setText(spec.getSpec_title());
        holder.tv_spec_tag.setText(spec.getSpec_tag());
        // Joins the count label string with the raw amount integer, so an amount of 3 shows the
        // label followed at once by 3.
        holder.tv_num.setText(context.getString(R.string.item_aco_tv_count) + spec.getAmount());
        // Joins the price label, the currency string and now_price, in that order, with now_price
        // formatted by MyUtil.formatFloat.
        holder.tv_price.setText(context.getString(R.string.item_aco_tv_price) + context.getString(R.string.rmb) + MyUtil.formatFloat(spec.getNow_price()));

        return convertView;
    }

    /**
     * Each field is filled once by xUtils from the view id in its annotation.
     */
    private class ViewHolder {

        @ViewInject(R.id.item_apl_iv_image)
        ImageView iv_image;

        @ViewInject(R.id.item_apl_tv_spec_title)
        TextView tv_spec_title;

        @ViewInject(R.id.item_apl_tv_spec_tag)
        TextView tv_spec_tag;

        @ViewInject(R.id.item_apl_tv_num)
        TextView tv_num;

        @ViewInject(R.id.item_apl_tv_price)
        TextView tv_price;

    }
}
