/*
 * Renders a shopping-cart list from a flat List<Spec> in which each entry's getType() picks one of
 * five row layouts: an in-stock item, a divider, a sold-out item, a greyed total row, or a
 * full-screen placeholder shared by the empty-cart and logged-out cases. getView inflates a holder
 * for each layout, fills it through xUtils injection, caches it in the view tag and then binds it.
 * Item rows forward checkbox, amount and delete clicks to the host through ModifyCountInterface
 * and CheckInterface. The overridden notifyDataSetChanged removes total and divider rows once the
 * group they belong to is empty, then redraws, and reports bottom-bar visibility and an emptied
 * list through RefreshBottomInterface and CheckInterface. Because setData runs that pruning, the
 * host should register those interfaces before passing data.
 */
package com.symevia.kangbao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.LoginActivity;
import com.symevia.kangbao.entity.Spec;
import com.symevia.kangbao.utils.MyUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShoppingCartAdapter extends BaseAdapter {

    private Context context;
    private List<Spec> data;
    private LayoutInflater layoutInflater;
    /**
     * Host callbacks, each called without a null check, so each must be registered before the code
     * path that reaches it runs.
     */
    private RefreshBottomInterface refreshBottomInterface;
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    /**
     * Read on every bind of in-stock and sold-out rows; changed only through isShow(boolean),
     * which also redraws the list.
     */
    private boolean isShow = true;
    private boolean isAllchoosed = true;
    /**
     * Overwritten by every getView call, so click listeners must not read this field later;
     * getView copies it into a local for them.
     */
    private ViewHolder1 holder1;

    //type：TYPE_AVAILABLE 有库存商品  TYPE_DIVIDER 分割线  TYPE_UNAVAILABLE 商品已卖完  TYPE_TOTAL 底部置灰
    private final int TYPE_AVAILABLE = 0;
    private final int TYPE_DIVIDER = 1;
    private final int TYPE_UNAVAILABLE = 2;
    private final int TYPE_TOTAL = 3;
    /**
     * TYPE_EMPTY and TYPE_LOGOUT share one layout and one holder class; only the bind step tells
     * them apart.
     */
    private final int TYPE_EMPTY = 4;
    private final int TYPE_LOGOUT = 5;
    /**
     * Must exceed the largest value getItemViewType returns (5), because BaseAdapter expects view
     * types from 0 to getViewTypeCount() - 1.
     */
    private final int TYPE_COUNT = 6;

    public ShoppingCartAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference and redraws through the override below, which can
     * remove rows from this same list, so the caller's list is pruned too.
     */
    public void setData(List<Spec> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setRefreshBottomInterface(RefreshBottomInterface refreshBottomInterface) {
        this.refreshBottomInterface = refreshBottomInterface;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type outside 0, 1, 2, 4 and 5 falls through to TYPE_TOTAL, so a Spec whose type is 3
        // and one whose type is 9 both render the greyed total row.
        return data.get(position).getType() == TYPE_AVAILABLE ? TYPE_AVAILABLE :
                data.get(position).getType() == TYPE_DIVIDER ? TYPE_DIVIDER :
                data.get(position).getType() == TYPE_UNAVAILABLE ? TYPE_UNAVAILABLE :
                data.get(position).getType() == TYPE_EMPTY ? TYPE_EMPTY :
                data.get(position).getType() == TYPE_LOGOUT ? TYPE_LOGOUT :
                TYPE_TOTAL;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when rows are removed.
        return position;
    }

    //true 显示勾选框，false 显示删除按钮
    public void isShow(boolean isShow) {
        // The redraw rebinds every visible row, so checkboxes, delete icons and the bottom bar
        // switch together.
        this.isShow = isShow;
        notifyDataSetChanged();
    }

    public void isAllChoosed(boolean isChoosed) {
        this.isAllchoosed = isChoosed;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type chooses both the layout to inflate and the holder class the recycled view's tag
        // is cast to; ListView only hands back a convertView of the same view type, so the casts
        // below match.
        final int type = getItemViewType(position);
        holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        ViewHolder4 holder4 = null;
        ViewHolder5 holder5 = null;

        if (convertView == null) {
            switch (type) {
                case TYPE_AVAILABLE:
                    // Inflated with a null parent, so the inflater does not apply layout params
                    // set on the row layout's root.
                    convertView = layoutInflater.inflate(R.layout.item_asc_available, null);
                    holder1 = new ViewHolder1();
                    x.view().inject(holder1, convertView);
                    convertView.setTag(holder1);
                    break;
                case TYPE_DIVIDER:
                    convertView = layoutInflater.inflate(R.layout.item_asc_divider, null);
                    holder2 = new ViewHolder2();
                    x.view().inject(holder2, convertView);
                    convertView.setTag(holder2);
                    break;
                case TYPE_UNAVAILABLE:
                    convertView = layoutInflater.inflate(R.layout.item_asc_unavailable, null);
                    holder3 = new ViewHolder3();
                    x.view().inject(holder3, convertView);
                    convertView.setTag(holder3);
                    break;
                case TYPE_TOTAL:
                    convertView = layoutInflater.inflate(R.layout.item_asc_total, null);
                    holder4 = new ViewHolder4();
                    x.view().inject(holder4, convertView);
                    convertView.setTag(holder4);
                    break;
                case TYPE_EMPTY:
                case TYPE_LOGOUT:
                    convertView = layoutInflater.inflate(R.layout.item_empty_order, null);
                    holder5 = new ViewHolder5();
                    x.view().inject(holder5, convertView);
                    convertView.setTag(holder5);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_AVAILABLE:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_DIVIDER:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_UNAVAILABLE:
                    holder3 = (ViewHolder3) convertView.getTag();
                    break;
                case TYPE_TOTAL:
                    holder4 = (ViewHolder4) convertView.getTag();
                    break;
                case TYPE_EMPTY:
                case TYPE_LOGOUT:
                    holder5 = (ViewHolder5) convertView.getTag();
                    break;
            }
        }

        // The Spec is captured final so the click listeners below act on this row's model.
        final Spec spec = data.get(position);
        switch (type) {
            case TYPE_AVAILABLE:
                // 本行的控件，供点击回调使用
                final ViewHolder1 currentHolder = holder1;
                Glide.with(context).load(data.get(position).getImage_url())
                        .placeholder(R.drawable.square_place_holder)
                        .centerCrop()
                        .into(holder1.iv_image);
                // 商品名
                holder1.tv_name.setText(spec.getSpec_title());
                // 商品属性
                holder1.tv_property.setText(spec.getSpec_tag());
                //商品单价
                holder1.tv_price_sale.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(spec.getNow_price()));
                // The checked state is restored from the model on each bind, because a recycled
                // row may still show another item's state.
                holder1.cb_choose.setChecked(spec.isChoosed());
                // 数量
                holder1.tv_num.setText("" + spec.getAmount());
                //改变购物车订单数量
                holder1.tv_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the position is passed; what changes is up to the host.
                        modifyCountInterface.countChange(position);
                    }
                });
                //勾选
                holder1.cb_choose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model is updated before the host is told, so checkGroup already sees
                        // the new isChoosed value on this Spec.
                        spec.setChoosed(((CheckBox) v).isChecked());
                        checkInterface.checkGroup(position, ((CheckBox) v).isChecked());//向外暴露接口
                    }
                });
                //增加数量
                holder1.bt_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes this row's amount TextView and checkbox state, which the host can
                        // update directly without a full redraw.
                        modifyCountInterface.doIncrease(position, currentHolder.tv_num, currentHolder.cb_choose.isChecked());//向外暴露接口
                    }
                });
                //减少数量
                holder1.bt_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modifyCountInterface.doDecrease(position, currentHolder.tv_num, currentHolder.cb_choose.isChecked());//向外暴露接口
                    }
                });
                //删除子项
                holder1.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modifyCountInterface.childDelete(position);//删除目前子项
                    }
                });
                // Every in-stock row bind also pushes bottom-bar visibility to the host, so the
                // bar follows the mode as soon as any such row is drawn.
                if (isShow) {
                    holder1.iv_delete.setVisibility(View.GONE);
                    holder1.cb_choose.setVisibility(View.VISIBLE);
                    refreshBottomInterface.refreshBottom(View.VISIBLE);
                } else {
                    holder1.iv_delete.setVisibility(View.VISIBLE);
                    holder1.cb_choose.setVisibility(View.GONE);
                    refreshBottomInterface.refreshBottom(View.GONE);
                }
                break;

            // Divider and total rows bind nothing; their layouts show as inflated.
            case TYPE_DIVIDER:
                break;

            case TYPE_UNAVAILABLE:
                holder3.tv_name.setText(spec.getSpec_title());
                // Sold-out rows have no checkbox, so the mode only toggles their delete icon.
                if (isShow) {
                    holder3.iv_delete.setVisibility(View.GONE);
                } else {
                    holder3.iv_delete.setVisibility(View.VISIBLE);
                }
                holder3.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modifyCountInterface.childDelete(position);//删除目前子项
                    }
                });
                break;

            case TYPE_TOTAL:
                break;

            case TYPE_EMPTY:
            case TYPE_LOGOUT:
                // The empty case shows the cart image and the "go shopping" label; the logged-out
                // case hides the image and shows the "go log in" label.
                if (type == TYPE_EMPTY) {
                    holder5.imageView.setVisibility(View.VISIBLE);
                    holder5.imageView.setImageResource(R.drawable.shopping_cart_empty);
                    holder5.textView.setText("去购物");
                } else {
                    holder5.imageView.setVisibility(View.GONE);
                    holder5.textView.setText("去登录");
                }

                //点击事件
                holder5.rl_empty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // type is this bind's final local, so a recycled placeholder gets a
                        // listener for its current type. Casting context to Activity here means
                        // the adapter must be built with an Activity context.
                        if (type == TYPE_EMPTY) {
                            ((Activity) context).finish();
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });

                //计算高度
                int screenHeight = MyUtil.getScreenHeight(context) - MyUtil.dip2px(context, 50);
                RelativeLayout.LayoutParams linearParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight);
                holder5.rl_empty.setLayoutParams(linearParams);
                break;
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Counts the in-stock and sold-out rows to decide which separator rows have no group left
        // to separate.
        int available_count = 0;
        int unavailable_count = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getType() == TYPE_AVAILABLE)
                available_count += 1;
            if (data.get(i).getType() == TYPE_UNAVAILABLE)
                unavailable_count += 1;
        }
        // 删除置灰分组
        if (available_count == 0) {
            refreshBottomInterface.refreshBottom(View.GONE);
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getType() == TYPE_TOTAL) {
                    data.remove(i);
                } else if (unavailable_count > 0 && data.get(i).getType() == TYPE_DIVIDER) {
                    data.remove(i);
                }
            }
        }
        // 删除失效分组
        if (unavailable_count == 0) {
            // With no sold-out items, dividers are removed. For example, [in-stock, divider,
            // total] loses the divider at i=1 and the loop ends at i=2, leaving [in-stock, total].
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getType() == TYPE_DIVIDER) {
                    data.remove(i);
                }
            }
            // A list emptied by pruning is reported to the host through checkUI.
            if (data.size() == 0) {
                checkInterface.checkUI();
            }
        }
        // The base class notifies observers only after pruning, so ListView redraws the final
        // list.
        super.notifyDataSetChanged();
    }

    /**
     * Views of an in-stock row, filled by xUtils from the annotated ids when getView injects the
     * holder.
     */
    private class ViewHolder1 {
        @ViewInject(R.id.vas_bt_sub_num)
        Button bt_sub;
        @ViewInject(R.id.vas_bt_add_num)
        Button bt_add;
        @ViewInject(R.id.vas_tv_num)
        TextView tv_num;

        @ViewInject(R.id.item_asc_iv_delete)
        ImageView iv_delete;

        @ViewInject(R.id.item_asc_ll_click)
        LinearLayout ll_click;

        @ViewInject(R.id.item_asc_cb_choose)
        CheckBox cb_choose;

        @ViewInject(R.id.item_asc_iv_image)
        ImageView iv_image;

        @ViewInject(R.id.item_asc_tv_name)
        TextView tv_name;
        @ViewInject(R.id.item_asc_tv_property)
        TextView tv_property;

        @ViewInject(R.id.item_asc_tv_price_sale)
        TextView tv_price_sale;
    }

    /**
     * The divider layout has no views to hold; this empty holder keeps the tag-based recycling the
     * same for every type.
     */
    private class ViewHolder2 {}

    private class ViewHolder3 {
        @ViewInject(R.id.item_asc_iv_delete)
        ImageView iv_delete;
        @ViewInject(R.id.item_asc_iv_image)
        ImageView iv_image; // 商品封面
        @ViewInject(R.id.item_asc_tv_name)
        TextView tv_name;   // 商品名称
        @ViewInject(R.id.item_asc_tv_sell_out)
        TextView tv_sell_out;
    }

    private class ViewHolder4 {
        @ViewInject(R.id.item_asc_tv_total_price)
        TextView tv_total_price;
        @ViewInject(R.id.item_asc_tv_total_num)
        TextView tv_total_count;
    }

    /**
     * Shared by the empty-cart and logged-out placeholder rows.
     */
    private class ViewHolder5 {
        @ViewInject(R.id.item_eo_image)
        ImageView imageView;
        @ViewInject(R.id.item_eo_text)
        TextView textView;
        @ViewInject(R.id.item_eo_rl)
        RelativeLayout rl_empty;
    }

    /**
     * Receives View.VISIBLE or View.GONE for the host's bottom bar.
     */
    public interface RefreshBottomInterface {
        void refreshBottom(int visibility);
    }

    /**
     * checkGroup reports a checkbox change at a position; checkUI reports that pruning left the
     * list empty.
     */
    public interface CheckInterface {

        void checkGroup(int position, boolean isChecked);

        void checkUI();
    }

    /**
     * Actions from item rows; doIncrease and doDecrease also receive the row's amount view and
     * current checkbox state.
     */
    public interface ModifyCountInterface {

        void doIncrease(int position, View showCountView, boolean isChecked);

        void doDecrease(int position, View showCountView, boolean isChecked);

        void childDelete(int position);

        void countChange(int position);
    }
}
