/*
 * Turns a list of orders into rows of an Android list, choosing one of three layouts per order: a
 * single-product row, a multi-product row showing up to four thumbnails, or a full-height empty
 * placeholder. getItemViewType and getViewTypeCount tell the list which layout each position uses,
 * and getView inflates or recycles that layout through a matching holder, then fills dates, status
 * text, item count, price and images from the Order. Buttons and the goods area report the clicked
 * row position to an OrderInterface, so setOrderInterface has to run before the user can tap a
 * row.
 */
package com.symevia.kangbao.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.symevia.kangbao.R;
import com.symevia.kangbao.entity.Order;
import com.symevia.kangbao.utils.DensityUtil;
import com.symevia.kangbao.utils.MyUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderListAdapter extends BaseAdapter {
  /**
   * Backing list, held by reference; getData hands out the same list and setData swaps it without
   * notifying the list view.
   */
  private List<Order> data;
  private Context context;
  private LayoutInflater layoutInflater;
  /**
   * Pixel side length of each square product thumbnail, fixed once in the constructor from the
   * screen width.
   */
  private int image_width;
  /**
   * Opening font tag placed before the currency and amount so that Html.fromHtml colors only the
   * price part of the total line.
   */
  private String color_orange = "<font color='#FE6A1C'>";
  private OrderInterface orderInterface;
  /**
   * Row status labels indexed directly by order.getStatus(), so an order's status must lie in 0 to
   * 5 or the lookup throws ArrayIndexOutOfBoundsException.
   */
  private String[] status = new String[]{"待付款", "待发货", "待收货", "交易成功", "交易关闭", "交易失败"};

  public List<Order> getData() {
    return data;
  }

  /**
   * Only replaces the reference; the rows change only once notifyDataSetChanged is called on this
   * adapter.
   */
  public void setData(List<Order> data) {
    this.data = data;
  }

  /**
   * Every click listener set in getView dereferences this field at click time, so it must be set
   * before any row is tapped.
   */
  public void setOrderInterface(OrderInterface orderInterface) {
    this.orderInterface = orderInterface;
  }

  /**
   * Row type values compared against Order.getType(); they also serve as view type ids, which the
   * list requires to run from 0 to getViewTypeCount() - 1.
   */
  private final int TYPE_PRODUCE = 0;
  private final int TYPE_PRODUCES = 1;
  private final int TYPE_EMPTY = 2;
  /**
   * Must equal the number of distinct row types above, or the list would be given a view type id
   * it does not expect.
   */
  public final int TYPE_COUNT = 3;

  @Override
  public int getItemViewType(int position) {
    // Maps type 0 to the single-product layout and 1 to the multi-product layout; any other value,
    // for example 2 or 7, falls through to the empty placeholder.
    return data.get(position).getType() == TYPE_PRODUCE ? TYPE_PRODUCE
        : data.get(position).getType() == TYPE_PRODUCES ? TYPE_PRODUCES : TYPE_EMPTY;
  }

  @Override
  public int getViewTypeCount() {
    return TYPE_COUNT;
  }

  public OrderListAdapter(Context context, List<Order> data, int screenWidth) {
    this.data = data;
    this.context = context;
    // Leaves 45 dp of horizontal space and splits the rest four ways, fitting four thumbnails in a
    // row; for example, if dip2px returns 135 and screenWidth is 1080, the width is (1080 - 135) /
    // 4 = 236 after integer division.
    image_width = (screenWidth - DensityUtil.dip2px(context, 45)) / 4;
    layoutInflater = LayoutInflater.from(context);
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
    // The position itself is used as the id, so ids are not stable across changes to the list.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // The list hands back a convertView only from a row of the same view type, so the tag cast in
    // the else branch below gets the holder created for this type.
    int type = getItemViewType(position);
    ViewHolder1 holder1 = null;
    ViewHolder2 holder2 = null;
    ViewHolder3 holder3 = null;
    if (convertView == null) {
      switch (type) {
        case TYPE_PRODUCE:
          // Inflating with a null parent means the root layout parameters from the XML are not
          // applied; the empty row therefore sets its own size below.
          convertView = layoutInflater.inflate(R.layout.item_fo_produce, null);
          holder1 = new ViewHolder1();
          // Binds each @ViewInject field of the new holder to the child view with that id inside
          // convertView, so later binds skip the view lookups.
          x.view().inject(holder1, convertView);
          convertView.setTag(holder1);
          break;
        case TYPE_PRODUCES:
          convertView = layoutInflater.inflate(R.layout.item_fo_produces, null);
          holder2 = new ViewHolder2();
          x.view().inject(holder2, convertView);
          convertView.setTag(holder2);
          break;
        case TYPE_EMPTY:
          convertView = layoutInflater.inflate(R.layout.item_empty_order, null);
          holder3 = new ViewHolder3();
          x.view().inject(holder3, convertView);
          convertView.setTag(holder3);
          break;
      }
    } else {
      switch (type) {
        case TYPE_PRODUCE:
          holder1 = (ViewHolder1) convertView.getTag();
          break;
        case TYPE_PRODUCES:
          holder2 = (ViewHolder2) convertView.getTag();
          break;
        case TYPE_EMPTY:
          holder3 = (ViewHolder3) convertView.getTag();
          break;
      }
    }
    Order order = data.get(position);
    switch (type) {
      case TYPE_PRODUCE:
        // A new parameter object is built on every bind, making the thumbnail square at
        // image_width with a 10 dp end margin regardless of what the recycled view last had.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(image_width, image_width);
        layoutParams.setMarginEnd(DensityUtil.dip2px(context, 10));
        holder1.iv_image.setLayoutParams(layoutParams);
        // Only the first spec is shown in this layout, so a single-product order needs at least
        // one entry in its spec list.
        Glide.with(context).load(order.getSpecList().get(0).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(holder1.iv_image);
        holder1.tv_date.setText(order.getCreate_time());
        holder1.tv_status.setText(status[order.getStatus()]);
        // Item count text is count_num1, the number, then count_num2 and count_num3 joined as
        // plain strings.
        holder1.tv_num.setText(context.getString(R.string.count_num1) + order.getNum() + context.getString(R.string.count_num2) + context.getString(R.string.count_num3));
        holder1.tv_spec_title.setText(order.getSpecList().get(0).getSpec_title());
        holder1.tv_spec_tag.setText(order.getSpecList().get(0).getSpec_tag());
        // Listeners are set again on every bind so that they capture this row's position rather
        // than the position of the row the view last showed.
        holder1.ll_goodsinfo.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            orderInterface.ToOrderInfo(position);
          }
        });
        //根据不同的状态设置按钮的状态和文本
        if (order.getStatus() == 0) {
          holder1.bt3.setText(context.getString(R.string.order_status0_0));
          holder1.bt3.setVisibility(View.VISIBLE);
          holder1.bt2.setVisibility(View.GONE);
          holder1.bt1.setText(context.getString(R.string.order_status0_1));
          holder1.bt1.setVisibility(View.VISIBLE);
          holder1.tv_total_price.setText(Html.fromHtml(context.getString(R.string.item_fo_produce_tv_shouldpay) + color_orange + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getTotal_price()) + "</font>"));
        } else if (order.getStatus() == 1) {
          holder1.bt3.setText(context.getString(R.string.order_status1_0));
          holder1.bt3.setVisibility(View.GONE);
          holder1.bt2.setVisibility(View.GONE);
          holder1.bt1.setText(context.getString(R.string.order_status1_1));
          holder1.bt1.setVisibility(View.VISIBLE);
          holder1.tv_total_price.setText(Html.fromHtml(context.getString(R.string.item_fo_produce_tv_paid) + color_orange + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getTotal_price()) + "</font>"));
        } else if (order.getStatus() == 2) {
          holder1.bt3.setVisibility(View.GONE);
          holder1.bt2.setVisibility(View.GONE);
          holder1.bt1.setText(context.getString(R.string.order_status2_0));
          holder1.bt1.setVisibility(View.VISIBLE);
          holder1.tv_total_price.setText(Html.fromHtml(context.getString(R.string.item_fo_produce_tv_paid) + color_orange + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getTotal_price()) + "</font>"));
        } else if (order.getStatus() == 3) {
          holder1.bt2.setVisibility(View.VISIBLE);
          holder1.bt2.setText(context.getString(R.string.order_status3_1));
          holder1.bt3.setText(context.getString(R.string.order_status3_2));
          holder1.bt3.setVisibility(View.VISIBLE);
          holder1.bt1.setText(context.getString(R.string.order_status3_0));
          holder1.bt1.setVisibility(View.GONE);
          holder1.tv_total_price.setText(Html.fromHtml(context.getString(R.string.item_fo_produce_tv_paid) + color_orange + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getTotal_price()) + "</font>"));
        } else if (order.getStatus() == 4) {
          holder1.bt1.setVisibility(View.GONE);
          holder1.bt2.setVisibility(View.GONE);
          holder1.bt3.setText(context.getString(R.string.order_status4_0));
          holder1.bt3.setVisibility(View.VISIBLE);
          holder1.tv_total_price.setText(Html.fromHtml(context.getString(R.string.item_fo_produce_tv_shouldpay) + color_orange + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getTotal_price()) + "</font>"));
        } else if (order.getStatus() == 5) {
          holder1.bt1.setVisibility(View.GONE);
          holder1.bt2.setVisibility(View.GONE);
          holder1.bt3.setText(context.getString(R.string.order_status4_0));
          holder1.bt3.setVisibility(View.VISIBLE);
          holder1.tv_total_price.setText(Html.fromHtml(context.getString(R.string.item_fo_produce_tv_paid) + color_orange + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getTotal_price()) + "</font>"));
        }
        // bt3 always reports a delete request whatever text the status gave it, so the implementor
        // must decide from the order's status what the tap means.
        holder1.bt3.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            orderInterface.inFragmentDeleteOrder(position);
          }
        });
        // bt2 and bt1 only forward the position; the action they stand for is chosen by the
        // OrderInterface implementation.
        holder1.bt2.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            orderInterface.bottomBt2(position);
          }
        });
        holder1.bt1.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            orderInterface.bottomBt1(position);
          }
        });
        break;
      case TYPE_PRODUCES:
        holder2.tv_date.setText(order.getCreate_time());
        holder2.tv_status.setText(status[order.getStatus()]);
        // One parameter object is shared by all four thumbnails, each square at image_width with a
        // 5 dp end margin, half the single-product gap.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(image_width, image_width);
        layoutParams2.setMarginEnd(DensityUtil.dip2px(context, 5));
        holder2.iv_image1.setLayoutParams(layoutParams2);
        holder2.iv_image2.setLayoutParams(layoutParams2);
        holder2.iv_image3.setLayoutParams(layoutParams2);
        holder2.iv_image4.setLayoutParams(layoutParams2);
        // Two specs fill the first two images and hide the last two; three specs show three
        // images. Because visibility is set in each branch, a recycled row never keeps thumbnails
        // hidden or shown by an earlier order.
        if (order.getSpecList().size() == 2) {
          holder2.iv_image3.setVisibility(View.GONE);
          holder2.iv_image4.setVisibility(View.GONE);
          Glide.with(context).load(order.getSpecList().get(0).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(holder2.iv_image1);
          Glide.with(context).load(order.getSpecList().get(1).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(holder2.iv_image2);
        } else if (order.getSpecList().size() == 3) {
          holder2.iv_image3.setVisibility(View.VISIBLE);
          holder2.iv_image4.setVisibility(View.GONE);
          Glide.with(context).load(order.getSpecList().get(0).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(holder2.iv_image1);
          Glide.with(context).load(order.getSpecList().get(1).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(holder2.iv_image2);
          Glide.with(context).load(order.getSpecList().get(2).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(holder2.iv_image3);
        } else {
          holder2.iv_image3.setVisibility(View.VISIBLE);
          holder2.iv_image4.setVisibility(View.VISIBLE);
          Glide.with(context).load(order.getSpecList().get(0).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(holder2.iv_image1);
          Glide.with(context).load(order.getSpecList().get(1).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(holder2.iv_image2);
          Glide.with(context).load(order.getSpecList().get(2).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(holder2.iv_image3);
          Glide.with(context).load(order.getSpecList().get(3).getImage_url()).placeholder(R.drawable.square_place_holder).centerCrop().into(holder2.iv_image4);
        }
        //根据不同的状态设置按钮的状态和文本
        if (order.getStatus() == 0) {
          holder2.bt3.setText(context.getString(R.string.order_status0_0));
          holder2.bt3.setVisibility(View.VISIBLE);
          holder2.bt2.setVisibility(View.GONE);
          holder2.bt1.setText(context.getString(R.string.order_status0_1));
          holder2.bt1.setVisibility(View.VISIBLE);
          holder2.tv_total_price.setText(Html.fromHtml(context.getString(R.string.item_fo_produce_tv_shouldpay) + color_orange + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getTotal_price()) + "</font>"));
        } else if (order.getStatus() == 1) {
          holder2.bt3.setText(context.getString(R.string.order_status1_0));
          holder2.bt3.setVisibility(View.GONE);
          holder2.bt2.setVisibility(View.GONE);
          holder2.bt1.setText(context.getString(R.string.order_status1_1));
          holder2.bt1.setVisibility(View.VISIBLE);
          holder2.tv_total_price.setText(Html.fromHtml(context.getString(R.string.item_fo_produce_tv_paid) + color_orange + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getTotal_price()) + "</font>"));
        } else if (order.getStatus() == 2) {
          holder2.bt3.setVisibility(View.GONE);
          holder2.bt2.setVisibility(View.GONE);
          holder2.bt1.setText(context.getString(R.string.order_status2_0));
          holder2.bt1.setVisibility(View.VISIBLE);
          holder2.tv_total_price.setText(Html.fromHtml(context.getString(R.string.item_fo_produce_tv_paid) + color_orange + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getTotal_price()) + "</font>"));
        } else if (order.getStatus() == 3) {
          holder2.bt2.setVisibility(View.VISIBLE);
          holder2.bt2.setText(context.getString(R.string.order_status3_1));
          holder2.bt3.setText(context.getString(R.string.order_status3_2));
          holder2.bt3.setVisibility(View.VISIBLE);
          holder2.bt1.setText(context.getString(R.string.order_status3_0));
          holder2.bt1.setVisibility(View.GONE);
          holder2.tv_total_price.setText(Html.fromHtml(context.getString(R.string.item_fo_produce_tv_paid) + color_orange + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getTotal_price()) + "</font>"));
        } else if (order.getStatus() == 4) {
          holder2.bt1.setVisibility(View.GONE);
          holder2.bt2.setVisibility(View.GONE);
          holder2.bt3.setText(context.getString(R.string.order_status4_0));
          holder2.bt3.setVisibility(View.VISIBLE);
          holder2.tv_total_price.setText(Html.fromHtml(context.getString(R.string.item_fo_produce_tv_shouldpay) + color_orange + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getTotal_price()) + "</font>"));
        } else if (order.getStatus() == 5) {
          holder2.bt1.setVisibility(View.GONE);
          holder2.bt2.setVisibility(View.GONE);
          holder2.bt3.setText(context.getString(R.string.order_status4_0));
          holder2.bt3.setVisibility(View.VISIBLE);
          holder2.tv_total_price.setText(Html.fromHtml(context.getString(R.string.item_fo_produce_tv_paid) + color_orange + context.getString(R.string.rmb) + MyUtil.formatFloat(order.getTotal_price()) + "</font>"));
        }
        holder2.bt3.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            orderInterface.inFragmentDeleteOrder(position);
          }
        });
        holder2.bt2.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            orderInterface.bottomBt2(position);
          }
        });
        holder2.bt1.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            orderInterface.bottomBt1(position);
          }
        });
        // Count text and the goods-area click are set after the buttons here, but they work the
        // same way as in the single-product row.
        holder2.tv_num.setText(context.getString(R.string.count_num1) + order.getNum() + context.getString(R.string.count_num2) + context.getString(R.string.count_num3));
        holder2.ll_goodsinfo.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            orderInterface.ToOrderInfo(position);
          }
        });
        break;
      case TYPE_EMPTY:
        // Makes the placeholder as tall as the screen minus 80 dp, so an empty order list still
        // fills most of the screen even though the inflated root lost its XML size.
        int heigh = MyUtil.getScreenHeight(context) - MyUtil.dip2px(context, 80);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heigh);
        holder3.rl_empty.setLayoutParams(layoutParams3);
        break;
    }
    return convertView;
  }

  /**
   * Holder for the single-product layout; each field is filled by the injector from the id in its
   * annotation.
   */
  private class ViewHolder1 {
    @ViewInject(R.id.item_fo_tv_num)
    TextView tv_num;
    @ViewInject(R.id.item_fo_tv_status)
    TextView tv_status;
    @ViewInject(R.id.item_fo_bt1)
    TextView bt1;
    @ViewInject(R.id.item_fo_bt2)
    TextView bt2;
    @ViewInject(R.id.item_fo_bt3)
    TextView bt3;
    @ViewInject(R.id.item_fo_tv_total_price)
    TextView tv_total_price;
    @ViewInject(R.id.item_fo_tv_date)
    TextView tv_date;
    @ViewInject(R.id.item_fo_ll_goodsinfo)
    LinearLayout ll_goodsinfo;
    @ViewInject(R.id.item_fo_iv_image)
    ImageView iv_image;
    @ViewInject(R.id.item_fo_ll_orderinfo)
    LinearLayout ll_orderinfo;
    @ViewInject(R.id.item_fo_tv_spec_tag)
    TextView tv_spec_tag;
    @ViewInject(R.id.item_fo_tv_spec_title)
    TextView tv_spec_title;
  }

  /**
   * Holder for the multi-product layout; it uses the same ids as the single-product holder for the
   * shared text and buttons, but has four image slots instead of one.
   */
  private class ViewHolder2 {
    @ViewInject(R.id.item_fo_tv_num)
    TextView tv_num;
    @ViewInject(R.id.item_fo_tv_status)
    TextView tv_status;
    @ViewInject(R.id.item_fo_bt1)
    TextView bt1;
    @ViewInject(R.id.item_fo_bt2)
    TextView bt2;
    @ViewInject(R.id.item_fo_bt3)
    TextView bt3;
    @ViewInject(R.id.item_fo_iv_image1)
    ImageView iv_image1;
    @ViewInject(R.id.item_fo_iv_image2)
    ImageView iv_image2;
    @ViewInject(R.id.item_fo_iv_image3)
    ImageView iv_image3;
    @ViewInject(R.id.item_fo_iv_image4)
    ImageView iv_image4;
    @ViewInject(R.id.item_fo_tv_total_price)
    TextView tv_total_price;
    @ViewInject(R.id.item_fo_tv_date)
    TextView tv_date;
    @ViewInject(R.id.item_fo_ll_goodsinfo)
    LinearLayout ll_goodsinfo;
    @ViewInject(R.id.item_fo_ll_orderinfo)
    LinearLayout ll_orderinfo;
  }

  /**
   * Holder for the empty row; it needs only the root layout, whose height getView resizes.
   */
  private class ViewHolder3 {
    @ViewInject(R.id.item_eo_rl)
    RelativeLayout rl_empty;
  }

  /**
   * Callbacks for the screen hosting the list; row callbacks get the adapter position, so the
   * implementor reads the Order through getData().get(position).
   */
  public interface OrderInterface {
    void ToGoodsInfo(String category_id);

    void ToOrderInfo(int position);

    void inFragmentDeleteOrder(int position);

    void bottomBt2(int position);

    void bottomBt1(int position);
  }
}
