/*
 * Binds a list of Payment records to ListView rows, choosing one of eight row layouts from each
 * record's type code: unpaid and paid class or train orders, unpaid and paid insurance orders, a
 * load-more footer and an empty-state placeholder. getItemViewType maps the type code, and getView
 * inflates or reuses a view with its tagged holder, then fills in text and wires up clicks. Pay
 * and delete taps go out through DeleteInterface and load-more taps through MoreDataInterface, so
 * both must be set before those rows are tapped. Paid rows open a detail activity with the Payment
 * as an extra. The list is held by reference, not copied.
 */
package com.symevia.kangbao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.PaymentInfoClassActivity;
import com.symevia.kangbao.activity.PaymentInfoInsuranceActivity;
import com.symevia.kangbao.activity.PaymentInfoTrainActivity;
import com.symevia.kangbao.entity.Payment;
import com.symevia.kangbao.utils.DensityUtil;
import com.symevia.kangbao.utils.MyUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PaymentListAdapter extends BaseAdapter {
    private List<Payment> data;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * These codes are compared against Payment.getType() and also serve as ListView view-type ids,
     * so they must stay within 0 to TYPE_COUNT - 1.
     */
    final private int TYPE_CLASS_NO = 0;
    final private int TYPE_CLASS_PAYED = 1;
    final private int TYPE_INSURANCE_NO = 2;
    final private int TYPE_INSURANCE_PAYED = 3;
    final private int TYPE_TRAIN_NO = 4;
    final private int TYPE_TRAIN_PAYED = 5;
    /**
     * TYPE_MORE is also the fallback for any type code that getItemViewType does not match.
     */
    final private int TYPE_MORE = 6;
    final private int TYPE_EMPTY = 7;
    /**
     * ListView recycles views per type, so this must cover every code from 0 to 7, which makes
     * eight layouts in all.
     */
    public final int TYPE_COUNT = 8;
    /**
     * Receives load-more taps; it is null until setMoreDataInterface is called.
     */
    private MoreDataInterface moreDataInterface;
    /**
     * Receives delete and pay taps from order rows; set it through setDeleteInterface before any
     * row is clicked.
     */
    private DeleteInterface deleteInterface;

    /**
     * Keeps the caller's list by reference, so later edits to that list show up after
     * notifyDataSetChanged.
     */
    public PaymentListAdapter(Context context, List<Payment> data) {
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public List<Payment> getData() {
        return data;
    }

    /**
     * Only swaps the list reference; the caller must still notify the adapter to redraw.
     */
    public void setData(List<Payment> data) {
        this.data = data;
    }

    public void setDeleteInterface(DeleteInterface deleteInterface) {
        this.deleteInterface = deleteInterface;
    }

    public void setMoreDataInterface(MoreDataInterface moreDataInterface) {
        this.moreDataInterface = moreDataInterface;
    }

    @Override
    public int getItemViewType(int position) {

        // Each comparison is checked in turn: codes 0 to 5 and 7 map to themselves, and every
        // other code becomes TYPE_MORE. For example, a Payment with type 6 and one with type 12
        // both render as the load-more row.
        return data.get(position).getType() == TYPE_CLASS_NO ? TYPE_CLASS_NO :
                data.get(position).getType() == TYPE_CLASS_PAYED ? TYPE_CLASS_PAYED :
                        data.get(position).getType() == TYPE_INSURANCE_NO ? TYPE_INSURANCE_NO :
                                data.get(position).getType() == TYPE_INSURANCE_PAYED ? TYPE_INSURANCE_PAYED :
                                        data.get(position).getType() == TYPE_TRAIN_NO ? TYPE_TRAIN_NO :
                                                data.get(position).getType() == TYPE_TRAIN_PAYED ? TYPE_TRAIN_PAYED :
                                                        data.get(position).getType() == TYPE_EMPTY ? TYPE_EMPTY:TYPE_MORE;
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
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position itself, so an id changes whenever rows are inserted or
        // removed above it.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Declared final so the click listeners created below can capture type and position.
        final int type = getItemViewType(position);
        // Only the holder matching this row's type is assigned below; the others stay null.
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        ViewHolder4 holder4 = null;
        ViewHolder5 holder5 = null;
        ViewHolder6 holder6 = null;
        // A null view means no recycled row is available. The layout for this type is inflated, a
        // holder is filled, and the holder is stored as the view's tag so that a later reuse can
        // read it back.
        if (view == null) {
            switch (type) {
                case TYPE_CLASS_NO:
                // Unpaid class and unpaid train orders share one layout and one holder.
                case TYPE_TRAIN_NO:
                    view = layoutInflater.inflate(R.layout.item_ffwp_class, null);
                    holder1 = new ViewHolder1();
                    x.view().inject(holder1, view);
                    view.setTag(holder1);
                    break;
                case TYPE_CLASS_PAYED:
                // Paid class and paid train orders share one layout; they differ only in which
                // detail activity a tap opens.
                case TYPE_TRAIN_PAYED:
                    view = layoutInflater.inflate(R.layout.item_ffp_class, null);
                    holder2 = new ViewHolder2();
                    x.view().inject(holder2, view);
                    view.setTag(holder2);
                    break;
                case TYPE_INSURANCE_NO:
                    view = layoutInflater.inflate(R.layout.item_ffwp_insurance, null);
                    holder3 = new ViewHolder3();
                    x.view().inject(holder3, view);
                    view.setTag(holder3);
                    break;
                case TYPE_INSURANCE_PAYED:
                    view = layoutInflater.inflate(R.layout.item_ffp_insurance, null);
                    holder4 = new ViewHolder4();
                    x.view().inject(holder4, view);
                    view.setTag(holder4);
                    break;
                case TYPE_MORE:
                    view = layoutInflater.inflate(R.layout.item_more, null);
                    holder5 = new ViewHolder5();
                    x.view().inject(holder5, view);
                    view.setTag(holder5);
                    break;
                case TYPE_EMPTY:
                    view = layoutInflater.inflate(R.layout.item_empty_order, null);
                    holder6 = new ViewHolder6();
                    x.view().inject(holder6, view);
                    view.setTag(holder6);
                    break;
            }
        } else {
            // For a recycled view, ListView only hands back a view built for the same type, so the
            // tag holds the holder class that matches this case.
            switch (type) {
                case TYPE_CLASS_NO:
                case TYPE_TRAIN_NO:
                    holder1 = (ViewHolder1) view.getTag();
                    break;
                case TYPE_CLASS_PAYED:
                case TYPE_TRAIN_PAYED:
                    holder2 = (ViewHolder2) view.getTag();
                    break;
                case TYPE_INSURANCE_NO:
                    holder3 = (ViewHolder3) view.getTag();
                    break;
                case TYPE_INSURANCE_PAYED:
                    holder4 = (ViewHolder4) view.getTag();
                    break;
                case TYPE_MORE:
                    holder5 = (ViewHolder5) view.getTag();
                    break;
                case TYPE_EMPTY:
                    holder6 = (ViewHolder6) view.getTag();
                    break;
            }
        }

        // Binding runs on every call, whether the view is new or recycled, so every listener, text
        // and margin is reset for the current position.
        switch (type) {
            case TYPE_CLASS_NO:
            case TYPE_TRAIN_NO:
                // A tap on the whole unpaid row goes to toDelete and a tap on the pay button goes
                // to toPay; both pass the captured position.
                holder1.ffwp_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteInterface.toDelete(position);
                    }
                });
                holder1.bt_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteInterface.toPay(position);
                    }
                });
                // The price text is the currency prefix string followed by MyUtil.formatFloat of
                // the total price.
                holder1.tv_price.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(data.get(position).getTotal_price()));
                holder1.tv_school_name.setText(data.get(position).getKindergarten_name());

                // Joins the detail names with commas, then drops the trailing comma. Names A and B
                // give "A,B," and then "A,B". An empty detail list leaves an empty string, and the
                // length check stops the substring call from running on it.
                String class_name1 = "";
                for (int i = 0; i < data.get(position).getDetail().size(); i++) {
                    class_name1 = class_name1 + data.get(position).getDetail().get(i).getName() + ",";
                }
                if (class_name1.length() != 0) {
                    class_name1 = class_name1.substring(0, class_name1.length() - 1);
                }
                holder1.tv_class_name.setText(class_name1);
                // Only the last row gets a bottom margin, of DensityUtil.dip2px(context, 15).
                // Other rows are reset to 0 because a recycled view may still carry the last row's
                // margin.
                if (position != data.size() - 1) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder1.ffwp_layout.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    holder1.ffwp_layout.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder1.ffwp_layout.getLayoutParams();
                    layoutParams.bottomMargin = DensityUtil.dip2px(context, 15);
                    holder1.ffwp_layout.setLayoutParams(layoutParams);
                }
                break;
            case TYPE_CLASS_PAYED:
            case TYPE_TRAIN_PAYED:
                // Paid class rows open PaymentInfoClassActivity and paid train rows open
                // PaymentInfoTrainActivity; both pass STATUS 1 and the Payment itself as extras.
                if (type == TYPE_CLASS_PAYED) {
                    holder2.ffp_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, PaymentInfoClassActivity.class);
                            intent.putExtra("STATUS", 1);
                            // Putting the Payment into an Intent as an extra requires it to be
                            // Serializable or Parcelable.
                            intent.putExtra("PAYMENT", data.get(position));
                            context.startActivity(intent);
                        }
                    });
                    holder2.bt_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteInterface.toDelete(position);
                        }
                    });
                } else {
                    holder2.ffp_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, PaymentInfoTrainActivity.class);
                            intent.putExtra("STATUS", 1);
                            intent.putExtra("PAYMENT", data.get(position));
                            context.startActivity(intent);
                        }
                    });
                    holder2.bt_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteInterface.toDelete(position);
                        }
                    });
                }
                holder2.tv_price.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(data.get(position).getTotal_price()));
                holder2.tv_school_name.setText(data.get(position).getKindergarten_name());

                String class_name2 = "";
                for (int i = 0; i < data.get(position).getDetail().size(); i++) {
                    class_name2 = class_name2 + data.get(position).getDetail().get(i).getName() + ",";
                }
                if (class_name2.length() != 0) {
                    class_name2 = class_name2.substring(0, class_name2.length() - 1);
                }
                holder2.tv_class_name.setText(class_name2);
                if (position != data.size() - 1) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder2.ffp_layout.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    holder2.ffp_layout.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder2.ffp_layout.getLayoutParams();
                    layoutParams.bottomMargin = DensityUtil.dip2px(context, 15);
                    holder2.ffp_layout.setLayoutParams(layoutParams);
                }
                break;
            // Unpaid insurance rows show the insurance name instead of the school and class names;
            // taps are routed the same way as on unpaid class rows.
            case TYPE_INSURANCE_NO:
                holder3.ffwp_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteInterface.toDelete(position);
                    }
                });
                holder3.bt_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteInterface.toPay(position);
                    }
                });
                holder3.tv_price.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(data.get(position).getTotal_price()));
                holder3.tv_name.setText(data.get(position).getInsurance_name());
                if (position != data.size() - 1) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder3.ffwp_layout.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    holder3.ffwp_layout.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder3.ffwp_layout.getLayoutParams();
                    layoutParams.bottomMargin = DensityUtil.dip2px(context, 15);
                    holder3.ffwp_layout.setLayoutParams(layoutParams);
                }
                break;
            // Paid insurance rows open PaymentInfoInsuranceActivity on a row tap, and the delete
            // button goes to toDelete.
            case TYPE_INSURANCE_PAYED:
                holder4.ffp_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PaymentInfoInsuranceActivity.class);
                        intent.putExtra("STATUS", 1);
                        intent.putExtra("PAYMENT", data.get(position));
                        context.startActivity(intent);
                    }
                });
                holder4.tv_price.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(data.get(position).getTotal_price()));
                holder4.tv_name.setText(data.get(position).getInsurance_name());
                if (position != data.size() - 1) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder4.ffp_layout.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    holder4.ffp_layout.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder4.ffp_layout.getLayoutParams();
                    layoutParams.bottomMargin = DensityUtil.dip2px(context, 15);
                    holder4.ffp_layout.setLayoutParams(layoutParams);
                }
                holder4.bt_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteInterface.toDelete(position);
                    }
                });
                break;
            case TYPE_MORE:
                // The button label reflects whether more data remains. The listener checks the
                // flag again at tap time, so a tap on the no-more label does nothing.
                if (data.get(position).isHaveMore()) {
                    holder5.bt_more.setText(R.string.item_more_yes);
                } else {
                    holder5.bt_more.setText(R.string.item_more_no);
                }
                holder5.bt_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (data.get(position).isHaveMore()) {
                            moreDataInterface.getMoreData(position);
                        }
                    }
                });
                break;
            // The placeholder height is the screen height minus MyUtil.dip2px(context, 80). New
            // RelativeLayout params with that height are set on every bind.
            case TYPE_EMPTY:
                int screenHeight = MyUtil.getScreenHeight(context) - MyUtil.dip2px(context, 80);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        screenHeight);
                holder6.rl_empty.setLayoutParams(layoutParams);
                break;

        }
        return view;
    }

    /**
     * Implemented by the host to load more entries when the load-more row is tapped; it receives
     * that row's position.
     */
    public interface MoreDataInterface {
        void getMoreData(int position);
    }

    /**
     * Implemented by the host. toDelete receives taps on unpaid rows and on the delete buttons of
     * paid rows; toPay receives taps on pay buttons.
     */
    public interface DeleteInterface {
        void toDelete(int position);

        void toPay(int position);
    }

    /**
     * Holder for unpaid class and train rows, injected from item_ffwp_class.
     */
    private class ViewHolder1 {
        @ViewInject(R.id.item_ffwp_tl_click)
        LinearLayout tl_click;
        @ViewInject(R.id.item_ffwp_tv_class_name)
        TextView tv_class_name;
        @ViewInject(R.id.item_ffwp_tv_price)
        TextView tv_price;
        @ViewInject(R.id.item_ffwp_tv_school_name)
        TextView tv_school_name;
        @ViewInject(R.id.item_ffwp_layout)
        LinearLayout ffwp_layout;
        @ViewInject(R.id.item_ffwp_bt_pay)
        Button bt_pay;
    }

    /**
     * Holder for paid class and paid train rows, injected from item_ffp_class.
     */
    private class ViewHolder2 {
        @ViewInject(R.id.item_ffp_tl_click)
        LinearLayout tl_click;
        @ViewInject(R.id.item_ffp_tv_class_name)
        TextView tv_class_name;
        @ViewInject(R.id.item_ffp_tv_price)
        TextView tv_price;
        @ViewInject(R.id.item_ffp_tv_school_name)
        TextView tv_school_name;
        @ViewInject(R.id.item_ffp_layout)
        RelativeLayout ffp_layout;
        @ViewInject(R.id.item_ffp_bt_delete)
        Button bt_delete;
    }


    /**
     * Holder for unpaid insurance rows; it shares the item_ffwp ids for price, container and pay
     * button with the class layout.
     */
    private class ViewHolder3 {
        @ViewInject(R.id.item_ffwp_tl_click)
        LinearLayout tl_click;
        @ViewInject(R.id.item_ffwp_tv_name)
        TextView tv_name;
        @ViewInject(R.id.item_ffwp_tv_price)
        TextView tv_price;
        @ViewInject(R.id.item_ffwp_layout)
        LinearLayout ffwp_layout;
        @ViewInject(R.id.item_ffwp_bt_pay)
        Button bt_pay;
    }

    /**
     * Holder for paid insurance rows, injected from item_ffp_insurance.
     */
    private class ViewHolder4 {
        @ViewInject(R.id.item_ffp_tl_click)
        LinearLayout tl_click;
        @ViewInject(R.id.item_ffp_tv_name)
        TextView tv_name;
        @ViewInject(R.id.item_ffp_tv_price)
        TextView tv_price;
        @ViewInject(R.id.item_ffp_layout)
        RelativeLayout ffp_layout;
        @ViewInject(R.id.item_ffp_bt_delete)
        Button bt_delete;
    }

    /**
     * Holder for the load-more footer button.
     */
    private class ViewHolder5 {
        @ViewInject(R.id.item_bt_get_more)
        Button bt_more;
    }

    /**
     * Holder for the empty-state container that getView resizes.
     */
    private class ViewHolder6 {
        @ViewInject(R.id.item_eo_rl)
        RelativeLayout rl_empty;
    }
}
