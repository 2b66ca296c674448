/*
 * Shows one order's full detail, fetched from the order-detail service, and lets the user act on
 * it according to its status code. onCreate copies the id, code, subject, price, item count and
 * status of the Order passed in the Intent into fields, then init wires the list adapter and calls
 * setButtonText and getData. The status field is the shared state: it picks the bottom button
 * labels, what bottom1 does, the confirm dialog message and which service the confirm button
 * calls. After a successful payment or receipt confirmation, status is advanced locally and both
 * methods run again. aliPayIndex must run before the Alipay row is tapped, because it fills
 * orderInfo, and the confirm dialog views exist only once changeOrder has inflated and injected
 * them.
 */
package com.symevia.kangbao.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.adapter.OrderInfoListAdapter;
import com.symevia.kangbao.bean.DataString;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Address;
import com.symevia.kangbao.entity.Logistics;
import com.symevia.kangbao.entity.Order;
import com.symevia.kangbao.entity.PayResult;
import com.symevia.kangbao.entity.Spec;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomToolBar;
import com.symevia.kangbao.view.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is bound by xUtils through ContentView, and the activity receives linkToGoods
 * callbacks from the adapter when a product row is tapped.
 */
@ContentView(R.layout.activity_order_info)
public class OrderInfoActivity extends BaseActivity implements OrderInfoListAdapter.LinkToGoodsInterface {
    /**
     * Holds the activity itself and is used for toasts, dialogs and string lookups, including from
     * network callbacks.
     */
    private Context context;
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar = null;
    @ViewInject(R.id.aoi_lv_order_info)
    ListView listView = null;
    private OrderInfoListAdapter mOrderInfoListAdapter = null;
    /**
     * Row list shared with the adapter; getData clears and rebuilds it on every successful
     * response.
     */
    private List<Order> list = new ArrayList<>();
    /**
     * The Order read from the Intent under "ORDER"; the rows built in getData are separate Order
     * objects reused as typed list items.
     */
    private Order order;

    /**
     * Row type codes set on each list row so the adapter can choose a layout; getData adds them in
     * the order 0, 1, 2, then one 3 per product, then 4.
     */
    private final int TYPE_ORDER_NO = 0;
    private final int TYPE_LOGISTICS = 1;
    private final int TYPE_TITLE = 2;
    private final int TYPE_PRODUCE = 3;
    private final int TYPE_PAYINFO = 4;
    /**
     * Created on the first getData call and reused for later reloads.
     */
    private WaitDialog mWaitDialog;

    //bottom buttons
    @ViewInject(R.id.aoi_bt1)
    TextView bottom_bt1;
    @ViewInject(R.id.aoi_bt2)
    TextView bottom_bt2;
    @ViewInject(R.id.aoi_bt3)
    TextView bottom_bt3;

    /**
     * Statuses 4 and 5 are handled alike by every status check below; the field moves from 0 to 1
     * after a successful Alipay payment and from 2 to 3 after a confirmed receipt.
     */
    private int status; //0待付款, 1待发货, 2待收货(去确认收货), 3待评价(退货/售后), 4交易关闭(删除订单)
    private String order_id;
    private String order_code;
    private String subject;
    /**
     * Sent to the payment service through "" + value, so 12.5f becomes "12.5".
     */
    private float order_price;
    /**
     * The caller's list index from "POSITION" (default 0), returned in the result Intent after a
     * cancel or delete so the caller can update that row.
     */
    private int position;
    private String TAG = "confirm order activity test ------ ";
    /**
     * Item count from the launching order, copied onto the title row.
     */
    private int num;
    @ViewInject(R.id.aoi_tv_last_time)
    TextView tv_last_time;

    /**
     * Set in init from MyUtil.getTime and printed to the console.
     */
    private String timestamp;

    //confirm dialog
    @ViewInject(R.id.vcd_tv_message)
    TextView vcd_tv_message;
    @ViewInject(R.id.vcd_bt_cancel)
    TextView dialog_bt_cancel;
    @ViewInject(R.id.vcd_bt_commit)
    TextView dialog_bt_commit;
    /**
     * A new dialog is built on each changeOrder call; the cancel and commit handlers dismiss
     * whichever was built last.
     */
    private Dialog dialogConfirm;

