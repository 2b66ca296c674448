/*
 * Binds a confirm-order screen's list of Order rows, where each Order's type picks one of six row
 * kinds: a chosen address, a prompt to add an address, a single product, a strip of up to four
 * product images, a coupon switch, and a totals row with a remark box. getView inflates a layout
 * and tags it with a holder the first time a row kind is needed, reuses the tagged holder when
 * ListView hands back a recycled view, and then fills the widgets from the Order at that position.
 * User actions are not written back into the data here; they are reported through
 * ConfirmOrderInterface and AddressInterface, which are called without a null check and so must be
 * set before the user can tap or type.
 */
package com.symevia.kangbao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.ProducesListActivity;
import com.symevia.kangbao.entity.Address;
import com.symevia.kangbao.entity.Order;
import com.symevia.kangbao.utils.DensityUtil;
import com.symevia.kangbao.utils.MyUtil;

import java.util.List;
import java.util.Objects;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Rows are inflated with a null parent, which the InflateParams lint check flags; the suppression
 * covers every inflate call in getView.
 */
@SuppressLint("InflateParams")
public class ConfirmOrderListAdapter extends BaseAdapter {

    private Context context;
    private List<Order> data;
    private LayoutInflater layoutInflater;
    private ConfirmOrderInterface confirmOrderInterface;
    private AddressInterface addressInterface;
    /**
     * Products subtotal shown in the totals row; the constructor does not set it, so it reads 0
     * until setData supplies a value.
     */
    private float produce_price;
    /**
     * Side length in pixels of each square image in the product strip, computed once in the
     * constructor from the screen width.
     */
    private int image_width;

    /**
     * These values serve as both Order.getType() codes and ListView view types, and ListView needs
     * view types in 0 to getViewTypeCount() - 1, so TYPE_COUNT has to stay one above the largest
     * of them.
     */
    private final int TYPE_ADDRESS = 0;
    private final int TYPE_PRODUCE = 1;
    private final int TYPE_COUPON = 2;
    private final int TYPE_TOTAL = 3;
    private final int TYPE_ADDRESS_NO = 4;
    private final int TYPE_PRODUCES = 5;
    public final int TYPE_COUNT = 6;

    private String TAG = "confirm order list test ------ ";

    /*回调接口*/

    public interface ConfirmOrderInterface {

        /**
         * Receives the coupon switch's new checked state on every change.
         */
        void useCoupon(boolean checked);

        /**
         * Receives the row position and the remark box's whole current text after every edit.
         */
        void getRemark(int position, String remark);

    }

    public ConfirmOrderListAdapter(Context context, List<Order> data, int screen_width) {
        this.context = context;
        this.data = data;
        // The screen width minus 130dp is shared between four images; for example, if dip2px
        // returns 390 for 130dp, a 1080 px screen gives (1080 - 390) / 4 = 172 px, because integer
        // division drops the .5.
        this.image_width = (screen_width - DensityUtil.dip2px(context, 130)) / 4;
        layoutInflater = LayoutInflater.from(context);
    }

    public List<Order> getData() {
        return data;
    }

    /**
     * Replaces the list and the subtotal without redrawing, so callers need notifyDataSetChanged()
     * afterwards for the list to show the new values.
     */
    public void setData(List<Order> data, float produce_price) {
        this.data = data;
        this.produce_price = produce_price;
    }

    public void setConfirmOrderInterface(ConfirmOrderInterface confirmOrderInterface) {
        this.confirmOrderInterface = confirmOrderInterface;
    }

    public void setAddressInterface(AddressInterface addressInterface){
        this.addressInterface = addressInterface;
    }

