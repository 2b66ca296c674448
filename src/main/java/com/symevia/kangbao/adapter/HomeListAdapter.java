/*
 * Supplies the home-screen ListView with four kinds of rows: an auto-turning image carousel, a
 * grid of eight shortcut buttons, school entries and a title row with a link to more schools. Each
 * Home item's getType code picks its row kind. getView inflates a layout for that kind only when
 * no recycled view is handed in, fills a holder through xUtils injection and stores it as the
 * view's tag, then binds data and click listeners on every call. Carousel images come from a
 * separate list set through setBanner. Replacing data through setData swaps only the reference.
 */
package com.symevia.kangbao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.CheckLaterActivity;
import com.symevia.kangbao.activity.SchoolInfoActivity;
import com.symevia.kangbao.activity.SchoolsListActivity;
import com.symevia.kangbao.activity.StartActivity;
import com.symevia.kangbao.activity.TrainingsListActivity;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Banner;
import com.symevia.kangbao.entity.Home;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.view.NetworkImageHolderView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页列表适配器，使用ViewHolder模式
 */

public class HomeListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, start activities, show toasts and scope Glide image loads.
     */
    private Context context;

    /**
     * Carousel images, set separately through setBanner and handed to the carousel each time the
     * banner row is bound.
     */
    private List<Banner> banner;
    /**
     * One element per list row; its getType code decides which layout and holder the row gets.
     */
    private List<Home> data;

    private LayoutInflater layoutInflater = null;

    /**
     * Row-kind codes. They must match the type codes stored in Home items and stay within
     * 0..TYPE_COUNT-1, because ListView keeps one recycle pool per view type index.
     */
    private final int TYPE_PAGE_VIEW = 0;
    private final int TYPE_BUTTONS = 1;
    private final int TYPE_SCHOOL = 2;
    private final int TYPE_TITLE = 3;
    public final int TYPE_COUNT = 4;

    /**
     * Shared by every click listener below; each click overwrites it just before starting its
     * activity.
     */
    private Intent intent;


    public HomeListAdapter(Context context, List<Home> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public List<Home> getData() {
        return data;
    }

    /**
     * Only the reference changes; the adapter does not refresh itself, so the list shows the new
     * rows only after the caller notifies it.
     */
    public void setData(List<Home> data) {
        this.data = data;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    @Override
    public int getItemViewType(int position) {
        // Codes 0, 1 and 2 map to themselves, and any other code falls through to TYPE_TITLE, so a
        // code of 3 or 9 both give 3 and the result always stays in 0..3.
        return (data.get(position).getType() == TYPE_PAGE_VIEW ? TYPE_PAGE_VIEW :
                (data.get(position).getType() == TYPE_BUTTONS ? TYPE_BUTTONS :
                        (data.get(position).getType() == TYPE_SCHOOL ? TYPE_SCHOOL : TYPE_TITLE)));
    }

    @Override
    public int getViewTypeCount() {
        // Four, matching the four row-kind constants, so every value returned by getItemViewType
        // has its own recycle pool.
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
        // Ids are just positions, so they change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // Computed once and used by all three switches below, so inflation, holder lookup and
        // binding agree on the row kind.
        int type = getItemViewType(position);
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        ViewHolder4 holder4 = null;

        // ListView only passes back a convertView that was built for the same view type, so the
        // cast of its tag in the else branch always matches the holder class created here.
        if (null == convertView) {
            switch (type) {
                case TYPE_PAGE_VIEW:

                    convertView = layoutInflater.inflate(R.layout.item_banner, null);

                    holder1 = new ViewHolder1();
                    // Fills the holder's @ViewInject fields by looking up their ids inside the
                    // freshly inflated row.
                    x.view().inject(holder1, convertView);
                    // The carousel starts turning every 3000 ms only when the row is first
                    // inflated; a recycled banner row keeps the carousel it already started.
                    holder1.convenientBanner.startTurning(3000);

                    convertView.setTag(holder1);
                    break;
                case TYPE_BUTTONS:

                    convertView = layoutInflater.inflate(R.layout.item_fh_buttons, null);

                    holder2 = new ViewHolder2();
                    x.view().inject(holder2, convertView);

                    convertView.setTag(holder2);

                    break;
                case TYPE_SCHOOL:

                    convertView = layoutInflater.inflate(R.layout.item_fh_school, null);

                    holder3 = new ViewHolder3();
                    x.view().inject(holder3, convertView);

                    convertView.setTag(holder3);

                    break;
                case TYPE_TITLE:

                    convertView = layoutInflater.inflate(R.layout.item_fh_title, null);

                    holder4 = new ViewHolder4();
                    x.view().inject(holder4, convertView);

                    convertView.setTag(holder4);

                    break;
            }
        } else {
            switch (type) {
                case TYPE_PAGE_VIEW:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_BUTTONS:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_SCHOOL:
                    holder3 = (ViewHolder3) convertView.getTag();
                    break;
                case TYPE_TITLE:
                    holder4 = (ViewHolder4) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_PAGE_VIEW:

                // The pages are rebuilt from the current banner list on every bind, so a list
                // passed to setBanner later shows up the next time this row is drawn.
                holder1.convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, banner)
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});

                break;
            case TYPE_BUTTONS:

                holder2.layout_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A coordinate of exactly 0 counts as having no location fix. If either
                        // value is zero, a toast appears instead of the school list opening.
                        if (AppContext.latitude == 0 || AppContext.longitude == 0) {
                            Toast.makeText(context, "尚无精确位置", Toast.LENGTH_SHORT).show();
                        } else {
                            intent = new Intent(context, SchoolsListActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
                holder2.layout_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Same location check as the first button, but it opens the trainings
                        // list.
                        if (AppContext.latitude == 0 || AppContext.longitude == 0) {
                            Toast.makeText(context, "尚无精确位置", Toast.LENGTH_SHORT).show();
                        } else {
                            intent = new Intent(context, TrainingsListActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
                holder2.layout_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The third button hands off to the static StartActivity.showStore instead
                        // of starting an activity here.
                        StartActivity.showStore();
                    }
                });
                holder2.layout_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The fourth button opens CheckLaterActivity without any location check.
                        intent = new Intent(context, CheckLaterActivity.class);
                        context.startActivity(intent);
                    }
                });
                // Buttons five to eight only show a not-yet-open toast.
                holder2.layout_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyUtil.showToast(context, "暂未开放");
                    }
                });
                holder2.layout_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyUtil.showToast(context, "暂未开放");
                    }
                });
                holder2.layout_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyUtil.showToast(context, "暂未开放");
                    }
                });
                holder2.layout_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyUtil.showToast(context, "暂未开放");
                    }
                });

                break;
            case TYPE_SCHOOL:

                // An empty school name shows the notice and hides the school card; otherwise the
                // card is shown. Both visibilities are set in each branch because a recycled row
                // may still carry the other state.
                if (data.get(position).getSchool().getName().equals("")) {
                    holder3.notice.setVisibility(View.VISIBLE);
                    holder3.layout_school_click.setVisibility(View.GONE);
                } else {
                    holder3.notice.setVisibility(View.GONE);
                    holder3.layout_school_click.setVisibility(View.VISIBLE);

                    holder3.tv_school_name.setText(data.get(position).getSchool().getName());
                    holder3.tv_school_distance.setText(data.get(position).getSchool().getDistance());
                    holder3.tv_school_address.setText(data.get(position).getSchool().getAddress());
                    holder3.layout_school_click.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            intent = new Intent(context, SchoolInfoActivity.class);
                            // The click reads the school id from the captured final position and
                            // passes it as the "school_id" extra.
                            intent.putExtra("school_id", data.get(position).getSchool().getId());
                            context.startActivity(intent);
                        }
                    });

                    // Only the last row of the whole list gets a plain white background, and every
                    // other school row gets the underline shape. For example, with 6 rows only
                    // position 5 has no underline.
                    if (position == data.size() - 1) {
                        holder3.layout_school_click.setBackgroundResource(R.color.colorWhite);
                    } else {
                        holder3.layout_school_click.setBackgroundResource(R.drawable.shape_underline);
                    }

                    // The school image is loaded asynchronously, center-cropped, with a
                    // placeholder shown until it arrives.
                    Glide.with(context).load(data.get(position).getSchool().getImage()).
                            placeholder(R.drawable.square_place_holder).centerCrop().into(holder3.iv_school_image);
                }

                break;
            case TYPE_TITLE:

                holder4.layout_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the first shortcut button, this link opens the school list
                        // without checking for a location fix.
                        intent = new Intent(context, SchoolsListActivity.class);
                        context.startActivity(intent);
                    }
                });

                break;
        }

        return convertView;
    }

    /**
     * There is one holder class per row kind. xUtils fills their annotated fields, and the holder
     * is kept as the row view's tag for reuse.
     */
    private class ViewHolder1 {
        @ViewInject(R.id.convenientBanner)
        ConvenientBanner convenientBanner;
    }

    private class ViewHolder2 {
        @ViewInject(R.id.item_fh_ll1)
        LinearLayout layout_1;
        @ViewInject(R.id.item_fh_ll2)
        LinearLayout layout_2;
        @ViewInject(R.id.item_fh_ll3)
        LinearLayout layout_3;
        @ViewInject(R.id.item_fh_ll4)
        LinearLayout layout_4;
        @ViewInject(R.id.item_fh_ll5)
        LinearLayout layout_5;
        @ViewInject(R.id.item_fh_ll6)
        LinearLayout layout_6;
        @ViewInject(R.id.item_fh_ll7)
        LinearLayout layout_7;
        @ViewInject(R.id.item_fh_ll8)
        LinearLayout layout_8;
    }

    private class ViewHolder3 {
        @ViewInject(R.id.ift_notice)
        private TextView notice;

        @ViewInject(R.id.item_fh_iv_school_image)
        private ImageView iv_school_image;

        @ViewInject(R.id.item_fh_tv_school_name)
        private TextView tv_school_name;

        @ViewInject(R.id.item_fh_tv_school_distance)
        private TextView tv_school_distance;

        @ViewInject(R.id.item_fh_tv_school_address)
        private TextView tv_school_address;

        @ViewInject(R.id.item_fh_layout_click)
        private RelativeLayout layout_school_click;
    }

    private class ViewHolder4 {
        @ViewInject(R.id.item_fh_school_more)
        private RelativeLayout layout_more;
    }

}
