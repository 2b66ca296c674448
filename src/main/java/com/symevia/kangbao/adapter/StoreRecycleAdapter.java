/*
 * Drives a RecyclerView home page from a List<Store> whose getType() picks each row: an
 * auto-turning banner, a four-entry menu, a product tile, a group title, or a load-more button.
 * onCreateViewHolder inflates the layout for a type, and each holder fills its views through
 * xUtils injection in its constructor. onBindViewHolder dispatches on the holder class to one
 * bindType method. When the adapter is attached under a GridLayoutManager, every row except the
 * product tile spans the full width, so product tiles flow into the grid's columns. Taps open
 * HotSaleActivity or ProduceInfoActivity with extras, and load-more requests go to the host
 * through MoreDataInterface.
 */
package com.symevia.kangbao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.HotSaleActivity;
import com.symevia.kangbao.activity.ProduceInfoActivity;
import com.symevia.kangbao.entity.Banner;
import com.symevia.kangbao.entity.Store;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.view.NetworkImageHolderView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StoreRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Store> data;
    private LayoutInflater layoutInflater;
    /**
     * Side length in pixels for each product image; bindType3 uses it for both width and height.
     */
    private int screenWidth = 0;
    private MoreDataInterface moreDataInterface;
    /**
     * Pages for the banner row; must be set before that row binds, since bindType1 hands it
     * straight to the banner.
     */
    private List<Banner> banner;

    //type：TYPE_PAGE_VIEW 轮播图 TYPE_BUTTONS 功能菜单  TYPE_HOT_SALE 热卖商品  TYPE_TITLE 商品分组标题
    private final int TYPE_PAGE_VIEW = 0;
    private final int TYPE_BUTTONS = 1;
    private final int TYPE_HOT_SALE = 2;
    private final int TYPE_TITLE = 3;
    private final int TYPE_MORE = 4;

    public StoreRecycleAdapter(Context context, List<Store> data, int width) {
        this.context = context;
        // The list is kept by reference, so changes made through getData() act on this adapter
        // directly.
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        screenWidth = width;
    }

    public void setMoreDataInterface(MoreDataInterface moreDataInterface) {
        this.moreDataInterface = moreDataInterface;
    }

    /**
     * Returns the live list, not a copy; a host can append rows to it and then notify.
     */
    public List<Store> getData() {
        return data;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    /**
     * Only swaps the reference; nothing is notified here, so the caller must call a RecyclerView
     * notify method afterwards.
     */
    public void setData(List<Store> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case TYPE_PAGE_VIEW:
                // ad
                holder = new ViewHolder1(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fs_ad, parent, false));
                break;
            case TYPE_BUTTONS:
                // 功能按钮
                holder = new ViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fs_buttons, parent, false));
                break;
            case TYPE_HOT_SALE:
                holder = new ViewHolder3(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fs_produce_one, parent, false));
                break;
            case TYPE_TITLE:
                holder = new ViewHolder4(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fs_title, parent, false));
                break;
            case TYPE_MORE:
                holder = new ViewHolder5(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than by view type; this matches because
        // onCreateViewHolder builds exactly one holder class per type.
        if (holder instanceof ViewHolder1) {
            // ad
            bindType1((ViewHolder1) holder, position);
        } else if (holder instanceof ViewHolder2) {
            // 功能按钮
            bindType2((ViewHolder2) holder, position);
        } else if (holder instanceof ViewHolder3) {
            bindType3((ViewHolder3) holder, position);
        } else if (holder instanceof ViewHolder4) {
            bindType4((ViewHolder4) holder, position);
        } else if (holder instanceof ViewHolder5) {
            bindType5((ViewHolder5) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A Store type outside 0 to 4 maps to -1.
        return data.get(position).getType() == TYPE_PAGE_VIEW ? TYPE_PAGE_VIEW :
                data.get(position).getType() == TYPE_BUTTONS ? TYPE_BUTTONS :
                        data.get(position).getType() == TYPE_HOT_SALE ? TYPE_HOT_SALE :
                                data.get(position).getType() == TYPE_TITLE ? TYPE_TITLE :
                                        data.get(position).getType() == TYPE_MORE ? TYPE_MORE : -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager is adjusted; under any other layout manager every row keeps
        // that manager's default sizing.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // Full-width types return the whole span count. With a span count of 2, a banner sits
            // alone on its row while two consecutive product tiles share one. Every other type,
            // the product tile included, takes one column.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    switch (type) {
                        case TYPE_PAGE_VIEW:
                        case TYPE_BUTTONS:
                        case TYPE_TITLE:
                        case TYPE_MORE:
                            return gridManager.getSpanCount();
                        default:
                            return 1;
                    }
                }
            });

        }

    }

    private void bindType1(ViewHolder1 holder1, int position) {
        // Pages are set again from the banner list on each bind, with a new NetworkImageHolderView
        // created per page holder.
        holder1.convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, banner)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
    }

    private void bindType2(ViewHolder2 holder2, int position) {
        // The four menu areas open HotSaleActivity with menu_id 1 to 4 in order; the title row's
        // more link uses 0.
        holder2.layout_click1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HotSaleActivity.class);
                intent.putExtra("menu_id", 1);
                context.startActivity(intent);
            }
        });
        holder2.layout_click2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HotSaleActivity.class);
                intent.putExtra("menu_id", 2);
                context.startActivity(intent);
            }
        });
        holder2.layout_click3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HotSaleActivity.class);
                intent.putExtra("menu_id", 3);
                context.startActivity(intent);
            }
        });
        holder2.layout_click4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HotSaleActivity.class);
                intent.putExtra("menu_id", 4);
                context.startActivity(intent);
            }
        });

    }

    private void bindType3(final ViewHolder3 holder3, final int position) {
        // 热销商品
        holder3.tv_line1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        holder3.tv_name1.setText(data.get(position).getProduce().getName()); // 商品名称
        // The price text is the currency string followed by MyUtil.formatFloat of now_price; the
        // sold text wraps the sold count between a label and a unit string.
        holder3.tv_price_sale1.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(data.get(position).getProduce().getNow_price())); // 商品现价
        holder3.tv_sold_num1.setText(context.getString(R.string.item_fs_sold_num) + data.get(position).getProduce().getSold_out() + context.getString(R.string.unit_case)); // 商品已出售量

        Glide.with(context).load(data.get(position).getProduce().getCover_image())
                .placeholder(R.drawable.square_place_holder)
                .centerCrop()
                .into(holder3.iv_image1);
        // Forces a square image of screenWidth by screenWidth pixels; LinearLayout.LayoutParams
        // assumes the image's parent is a LinearLayout.
        holder3.iv_image1.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
        holder3.iv_image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProduceInfoActivity.class);
                // The list is read at tap time using the bound position, so the product that opens
                // is whichever one sits at that index when tapped.
                intent.putExtra("produce_id", data.get(position).getProduce().getId());
                intent.putExtra("produce_name", data.get(position).getProduce().getName());
                context.startActivity(intent);
            }
        });
    }

    private void bindType4(ViewHolder4 holder4, int position) {
        holder4.layout_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HotSaleActivity.class);
                // menu_id 0 is the one value none of the four menu entries send.
                intent.putExtra("menu_id", 0);
                context.startActivity(intent);
            }
        });
    }

    private void bindType5(ViewHolder5 holder5, final int position) {
        // The label shows whether more data exists and is set again on each bind, since holders
        // are recycled.
        if (data.get(position).isHaveMore()) {
            holder5.bt_more.setText(R.string.item_more_yes);
        } else {
            holder5.bt_more.setText(R.string.item_more_no);
        }
        holder5.bt_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("get more click ---  ");
                // A tap does nothing while isHaveMore is false; otherwise the host is asked to
                // load more for this row's position, so moreDataInterface must be set first.
                if (data.get(position).isHaveMore()) {
                    moreDataInterface.getMoreData(position);
                }
            }
        });
    }

    /**
     * Implemented by the host to load more rows; receives the position of the load-more row.
     */
    public interface MoreDataInterface {
        void getMoreData(int position);
    }

    private class ViewHolder1 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.convenientBanner)
        ConvenientBanner convenientBanner;

        public ViewHolder1(View itemView) {
            super(itemView);
            x.view().inject(this, itemView); //xUtils的注入
            // startTurning runs once per holder creation rather than once per bind, turning pages
            // every 3000 ms.
            convenientBanner.startTurning(3000);
        }
    }

    private class ViewHolder2 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.fs_ll_click1)
        LinearLayout layout_click1;
        @ViewInject(R.id.fs_ll_click2)
        LinearLayout layout_click2;
        @ViewInject(R.id.fs_ll_click3)
        LinearLayout layout_click3;
        @ViewInject(R.id.fs_ll_click4)
        LinearLayout layout_click4;

        public ViewHolder2(View itemView) {
            super(itemView);
            x.view().inject(this, itemView); //xUtils的注入
        }
    }

    private class ViewHolder3 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.item_fs_layout)
        LinearLayout layout;

        @ViewInject(R.id.item_fs_tv_line1)
        TextView tv_line1;

        @ViewInject(R.id.item_fs_tv_name1)
        TextView tv_name1;

        @ViewInject(R.id.item_fs_tv_price_sale1)
        TextView tv_price_sale1;

        @ViewInject(R.id.item_fs_tv_sold_num1)
        TextView tv_sold_num1;

        @ViewInject(R.id.item_fs_iv_image1)
        ImageView iv_image1;

        public ViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView); //xUtils的注入
        }
    }

    private class ViewHolder4 extends RecyclerView.ViewHolder {

        @ViewInject(R.id.item_fs_layout_more)
        RelativeLayout layout_more;

        public ViewHolder4(View itemView) {
            super(itemView);
            x.view().inject(this, itemView); //xUtils的注入
        }
    }

    private class ViewHolder5 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.item_bt_get_more)
        Button bt_more;

        public ViewHolder5(View itemView) {
            super(itemView);
            x.view().inject(this, itemView); //xUtils的注入
        }
    }
}
