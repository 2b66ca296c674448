/*
 * Shows one order as a ListView of mixed rows, where each Order in data carries a type. That type
 * selects an order-number row, a logistics and address row, a title row with the item count, a
 * product row, or a payment summary row. On first use, getView inflates the chosen layout, binds
 * its views into a matching holder through xUtils injection and keeps that holder as the view's
 * tag. It then fills the holder from the same Order. Product rows forward taps with their position
 * to the LinkToGoodsInterface, and the status and payment_type arrays turn numeric codes from the
 * order into display text.
 */
package com.symevia.kangbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.symevia.kangbao.R;
import com.symevia.kangbao.entity.Address;
import com.symevia.kangbao.entity.Logistics;
import com.symevia.kangbao.entity.Order;
import com.symevia.kangbao.utils.MyUtil;

import java.util.List;
import java.util.Objects;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderInfoListAdapter extends BaseAdapter {
    private final int TYPE_ORDER_NO = 0;
    private final int TYPE_LOGISTICS = 1;
    private final int TYPE_TITLE = 2;
    private final int TYPE_PRODUCE = 3;
    private final int TYPE_PAYINFO = 4;
    public final int TYPE_COUNT = 5;

    private Context context;
    private List<Order> data;
    private LayoutInflater layoutInflater;
    private LinkToGoodsInterface linkToGoodsInterface;

    /**
     * Indexed directly by Order.getStatus(); a code outside 0 to 5 throws
     * ArrayIndexOutOfBoundsException in getView.
     */
    private String[] status = {"待付款","待发货","待收货","交易成功","交易关闭","交易失败"};
    /**
     * Indexed by the order's payment type string parsed as an int, so that string must hold a
     * numeric code from 0 to 3.
     */
    private String[] payment_type = {"暂无","支付宝","微信","银行卡"};

    public List<Order> getData() {
        return data;
    }

    /**
     * Only replaces the list reference; nothing here asks the ListView to redraw, and a null list
     * would make getCount throw.
     */
    public void setData(List<Order> data) {
        this.data = data;
    }

    public void setLinkToGoodsInterface(LinkToGoodsInterface linkToGoodsInterface) {
        this.linkToGoodsInterface = linkToGoodsInterface;
    }

    /**
     * Receives taps on a product row, with that row's adapter position.
     */
    public interface LinkToGoodsInterface {
        void linkToGoods(int position);
    }

    public OrderInfoListAdapter(Context context, List<Order> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Types 0 to 3 map to themselves, and every other value, including 4, falls through to
        // TYPE_PAYINFO. The result therefore lies in 0..4, as getViewTypeCount requires. Each
        // nested test reads data.get(position) again for the same element.
        return data.get(position).getType() == TYPE_ORDER_NO ? TYPE_ORDER_NO :
                data.get(position).getType() == TYPE_PRODUCE ? TYPE_PRODUCE :
                        data.get(position).getType() == TYPE_LOGISTICS ? TYPE_LOGISTICS :
                                data.get(position).getType() == TYPE_TITLE ? TYPE_TITLE : TYPE_PAYINFO;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        // Unlike a null-checked count, this requires data to be non-null.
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
        int type = getItemViewType(position);
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        ViewHolder4 holder4 = null;
        ViewHolder5 holder5 = null;

        // Each layout is inflated without a parent, then x.view().inject fills the holder's
        // @ViewInject fields by id. Only the holder matching type is created on each call; the
        // other four stay null.
        if (convertView == null) {
            switch (type) {
                case TYPE_ORDER_NO:
                    convertView = layoutInflater.inflate(R.layout.item_aoi_order_no, null);
                    holder1 = new ViewHolder1();
                    x.view().inject(holder1, convertView);
                    convertView.setTag(holder1);
                    break;

                case TYPE_LOGISTICS:
                    convertView = layoutInflater.inflate(R.layout.item_aoi_logistics, null);
                    holder2 = new ViewHolder2();
                    x.view().inject(holder2, convertView);
                    convertView.setTag(holder2);
                    break;

                case TYPE_TITLE:
                    convertView = layoutInflater.inflate(R.layout.item_aoi_title, null);
                    holder3 = new ViewHolder3();
                    x.view().inject(holder3, convertView);
                    convertView.setTag(holder3);
                    break;

                case TYPE_PRODUCE:
                    convertView = layoutInflater.inflate(R.layout.item_aoi_produce, null);
                    holder4 = new ViewHolder4();
                    x.view().inject(holder4, convertView);
                    convertView.setTag(holder4);
                    break;

                case TYPE_PAYINFO:
                    convertView = layoutInflater.inflate(R.layout.item_aoi_payinfo, null);
                    holder5 = new ViewHolder5();
                    x.view().inject(holder5, convertView);
                    convertView.setTag(holder5);
                    break;
            }
        } else {
            // ListView only passes a convertView produced for the same view type, so the tag can
            // be cast to this type's holder.
            switch (type) {
                case TYPE_ORDER_NO:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;

                case TYPE_LOGISTICS:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;

                case TYPE_TITLE:
                    holder3 = (ViewHolder3) convertView.getTag();
                    break;

                case TYPE_PRODUCE:
                    holder4 = (ViewHolder4) convertView.getTag();
                    break;

                case TYPE_PAYINFO:
                    holder5 = (ViewHolder5) convertView.getTag();
                    break;
            }
        }

        Order order = data.get(position);
        switch (type) {
            case TYPE_ORDER_NO:
                holder1.tv_order_code.setText(order.getOrder_code());
                holder1.tv_status.setText(status[order.getStatus()]);
                break;

            case TYPE_LOGISTICS:
                Logistics logistics = order.getLogistics();
                Address address = order.getAddress();
                String province = address.getProvince();
                String city = address.getCity();
                String country = address.getCountry();

                // The logistics table is hidden only when both the company name and the tracking
                // number are empty strings; if either is set, the table is shown.
                if (logistics.getCompany_name().equals("") && logistics.getNumber().equals("")){
                    holder2.tl_logistics_info.setVisibility(View.GONE);
                }else{
                    holder2.tl_logistics_info.setVisibility(View.VISIBLE);
                }
                holder2.tv_logistics_name.setText(logistics.getCompany_name());
                holder2.tv_logistics_no.setText(logistics.getNumber());

                // Repeated region parts are dropped. If province, city and country are all equal,
                // only province is shown; if province equals city or country equals city, city is
                // left out. For example, province A, city B and country B give A + B + address.
                // Objects.equals lets null parts compare without throwing.
                if (Objects.equals(province, city) && Objects.equals(province, country)) {
                    holder2.tv_address.setText(province + address.getAddress());
                } else if (Objects.equals(province, city) || Objects.equals(country, city)) {
                    holder2.tv_address.setText(province + country + address.getAddress());
                } else {
                    holder2.tv_address.setText(province + city + country + address.getAddress());
                }

                // An 11-character phone shows its first three and last four characters with the
                // middle four masked, so 13800001234 becomes 138****1234. Any other length is
                // shown unchanged.
                if (address.getPhone().length() == 11) {
                    holder2.tv_phone.setText(address.getPhone().substring(0, 3) + "****" + address.getPhone().substring(7, 11));
                } else {
                    holder2.tv_phone.setText(address.getPhone());
                }
                holder2.tv_receiver_name.setText(address.getReceiver_name());
                break;

            case TYPE_TITLE:
                // The count text is the first resource string, then the number, then the second
                // and third resource strings, joined with no separators.
                holder3.tv_num.setText(context.getString(R.string.count_num1) + order.getNum() + context.getString(R.string.count_num2) + context.getString(R.string.count_num3));
                break;

            case TYPE_PRODUCE:
                // Glide shows the placeholder until the spec image loads, then center-crops it
                // into the ImageView.
                Glide.with(context).load(order.getSpec().getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(holder4.iv_image);
                holder4.tv_spec_title.setText(order.getSpec().getSpec_title());
                holder4.tv_spec_tag.setText(order.getSpec().getSpec_tag());
                holder4.tv_price.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(data.get(position).getSpec().getNow_price()));
                holder4.tv_num.setText("x " + order.getSpec().getAmount());
                // The product row at data.size() - 2, just above the last row, gets a plain white
                // background instead of the underline shape; with six rows that is position 4.
                if (position == data.size() - 2) {
                    holder4.produce_layout.setBackgroundResource(R.color.colorWhite);
                } else {
                    holder4.produce_layout.setBackgroundResource(R.drawable.shape_underline);
                }
                // The listener is set again on every bind, so a recycled row reports its current
                // position. linkToGoodsInterface must be set before a product row is tapped.
                holder4.produce_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        linkToGoodsInterface.linkToGoods(position);
                    }
                });
                break;

            case TYPE_PAYINFO:
                // Freight is shown with a plus sign and the coupon with a minus sign, each amount
                // passed through MyUtil.formatFloat.
                holder5.tv_freight.setText("+" + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getFreight()));
                holder5.tv_total_price.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(order.getTotal_price()));
                holder5.tv_coupon.setText("-" + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getCoupon_used()));
                holder5.tv_time.setText(context.getString(R.string.aoi_tv_date)+order.getCreate_time());
                // Integer.parseInt throws NumberFormatException if the payment type is not
                // numeric.
                holder5.tv_payment.setText(payment_type[Integer.parseInt(order.getPayment_type())]);
                holder5.tv_paid.setText(context.getString(R.string.item_fo_produce_tv_paid) + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getPaid()));
                break;
        }
        return convertView;
    }

    //订单编号、订单状态
    private class ViewHolder1 {
        @ViewInject(R.id.item_aoi_tv_order_code)
        TextView tv_order_code;
        @ViewInject(R.id.item_aoi_tv_status)
        TextView tv_status;
    }

    //物流公司、物流单号、收货人、收货地址
    private class ViewHolder2 {
        @ViewInject(R.id.item_aoi_tv_logistics_name)
        TextView tv_logistics_name;
        @ViewInject(R.id.item_aoi_tv_logistics_no)
        TextView tv_logistics_no;
        @ViewInject(R.id.item_aoi_tv_receiver_name)
        TextView tv_receiver_name;
        @ViewInject(R.id.item_aoi_tv_phone)
        TextView tv_phone;
        @ViewInject(R.id.item_aoi_tv_address)
        TextView tv_address;
        @ViewInject(R.id.item_aoi_tl_logistics_info)
        TableLayout tl_logistics_info;
    }

    //商品数量
    private class ViewHolder3 {
        @ViewInject(R.id.item_aoi_tv_num)
        TextView tv_num;
    }

    /**
     * Product row views; produce_layout is both the tap target and the view whose background
     * changes at the second-to-last position.
     */
    private class ViewHolder4 {
        @ViewInject(R.id.item_aoi_iv_image)
        ImageView iv_image;
        @ViewInject(R.id.item_aoi_tv_spec_title)
        TextView tv_spec_title;
        @ViewInject(R.id.item_aoi_tv_spec_tag)
        TextView tv_spec_tag;
        @ViewInject(R.id.item_aoi_tv_price)
        TextView tv_price;
        @ViewInject(R.id.item_aoi_tv_num)
        TextView tv_num;
        @ViewInject(R.id.item_aoi_layout)
        RelativeLayout produce_layout;
    }

    /**
     * Payment summary views, filled from the order's freight, total, coupon, creation time,
     * payment type and paid amount.
     */
    private class ViewHolder5 {
        @ViewInject(R.id.item_aoi_tv_freight)
        TextView tv_freight;
        @ViewInject(R.id.item_aoi_tv_total_price)
        TextView tv_total_price;
        @ViewInject(R.id.item_aoi_tv_coupon)
        TextView tv_coupon;
        @ViewInject(R.id.item_aoi_tv_time)
        TextView tv_time;
        @ViewInject(R.id.item_aoi_tv_payment)
        TextView tv_payment;
        @ViewInject(R.id.item_aoi_tv_paid)
        TextView tv_paid;
    }
}