    @Override
    public int getItemViewType(int position) {
        // Type codes 0 to 4 map to themselves, and every other code, not only 5, falls through to
        // TYPE_PRODUCES, so the result always stays inside the range that getViewTypeCount allows.
        return data.get(position).getType() == TYPE_ADDRESS ? TYPE_ADDRESS :
                data.get(position).getType() == TYPE_PRODUCE ? TYPE_PRODUCE :
                        data.get(position).getType() == TYPE_COUPON ? TYPE_COUPON :
                                data.get(position).getType() == TYPE_TOTAL ? TYPE_TOTAL :
                                        data.get(position).getType() == TYPE_ADDRESS_NO ? TYPE_ADDRESS_NO :
                                                TYPE_PRODUCES;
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

        // Only the holder that matches this row's type is assigned below; the other holders stay
        // null and are not read.
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        ViewHolder4 viewHolder4 = null;
        ViewHolder5 viewHolder5 = null;
        int type = getItemViewType(position);

        // ListView only passes back views of the same view type, so in the else branch the tag
        // holds the holder class that matches the type.
        if (convertView == null) {
            switch (type) {
                case TYPE_ADDRESS:
                // Both address kinds share one layout and holder, and the binding step below only
                // changes which of its two parts is visible.
                case TYPE_ADDRESS_NO:
                    convertView = layoutInflater.inflate(R.layout.item_aco_address, null);
                    viewHolder1 = new ViewHolder1();
                    // xUtils fills the holder's @ViewInject fields by finding each annotated id
                    // inside the newly inflated row.
                    x.view().inject(viewHolder1, convertView);
                    convertView.setTag(viewHolder1);
                    break;
                case TYPE_PRODUCE:
                    convertView = layoutInflater.inflate(R.layout.item_aco_produce, null);
                    viewHolder2 = new ViewHolder2();
                    x.view().inject(viewHolder2, convertView);
                    convertView.setTag(viewHolder2);
                    break;
                case TYPE_COUPON:
                    convertView = layoutInflater.inflate(R.layout.item_aco_coupon, null);
                    viewHolder3 = new ViewHolder3();
                    x.view().inject(viewHolder3, convertView);
                    convertView.setTag(viewHolder3);
                    break;
                case TYPE_TOTAL:
                    convertView = layoutInflater.inflate(R.layout.item_aco_total, null);
                    viewHolder4 = new ViewHolder4();
                    x.view().inject(viewHolder4, convertView);
                    convertView.setTag(viewHolder4);
                    break;
                case TYPE_PRODUCES:
                    convertView = layoutInflater.inflate(R.layout.item_aco_produces, null);
                    viewHolder5 = new ViewHolder5();
                    x.view().inject(viewHolder5, convertView);
                    convertView.setTag(viewHolder5);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_ADDRESS:
                case TYPE_ADDRESS_NO:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_PRODUCE:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_COUPON:
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                    break;
                case TYPE_TOTAL:
                    viewHolder4 = (ViewHolder4) convertView.getTag();
                    break;
                case TYPE_PRODUCES:
                    viewHolder5 = (ViewHolder5) convertView.getTag();
                    break;
            }
        }

        // Declared final so the click and text listeners created below can capture it.
        final Order order = data.get(position);

        switch (type) {
            case TYPE_ADDRESS:
                viewHolder1.ll_address.setVisibility(View.VISIBLE);
                viewHolder1.tv_address_no.setVisibility(View.GONE);
                viewHolder1.tv_receiver_name.setText(order.getAddress().getReceiver_name());
                // An 11-character phone keeps its first three and last four characters and masks
                // the middle four, so "12345678901" shows as "123****8901"; a phone of any other
                // length is shown unmasked.
                if (order.getAddress().getPhone().length() == 11) {
                    viewHolder1.tv_phone.setText(order.getAddress().getPhone().substring(0, 3) + "****" + order.getAddress().getPhone().substring(7, 11));
                } else {
                    viewHolder1.tv_phone.setText(order.getAddress().getPhone());
                }
                Address address = order.getAddress();
                String province = address.getProvince();
                String city = address.getCity();
                String country = address.getCountry();
                // If all three region names are equal, only the province is shown; if the city
                // differs from both the others, all three are shown; otherwise the province and
                // country are shown, which drops a city that repeats one of them.
                if (Objects.equals(province, city) && Objects.equals(province, country)) {
                    viewHolder1.tv_address.setText(province + address.getAddress());
                } else if (!Objects.equals(province, city) && !Objects.equals(country, city)) {
                    viewHolder1.tv_address.setText(province + city + country + address.getAddress());
                } else {
                    viewHolder1.tv_address.setText(province + country + address.getAddress());
                }
                // A new listener replaces the old one on each bind, so a recycled row reports its
                // current position; taps do nothing once the order is confirmed.
                viewHolder1.ll_address.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!order.isConfirmed()) {
                            addressInterface.chooseAddress(position);
                        }
                    }
                });
                break;
            case TYPE_PRODUCE:
                Glide.with(context).load(order.getSpec().getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(viewHolder2.iv_image);
                viewHolder2.tv_spec_title.setText(order.getSpec().getSpec_title());
                viewHolder2.tv_spec_tag.setText(order.getSpec().getSpec_tag());
                // Prefixes the amount with a label string from resources; the price line below
                // also adds the currency sign and formats the float through MyUtil.
                viewHolder2.tv_num.setText(context.getString(R.string.item_aco_tv_count) + order.getSpec().getAmount());
                viewHolder2.tv_price.setText(context.getString(R.string.item_aco_tv_price) + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getSpec().getNow_price()));
                break;
            case TYPE_COUPON:
                // The switch cannot be tapped once the order is confirmed, or when the total
                // coupon amount or the usable amount is exactly 0.
                if (order.isConfirmed() || order.getCoupon_all() == 0 || order.getCoupon_could_use() == 0) {
                    viewHolder3.sw_coupon.setClickable(false);
                } else {
                    viewHolder3.sw_coupon.setClickable(true);
                }
                // Setting a listener replaces the previous one, so a recycled switch only reports
                // through this bind's listener, and it forwards the state without changing the
                // Order.
                viewHolder3.sw_coupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        confirmOrderInterface.useCoupon(b);
                    }
                });
                // The text shows the total coupon amount followed by the usable amount, each with
                // the currency sign and formatted by MyUtil.
                viewHolder3.tv_coupon.setText("共" + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getCoupon_all()) + context.getString(R.string.coupon) + "," + context.getString(R.string.aco_tv_coupon) + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getCoupon_could_use()));
                break;
            case TYPE_TOTAL:
                // The discount line shows the usable coupon amount only while the Order marks the
                // coupon as in use; otherwise it shows a formatted zero.
                if (order.isUseCoupon()) {
                    viewHolder4.tv_coupon.setText("-" + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getCoupon_could_use()));
                } else {
                    viewHolder4.tv_coupon.setText("-" + context.getString(R.string.rmb) + MyUtil.formatFloat(0));
                }
                viewHolder4.tv_freight.setText("+" + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getFreight()));
                // The product total comes from the adapter's produce_price field rather than from
                // the Order in this row.
                viewHolder4.tv_total.setText("+" + context.getString(R.string.rmb) + MyUtil.formatFloat(produce_price));
                // Asks for focus on the remark box every time the totals row is bound.
                viewHolder4.et_remark.requestFocus();
                // The earlier watcher must be removed before a new one is added; without this, a
                // recycled box would keep every past watcher and report each edit once per earlier
                // bind, some with old positions.
                viewHolder4.et_remark.removeTextChangedListener(viewHolder4.remarkWatcher);
                viewHolder4.remarkWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Reports the position captured at bind time together with the full text
                        // after the edit.
                        confirmOrderInterface.getRemark(position, editable.toString());
                    }
                };
                viewHolder4.et_remark.addTextChangedListener(viewHolder4.remarkWatcher);
                break;
            case TYPE_ADDRESS_NO:
                viewHolder1.ll_address.setVisibility(View.GONE);
                viewHolder1.tv_address_no.setVisibility(View.VISIBLE);
                // Unlike the address block above, this tap is not blocked when the order is
                // confirmed.
                viewHolder1.tv_address_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addressInterface.addAddress(position);
                    }
                });
                break;
            case TYPE_PRODUCES:
                viewHolder5.tv_num.setText(context.getString(R.string.count_num1) + order.getNum() + context.getString(R.string.count_num2));
                // One params object is shared by all four images: a square of image_width on each
                // side with a 5dp end margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(image_width, image_width);
                params.setMarginEnd(DensityUtil.dip2px(context,5));
                viewHolder5.iv_image1.setLayoutParams(params);
                viewHolder5.iv_image2.setLayoutParams(params);
                viewHolder5.iv_image3.setLayoutParams(params);
                viewHolder5.iv_image4.setLayoutParams(params);
                // Images 3 and 4 are made visible again first, because a recycled strip may have
                // hidden them for a shorter list.
                viewHolder5.iv_image3.setVisibility(View.VISIBLE);
                viewHolder5.iv_image4.setVisibility(View.VISIBLE);
                // The specs are drawn in reverse order, so the last spec goes into the first
                // image; with two specs, spec 1 goes into image 1 and spec 0 into image 2.
                if (order.getSpecList().size() == 2) {
                    viewHolder5.iv_image3.setVisibility(View.GONE);
                    viewHolder5.iv_image4.setVisibility(View.GONE);
                    Glide.with(context).load(order.getSpecList().get(1).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(viewHolder5.iv_image1);
                    Glide.with(context).load(order.getSpecList().get(0).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(viewHolder5.iv_image2);
                } else if (order.getSpecList().size() == 3) {
                    viewHolder5.iv_image4.setVisibility(View.GONE);
                    Glide.with(context).load(order.getSpecList().get(2).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(viewHolder5.iv_image1);
                    Glide.with(context).load(order.getSpecList().get(1).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(viewHolder5.iv_image2);
                    Glide.with(context).load(order.getSpecList().get(0).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(viewHolder5.iv_image3);
                } else {
                    // Every other list size reaches this branch and reads indices 3 down to 0, so
                    // the list must hold at least four specs here; specs past index 3 are not
                    // shown.
                    Glide.with(context).load(order.getSpecList().get(3).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(viewHolder5.iv_image1);
                    Glide.with(context).load(order.getSpecList().get(2).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(viewHolder5.iv_image2);
                    Glide.with(context).load(order.getSpecList().get(1).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(viewHolder5.iv_image3);
                    Glide.with(context).load(order.getSpecList().get(0).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(viewHolder5.iv_image4);
                }
                // A tap anywhere on the strip opens the product list screen; the Intent carries no
                // extras.
                viewHolder5.ll_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context,ProducesListActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Holder for both address row kinds: the filled address block and the add-address prompt.
     */
    private class ViewHolder1 {

        @ViewInject(R.id.item_aco_ll_address)
        RelativeLayout ll_address;

        @ViewInject(R.id.item_aco_tv_address)
        TextView tv_address;

        @ViewInject(R.id.item_aco_tv_address_no)
        TextView tv_address_no;

        @ViewInject(R.id.item_aco_tv_phone)
        TextView tv_phone;

        @ViewInject(R.id.item_aco_tv_receiver_name)
        TextView tv_receiver_name;

    }

    private class ViewHolder2 {

        @ViewInject(R.id.item_aco_tv_spec_tag)
        TextView tv_spec_tag;

        @ViewInject(R.id.item_aco_tv_spec_title)
        TextView tv_spec_title;

        @ViewInject(R.id.item_aco_tv_num)
        TextView tv_num;

        @ViewInject(R.id.item_aco_tv_price)
        TextView tv_price;

        @ViewInject(R.id.item_aco_iv_image)
        ImageView iv_image;

    }

    private class ViewHolder3 {

        @ViewInject(R.id.item_aco_sw_coupon)
        Switch sw_coupon;

        @ViewInject(R.id.item_aco_tr_coupon)
        TableRow rl_coupon;

        @ViewInject(R.id.item_aco_tv_coupon)
        TextView tv_coupon;

    }

    /**
     * Holder for the totals row; it also keeps the remark watcher that is currently attached.
     */
    private class ViewHolder4 {

        @ViewInject(R.id.item_aco_tv_freight)
        TextView tv_freight;

        @ViewInject(R.id.item_aco_tv_produce_total)
        TextView tv_total;

        @ViewInject(R.id.item_aco_tv_coupon)
        TextView tv_coupon;

        @ViewInject(R.id.item_aco_et_remark)
        EditText et_remark;

        @ViewInject(R.id.item_aco_ll_remark)
        LinearLayout ll_remark;

        /**
         * Kept so that the next bind of this recycled view can remove this watcher before
         * attaching a new one.
         */
        TextWatcher remarkWatcher;

    }

    /**
     * Holder for the multi-product strip: a count label, four image slots and the clickable
     * container around them.
     */
    private class ViewHolder5 {

        @ViewInject(R.id.item_aco_tv_num)
        TextView tv_num;

        @ViewInject(R.id.item_aco_iv_image1)
        ImageView iv_image1;

        @ViewInject(R.id.item_aco_iv_image2)
        ImageView iv_image2;

        @ViewInject(R.id.item_aco_iv_image3)
        ImageView iv_image3;

        @ViewInject(R.id.item_aco_iv_image4)
        ImageView iv_image4;

        @ViewInject(R.id.item_aco_ll_all)
        LinearLayout ll_all;

    }

        /*回调接口*/

    public interface AddressInterface {

        /**
         * Asked to let the user pick another address for the row at this position; it is only
         * called while the order is unconfirmed.
         */
        void chooseAddress(int position);

        /**
         * Asked to start adding an address; it is called from the no-address prompt row.
         */
        void addAddress(int position);

    }
}
