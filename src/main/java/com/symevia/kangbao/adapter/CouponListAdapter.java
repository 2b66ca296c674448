/*
 * Binds a coupon screen's list of Coupon rows, where each Coupon's type picks one of four row
 * kinds: a balance header, a link to the record screen, a single record entry, or an empty-state
 * filler. getView inflates a layout and injects a holder the first time a kind is needed, reuses
 * the tagged holder when ListView recycles a view of that kind, and then fills the holder from the
 * Coupon at that position. The adapter holds no state beyond the list, which setData replaces.
 */
package com.symevia.kangbao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.CouponRecordActivity;
import com.symevia.kangbao.entity.Coupon;
import com.symevia.kangbao.utils.MyUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Rows are inflated with a null parent, which the InflateParams lint check flags; the suppression
 * covers every inflate call in getView.
 */
@SuppressLint("InflateParams")
public class CouponListAdapter extends BaseAdapter {

    private Context context;
    private List<Coupon> data;
    private LayoutInflater layoutInflater;

    /**
     * These values serve as both Coupon.getType() codes and ListView view types, and TYPE_COUNT is
     * one above the largest of them, as ListView requires.
     */
    private final int TYPE_COUPON_TOP = 0;
    private final int TYPE_COUPON_MORE = 1;
    private final int TYPE_COUPON_DETAIL = 2;
    private final int TYPE_EMPTY = 3;
    public final int TYPE_COUNT = 4;

    public CouponListAdapter(Context context, List<Coupon> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    public List<Coupon> getData() {
        return data;
    }

    /**
     * Replaces the list without redrawing, so callers need notifyDataSetChanged() afterwards for
     * the list to show it.
     */
    public void setData(List<Coupon> data) {
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Codes 0, 1 and 3 map to themselves; every other code, 2 included, becomes
        // TYPE_COUPON_DETAIL, so the result always stays below TYPE_COUNT.
        return data.get(position).getType() == TYPE_COUPON_TOP ? TYPE_COUPON_TOP :
                data.get(position).getType() == TYPE_COUPON_MORE ? TYPE_COUPON_MORE :
                        data.get(position).getType() == TYPE_EMPTY ? TYPE_EMPTY :
                                TYPE_COUPON_DETAIL;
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

        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        ViewHolder4 viewHolder4 = null;
        int type = getItemViewType(position);

        // ListView only passes back views of the same view type, so when a view is recycled its
        // tag holds the holder class that matches the type.
        if (convertView == null) {
            switch (type) {
                case TYPE_COUPON_TOP:
                    convertView = layoutInflater.inflate(R.layout.item_amc_top, null);
                    viewHolder1 = new ViewHolder1();
                    x.view().inject(viewHolder1, convertView);
                    convertView.setTag(viewHolder1);
                    break;
                case TYPE_COUPON_MORE:
                    convertView = layoutInflater.inflate(R.layout.item_amc_more, null);
                    viewHolder2 = new ViewHolder2();
                    x.view().inject(viewHolder2, convertView);
                    convertView.setTag(viewHolder2);
                    break;
                case TYPE_COUPON_DETAIL:
                    convertView = layoutInflater.inflate(R.layout.item_amc_record, null);
                    viewHolder3 = new ViewHolder3();
                    x.view().inject(viewHolder3, convertView);
                    convertView.setTag(viewHolder3);
                    break;
                case TYPE_EMPTY:
                    convertView = layoutInflater.inflate(R.layout.item_empty_order, null);
                    viewHolder4 = new ViewHolder4();
                    x.view().inject(viewHolder4, convertView);
                    convertView.setTag(viewHolder4);
            }
        } else {
            switch (type) {
                case TYPE_COUPON_TOP:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_COUPON_MORE:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_COUPON_DETAIL:
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                    break;
                case TYPE_EMPTY:
                    viewHolder4 = (ViewHolder4) convertView.getTag();
            }
        }

        // 根据position找到对应的数据项
        Coupon coupon = data.get(position);

        // 显示数据
        switch (type) {
            case TYPE_COUPON_TOP:
                // The header shows the remaining balance from getLefts, with the currency sign in
                // front and formatted by MyUtil.
                viewHolder1.tv_price.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(coupon.getLefts()));
                break;
            case TYPE_COUPON_MORE:
                // Tapping the row opens the coupon record screen; the Intent carries no extras.
                viewHolder2.relative_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, CouponRecordActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            case TYPE_COUPON_DETAIL:
                // Shows only the first ten characters of the date, so the date string must be at
                // least ten characters long or substring throws.
                viewHolder3.tv_date.setText(coupon.getDate().substring(0, 10));
                viewHolder3.tv_name.setText(coupon.getTitle());
                viewHolder3.tv_order_reason.setText(coupon.getReason());
                viewHolder3.tv_price.setText(MyUtil.formatFloat(coupon.getScore()));
                // A negative score is coloured green, while zero and positive scores use the main
                // app colour; both branches set a colour, so a recycled row never keeps the colour
                // from its previous score.
                if (coupon.getScore() < 0){
                    viewHolder3.tv_price.setTextColor(context.getResources().getColor(R.color.colorAppGreen));
                }else {
                    viewHolder3.tv_price.setTextColor(context.getResources().getColor(R.color.colorApp));
                }
                break;
            case TYPE_EMPTY:
                // The filler fills the screen height minus 80dp; for example, if dip2px returns
                // 240 for 80dp, a 1920 px screen gives a filler 1680 px tall.
                int height = MyUtil.getScreenHeight(context) - MyUtil.dip2px(context, 80);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                viewHolder4.rl_empty.setLayoutParams(layoutParams);
                break;
        }
        return convertView;
    }

    /**
     * Holder for the balance header row.
     */
    private class ViewHolder1 {

        @ViewInject(R.id.item_amc_tv_all_price)
        TextView tv_price;

    }

    /**
     * Holder for the row that links to the coupon record screen.
     */
    private class ViewHolder2 {

        @ViewInject(R.id.item_amc_rl_more)
        RelativeLayout relative_more;

        @ViewInject(R.id.item_ac_tv_record)
        TextView tv_record;

    }

    /**
     * Holder for one coupon record entry: date, title, reason and the signed amount.
     */
    private class ViewHolder3 {

        @ViewInject(R.id.item_amc_tv_date)
        TextView tv_date;

        @ViewInject(R.id.item_amc_tv_title)
        TextView tv_name;

        @ViewInject(R.id.item_amc_tv_reason)
        TextView tv_order_reason;

        @ViewInject(R.id.item_amc_tv_all_price)
        TextView tv_price;

        @ViewInject(R.id.item_amc_record_layout)
        RelativeLayout record_layout;

    }

    /**
     * Holder for the empty-state filler, whose height is set on every bind.
     */
    private class ViewHolder4 {

        @ViewInject(R.id.item_eo_rl)
        RelativeLayout rl_empty;

    }
}
