/*
 * Supplies the ListView on the insurance detail screen with three kinds of rows: a header with
 * image and figures, a static title, and a row that embeds a web page. Each Insurance item's
 * getType code selects the row kind. getView inflates and tags a holder per kind when no recycled
 * view is given, then binds the matching fields. Replacing data through setData swaps only the
 * reference and triggers no refresh.
 */
package com.symevia.kangbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.symevia.kangbao.R;
import com.symevia.kangbao.entity.Insurance;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 保险详情列表适配器
 */

public class InsuranceInfoListAdapter extends BaseAdapter {

    private Context context;

    private List<Insurance> data;

    private LayoutInflater layoutInflater = null;

    /**
     * Row-kind codes, which must match the Insurance type codes and stay below TYPE_COUNT so each
     * has its own recycle pool.
     */
    private final int TYPE_INFO = 0;
    private final int TYPE_TITLE = 1;
    private final int TYPE_DETIAL = 2;
    public final int TYPE_COUNT = 3;


    public InsuranceInfoListAdapter(Context context, List<Insurance> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public List<Insurance> getData() {
        return data;
    }

    public void setData(List<Insurance> data) {
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Codes 0 and 1 map to themselves and any other code becomes the detail kind, so for
        // example a code of 5 yields 2.
        return (data.get(position).getType() == TYPE_INFO ? TYPE_INFO :
                (data.get(position).getType() == TYPE_TITLE ? TYPE_TITLE : TYPE_DETIAL));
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

        int type = getItemViewType(position);
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;

        // A recycled convertView always belongs to the same view type, so the holder cast in the
        // else branch matches the class created here.
        if (null == convertView) {
            switch (type) {
                case TYPE_INFO:

                    convertView = layoutInflater.inflate(R.layout.item_aii_info, null);

                    holder1 = new ViewHolder1();
                    x.view().inject(holder1, convertView);

                    convertView.setTag(holder1);

                    break;
                case TYPE_TITLE:

                    convertView = layoutInflater.inflate(R.layout.item_aii_title, null);

                    holder2 = new ViewHolder2();
                    x.view().inject(holder2, convertView);

                    convertView.setTag(holder2);

                    break;
                case TYPE_DETIAL:

                    // The detail row uses the item_api_detail layout, unlike the other two rows.
                    convertView = layoutInflater.inflate(R.layout.item_api_detail, null);

                    holder3 = new ViewHolder3();
                    x.view().inject(holder3, convertView);

                    convertView.setTag(holder3);

                    break;
            }
        } else {
            switch (type) {
                case TYPE_INFO:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_TITLE:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_DETIAL:
                    holder3 = (ViewHolder3) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_INFO:

                // The header image is center-cropped, with a placeholder shown while it loads.
                // Quota, year and age are copied straight from the item as text.
                Glide.with(context).load(data.get(position).getImage()).
                        placeholder(R.drawable.header_place_holder).centerCrop().into(holder1.iv_bg);

                holder1.tv_quota.setText(data.get(position).getQuota());
                holder1.tv_year.setText(data.get(position).getYear());
                holder1.tv_age.setText(data.get(position).getAge());

                break;
            // The title row binds nothing, so its layout is shown as inflated and its holder has
            // no fields.
            case TYPE_TITLE:



                break;
            case TYPE_DETIAL:

                // The detail row's WebView loads the item's detail address again on every bind.
                holder3.wv_intro.loadUrl(data.get(position).getInsurance_detail());
                holder3.wv_intro.getSettings().setJavaScriptEnabled(true);
                // Returning true after loading the clicked address in the same view keeps followed
                // links inside this WebView instead of handing them to another app.
                holder3.wv_intro.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });

                break;
        }

        return convertView;
    }

    /**
     * The header holder, filled by xUtils from the annotated ids.
     */
    private class ViewHolder1 {
        @ViewInject(R.id.item_aii_iv_image)
        ImageView iv_bg;
        @ViewInject(R.id.item_aii_iv_supplier)
        ImageView iv_supplier;

        @ViewInject(R.id.item_aii_tv_quota)
        TextView tv_quota;
        @ViewInject(R.id.item_aii_tv_year)
        TextView tv_year;
        @ViewInject(R.id.item_aii_tv_age)
        TextView tv_age;
        @ViewInject(R.id.item_aii_tv_supplier)
        TextView tv_supplier;

    }

    private class ViewHolder2 {

    }

    private class ViewHolder3 {
        @ViewInject(R.id.item_api_web)
        WebView wv_intro;
    }

}
