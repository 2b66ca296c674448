/*
 * Loads the user's training orders from the `Mine.inspayment` service and shows those with status
 * "1" as payable rows in a list, newest first. Loading happens on first view creation, on each
 * later visible hint, and on pull-to-refresh. The fragment, the adapter and every callback share
 * one `list`, and adapter row indexes point into it. `toPay` stores the row index in the static
 * `position`, then opens a bottom dialog whose rows are bound by injection; `getEvent` reads that
 * index to start Alipay or WeChat payment. A successful Alipay result, or a confirming result from
 * the detail screen, removes the row, and an empty list always gets one `TYPE_EMPTY` placeholder
 * row.
 */
package com.symevia.kangbao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.PaymentInfoTrainActivity;
import com.symevia.kangbao.activity.WXPayClass;
import com.symevia.kangbao.adapter.PaymentListAdapter;
import com.symevia.kangbao.bean.DataString;
import com.symevia.kangbao.bean.InfoArrayBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.PayResult;
import com.symevia.kangbao.entity.Payment;
import com.symevia.kangbao.entity.PaymentSec;
import com.symevia.kangbao.entity.get.InfoArrayDetailEntity;
import com.symevia.kangbao.entity.get.InfoObjectDetailSecEntity;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.WaitDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.imallan.jellyrefresh.JellyRefreshLayout;
import uk.co.imallan.jellyrefresh.PullToRefreshLayout;

@ContentView(R.layout.fragment_fee_wait_pay)
public class TrainWaitPayFragment extends Fragment implements PaymentListAdapter.DeleteInterface, PaymentListAdapter.MoreDataInterface {
    /**
     * Holds the host activity, set in `onViewCreated`. It builds intents and dialogs and is cast
     * to `Activity` for the Alipay `PayTask`.
     */
    private Context context;
    private PaymentListAdapter mPaymentListAdapter;

    /**
     * Injected by `x.view().inject` in `onCreateView`, so it is usable from `init` onward.
     */
    @ViewInject(R.id.ffwp_lv_payment)
    ListView listView = null;

    /**
     * Row type for a payable training order. `toDelete` opens the detail screen only for rows of
     * this type.
     */
    private final int TYPE_TRAIN_NO = 4;
    private final int TYPE_TRAIN_PAYED = 5;
    private final int TYPE_MORE = 6;
    /**
     * Row type for the single placeholder added whenever the list would otherwise be empty.
     */
    private final int TYPE_EMPTY = 7;
    /**
     * The one list the adapter shows. Every load clears and refills it, and removals after payment
     * or detail results edit it in place before the adapter is told.
     */
    private List<Payment> list = new ArrayList<>();

    private String TAG = "fee wait pay fragment test ------ ";

    private WaitDialog mWaitDialog;
    private static Dialog dialog;
    /**
     * True between the end of `init` and `onDestroy`. It keeps `setUserVisibleHint` from starting
     * a load before the list view and adapter exist.
     */
    private boolean isInit = false;
    /**
     * Sent as the `id` parameter by both loaders. The shown code never changes it from "0".
     */
    private String order_id = "0";
    /**
     * Index of the row whose pay button was last tapped. It is written by `toPay` and read by
     * `getEvent` and the Alipay result handler, so a reload between tap and result can make it
     * point at another row.
     */
    public static int position;

    /**
     * These row layouts and radio buttons live in the payment chooser layout. `toPay` binds them
     * when it injects this fragment into the inflated dialog view.
     */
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
     * Recreated on every `toPay`. The Alipay result handler and the Alipay request error path
     * dismiss it.
     */
    private Dialog dialogChoosePayment;
    /**
     * `what` code that tags Alipay results posted to `mHandler`.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Order string returned by `Pay.Index`, stored before the pay thread starts so the thread can
     * read it.
     */
    private String orderInfo = "";
    private IWXAPI api;
    private static final String WECHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
    /**
     * Pull-to-refresh container. Its listener calls `getDataWithPull`, which turns the refresh
     * state off again.
     */
    @ViewInject(R.id.ffwp_jelly_refresh)//信息刷新
            JellyRefreshLayout mJellyLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the annotated layout and binds the `@ViewInject` fields in one step.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be set before `init` and the first load, because later callbacks build dialogs and
        // intents from it.
        context = getActivity();