    /**
     * Built anew on each aliPayIndex call and shown only after the payment service replies with
     * ret 200.
     */
    private Dialog dialogChoosePayment;
    /**
     * Payment rows and radio buttons are injected from view_payment_style_choose when aliPayIndex
     * inflates it.
     */
    @ViewInject(R.id.vpsc_layout_wechat_click)
    LinearLayout layout_wechat_click;
    @ViewInject(R.id.vpsc_layout_alipay_click)
    LinearLayout layout_alipay_click;
    @ViewInject(R.id.vpsc_layout_card_click)
    LinearLayout layout_card_click;

    @ViewInject(R.id.view_psc_rb_wechat_checked)
    RadioButton rb_wechat;
    @ViewInject(R.id.view_psc_rb_alipay_checked)
    RadioButton rb_alipay;
    @ViewInject(R.id.view_psc_rb_card_checked)
    RadioButton rb_card;

    /**
     * Message code that carries the Alipay result from the worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    /**
     * Filled from the Pay.Index response in aliPayIndex and passed to payV2; it stays empty until
     * that request succeeds.
     */
    private String orderInfo = "";  // 订单信息

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, getString(R.string.alipay_pay_success), Toast.LENGTH_SHORT).show();
                        dialogChoosePayment.dismiss();
                        // Only an order still awaiting payment moves to status 1; the buttons are
                        // relabelled and the detail is reloaded so the rows match.
                        if (status == 0) {
                            status = 1;
                            setButtonText();
                            getData();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.alipay_pay_unsuccess), Toast.LENGTH_SHORT).show();
                        dialogChoosePayment.dismiss();
                    }
                    break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        context = this;
        // The caller must put a Serializable Order under "ORDER"; without one getSerializableExtra
        // returns null and the next line throws a NullPointerException.
        order = (Order) getIntent().getSerializableExtra("ORDER");
        num = order.getNum();
        order_id = order.getOrder_id();
        System.out.println("order info order_id --- " + order_id);
        subject = order.getSubject();
        status = order.getStatus();
        order_price = order.getTotal_price();
        order_code = order.getOrder_code();
        position = getIntent().getIntExtra("POSITION", 0);
        init();
    }

    /**
     * The adapter is attached before getData runs, so the reloaded rows can be shown through
     * notifyDataSetChanged.
     */
    private void init() {
        timestamp = MyUtil.getTime();
        System.out.println("timestamp --- " + timestamp);
        list.clear();
        // The adapter is given this same list instance, and getData later passes it again through
        // setData.
        mOrderInfoListAdapter = new OrderInfoListAdapter(context, list);
        mOrderInfoListAdapter.setLinkToGoodsInterface(this);
        listView.setAdapter(mOrderInfoListAdapter);

        mCustomToolBar.setTitle(R.string.aoi_tv_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setButtonText();
        getData();
    }

    /**
     * Maps status to the bottom bar: bt1 runs bottom1, bt2 opens the return-goods screen and bt3
     * opens the confirm dialog. Status 0 shows bt1 and bt3, 1 and 2 show bt1, 3 shows bt2 and bt3,
     * and 4 or 5 show bt3; any other value leaves the buttons unchanged.
     */
    private void setButtonText() {
        if (status == 0) {
            bottom_bt3.setText(context.getString(R.string.order_status0_0));
            bottom_bt3.setVisibility(View.VISIBLE);
            bottom_bt2.setVisibility(View.GONE);
            bottom_bt1.setText(context.getString(R.string.order_status0_1));
            bottom_bt1.setVisibility(View.VISIBLE);
        } else if (status == 1) {
            bottom_bt3.setText(context.getString(R.string.order_status1_0));
            // Text is set here, but bt3 is hidden for status 1.
            bottom_bt3.setVisibility(View.GONE);
            bottom_bt2.setVisibility(View.GONE);
            bottom_bt1.setText(context.getString(R.string.order_status1_1));
            bottom_bt1.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            bottom_bt3.setVisibility(View.GONE);
            bottom_bt2.setVisibility(View.GONE);
            bottom_bt1.setText(context.getString(R.string.order_status2_0));
            bottom_bt1.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            bottom_bt2.setVisibility(View.VISIBLE);
            bottom_bt2.setText(context.getString(R.string.order_status3_1));
            bottom_bt3.setText(context.getString(R.string.order_status3_2));
            bottom_bt3.setVisibility(View.VISIBLE);
            bottom_bt1.setText(context.getString(R.string.order_status3_0));
            // bt1 is hidden from status 3 on, so its fallback toast in bottom1 is not reached
            // through statuses 3 to 5.
            bottom_bt1.setVisibility(View.GONE);
        } else if (status == 4 || status == 5) {
            bottom_bt1.setVisibility(View.GONE);
            bottom_bt2.setVisibility(View.GONE);
            bottom_bt3.setText(context.getString(R.string.order_status4_0));
            bottom_bt3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One handler serves the activity buttons and both dialogs; clicks on dialog ids arrive only
     * after x.view().inject(this, inflate) has bound that dialog's layout.
     */
    @Event({R.id.aoi_bt1, R.id.aoi_bt2, R.id.aoi_bt3, R.id.vcd_bt_cancel,
            R.id.vcd_bt_commit, R.id.vpsc_layout_wechat_click, R.id.vpsc_layout_alipay_click, R.id.vpsc_layout_card_click})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.aoi_bt1:
                bottom1();
                break;
            case R.id.aoi_bt2:
                // bt2 is visible only at status 3 and passes the order id to the return-goods
                // screen.
                Intent intent = new Intent(this, TableReturnGoodsActivity.class);
                intent.putExtra("ORDER_ID", order_id);
                startActivity(intent);
                break;
            case R.id.aoi_bt3:
                changeOrder();
                break;
            case R.id.vcd_bt_cancel:
                dialogConfirm.dismiss();
                break;
            case R.id.vcd_bt_commit:
                // The status picks the request: status 2 confirms receipt and returns early, 0 or
                // 1 cancels, and 3, 4 or 5 deletes.
                String url = "";
                Map<String, String> map = new HashMap<>();
                if (status == 2) {
                    //confirm receive
                    url = "http://api.shop.example/kangbaoapi/Public/myapp/?service=MyOrders.confirmOrders";
                    map = new HashMap<>();
                    map.put("order_id", order_id);
                    map.put("user_id", AppContext.getCurrentUser().getUserID());
                    XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
                        @Override
                        public void onSuccess(InfoObjectBean result) {
                            super.onSuccess(result);
                            dialogConfirm.dismiss();
                            // Code 1 means success: the order moves to status 3 locally and is
                            // reloaded. The dialog is dismissed and the server message shown in
                            // either case.
                            if (result.getData().getCode() == 1) {
                                status = 3;
                                setButtonText();
                                getData();
                            }
                            MyUtil.showToast(context, result.getData().getMsg());
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                        }
                    });
                    // Returning here keeps the shared cancel and delete request below from also
                    // being sent.
                    return;
                } else if (status == 0 || status == 1) {
                    //cancel order
                    url = "http://api.shop.example/kangbaoapi/Public/myapp/?service=MyOrders.cancelOrders";
                } else if (status == 3 || status == 4 || status == 5) {
                    //delete order
                    url = "http://api.shop.example/kangbaoapi/Public/myapp/?service=MyOrders.delOrders";
                }
                map.put("user_id", AppContext.getCurrentUser().getUserID());
                map.put("order_id", order_id);
                XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
                    @Override
                    public void onSuccess(InfoObjectBean result) {
                        super.onSuccess(result);
                        // On success the activity returns RESULT_OK with the caller's row position
                        // and closes. The server message is toasted whether or not the code is 1.
                        if (result.getData().getCode() == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("POSITION", position);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        MyUtil.showToast(context, result.getData().getMsg());
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        dialogConfirm.dismiss();
                        ex.printStackTrace();
                    }
                });
                break;
            case R.id.vpsc_layout_alipay_click:
                // payV2 blocks until the payment flow ends, so it runs on a new thread, and its
                // result map is posted to mHandler for main-thread handling.
                rb_alipay.setChecked(true);

                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(OrderInfoActivity.this);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Log.i("msp", result.toString());

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
                break;
            case R.id.vpsc_layout_wechat_click:
                rb_wechat.setChecked(true);
                // Passes the subject, price and order code to WXPayClass and starts its payment
                // call.
                WXPayClass wxPayClass = new WXPayClass(1, this, subject, order_price, order_code);
                wxPayClass.wxPayIndex();
                break;
            case R.id.vpsc_layout_card_click:
                // The card row only marks its radio button and starts no payment.
                rb_card.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Status 0 starts payment, 1 sends a shipping reminder and 2 opens the receipt confirmation
     * dialog; any other status shows a not-yet-available toast.
     */
    private void bottom1() {
        if (status == 0) {
            aliPayIndex(subject, order_code, order_price);
        } else if (status == 1) {
            remindSend();
        } else if (status == 2) {
            changeOrder();
        } else {
            MyUtil.showToast(context, getString(R.string.toast_coming_soon));
        }
    }

    /**
     * Builds the payment chooser, then asks Pay.Index for an order string using the subject, the
     * order code as out_trade_no and the total. The dialog appears only when the reply has ret
     * 200, so the Alipay row always pays with a fresh orderInfo.
     */
    private void aliPayIndex(final String subject, String out_trade_no, float total_amount) {
        dialogChoosePayment = new Dialog(context, R.style.alert_dialog_withDim);
        View inflate = LayoutInflater.from(context).inflate(
                R.layout.view_payment_style_choose, null);
        // Injection points the payment row and radio button fields at this dialog's views, so
        // their clicks reach onClick.
        x.view().inject(this, inflate);
        dialogChoosePayment.setContentView(inflate);
        Window dialogWindow = dialogChoosePayment.getWindow();
        // Zero padding, bottom gravity and full width make the dialog span the screen's bottom
        // edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);

        String url = "https://api.shop.example/kangbaoapi/Public/myapp/?service=Pay.Index";
        Map<String, String> map = new HashMap<>();
        map.put("body", "示例商城");
        map.put("subject", subject);
        map.put("out_trade_no", out_trade_no);
        map.put("total_amount", "" + total_amount);
        map.put("passback_params", "1");
        XUtil.Get(url, map, new MyCallBack<DataString>() {
            @Override
            public void onSuccess(DataString result) {
                super.onSuccess(result);
                System.out.println("xyz --- " + result.getData());
                // Any other ret leaves the dialog hidden and orderInfo unchanged.
                if (result.getRet() == 200) {
                    orderInfo = result.getData();
                    dialogChoosePayment.show();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogChoosePayment.dismiss();
            }
        });
    }

    /**
     * Sends a shipping reminder for this order and toasts the server's message, whatever its code.
     */
    private void remindSend() {
        String url = "http://api.shop.example/kangbaoapi/Public/myapp/?service=MyOrders.remindSend";
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                MyUtil.showToast(context, result.getData().getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Shows a centred confirm dialog whose message matches the action the commit button will take
     * for the current status, with 100-pixel side padding on the window.
     */
    public void changeOrder() {
        dialogConfirm = new Dialog(context, R.style.alert_dialog_withDim);
        dialogConfirm.show();
        View inflate = LayoutInflater.from(context).inflate(
                R.layout.view_confirm_dialog, null);
        x.view().inject(this, inflate);
        // Statuses 0 and 1 share the cancel message because both lead to the cancel service in
        // onClick.
        if (status == 0) {
            vcd_tv_message.setText(getString(R.string.vcd_message_cancel));
        } else if (status == 1) {
            vcd_tv_message.setText(getString(R.string.vcd_message_cancel));
        } else if (status == 2) {
            vcd_tv_message.setText(getString(R.string.vcd_message_done));
        } else if (status == 3 || status == 4 || status == 5) {
            vcd_tv_message.setText(getString(R.string.vcd_message_delete));
        }
        dialogConfirm.setContentView(inflate);
        Window dialogWindow = dialogConfirm.getWindow();
        dialogWindow.getDecorView().setPadding(100, 0, 100, 0);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Loads the order detail and rebuilds the rows under a wait dialog. The list is cleared before
     * the code is checked, so a reply with a code other than 1 shows an empty list, while a
     * network error leaves the old rows in place.
     */
    private void getData() {
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context);
        }
        mWaitDialog.show();
        String url = "http://api.shop.example/kangbaoapi/Public/myapp/?service=MyOrders.orderDetail";
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        map.put("order_id", order_id);
        System.out.println(TAG + AppContext.getCurrentUser().getUserID());

        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                list.clear();
                if (result.getData().getCode() == 1) {
                    // This local order shadows the field and becomes the header row.
                    Order order = new Order();
                    order.setType(TYPE_ORDER_NO);
                    order.setOrder_code(result.getData().getInfo().getBasic_detail().getOrder_code());
                    // Uses the local status field rather than a server value, so a status advanced
                    // after payment or confirmation shows at once.
                    order.setStatus(status);
                    list.add(order);

                    // One row carries both the delivery address and the courier details from the
                    // basic detail block.
                    Order order1 = new Order();
                    order1.setType(TYPE_LOGISTICS);
                    Address address = new Address();
                    address.setReceiver_name(result.getData().getInfo().getBasic_detail().getDelivery_receiver());
                    address.setPhone(result.getData().getInfo().getBasic_detail().getDelivery_contact());
                    address.setProvince(result.getData().getInfo().getBasic_detail().getDelivery_province());
                    address.setCity(result.getData().getInfo().getBasic_detail().getDelivery_city());
                    address.setCountry(result.getData().getInfo().getBasic_detail().getDelivery_county());
                    address.setAddress(result.getData().getInfo().getBasic_detail().getDelivery_address());
                    order1.setAddress(address);
                    Logistics logistics = new Logistics();
                    logistics.setCompany_name(result.getData().getInfo().getBasic_detail().getDelivery_company());
                    logistics.setNumber(result.getData().getInfo().getBasic_detail().getDelivery_form_code());
                    order1.setLogistics(logistics);
                    list.add(order1);

                    Order order2 = new Order();
                    order2.setType(TYPE_TITLE);
                    order2.setNum(num);
                    list.add(order2);

                    // Adds one product row per detail entry; for example, two entries give 3 + 2 +
                    // 1 = 6 rows in all.
                    for (int i = 0; i < result.getData().getInfo().getOrderdetails().size(); i++) {
                        Order order3 = new Order();
                        Spec spec = new Spec();
                        spec.setSpec_id(result.getData().getInfo().getOrderdetails().get(i).getSpec_id());
                        spec.setGoods_id(result.getData().getInfo().getOrderdetails().get(i).getGoods_id());
                        spec.setSpec_tag(result.getData().getInfo().getOrderdetails().get(i).getSpec_tag());
                        spec.setSpec_title(result.getData().getInfo().getOrderdetails().get(i).getSpec_title());
                        spec.setNow_price(result.getData().getInfo().getOrderdetails().get(i).getPrice());
                        // Integer.parseInt throws a NumberFormatException if the server's amount
                        // is not a plain integer string.
                        spec.setAmount(Integer.parseInt(result.getData().getInfo().getOrderdetails().get(i).getAmount()));
                        spec.setImage_url(result.getData().getInfo().getOrderdetails().get(i).getImage_url());
                        order3.setType(TYPE_PRODUCE);
                        order3.setSpec(spec);
                        list.add(order3);
                    }
                    // The closing row holds freight, coupon, payment type, creation time, order
                    // price and amount paid.
                    Order order3 = new Order();
                    order3.setType(TYPE_PAYINFO);
                    order3.setFreight(result.getData().getInfo().getFreight());
                    order3.setCoupon_used(result.getData().getInfo().getBasic_detail().getCoupon());
                    order3.setPayment_type(result.getData().getInfo().getBasic_detail().getPayment_type());
                    order3.setCreate_time(result.getData().getInfo().getBasic_detail().getCreate_time());
                    order3.setTotal_price(result.getData().getInfo().getBasic_detail().getOrder_price());
                    order3.setPaid(result.getData().getInfo().getBasic_detail().getPayment_price());
                    list.add(order3);
                }
                // Runs on both outcomes, so the adapter always reflects the cleared or rebuilt
                // list before the wait dialog closes.
                mOrderInfoListAdapter.setData(list);
                mOrderInfoListAdapter.notifyDataSetChanged();
                mWaitDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mWaitDialog.dismiss();
            }
        });
    }

    /**
     * The position must be that of a TYPE_PRODUCE row, because only those rows carry a Spec with
     * the goods id that is passed as "produce_id".
     */
    @Override
    public void linkToGoods(int position) {
        Intent intent = new Intent(context, ProduceInfoActivity.class);
        intent.putExtra("produce_id", list.get(position).getSpec().getGoods_id());
        startActivity(intent);
    }
}
