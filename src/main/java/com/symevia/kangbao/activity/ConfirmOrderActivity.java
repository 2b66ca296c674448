/*
 * Runs the checkout screen. On creation it fetches the user's default address, coupon balance,
 * coupon cap and freight, then combines them with the specs in AppContext.orderList into typed
 * Order rows (address, product or products, coupon, total) that ConfirmOrderListAdapter displays.
 * The adapter calls back here to switch the coupon, pick or add an address and report the remark,
 * and each callback rewrites the shared list and price fields. Committing posts the order, then
 * asks the server for a signed payment string, and only then shows a bottom payment dialog.
 * Tapping the Alipay row pays on a worker thread and reports back through a Handler on the main
 * thread.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.adapter.ConfirmOrderListAdapter;
import com.symevia.kangbao.bean.DataString;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Address;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements both adapter callback interfaces so the adapter can report coupon switching, address
 * choice and remark text. All pricing state lives in the float fields below and is recomputed from
 * list on each recalculation.
 */
@ContentView(R.layout.activity_confirm_order)
public class ConfirmOrderActivity extends BaseActivity implements ConfirmOrderListAdapter.ConfirmOrderInterface, ConfirmOrderListAdapter.AddressInterface {

    @ViewInject(R.id.aco_lv_confirm_order)
    ListView listView = null;
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.aco_bt_commit)
    Button bt_commit;
    @ViewInject(R.id.aco_tv_paid)
    TextView tv_paid;
    private ConfirmOrderListAdapter mConfirmOrderListAdapter;
    private WaitDialog mWaitDialog;
    private Context context;
    /**
     * Largest coupon the current goods allow: the goods total times coupon_percent_max, set to 0
     * when below 0.01.
     */
    private float coupon_max = 0;
    /**
     * Coupon balance the server reports for the user.
     */
    private float coupon_inaccount = 0;
    /**
     * Coupon amount posted with the order. It equals coupon_could_use while the coupon is switched
     * on and is 0 otherwise.
     */
    private float coupon_used = 0;
    /**
     * The lesser of coupon_inaccount and coupon_max. For example, a balance of 45 with a cap of 60
     * gives 45.
     */
    private float coupon_could_use = 0;
    private float freight = 0;
    /**
     * Fraction of the goods total that a coupon may cover.
     */
    private float coupon_percent_max = 0;
    /**
     * Amount shown in tv_paid: goods plus freight, minus the coupon when the total row has it
     * switched on.
     */
    private float total_price = 0;
    /**
     * Goods plus freight with no coupon taken off. It is posted as real_order_price.
     */
    private float org_price = 0;
    /**
     * Sum of now_price times amount over every product row.
     */
    private float produce_price = 0;
    private String produce_pric_str = "";
    /**
     * Rows backing the adapter, in the order address, product or products, coupon, total. The
     * commit check relies on the address row being first.
     */
    private List<Order> list = new ArrayList<>();
    private final int TYPE_AVAILABLE = 0;
    private final int TYPE_ADDRESS = 0;
    private final int TYPE_PRODUCE = 1;
    private final int TYPE_COUPON = 2;
    private final int TYPE_TOTAL = 3;
    private final int TYPE_ADDRESS_NO = 4;
    private final int TYPE_PRODUCES = 5;
    /**
     * Set by getRemark and posted with the order.
     */
    private String post_remark = "";
    /**
     * Filled from the default address or from the chosen one, and posted as address_id.
     */
    private String post_address_id = "";
    private String TAG = "confirm order activity test ------ ";
    /**
     * Created anew by each postOrder call. It is shown only after the signed payment string
     * arrives, and dismissed on request errors and after a payment result.
     */
    private Dialog dialogChoosePayment;
    private boolean isUseCoupon = false;
    @ViewInject(R.id.vpsc_layout_alipay_click)
    LinearLayout layout_alipay_click;
    @ViewInject(R.id.vpsc_layout_wechat_click)
    LinearLayout layout_wechat_click;
    @ViewInject(R.id.vpsc_layout_card_click)
    LinearLayout layout_card_click;
    @ViewInject(R.id.view_psc_rb_alipay_checked)
    RadioButton rb_alipay;
    @ViewInject(R.id.view_psc_rb_wechat_checked)
    RadioButton rb_wechat;
    @ViewInject(R.id.view_psc_rb_card_checked)
    RadioButton rb_card;
    /**
     * Signed order string from the payment-signing request, passed unchanged to PayTask.payV2.
     */
    private String orderInfo = "";
    /**
     * Taken once in init and sent with every order post from this screen.
     */
    private String timestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be injected before init uses mCustomToolBar and listView, and the adapter
        // must exist before getOrderData's callback fills it.
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        context = this;
        init();
        getOrderData();
    }

    private void init() {
        timestamp = MyUtil.getTime();
        System.out.println("timestamp --- " + timestamp);
        // The screen width in pixels is passed to the adapter for sizing its rows.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        mCustomToolBar.setTitle(R.string.aco_tv_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list.clear();
        mConfirmOrderListAdapter = new ConfirmOrderListAdapter(context, list, width);
        mConfirmOrderListAdapter.setConfirmOrderInterface(this);
        mConfirmOrderListAdapter.setAddressInterface(this);
        listView.setAdapter(mConfirmOrderListAdapter);
        // Hides the soft keyboard, for example one opened for the remark, as soon as the list is
        // dragged. Returning false leaves the touch to the ListView, so scrolling still works.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    MyUtil.hideSoftInput(context, v);
                }
                return false;
            }
        });
    }
    /**
     * Set true once the server accepts the order, then copied into every row so the adapter can
     * reflect it.
     */
    private boolean isConfirmed = false;

    /**
     * Handles the commit button and the three payment rows. The payment rows belong to the dialog
     * layout and are bound here only after postOrder injects that layout.
     */
    @Event({R.id.aco_bt_commit,
            R.id.vpsc_layout_alipay_click,
            R.id.vpsc_layout_wechat_click,
            R.id.vpsc_layout_card_click})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.aco_bt_commit:
                // Once getOrderData has filled the list, row 0 is the address row, and a missing
                // address blocks the order with a toast.
                if (list.isEmpty()) {
                    // 订单数据尚未加载
                } else if (list.get(0).getType() == TYPE_ADDRESS_NO) {
                    MyUtil.showToast(context, getString(R.string.toast_add_address));
                } else {
                    postOrder();
                }
                break;
            case R.id.vpsc_layout_alipay_click:
                rb_alipay.setChecked(true);
                // payV2 blocks while the payment UI runs, so it is called on a new thread. Its
                // result map goes to mHandler, which handles it on the main thread; orderInfo is
                // the string stored by aliPayIndex.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(ConfirmOrderActivity.this);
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
                // Uses the subject, amount and order code saved when the order post succeeded.
                WXPayClass wxPayClass = new WXPayClass(1, this, wxsubject, wxtotal_amount, wxorder_code);
                wxPayClass.wxPayIndex();
                Log.i("微信", "这是确认订单");
                break;
            case R.id.vpsc_layout_card_click:
                // Only checks the radio button; no payment is started for this row.
                rb_card.setChecked(true);
                break;
        }
    }

    /**
     * Builds the payment dialog, then posts the order. On success it chains to aliPayIndex, which
     * is what finally shows the dialog.
     */
    private void postOrder() {
        dialogChoosePayment = new Dialog(context, R.style.alert_dialog_withDim);
        final View inflate = LayoutInflater.from(context).inflate(R.layout.view_payment_style_choose, null);
        // Binds the dialog's radio buttons and row click handlers into this activity's fields, so
        // onClick receives taps made inside the dialog.
        x.view().inject(this, inflate);
        dialogChoosePayment.setContentView(inflate);
        // Removes the decor padding and pins the dialog to the bottom, at full width and content
        // height.
        Window dialogWindow = dialogChoosePayment.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        String url = "https://api.mall.example/shopapi/Public/myapp/?service=Mall.order";
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject1 = new JSONObject();
        // Every value is sent as a string, so coupon_used 45.0 becomes "45.0", and is_use_coupon
        // is "1" or "0".
        try {
            jsonObject1.put("user_id", "" + AppContext.getCurrentUser().getUserID());
            jsonObject1.put("address_id", post_address_id);
            jsonObject1.put("remark", post_remark);
            jsonObject1.put("coupon", "" + coupon_used);
            jsonObject1.put("timestamp", timestamp);
            jsonObject1.put("real_order_price", "" + org_price);
            String is_use_coupon;
            if (isUseCoupon) {
                is_use_coupon = "1";
            } else {
                is_use_coupon = "0";
            }
            jsonObject1.put("is_use_coupon", is_use_coupon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String subject = "";
        JSONObject jsonObject2;
        // Each spec adds one {spec_id, amount} entry. The subject depends only on the list size,
        // so each pass produces the same value. One spec gives subject1 plus its title; more give
        // subject1, the first title and subject2; an empty list leaves the subject empty.
        for (Spec spec : AppContext.orderList) {
            if (AppContext.orderList.size() > 1) {
                subject = getString(R.string.order_subject1) + AppContext.orderList.get(0).getSpec_title() + getString(R.string.order_subject2);
            } else if (AppContext.orderList.size() == 1) {
                subject = getString(R.string.order_subject1) + AppContext.orderList.get(0).getSpec_title();
            }
            jsonObject2 = new JSONObject();
            try {
                jsonObject2.put("spec_id", "" + spec.getSpec_id());
                jsonObject2.put("amount", "" + spec.getAmount());
                jsonArray.put(jsonObject2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonObject1.put("specs", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole order travels as one JSON string under the orders parameter.
        Map<String, String> map = new HashMap<>();
        map.put("orders", jsonObject1.toString());
        System.out.println("confirm order test --- " + jsonObject1.toString());
        final String finalSubject = subject;
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                System.out.println("confirm order test --- code" + result.getData().getCode());
                // Response codes 1 and 2013 both count as an accepted order; any other code shows
                // the server's message.
                if (result.getData().getCode() == 1 || result.getData().getCode() == 2013) {
                    isConfirmed = true;
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setConfirmed(isConfirmed);
                    }
                    mConfirmOrderListAdapter.notifyDataSetChanged();
                    String order_code = result.getData().getInfo().getOrder_code();
                    final float total_amount = result.getData().getInfo().getTotal_amount();
                    // Saved so the WeChat row can pay this same order.
                    wxsubject = finalSubject;
                    wxorder_code = order_code;
                    wxtotal_amount = total_amount;
                    // Requests the signed payment string for the accepted order, using the
                    // server's order code and total amount.
                    aliPayIndex(finalSubject, order_code, total_amount);
                } else {
                    MyUtil.showToast(context, result.getData().getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                System.out.println("confirm order test --- on error");
                // A failed order post closes the dialog, which has not yet been shown at this
                // point.
                dialogChoosePayment.dismiss();
            }
        });
    }

//  以下是支付宝

    private final int SDK_PAY_FLAG = 1;

    /**
     * Created during activity construction on the main thread with no explicit looper, so results
     * posted from the pay thread are handled on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(context, getString(R.string.alipay_pay_success), Toast.LENGTH_SHORT).show();
                        dialogChoosePayment.dismiss();
                        // The screen closes only for the success status; any other outcome closes
                        // the dialog and keeps the screen open.
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(context, getString(R.string.alipay_pay_unsuccess), Toast.LENGTH_SHORT).show();
                        dialogChoosePayment.dismiss();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //服务器生成订单验签。
    private void aliPayIndex(final String subject, final String out_trade_no, final float total_amount) {
        // Asks the server to sign the accepted order. Only a ret of 200 stores the signed string
        // and opens the dialog, so the payment rows become reachable only after orderInfo has been
        // set here.
        final String url = "https://api.mall.example/shopapi/Public/myapp/?service=Pay.Index";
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
                System.out.println("dev --- " + result.getData());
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

//  以上是支付宝

    //   以下为微信

    private String wxsubject;
    /**
     * These three fields are copied from the accepted order in postOrder and read when the WeChat
     * row is tapped.
     */
    private String wxorder_code;
    private float wxtotal_amount;

    //   以上为微信


    private void getOrderData() {
        // Loads the address, coupon balance, coupon cap and freight for the current user, then
        // rebuilds list from scratch.
        String url = "http://api.mall.example/shopapi/Public/myapp/?service=Mall.getAddrCoupfret";
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // The list is cleared first so a repeat load does not stack rows. On a failed code
                // the adapter receives the empty list.
                list.clear();
                if (result.getData().getCode() == 1) {
                    coupon_inaccount = result.getData().getInfo().getCoupon();
                    freight = result.getData().getInfo().getFreight();
                    // The server sends a percentage, so 30 becomes 0.30.
                    coupon_percent_max = result.getData().getInfo().getCoupon_percent_max() / 100.0f;
                    int result_len = result.getData().getInfo().getDefault_address().size();
                    Order order = new Order();
                    Address address = new Address();
                    // Only the first default address is used. Without one, the row becomes the
                    // add-address prompt.
                    if (result_len > 0) {
                        post_address_id = result.getData().getInfo().getDefault_address().get(0).getAddress_id();
                        address.setAddress_id(result.getData().getInfo().getDefault_address().get(0).getAddress_id());
                        address.setReceiver_name(result.getData().getInfo().getDefault_address().get(0).getReceiver_name());
                        address.setPhone(result.getData().getInfo().getDefault_address().get(0).getMobile());
                        address.setAddress(result.getData().getInfo().getDefault_address().get(0).getAddress());
                        address.setProvince(result.getData().getInfo().getDefault_address().get(0).getProvince());
                        address.setCity(result.getData().getInfo().getDefault_address().get(0).getCity());
                        address.setCountry(result.getData().getInfo().getDefault_address().get(0).getCounty());
                        address.setPost_code(result.getData().getInfo().getDefault_address().get(0).getPost_code());
                        order.setAddress(address);
                        order.setType(TYPE_ADDRESS);
                    } else {
                        order.setType(TYPE_ADDRESS_NO);
                    }
                    list.add(order);
                    Spec spec;
                    // Exactly one spec gets a single-product row; any other size, including zero,
                    // gets a multi-product row.
                    if (AppContext.orderList.size() == 1) {
                        Order order1 = new Order();
                        spec = AppContext.orderList.get(0);
                        order1.setSpec(spec);
                        order1.setNum(spec.getAmount());
                        order1.setType(TYPE_PRODUCE);
                        list.add(order1);
                    } else {
                        Order order1 = new Order();
                        List<Spec> specList = new ArrayList<>();
                        int count_all = 0;
                        // Walks the specs from last to first, so specList comes out reversed: [A
                        // x2, B x1] gives [B, A] and a count of 3.
                        for (int i = AppContext.orderList.size(); i > 0; i--) {
                            spec = AppContext.orderList.get(i - 1);
                            specList.add(spec);
                            count_all += spec.getAmount();
                        }
                        order1.setNum(count_all);
                        order1.setSpecList(specList);
                        order1.setType(TYPE_PRODUCES);
                        list.add(order1);
                    }
                    // Must run after the product rows are in list, because it sums them. The
                    // coupon and total rows below copy its results as they stand at this moment.
                    countCoupon();
                    Order order1 = new Order();
                    order1.setFreight(freight);
                    order1.setCoupon_used(coupon_used);
                    order1.setCoupon_all(coupon_inaccount);
                    order1.setCoupon_could_use(coupon_could_use);
                    order1.setUseCoupon(isUseCoupon);
                    order1.setConfirmed(isConfirmed);
                    order1.setType(TYPE_COUPON);
                    list.add(order1);
                    Order order2 = new Order();
                    order2.setFreight(freight);
                    order2.setCoupon_used(coupon_used);
                    order2.setCoupon_all(coupon_inaccount);
                    order2.setCoupon_could_use(coupon_could_use);
                    order2.setUseCoupon(isUseCoupon);
                    order2.setConfirmed(isConfirmed);
                    order2.setType(TYPE_TOTAL);
                    list.add(order2);
                    // Computes the payable amount from the finished list and writes it into
                    // tv_paid.
                    statisticsAll();
                } else {
                    MyUtil.showToast(context, result.getData().getMsg());
                }
                // Runs on both response branches, so the adapter receives the current list and
                // goods total either way.
                mConfirmOrderListAdapter.setData(list, produce_price);
                mConfirmOrderListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }


    /**
     * Sums the goods from the product rows and derives the coupon cap and the usable coupon. For
     * example, goods of 200, a cap fraction of 0.30 and a balance of 45 give coupon_max 60 and
     * coupon_could_use 45; a balance of 80 would give 60.
     */
    public void countCoupon() {
        Order order;
        produce_price = 0;
        for (int i = 0; i < list.size(); i++) {
            order = list.get(i);
            if (order.getType() == TYPE_PRODUCE) {
                produce_price = MyUtil.add(produce_price, MyUtil.mul(order.getSpec().getNow_price(), order.getSpec().getAmount()));
            } else if (order.getType() == TYPE_PRODUCES) {
                for (int j = 0; j < order.getSpecList().size(); j++) {
                    produce_price = MyUtil.add(produce_price, MyUtil.mul(order.getSpecList().get(j).getNow_price(), order.getSpecList().get(j).getAmount()));
                }
            }
            // Recomputed after each row, so only the value left after the last row is kept.
            coupon_max = MyUtil.mul(produce_price, coupon_percent_max);
            System.out.println("coupon max ----  " + coupon_max);
            // Caps below one cent count as no coupon. For example, goods of 0.02 at 0.30 give
            // 0.006, which becomes 0.
            if (coupon_max < 0.01f) {
                coupon_max = 0;
            }
            System.out.println("coupon max ----  " + coupon_max);
            System.out.println("coupon max ----  produce_price" + produce_price);
            System.out.println("coupon max ----  coupon_percent_max" + coupon_percent_max);
            if (coupon_inaccount >= coupon_max) {
                coupon_could_use = coupon_max;
            } else {
                coupon_could_use = coupon_inaccount;
            }
        }
    }

    /**
     * Recomputes goods, freight and totals from list and shows the result. Freight is read from
     * the total row, replacing the freight field.
     */
    public void statisticsAll() {
        total_price = 0;
        produce_price = 0;
        org_price = 0;
        freight = 0;
        Order order;
        for (int i = 0; i < list.size(); i++) {
            order = list.get(i);
            if (order.getType() == TYPE_PRODUCE) {
                produce_price = MyUtil.add(produce_price, MyUtil.mul(order.getSpec().getNow_price(), order.getSpec().getAmount()));
                System.out.println("jisuan ---  " + produce_price);
            } else if (order.getType() == TYPE_PRODUCES) {
                for (int j = 0; j < order.getSpecList().size(); j++) {
                    produce_price = MyUtil.add(produce_price, MyUtil.mul(order.getSpecList().get(j).getNow_price(), order.getSpecList().get(j).getAmount()));
                }
            }
            // When the total row has the coupon switched on, coupon_max is subtracted. For
            // example, goods of 200 and freight of 10 give 210, or 150 with a cap of 60.
            if (order.getType() == TYPE_TOTAL) {
                freight = order.getFreight();
                if (order.isUseCoupon()) {
                    total_price = MyUtil.sub(total_price, coupon_max);
                }
            }
        }

        // Freight and goods are added after the loop, so a coupon subtracted inside it simply
        // lowers the sum. org_price receives the same two terms and no coupon.
        total_price = MyUtil.add(total_price, freight);
        total_price = MyUtil.add(total_price, produce_price);
        org_price = MyUtil.add(org_price, freight);
        org_price = MyUtil.add(org_price, produce_price);

        System.out.println("confirm order total_price --- " + total_price);
        System.out.println("confirm order produce_price --- " + produce_price);
        System.out.println("confirm order org_price --- " + org_price);
        tv_paid.setText(getString(R.string.rmb) + MyUtil.formatFloat(total_price));
    }

    /**
     * Adapter callback for the coupon switch. It sets coupon_used, writes the flag into the total
     * row and recalculates. For example, goods of 200, freight of 10 and a usable coupon of 45
     * give 165 when on and 210 when off, while org_price stays 210 either way.
     */
    @Override
    public void useCoupon(boolean isUse) {
        org_price = 0;
        Order order;
        isUseCoupon = isUse;
        if (isUse) {
            coupon_used = coupon_could_use;
        } else {
            coupon_used = 0;
        }
        System.out.println("coupon test coupon_used --- " + coupon_used);
        System.out.println("coupon test isUse --- " + isUse);
        total_price = 0;
        produce_price = 0;
        freight = 0;
        for (int i = 0; i < list.size(); i++) {
            order = list.get(i);
            if (order.getType() == TYPE_PRODUCE) {
                produce_price = MyUtil.add(produce_price, MyUtil.mul(order.getSpec().getNow_price(), order.getSpec().getAmount()));
            } else if (order.getType() == TYPE_PRODUCES) {
                for (int j = 0; j < order.getSpecList().size(); j++) {
                    produce_price = MyUtil.add(produce_price, MyUtil.mul(order.getSpecList().get(j).getNow_price(), order.getSpecList().get(j).getAmount()));
                }
            }
            if (order.getType() == TYPE_TOTAL) {
                freight = order.getFreight();
                // The flag is written before the next line reads it, so the subtraction follows
                // the new switch state.
                list.get(i).setUseCoupon(isUse);
                if (order.isUseCoupon()) {
                    total_price = MyUtil.sub(total_price, coupon_could_use);
                }
            }
        }

        total_price = MyUtil.add(total_price, freight);
        total_price = MyUtil.add(total_price, produce_price);
        org_price = MyUtil.add(org_price, freight);
        org_price = MyUtil.add(org_price, produce_price);
        System.out.println("confirm order total_price --- check useCoupon " + total_price);
        System.out.println("confirm order produce_price --- check useCoupon " + produce_price);
        System.out.println("confirm order org_price --- check useCoupon " + org_price);
        tv_paid.setText(getString(R.string.rmb) + MyUtil.formatFloat(total_price));
        mConfirmOrderListAdapter.setData(list, produce_price);
        mConfirmOrderListAdapter.notifyDataSetChanged();
    }

    @Override
    public void chooseAddress(int position) {
        // Request code 1 is matched in onActivityResult, which expects an Address under "ADDRESS".
        Intent intent = new Intent(context, ChooseAddressActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void addAddress(int position) {
        // Request code 3 is matched in onActivityResult, which reloads the default address from
        // the server whatever the result code.
        Intent intent = new Intent(context, AddAddressActivity.class);
        intent.putExtra("from", 3);
        startActivityForResult(intent, 3);
    }

    @Override
    public void getRemark(int position, String remark) {
        // Keeps only the latest remark text the adapter reports; it is read when the order is
        // posted.
        post_remark = remark;
        System.out.println("confirm order remark --- " + remark);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Address address;
        // Request 1 comes from chooseAddress and request 3 from addAddress; any other code is
        // ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The returned Intent is read only when the result is RESULT_OK.
                    address = (Address) data.getSerializableExtra("ADDRESS");
                    post_address_id = address.getAddress_id();
                    Order order = new Order();
                    // Replaces the address row with a new Order holding only the chosen address,
                    // which turns an add-address prompt into a normal address row.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getType() == TYPE_ADDRESS || list.get(i).getType() == TYPE_ADDRESS_NO) {
                            order.setAddress(address);
                            order.setType(TYPE_ADDRESS);
                            list.set(i, order);
                        }
                    }
                    mConfirmOrderListAdapter.setData(list, produce_price);
                    mConfirmOrderListAdapter.notifyDataSetChanged();
                }
                break;
            case 3:
                getAddress();
                break;
        }
    }

    /**
     * Calls the same endpoint as getOrderData but rebuilds only the address row; the product,
     * coupon and total rows and the price fields are left as they are.
     */
    private void getAddress() {
        String url = "http://api.mall.example/shopapi/Public/myapp/?service=Mall.getAddrCoupfret";
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                if (result.getData().getCode() == 1) {
                    int result_len = result.getData().getInfo().getDefault_address().size();
                    Order order = new Order();
                    Address address = new Address();
                    if (result_len > 0) {
                        post_address_id = result.getData().getInfo().getDefault_address().get(0).getAddress_id();
                        address.setAddress_id(result.getData().getInfo().getDefault_address().get(0).getAddress_id());
                        address.setReceiver_name(result.getData().getInfo().getDefault_address().get(0).getReceiver_name());
                        address.setPhone(result.getData().getInfo().getDefault_address().get(0).getMobile());
                        address.setAddress(result.getData().getInfo().getDefault_address().get(0).getAddress());
                        address.setProvince(result.getData().getInfo().getDefault_address().get(0).getProvince());
                        address.setCity(result.getData().getInfo().getDefault_address().get(0).getCity());
                        address.setCountry(result.getData().getInfo().getDefault_address().get(0).getCounty());
                        address.setPost_code(result.getData().getInfo().getDefault_address().get(0).getPost_code());
                    }
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getType() == TYPE_ADDRESS || list.get(i).getType() == TYPE_ADDRESS_NO) {
                            order.setAddress(address);
                            // With no default address, the row becomes the add-address prompt
                            // holding an empty Address.
                            order.setType(result_len > 0 ? TYPE_ADDRESS : TYPE_ADDRESS_NO);
                            list.set(i, order);
                        }
                    }
                    mConfirmOrderListAdapter.setData(list, produce_price);
                    mConfirmOrderListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isConfirmed = false;
    }
}