        // `init` runs before the load starts because the load's callback writes into
        // `mPaymentListAdapter`.
        init();

        //获取数据
        getData task = new getData();
        task.execute();
    }

    private void init() {
        // Clears any rows left from an earlier view of this fragment before the adapter is
        // attached.
        list.clear();
        //1.设置适配器
        mPaymentListAdapter = new PaymentListAdapter(getActivity(), list);
        // Both callbacks point back to this fragment, so adapter taps arrive at `toDelete`,
        // `toPay` and `getMoreData`.
        mPaymentListAdapter.setDeleteInterface(this);
        mPaymentListAdapter.setMoreDataInterface(this);
        listView.setAdapter(mPaymentListAdapter);

        //2.下拉刷新
        mJellyLayout.setPullToRefreshListener(
                new PullToRefreshLayout.PullToRefreshListener() {
                    @Override
                    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                        // The refresh layout is passed on so the request callbacks can post the
                        // delayed end of the refresh onto it.
                        getDataWithPull(pullToRefreshLayout);
                    }
                }
        );

        //3.spring 加载
        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading, null);
        mJellyLayout.setLoadingView(loadingView);


        // Set last so that a visible hint arriving before setup finishes does not start a load.
        isInit = true;
    }

    /**
     * Click handler for the three chooser rows, registered when `toPay` injects the dialog view.
     * It needs `position` to have been set by that same `toPay`.
     */
    @Event({R.id.vpsc_layout_alipay_click, R.id.vpsc_layout_wechat_click, R.id.vpsc_layout_card_click})//事件绑定注解
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.vpsc_layout_alipay_click:
                rb_alipay.setChecked(true);

                // Reads the order chosen in `toPay`. `subject` was built when the list was loaded.
                Payment payment = list.get(position);
                String order_code = payment.getOrder_code();
                String subject = payment.getSubject();
                float total_amount = payment.getTotal_price();

                // Starts the server request for an Alipay order string. The result arrives later
                // through `mHandler`.
                aliPayIndex(subject, order_code, total_amount);
                break;

            case R.id.vpsc_layout_wechat_click:
                rb_wechat.setChecked(true);
                //微信支付

                Payment wxpayment = list.get(position);
                String wxorder_code = wxpayment.getOrder_code();
                String wxsubject = wxpayment.getSubject();
                float wxtotal_amount = wxpayment.getTotal_price();

                // Hands the same subject, amount and order code to `WXPayClass`, together with the
                // constant 3. This branch does not dismiss the dialog.
                WXPayClass wxPayClass = new WXPayClass(3, getActivity(), wxsubject, wxtotal_amount, wxorder_code);
                wxPayClass.wxPayIndex();
                break;

            case R.id.vpsc_layout_card_click:
                rb_card.setChecked(true);

                // The card option only shows a notice and starts no payment.
                MyUtil.showToast(context, getString(R.string.toast_coming_soon));
                break;
            default:
                break;
        }
    }

    @Override
    public void getMoreData(int position) {

    }


    //待支付订单数据请求
    private class getData extends AsyncTask<String, Integer, String> {
        //是否显示 wait dialog
        private WaitDialog mWaitDialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            String url = "https://api.service.example/kangbaoapi/Public/myapp/?service=Mine.inspayment";
            Map<String, String> map = new HashMap<>();
            map.put("user_id", AppContext.getCurrentUser().getUserID());
            // Only this initial load sends `data_type`. The pull refresh sends just `user_id` and
            // `id`.
            map.put("data_type", "lastest");
            map.put("id", order_id);

            XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
                @Override
                public void onSuccess(final InfoArrayBean result) {
                    super.onSuccess(result);

                        // The list is cleared before the code check. A response whose code is not
                        // 1 therefore leaves it empty, and it then shows only the placeholder.
                        list.clear();
                        if (result.getData().getCode() == 1) {
                            int classes_len = result.getData().getInfo().size();

                            for (int i = 0; i < classes_len; i++) {
                                // Keeps only entries whose status string is "1". Each kept row is
                                // stored with status 1 and type `TYPE_TRAIN_NO`.
                                if (result.getData().getInfo().get(i).getStatus().equals("1")) {
                                    Payment payment = new Payment();

                                    payment.setOrder_id(result.getData().getInfo().get(i).getOrder_id());

                                    payment.setTotal_price(result.getData().getInfo().get(i).getTotal_price());
                                    payment.setOrder_code(result.getData().getInfo().get(i).getOrder_code());

                                    payment.setChild_name(result.getData().getInfo().get(i).getChild_name());
                                    payment.setParent_name(result.getData().getInfo().get(i).getParent_name());
                                    payment.setPhone(result.getData().getInfo().get(i).getPhone());
                                    payment.setStatus(1);
                                    payment.setCreate_time(result.getData().getInfo().get(i).getCreate_time());

                                    // A sex value that is not a decimal integer string throws
                                    // `NumberFormatException` here and stops the rest of the
                                    // callback.
                                    payment.setSex(Integer.parseInt(result.getData().getInfo().get(i).getSex()));

                                    // The training name and image are stored in the kindergarten
                                    // fields of `Payment`, which the adapter reads.
                                    payment.setKindergarten_name(result.getData().getInfo().get(i).getTraining_name());
                                    payment.setKindergarten_img(result.getData().getInfo().get(i).getTraining_img());

                                    payment.setAddress(result.getData().getInfo().get(i).getAddress());


                                    List<PaymentSec> detail = new ArrayList<>();
                                    // Copies every detail item's name and price into a new
                                    // `PaymentSec`, keeping the server's order.
                                    for (int j = 0; j < result.getData().getInfo().get(i).getDetail().size(); j++) {
                                        PaymentSec paymentSec = new PaymentSec();
                                        paymentSec.setName(result.getData().getInfo().get(i).getDetail().get(j).getName());
                                        paymentSec.setPrice(result.getData().getInfo().get(i).getDetail().get(j).getPrice());

                                        detail.add(paymentSec);
                                    }

                                        // The subject is two string resources around the training
                                        // name and the first detail item's name. With training
                                        // "Art" and first detail "Term A", it is `order_subject1`
                                        // + "ArtTerm A" + `order_subject5`. An entry with no
                                        // detail items throws here, because `get(0)` needs at
                                        // least one item.
                                        String subject = getString(R.string.order_subject1)
                                                + result.getData().getInfo().get(i).getTraining_name()
                                                + result.getData().getInfo().get(i).getDetail().get(0).getName()
                                                + getString(R.string.order_subject5);

                                        payment.setSubject(subject);
                                        payment.setDetail(detail);

                                    payment.setType(TYPE_TRAIN_NO);
                                    list.add(payment);
                                }

                            }

                            // Sorts newest first by create time, using `sortClass`.
                            sortClass sort = new sortClass();
                            Collections.sort(list, sort);
                        }


                    // Also covers a code other than 1 and a response with no status "1" entries,
                    // so the list view never shows zero rows.
                    if (list.isEmpty()) {
                        Payment payment = new Payment();
                        payment.setType(TYPE_EMPTY);
                        list.add(payment);
                    }

                    // The adapter is given the same list instance and then redrawn.
                    mPaymentListAdapter.setData(list);
                    mPaymentListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    ex.printStackTrace();
                }
            });

            // The return value is unused. Results reach the UI only through the callback above.
            return null;
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            System.out.println("" + values[0]);
        }

        @Override
        protected void onPostExecute(final String result) {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    //刷新数据
    private void getDataWithPull(PullToRefreshLayout pullToRefreshLayout) {
        String url = "https://api.service.example/kangbaoapi/Public/myapp/?service=Mine.inspayment";
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        map.put("id", order_id);

        XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
            @Override
            public void onSuccess(final InfoArrayBean result) {
                super.onSuccess(result);

                    // As in the initial load, the list is cleared before the code check, so a
                    // failed code leaves only the placeholder.
                    list.clear();
                    if (result.getData().getCode() == 1) {
                        int classes_len = result.getData().getInfo().size();

                        for (int i = 0; i < classes_len; i++) {
                            if (result.getData().getInfo().get(i).getStatus().equals("1")) {
                                Payment payment = new Payment();

                                payment.setOrder_id(result.getData().getInfo().get(i).getOrder_id());

                                payment.setTotal_price(result.getData().getInfo().get(i).getTotal_price());

                                payment.setChild_name(result.getData().getInfo().get(i).getChild_name());
                                payment.setParent_name(result.getData().getInfo().get(i).getParent_name());
                                payment.setPhone(result.getData().getInfo().get(i).getPhone());
                                payment.setStatus(1);
                                payment.setCreate_time(result.getData().getInfo().get(i).getCreate_time());

                                payment.setSex(Integer.parseInt(result.getData().getInfo().get(i).getSex()));

                                payment.setKindergarten_name(result.getData().getInfo().get(i).getTraining_name());
                                payment.setKindergarten_img(result.getData().getInfo().get(i).getTraining_img());

                                payment.setAddress(result.getData().getInfo().get(i).getAddress());


                                List<PaymentSec> detail = new ArrayList<>();
                                for (int j = 0; j < result.getData().getInfo().get(i).getDetail().size(); j++) {
                                    PaymentSec paymentSec = new PaymentSec();
                                    paymentSec.setName(result.getData().getInfo().get(i).getDetail().get(j).getName());
                                    paymentSec.setPrice(result.getData().getInfo().get(i).getDetail().get(j).getPrice());

                                    detail.add(paymentSec);
                                }
                                // The order code is needed later by `getEvent` for both payment
                                // methods.
                                payment.setOrder_code(result.getData().getInfo().get(i).getOrder_code());

                                    // Same subject formula as in `getData`, so it also requires at
                                    // least one detail item.
                                    String subject = getString(R.string.order_subject1)
                                            + result.getData().getInfo().get(i).getTraining_name()
                                            + result.getData().getInfo().get(i).getDetail().get(0).getName()
                                            + getString(R.string.order_subject5);

                                    payment.setSubject(subject);

                                payment.setDetail(detail);

                                payment.setType(TYPE_TRAIN_NO);
                                list.add(payment);
                            }
                        }

                        sortClass sort = new sortClass();
                        Collections.sort(list, sort);
                    }

                if (list.isEmpty()) {
                    Payment payment = new Payment();
                    payment.setType(TYPE_EMPTY);
                    list.add(payment);
                }

                mPaymentListAdapter.setData(list);
                mPaymentListAdapter.notifyDataSetChanged();

                // Ends the refresh 500 ms later through the refresh view's message queue, so the
                // animation is visible even on a fast response.
                pullToRefreshLayout.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                mJellyLayout.setRefreshing(false);
                            }
                        },
                        500
                );
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The error path also ends the refresh, so the layout is not left spinning. The
                // list is left as it was.
                pullToRefreshLayout.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                mJellyLayout.setRefreshing(false);
                            }
                        },
                        500
                );
                ex.printStackTrace();
            }
        });
    }

    /**
     * Request code 1 matches `startActivityForResult` in `toDelete`. Only `RESULT_OK` removes a
     * row, using the `POSITION` extra, which defaults to 0 when absent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                //PaymentInfoTrainActivity
                if (resultCode == Activity.RESULT_OK) {
                    int position = data.getIntExtra("POSITION", 0);
                    // Relies on the list not having been reloaded while the detail screen was
                    // open, because the index was taken when the screen was launched.
                    list.remove(position);

                    // Removing the last payable row leaves an empty list, so the placeholder is
                    // added back.
                    if (list.isEmpty()) {
                        Payment payment = new Payment();
                        payment.setType(TYPE_EMPTY);
                        list.add(payment);
                    }
                    mPaymentListAdapter.setData(list);
                    mPaymentListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Despite its name, this opens the detail screen for the tapped row. A tap on the placeholder
     * row does nothing because its type is `TYPE_EMPTY`.
     */
    @Override
    public void toDelete(int position) {
        // 跳转到详情页
        if (list.get(position).getType() == TYPE_TRAIN_NO) {
            Intent intent = new Intent(context, PaymentInfoTrainActivity.class);
            // `STATUS` 0 and the row index are sent so the detail screen can send the same
            // `POSITION` back with `RESULT_OK`.
            intent.putExtra("STATUS", 0);
            intent.putExtra("POSITION", position);
            // Passes the `Payment` object itself as an extra, so it must go through one of the
            // serializable or parcelable `putExtra` overloads.
            intent.putExtra("PAYMENT", list.get(position));
            System.out.println(TAG + position);
            startActivityForResult(intent, 1);

        }
    }

    @Override
    public void toPay(int position) {
        // Written to the static field so that the click handler and the Alipay result handler,
        // which have no index parameter, know which row is being paid.
        TrainWaitPayFragment.position = position;
        dialogChoosePayment = new Dialog(context, R.style.alert_dialog_withDim);
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_payment_style_choose, null);

        // Injecting into the inflated chooser view binds the radio buttons and row layouts, and
        // registers the `@Event` clicks that reach `getEvent`.
        x.view().inject(this, inflate);

        dialogChoosePayment.setContentView(inflate);
        // 自定义样式
        Window dialogWindow = dialogChoosePayment.getWindow();
        // Removes the window's default padding so the width set below really spans the screen.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Places the chooser at the bottom of the screen, full width and as tall as its content.
        dialogWindow.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogChoosePayment.show();

    }



    //支付宝支付
    private void aliPayIndex(String subject, String out_trade_no, float total_amount) {
        String url = "https://api.service.example/kangbaoapi/Public/myapp/?service=Pay.Index";
        Map<String, String> map = new HashMap<>();
        map.put("body", "康宝网");
        //商品名称
        map.put("subject", subject);
        // 订单号
        map.put("out_trade_no", out_trade_no);
        // The amount is turned into text by string concatenation of the float, so 12.5f is sent as
        // "12.5" and 100f as "100.0".
        map.put("total_amount", "" + total_amount);
        // Fixed value sent to the server with the payment, labelled by the source as
        // merchant-defined.
        map.put("passback_params", "3");//商家定义参数


        XUtil.Get(url, map, new MyCallBack<DataString>() {
            @Override
            public void onSuccess(final DataString result) {
                super.onSuccess(result);
                System.out.println("pay --- " + result.getData());
                // Any other `ret` value does nothing, and the chooser dialog stays open.
                if (result.getRet() == 200) {
                    orderInfo = result.getData();

                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask((Activity) context);
                            // `true` lets the Alipay SDK show its own loading UI while the call
                            // blocks this worker thread.
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Log.i("msp", result.toString());

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // The handler brings the result back to the thread that owns
                            // `mHandler`, where the toasts and list changes are made.
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed order-string request only closes the chooser. No toast is shown.
                dialogChoosePayment.dismiss();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Skips all handling when the fragment is no longer attached, because the
                    // toasts and `getString` need the activity.
                    if (getActivity() == null) {//界面已关闭
                        break;
                    }
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(getActivity(), getString(R.string.alipay_pay_success), Toast.LENGTH_SHORT).show();
                        dialogChoosePayment.dismiss();
                        // Removes the row chosen in the latest `toPay`, then adds the placeholder
                        // back if no rows are left.
                        list.remove(position);


                        if (list.isEmpty()) {
                            Payment payment = new Payment();
                            payment.setType(TYPE_EMPTY);
                            list.add(payment);
                        }
                        // 重新刷新 list
                        mPaymentListAdapter.setData(list);
                        mPaymentListAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.alipay_pay_unsuccess), Toast.LENGTH_SHORT).show();
                        dialogChoosePayment.dismiss();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Orders payments by create-time string in descending lexical order, since the second argument
     * is compared to the first. For "120" and "95", `"95".compareTo("120")` is positive, so "95"
     * is listed first. The result is chronological only if the strings share one fixed-width
     * format.
     */
    public class sortClass implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            Payment payment1 = (Payment) arg0;
            Payment payment2 = (Payment) arg1;

            int flag = payment2.getCreate_time().compareTo(payment1.getCreate_time());
            return flag;
        }
    }

    /**
     * Loads again each time the fragment becomes visible after `init`. A hint that arrives before
     * the view exists is ignored because `isInit` is still false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isInit) {
            //获取数据
            getData task = new getData();
            task.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset so that visibility changes after destruction start no load against views that are
        // gone.
        isInit = false;
    }

}
