/*
 * Renders a product detail page as ListView rows of five kinds: an auto-turning image banner, name
 * and price info, a title, an introduction loaded in a WebView, and a spec picker. Each Produce
 * entry's type code picks the layout, and getView inflates or reuses a view with its tagged holder
 * before filling it. The info and spec rows both show the selected spec when one exists with a
 * nonzero amount, and product-level data otherwise. Banner images come from setBanner and spec
 * taps go to ChooseSpecInterface, so both must be set before those rows bind or are tapped.
 */
package com.symevia.kangbao.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.symevia.kangbao.R;
import com.symevia.kangbao.entity.Banner;
import com.symevia.kangbao.entity.Produce;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.view.NetworkImageHolderView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProduceInfoListAdapter extends BaseAdapter {
    private List<Produce> data;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * These codes are compared against Produce.getType() and also used as ListView view types 0 to
     * 4.
     */
    final private int TYPE_VIEW_PAGE = 0;
    final private int TYPE_INFO = 1;
    final private int TYPE_TITLE = 2;
    final private int TYPE_DETIAL = 3;
    final private int TYPE_SPEC = 4;
    public final int TYPE_COUNT = 5;
    /**
     * Banner entries for the banner row; they are supplied through setBanner, separately from
     * data.
     */
    private List<Banner> banner;
    private ChooseSpecInterface chooseSpecInterface;

    public ProduceInfoListAdapter(Context context, List<Produce> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    public List<Produce> getData() {
        return data;
    }

    public void setData(List<Produce> data) {
        this.data = data;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public void setChooseSpecInterface(ChooseSpecInterface chooseSpecInterface) {
        this.chooseSpecInterface = chooseSpecInterface;
    }

    @Override
    public int getItemViewType(int position) {

        // Codes 0, 1, 2 and 4 map to themselves, and any other code, including 3, becomes
        // TYPE_DETIAL. For example, an entry with type 9 renders as the web introduction row.
        return data.get(position).getType() == TYPE_INFO ? TYPE_INFO :
                data.get(position).getType() == TYPE_VIEW_PAGE ? TYPE_VIEW_PAGE :
                        data.get(position).getType() == TYPE_TITLE ? TYPE_TITLE :
                                data.get(position).getType() == TYPE_SPEC ? TYPE_SPEC : TYPE_DETIAL;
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
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Only the holder for this row's type is assigned below.
        int type = getItemViewType(position);
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        ViewHolder4 holder4 = null;
        ViewHolder5 holder5 = null;
        if (view == null) {
            switch (type) {
                case TYPE_VIEW_PAGE:
                    view = layoutInflater.inflate(R.layout.item_banner, null);
                    holder1 = new ViewHolder1();
                    x.view().inject(holder1, view);
                    // Automatic paging with a 3000 ms interval is started once, when the banner
                    // view is created, not on every rebind.
                    holder1.convenientBanner.startTurning(3000);
                    view.setTag(holder1);
                    break;
                case TYPE_INFO:
                    view = layoutInflater.inflate(R.layout.item_api_info, null);
                    holder2 = new ViewHolder2();
                    x.view().inject(holder2, view);
                    view.setTag(holder2);
                    break;
                case TYPE_TITLE:
                    view = layoutInflater.inflate(R.layout.item_api_title, null);
                    holder3 = new ViewHolder3();
                    x.view().inject(holder3, view);
                    view.setTag(holder3);
                    break;
                case TYPE_DETIAL:
                    view = layoutInflater.inflate(R.layout.item_api_detail, null);
                    holder4 = new ViewHolder4();
                    x.view().inject(holder4, view);
                    view.setTag(holder4);
                    break;
                case TYPE_SPEC:
                    view = layoutInflater.inflate(R.layout.item_api_spec, null);
                    holder5 = new ViewHolder5();
                    x.view().inject(holder5, view);
                    view.setTag(holder5);
                    break;
            }
        } else {
            // A recycled view only comes back for the same type, so its tag holds the matching
            // holder.
            switch (type) {
                case TYPE_VIEW_PAGE:
                    holder1 = (ViewHolder1) view.getTag();
                    break;
                case TYPE_INFO:
                    holder2 = (ViewHolder2) view.getTag();
                    break;
                case TYPE_TITLE:
                    holder3 = (ViewHolder3) view.getTag();
                    break;
                case TYPE_DETIAL:
                    holder4 = (ViewHolder4) view.getTag();
                    break;
                case TYPE_SPEC:
                    holder5 = (ViewHolder5) view.getTag();
                    break;
            }
        }

        final Produce produce = data.get(position);
        switch (type) {
            case TYPE_VIEW_PAGE:
                // The pages are set from the banner field on every bind, with two drawables used
                // as the unselected and selected indicator dots.
                holder1.convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, banner)
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
                break;
            case TYPE_INFO:
                // Applies strike-through and anti-aliasing to the original price. setFlags
                // replaces all of the paint's flags with these two.
                holder2.tv_price_org.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // A spec counts as chosen only when it exists and its amount is nonzero; otherwise
                // the product's own name and prices are shown.
                if (data.get(position).getSelect_spec() == null || produce.getSelect_spec().getAmount() == 0) {
                    holder2.tv_name.setText(produce.getName());
                    holder2.tv_price_org.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(produce.getOld_price()));
                    holder2.tv_price_sale.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(produce.getNow_price()));
                } else {
                    holder2.tv_name.setText(produce.getSelect_spec().getSpec_title());
                    holder2.tv_price_org.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(produce.getSelect_spec().getOld_price()));
                    holder2.tv_price_sale.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(produce.getSelect_spec().getNow_price()));
                }
                // The sold-count text is a prefix string, then the count, then a unit string.
                holder2.tv_sold_num.setText(context.getString(R.string.item_fs_sold_num) + produce.getSold_out() + context.getString(R.string.unit_case));
                break;
            case TYPE_TITLE:
                // The title row has fixed content, so there is nothing to bind.
                break;
            case TYPE_DETIAL:
                // The introduction is loaded as a URL, and on every bind the WebView gets
                // JavaScript enabled and a WebChromeClient.
                holder4.wv_intro.loadUrl(data.get(position).getIntroduction());
                holder4.wv_intro.getSettings().setJavaScriptEnabled(true);
                holder4.wv_intro.setWebChromeClient(new WebChromeClient());
                break;
            case TYPE_SPEC:
                // Uses the same chosen-spec test as the info row. When a spec is chosen, the text
                // is HTML with a gray label, the spec tag, and the amount followed by the unit;
                // otherwise it is a fixed prompt string.
                if (data.get(position).getSelect_spec() != null && produce.getSelect_spec().getAmount() != 0) {
                    holder5.tv_spec.setText(Html.fromHtml("<font color = gray>已选</font><br>规格:" + produce.getSelect_spec().getSpec_tag() + "<br>" + produce.getSelect_spec().getAmount() + produce.getSelect_spec().getUnit()));
                } else {
                    holder5.tv_spec.setText("选择规格");
                }
                holder5.tv_spec.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands the spec choice to the host; chooseSpecInterface must be set
                        // before this row is tapped.
                        chooseSpecInterface.chooseSpec();
                    }
                });
                break;
        }
        return view;
    }

    /**
     * Implemented by the host to open spec selection when the spec row is tapped.
     */
    public interface ChooseSpecInterface {
        void chooseSpec();
    }

    private class ViewHolder1 {
        @ViewInject(R.id.convenientBanner)
        ConvenientBanner convenientBanner;
    }

    private class ViewHolder2 {
        @ViewInject(R.id.item_api_tv_name)
        TextView tv_name;
        @ViewInject(R.id.item_api_tv_price_org)
        TextView tv_price_org;
        @ViewInject(R.id.item_api_tv_price_sale)
        TextView tv_price_sale;
        @ViewInject(R.id.item_api_tv_sold_num)
        TextView tv_sold_num;
    }

    /**
     * Holds no fields, because the title row has nothing to bind.
     */
    private class ViewHolder3 {
    }

    /**
     * Holder for the WebView that shows the introduction.
     */
    private class ViewHolder4 {
        @ViewInject(R.id.item_api_web)
        WebView wv_intro;
    }

    private class ViewHolder5 {
        @ViewInject(R.id.item_api_spec)
        TextView tv_spec;
    }
}
