/*
 * Product detail list for a RecyclerView. Each Produce item's getType picks one of five row kinds:
 * info, spec, title, detail page or banner. onCreateViewHolder inflates the matching layout and
 * xUtils binds each holder's fields. onBindViewHolder fills the info, spec and detail rows, while
 * title and banner rows keep their inflated layouts. Names and prices come from the selected spec
 * when it has a non-zero amount, otherwise from the product. setData only swaps the list
 * reference, so the caller must refresh the adapter itself.
 */
package com.symevia.kangbao.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.entity.Produce;
import com.symevia.kangbao.utils.MyUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商品详情(RecyclerView 版): 与 ProduceInfoListAdapter 共用 item_api_* 视图
 */
public class ProduceInfoRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Produce> data;//数据源
    private Context context;//环境

    /**
     * These values must match what Produce.getType returns, since that number picks the layout
     * directly.
     */
    private final int TYPE_INFO = 0;//商品信息
    private final int TYPE_SPEC = 1;//规格
    private final int TYPE_TITLE = 2;//‘商品详情’ 标题
    private final int TYPE_DETIAL = 3;//详情网页
    private final int TYPE_BANNER = 4;//轮播图

    public ProduceInfoRecycleAdapter(Context context, List<Produce> data) {
        this.context = context;
        this.data = data;
    }

    public List<Produce> getData() {
        return data;
    }

    public void setData(List<Produce> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getType must return one of the five constants; any other value leaves the holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_INFO:
                holder = new ViewHolder1(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_api_info, parent, false));
                break;
            case TYPE_SPEC:
                holder = new ViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_api_spec, parent, false));
                break;
            case TYPE_TITLE:
                holder = new ViewHolder3(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_api_title, parent, false));
                break;
            case TYPE_DETIAL:
                holder = new ViewHolder4(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_api_detail, parent, false));
                break;
            case TYPE_BANNER:
                holder = new ViewHolder5(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false));
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch is by holder class, so title (ViewHolder3) and banner (ViewHolder5) rows get no
        // binding.
        if (holder instanceof ViewHolder1) {
            bindType1((ViewHolder1) holder, position);
        } else if (holder instanceof ViewHolder2) {
            bindType2((ViewHolder2) holder, position);
        } else if (holder instanceof ViewHolder4) {
            bindType4((ViewHolder4) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list shows no rows.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's layout comes from its item, so the order of items in the list sets the order
        // of sections.
        return data.get(position).getType();
    }

    private void bindType1(ViewHolder1 holder1, int position) {
        Produce produce = data.get(position);
        // Sets the strike-through on every bind, since a recycled holder reuses the same TextView;
        // setFlags replaces all the paint flags with these two.
        holder1.tv_price_org.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // A null spec or an amount of 0 falls back to the product's own name and prices; a spec
        // with amount 2, say, shows the spec title and the spec's prices instead.
        if (produce.getSelect_spec() == null || produce.getSelect_spec().getAmount() == 0) {
            holder1.tv_name.setText(produce.getName());
            holder1.tv_price_org.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(produce.getOld_price()));
            holder1.tv_price_sale.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(produce.getNow_price()));
        } else {
            holder1.tv_name.setText(produce.getSelect_spec().getSpec_title());
            holder1.tv_price_org.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(produce.getSelect_spec().getOld_price()));
            holder1.tv_price_sale.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(produce.getSelect_spec().getNow_price()));
        }
        // Shows the sold label, then the sold_out count, then the unit string, with no spaces
        // between them.
        holder1.tv_sold_num.setText(context.getString(R.string.item_fs_sold_num) + produce.getSold_out() + context.getString(R.string.unit_case));
    }

    private void bindType2(ViewHolder2 holder2, int position) {
        Produce produce = data.get(position);
        // The same test as in bindType1, inverted: with a spec chosen, the text shows a gray "已选"
        // line, then the spec tag, then the amount followed by the spec's unit.
        if (produce.getSelect_spec() != null && produce.getSelect_spec().getAmount() != 0) {
            holder2.tv_spec.setText(Html.fromHtml("<font color = gray>已选</font><br>规格:" + produce.getSelect_spec().getSpec_tag() + "<br>" + produce.getSelect_spec().getAmount() + produce.getSelect_spec().getUnit()));
        } else {
            holder2.tv_spec.setText("选择规格");
        }
    }

    private void bindType4(ViewHolder4 holder4, int position) {
        // The introduction field is loaded as a URL, and JavaScript plus a default WebChromeClient
        // are set again on every bind.
        holder4.wv_intro.loadUrl(data.get(position).getIntroduction());
        holder4.wv_intro.getSettings().setJavaScriptEnabled(true);
        holder4.wv_intro.setWebChromeClient(new WebChromeClient());
    }

    /*商品信息绑定*/
    private class ViewHolder1 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.item_api_tv_name)
        TextView tv_name;
        @ViewInject(R.id.item_api_tv_price_org)
        TextView tv_price_org;
        @ViewInject(R.id.item_api_tv_price_sale)
        TextView tv_price_sale;
        @ViewInject(R.id.item_api_tv_sold_num)
        TextView tv_sold_num;

        private ViewHolder1(View itemView) {
            super(itemView);

            // Fills the @ViewInject fields from this row's view; without it they stay null and
            // binding fails.
            x.view().inject(this, itemView);
        }
    }

    /*规格绑定*/
    private class ViewHolder2 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.item_api_spec)
        TextView tv_spec;

        private ViewHolder2(View itemView) {
            super(itemView);

            x.view().inject(this, itemView);
        }
    }

    /*标题*/
    private class ViewHolder3 extends RecyclerView.ViewHolder {

        /**
         * The title row is fixed text from its layout, so it needs no fields.
         */
        private ViewHolder3(View itemView) {
            super(itemView);
        }
    }

    /*详情网页绑定*/
    private class ViewHolder4 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.item_api_web)
        WebView wv_intro;

        private ViewHolder4(View itemView) {
            super(itemView);

            x.view().inject(this, itemView);
        }
    }

    /*轮播图: TestActivity 不传图片, 只占位*/
    private class ViewHolder5 extends RecyclerView.ViewHolder {

        private ViewHolder5(View itemView) {
            super(itemView);
        }
    }

}
