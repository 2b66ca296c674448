/*
 * Shows the current user's unpaid orders in a list and starts payment for them through Alipay or
 * WeChat Pay. A backend request returns class and insurance orders; only entries with status "1"
 * become Payment rows, sorted by create time and handed to PaymentListAdapter. Loading happens
 * when the view is created, each time the tab becomes visible, and on pull-to-refresh. The adapter
 * calls back into toDelete to open a detail screen and into toPay to open a bottom dialog. A click
 * in that dialog requests payment parameters from the backend and hands them to the chosen SDK. A
 * successful payment or a result from the detail screen removes the row stored in the shared
 * static position.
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
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.PaymentInfoClassActivity;
import com.symevia.kangbao.activity.PaymentInfoInsuranceActivity;
import com.symevia.kangbao.adapter.PaymentListAdapter;
import com.symevia.kangbao.bean.DataString;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.PayResult;
import com.symevia.kangbao.entity.Payment;
import com.symevia.kangbao.entity.PaymentSec;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.imallan.jellyrefresh.JellyRefreshLayout;
import uk.co.imallan.jellyrefresh.PullToRefreshLayout;

/**
 * The xUtils injector called in onCreateView reads this annotation to inflate the layout, so the
 * fragment never inflates it by hand.
 */
@ContentView(R.layout.fragment_fee_wait_pay)
public class FeeWaitPayFragment extends Fragment implements PaymentListAdapter.DeleteInterface, PaymentListAdapter.MoreDataInterface {

    /**
     * This field and mJellyLayout are filled by the injection in onCreateView, so they are null
     * until that call returns.
     */
    @ViewInject(R.id.ffwp_lv_payment)
    ListView listView = null;
    @ViewInject(R.id.ffwp_jelly_refresh)
    JellyRefreshLayout mJellyLayout;
    private PaymentListAdapter mPaymentListAdapter;
    /**
     * The adapter is given this same list object, and every load or removal changes it in place
     * before calling setData and notifyDataSetChanged.
     */
    private List<Payment> list = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this fragment; toDelete and toPay write it, and
     * the payment click handler and the Alipay result handler read it as the index of the row
     * being acted on.
     */
    public static int position;
    private Context context;
    /**
     * Row type codes compared with Payment.getType(); the adapter presumably draws a different row
     * for each, and TYPE_EMPTY marks the single placeholder row added when no orders remain.
     */
    private final int TYPE_CLASS_NO = 0;
    private final int TYPE_INSURANCE_NO = 2;
    private final int TYPE_MORE = 6;
    private final int TYPE_EMPTY = 7;
    private String TAG = "fee wait pay fragment test ------ ";
    private Dialog dialogChoosePayment;
    /**
     * These dialog views are injected only when toPay inflates the payment dialog and runs the
     * injector on it, so they stay null before the first call to toPay.
     */
    @ViewInject(R.id.vpsc_layout_card_click)
    LinearLayout layout_card_click;
    @ViewInject(R.id.vpsc_layout_alipay_click)
    LinearLayout layout_alipay_click;
    @ViewInject(R.id.vpsc_layout_wechat_click)
    LinearLayout layout_wechat_click;

    @ViewInject(R.id.view_psc_rb_card_checked)
    RadioButton rb_card;
    @ViewInject(R.id.view_psc_rb_alipay_checked)
    RadioButton rb_alipay;
    @ViewInject(R.id.view_psc_rb_wechat_checked)
    RadioButton rb_wechat;
    /**
     * Guards setUserVisibleHint: a visibility change can arrive before the views exist, and
     * loading then would touch a null adapter and layout.
     */
    private boolean isInit = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout named by @ContentView, fills every @ViewInject field, and binds
        // @Event methods for views in that layout.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context is stored before init and the first load because the payment, toast and
        // detail-screen code all use it.
        context = getActivity();
        init();

        // First load of the list; later loads come from setUserVisibleHint and pull-to-refresh.
        getData task = new getData();
        task.execute();
    }

    private void init() {

        // Clearing before the adapter is created means a recreated view starts with an empty list.
        list.clear();

        mPaymentListAdapter = new PaymentListAdapter(getActivity(), list);
        // Registers this fragment for both adapter callbacks, which is how toDelete, toPay and
        // getMoreData get called.
        mPaymentListAdapter.setDeleteInterface(this);
        mPaymentListAdapter.setMoreDataInterface(this);
        listView.setAdapter(mPaymentListAdapter);

        // Pull-to-refresh uses getDataWithPull rather than the AsyncTask, because only that path
        // receives the layout it needs to stop the refresh animation.
        mJellyLayout.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                getDataWithPull(pullToRefreshLayout);
            }
        });
        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading, null);
        mJellyLayout.setLoadingView(loadingView);

        // Set last, so setUserVisibleHint only reloads once the adapter and listeners are in
        // place.
        isInit = true;
    }

    /**
     * Required by the MoreDataInterface contract; it does nothing here.
     */
    @Override
    public void getMoreData(final int position) {
    }

    /**
     * Bound only after toPay runs the injector on the dialog view, since these ids belong to the
     * dialog layout, not the fragment layout.
     */
    @Event({R.id.vpsc_layout_alipay_click,
            R.id.vpsc_layout_wechat_click,
            R.id.vpsc_layout_card_click
    })
    private void getEvent(View v) {
        // Stays true for class orders and becomes false for every other row type; it then picks
        // the passback_params value sent to the backend.
        boolean isClass = true;
        Payment payment;
        switch (v.getId()) {
            case R.id.vpsc_layout_alipay_click:
                rb_alipay.setChecked(true);
                // Relies on toPay having stored the index of the row whose pay button was pressed.
                payment = list.get(position);
                String order_code = payment.getOrder_code();
                String subject = payment.getSubject();
                float total_amount = payment.getTotal_price();
                if (payment.getType() != TYPE_CLASS_NO)
                    isClass = false;
                aliPayIndex(subject, order_code, total_amount, isClass);
                break;

            case R.id.vpsc_layout_wechat_click:
                rb_wechat.setChecked(true);
                payment = list.get(position);
                String wxorder_code = payment.getOrder_code();
                String wxsubject = payment.getSubject();
                float wxtotal_amount = payment.getTotal_price();
                if (payment.getType() != TYPE_CLASS_NO)
                    isClass = false;
                wxPayIndex(wxsubject, wxtotal_amount, wxorder_code, isClass);
                break;

            case R.id.vpsc_layout_card_click:
                rb_card.setChecked(true);
                // The card option only checks its radio button and shows a notice; it starts no
                // payment.
                MyUtil.showToast(context, getString(R.string.toast_coming_soon));
                break;

            default:
                break;
        }
    }

    // 微信支付
    private IWXAPI api;
    // 有个固定APPID
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private void wxPayIndex(String subject, float total_amount, String out_trade_no, boolean isClass) {
        // A WXAPI instance is created and registered on every call, so the latest one is the one
        // that later sends the request.
        api = WXAPIFactory.createWXAPI(getActivity(), WECHAT_APP_ID);
        // 将该app注册到微信
        api.registerApp(WECHAT_APP_ID);

        String url = "https://api.app-backend.example/kangbaoapi/Public/myapp/?service=Pay.Index";
        Map<String, String> map = new HashMap<>();
        // The Alipay request in aliPayIndex sends no pay_type, which is the only difference
        // between the two requests apart from the SDK used on the reply.
        map.put("pay_type", "2");
        map.put("body", "康宝网");
        map.put("out_trade_no", out_trade_no);
        // The float is turned into text by string concatenation, so 12.5f becomes "12.5" and 100f
        // becomes "100.0".
        map.put("total_amount", "" + total_amount);
        map.put("subject", subject);
        // Class orders send "3" and all other orders send "2"; the backend sees no other value.
        if (isClass) {
            map.put("passback_params", "3");
        } else {
            map.put("passback_params", "2");
        }
        XUtil.Get(url, map, new MyCallBack<DataString>() {

            @Override
            public void onSuccess(DataString results) {
                Long tsLong = System.currentTimeMillis()/1000;
                String ts = tsLong.toString();
                super.onSuccess(results);
                System.out.println("result" + results.getData());
                // Any ret other than 200 is dropped silently: no toast, and the dialog stays open.
                if (results.getRet() == 200) {
                    try {

                        //得到微信返回的信息：
                        PayReq req = new PayReq();
                        // The data field is itself a JSON string; its result_code decides whether
                        // payment parameters are present.
                        JSONObject jsonObject = new JSONObject(results.getData());
                        if (jsonObject.getString("result_code").equals("SUCCESS")) {
                            // The app payment parameters arrive as a nested JSON string, so they
                            // are parsed a second time before the PayReq fields are filled.
                            String appresult = jsonObject.getString("return_app_pay_params");
                            JSONObject payparams = new JSONObject(appresult);
                            req.appId = payparams.getString("appid");
                            req.partnerId = payparams.getString("partnerid");
                            req.prepayId = payparams.getString("prepayid");
                            req.nonceStr = payparams.getString("noncestr");
                            req.timeStamp = payparams.getString("timestamp");
                            // The package value is fixed in the client, not taken from the server
                            // reply.
                            req.packageValue = "Sign=WXPay";
                            req.sign = payparams.getString("sign");
                            // Hands the request to the WeChat app; the outcome is not delivered
                            // back to this fragment by any code here.
                            api.sendReq(req);
                        } else {
                            Toast.makeText(context, "订单失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing key or malformed JSON at either level lands here and shows the
                        // same failure toast as a non-SUCCESS result_code.
                        Toast.makeText(context, "订单失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure on the WeChat path only logs; the dialog remains open.
                ex.printStackTrace();

            }
        });
    }

    // 支付宝支付
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Written by the backend callback and read by the payment thread, which is why it is a field
     * rather than a local.
     */
    private String orderInfo = "";
    /**
     * A Handler made with no Looper argument binds to the thread that creates the fragment, so the
     * Alipay result, produced on a worker thread, is handled there and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The result can arrive after the user has left the screen; without this check
                    // getString and the toasts below would run on a detached fragment.
                    if (getActivity() == null) {//界面已关闭
                        break;
                    }
                    // payV2 returns a plain map, and PayResult wraps it to read the status and
                    // result fields.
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
                        // Assumes the dialog created in toPay is still the current one, which
                        // holds because aliPayIndex is only reached from that dialog.
                        dialogChoosePayment.dismiss();

                        // Removes the paid row by the shared position; if the list then has no
                        // rows, a TYPE_EMPTY placeholder is added so the list never becomes empty.
                        list.remove(position);
                        if (list.isEmpty()){
                            Payment payment = new Payment();
                            payment.setType(TYPE_EMPTY);
                            list.add(payment);
                        }
                        mPaymentListAdapter.setData(list);
                        mPaymentListAdapter.notifyDataSetChanged();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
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
     * Performs the same parsing as getData.doInBackground, with the extra step of ending the
     * refresh animation; changes to the row-building logic need to be made in both places.
     */
    private void getDataWithPull(final PullToRefreshLayout pullToRefreshLayout) {
        String url = "https://api.app-backend.example/kangbaoapi/Public/myapp/?service=Mine.payment";
        Map<String, String> map = new HashMap<>();
        // AppContext.getCurrentUser() is called without a null check, so this path expects a
        // logged-in user.
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // The list is cleared before the code check, so a reply whose code is not 1 leaves
                // only the empty placeholder row.
                list.clear();
                if (result.getData().getCode() == 1) {
                    int classes_len = result.getData().getInfo().getClasses().size();
                    int insurance_len = result.getData().getInfo().getInsurance().size();
                    int i;
                    for (i = 0; i < classes_len; i++) {
                        // Only status "1" orders become rows, and each row is stored with status
                        // 1; other statuses are skipped entirely.
                        if (result.getData().getInfo().getClasses().get(i).getStatus().equals("1")) {
                            Payment payment = new Payment();
                            payment.setOrder_id(result.getData().getInfo().getClasses().get(i).getOrder_id());
                            payment.setTotal_price(result.getData().getInfo().getClasses().get(i).getTotal_price());
                            payment.setOrder_code(result.getData().getInfo().getClasses().get(i).getOrder_code());
                            payment.setChild_name(result.getData().getInfo().getClasses().get(i).getChild_name());
                            payment.setParent_name(result.getData().getInfo().getClasses().get(i).getParent_name());
                            payment.setPhone(result.getData().getInfo().getClasses().get(i).getPhone());
                            payment.setStatus(1);
                            payment.setAddress(result.getData().getInfo().getClasses().get(i).getAddress());
                            payment.setCreate_time(result.getData().getInfo().getClasses().get(i).getCreate_time());
                            // The sex value arrives as a string; a non-numeric value makes
                            // parseInt throw NumberFormatException inside this callback.
                            payment.setSex(Integer.parseInt(result.getData().getInfo().getClasses().get(i).getSex()));
                            payment.setKindergarten_name(result.getData().getInfo().getClasses().get(i).getKindergarten_name());
                            // The class subject is built from two string resources with the
                            // kindergarten name between them; this subject is what both payment
                            // requests send.
                            String subject = getString(R.string.order_subject1) + result.getData().getInfo().getClasses().get(i).getKindergarten_name() + getString(R.string.order_subject3);
                            payment.setSubject(subject);
                            payment.setKindergarten_img(result.getData().getInfo().getClasses().get(i).getKindergarten_img());
                            List<PaymentSec> detail = new ArrayList<>();
                            // Copies each detail line into a PaymentSec so the adapter and the
                            // detail screen receive the class fee breakdown.
                            for (int j = 0; j < result.getData().getInfo().getClasses().get(i).getDetail().size(); j++) {
                                PaymentSec paymentSec = new PaymentSec();
                                paymentSec.setName(result.getData().getInfo().getClasses().get(i).getDetail().get(j).getName());
                                paymentSec.setPrice(result.getData().getInfo().getClasses().get(i).getDetail().get(j).getPrice());
                                detail.add(paymentSec);
                            }
                            payment.setDetail(detail);
                            payment.setType(TYPE_CLASS_NO);
                            list.add(payment);
                        }
                    }
                    for (i = 0; i < insurance_len; i++) {
                        if (result.getData().getInfo().getInsurance().get(i).getStatus().equals("1")) {
                            Payment payment = new Payment();
                            // Insurance orders use the record id as order id and take the price
                            // field as total price, so both order kinds expose the same Payment
                            // fields to the payment code.
                            payment.setOrder_id(result.getData().getInfo().getInsurance().get(i).getId());
                            payment.setChild_name(result.getData().getInfo().getInsurance().get(i).getChild_name());
                            payment.setChild_card_no(result.getData().getInfo().getInsurance().get(i).getChild_card_no());
                            payment.setSex(Integer.parseInt(result.getData().getInfo().getInsurance().get(i).getSex()));

                            payment.setBirth(result.getData().getInfo().getInsurance().get(i).getBirth());
                            payment.setParent_name(result.getData().getInfo().getInsurance().get(i).getParents_name());
                            payment.setParents_card_no(result.getData().getInfo().getInsurance().get(i).getParents_card_no());
                            payment.setPhone(result.getData().getInfo().getInsurance().get(i).getPhone());

                            payment.setCreate_time(result.getData().getInfo().getInsurance().get(i).getCreate_time());

                            payment.setStatus(1);
                            payment.setInsurance_img(result.getData().getInfo().getInsurance().get(i).getInsurance_img());

                            payment.setInsurance_name(result.getData().getInfo().getInsurance().get(i).getInsurance_name());

                            payment.setQuota(result.getData().getInfo().getInsurance().get(i).getQuota());

                            payment.setTotal_price(result.getData().getInfo().getInsurance().get(i).getPrice());
                            payment.setYear(result.getData().getInfo().getInsurance().get(i).getYear());
                            payment.setOrder_code(result.getData().getInfo().getInsurance().get(i).getOrder_code());
                            // The insurance subject uses the first subject resource followed by
                            // the insurance name, with no trailing resource.
                            String subject = getString(R.string.order_subject1) + result.getData().getInfo().getInsurance().get(i).getInsurance_name();
                            payment.setSubject(subject);
                            // Class rows are added before insurance rows, but the sort below
                            // reorders them together by create time.
                            payment.setType(TYPE_INSURANCE_NO);
                            list.add(payment);
                        }
                    }
                    // Sorting runs only when the server code is 1; an empty result needs no sort.
                    sortClass sort = new sortClass();
                    Collections.sort(list, sort);
                }
                // The placeholder keeps one row in the list so the adapter has something to render
                // when there are no unpaid orders.
                if (list.isEmpty()) {
                    Payment payment = new Payment();
                    payment.setType(TYPE_EMPTY);
                    list.add(payment);
                }

                mPaymentListAdapter.setData(list);
                mPaymentListAdapter.notifyDataSetChanged();

                // The refresh indicator is stopped after 500 ms on both success and error, so the
                // animation always ends even when the request fails.
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500);
                ex.printStackTrace();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the only one started by this fragment, from toDelete.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The detail screen returns the index it was opened with; if the extra is
                    // missing the default 0 removes the first row.
                    int position = data.getIntExtra("POSITION", 0);
                    // data is read without a null check, so an OK result must carry an Intent.
                    list.remove(position);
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

    @Override
    public void toDelete(int position) {
        // Stored in the static field so that onActivityResult and the payment code can find the
        // same row later.
        FeeWaitPayFragment.position = position;
        // The two checks are independent ifs, and a row matches at most one, so at most one detail
        // activity starts; the empty placeholder and other types start nothing.
        if (list.get(position).getType() == TYPE_CLASS_NO) {
            Intent intent = new Intent(context, PaymentInfoClassActivity.class);
            // STATUS 0 and the full Payment object are passed so the detail screen can show the
            // order without another request; the object must be Serializable or Parcelable for
            // putExtra to accept it.
            intent.putExtra("STATUS", 0);
            intent.putExtra("POSITION", position);
            intent.putExtra("PAYMENT", list.get(position));
            System.out.println(TAG + position);
            startActivityForResult(intent, 1);
        }
        if (list.get(position).getType() == TYPE_INSURANCE_NO) {
            Intent intent = new Intent(context, PaymentInfoInsuranceActivity.class);
            intent.putExtra("STATUS", 0);
            intent.putExtra("POSITION", position);
            intent.putExtra("PAYMENT", list.get(position));
            System.out.println(TAG + position);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void toPay(int position) {
        FeeWaitPayFragment.position = position;
        // A new dialog is built on every tap, replacing the previous field value; the Alipay
        // handler and error callback dismiss whichever dialog is current.
        dialogChoosePayment = new Dialog(context, R.style.alert_dialog_withDim);
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_payment_style_choose, null);
        // Injecting against the dialog view fills the radio buttons and click layouts and binds
        // getEvent, which is why payment clicks do nothing before toPay has run.
        x.view().inject(this, inflate);
        dialogChoosePayment.setContentView(inflate);
        Window dialogWindow = dialogChoosePayment.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Bottom gravity with full width and wrap-content height makes the dialog a bottom sheet;
        // the padding reset removes the window's default inset so the width really fills the
        // screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialogChoosePayment.show();
    }

    /**
     * Unlike the WeChat path, the backend reply here is the signed order string itself, passed
     * unchanged to the Alipay SDK.
     */
    private void aliPayIndex(String subject, String out_trade_no, float total_amount, boolean isClass) {
        String url = "https://api.app-backend.example/kangbaoapi/Public/myapp/?service=Pay.Index";
        Map<String, String> map = new HashMap<>();
        map.put("body", "康宝网");
        map.put("subject", subject);
        map.put("out_trade_no", out_trade_no);
        map.put("total_amount", "" + total_amount);
        if (isClass) {
            map.put("passback_params", "3");
        } else {
            map.put("passback_params", "2");
        }

        XUtil.Get(url, map, new MyCallBack<DataString>() {
            @Override
            public void onSuccess(DataString result) {
                super.onSuccess(result);
                System.out.println("dev --- " + result.getData());
                if (result.getRet() == 200) {
                    // Kept in the field so the runnable below reads it on the payment thread.
                    orderInfo = result.getData();

                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // The context is cast to Activity, which holds because it is set from
                            // getActivity() in onViewCreated.
                            PayTask alipay = new PayTask((Activity) context);
                            // payV2 blocks until the Alipay flow finishes, and the true argument
                            // asks the SDK to show its loading indicator.
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Log.i("msp", result.toString());

                            // The result map is sent to mHandler under SDK_PAY_FLAG, the only
                            // message code it acts on.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network error on the Alipay path closes the payment dialog without any message
                // to the user.
                dialogChoosePayment.dismiss();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible after init, the list is reloaded from the server.
        if (isVisibleToUser && isInit) {
            getData task = new getData();
            task.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that visibility changes after destruction do not start a load.
        isInit = false;
    }

    /**
     * The background step only issues the request and returns null; the reply is handled in the
     * callback, and the empty onPostExecute means nothing runs after it.
     */
    private class getData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPostExecute(String s) {

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            System.out.println("" + values[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "https://api.app-backend.example/kangbaoapi/Public/myapp/?service=Mine.payment";
            Map<String, String> map = new HashMap<>();
            // Same user lookup as getDataWithPull, with the user id also printed to standard
            // output.
            map.put("user_id", AppContext.getCurrentUser().getUserID());
            System.out.println("user_id" + AppContext.getCurrentUser().getUserID());
            XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
                @Override
                public void onSuccess(InfoObjectBean result) {
                    super.onSuccess(result);
                    // From here the callback builds rows exactly as getDataWithPull does, minus
                    // the refresh-animation handling.
                    list.clear();
                    if (result.getData().getCode() == 1) {
                        int classes_len = result.getData().getInfo().getClasses().size();
                        int insurance_len = result.getData().getInfo().getInsurance().size();
                        int i;
                        for (i = 0; i < classes_len; i++) {
                            if (result.getData().getInfo().getClasses().get(i).getStatus().equals("1")) {
                                Payment payment = new Payment();
                                payment.setOrder_id(result.getData().getInfo().getClasses().get(i).getOrder_id());
                                payment.setTotal_price(result.getData().getInfo().getClasses().get(i).getTotal_price());
                                payment.setOrder_code(result.getData().getInfo().getClasses().get(i).getOrder_code());
                                payment.setChild_name(result.getData().getInfo().getClasses().get(i).getChild_name());
                                payment.setParent_name(result.getData().getInfo().getClasses().get(i).getParent_name());
                                payment.setPhone(result.getData().getInfo().getClasses().get(i).getPhone());
                                payment.setStatus(1);
                                payment.setAddress(result.getData().getInfo().getClasses().get(i).getAddress());
                                payment.setCreate_time(result.getData().getInfo().getClasses().get(i).getCreate_time());
                                payment.setSex(Integer.parseInt(result.getData().getInfo().getClasses().get(i).getSex()));
                                payment.setKindergarten_name(result.getData().getInfo().getClasses().get(i).getKindergarten_name());
                                String subject = getString(R.string.order_subject1) + result.getData().getInfo().getClasses().get(i).getKindergarten_name() + getString(R.string.order_subject3);
                                payment.setSubject(subject);
                                payment.setKindergarten_img(result.getData().getInfo().getClasses().get(i).getKindergarten_img());
                                List<PaymentSec> detail = new ArrayList<>();
                                for (int j = 0; j < result.getData().getInfo().getClasses().get(i).getDetail().size(); j++) {
                                    PaymentSec paymentSec = new PaymentSec();
                                    paymentSec.setName(result.getData().getInfo().getClasses().get(i).getDetail().get(j).getName());
                                    paymentSec.setPrice(result.getData().getInfo().getClasses().get(i).getDetail().get(j).getPrice());
                                    detail.add(paymentSec);
                                }
                                payment.setDetail(detail);
                                payment.setType(TYPE_CLASS_NO);
                                list.add(payment);
                            }
                        }
                        for (i = 0; i < insurance_len; i++) {
                            if (result.getData().getInfo().getInsurance().get(i).getStatus().equals("1")) {
                                Payment payment = new Payment();
                                payment.setOrder_id(result.getData().getInfo().getInsurance().get(i).getId());
                                payment.setChild_name(result.getData().getInfo().getInsurance().get(i).getChild_name());
                                payment.setChild_card_no(result.getData().getInfo().getInsurance().get(i).getChild_card_no());
                                payment.setSex(Integer.parseInt(result.getData().getInfo().getInsurance().get(i).getSex()));

                                payment.setBirth(result.getData().getInfo().getInsurance().get(i).getBirth());
                                payment.setParent_name(result.getData().getInfo().getInsurance().get(i).getParents_name());
                                payment.setParents_card_no(result.getData().getInfo().getInsurance().get(i).getParents_card_no());
                                payment.setPhone(result.getData().getInfo().getInsurance().get(i).getPhone());

                                payment.setCreate_time(result.getData().getInfo().getInsurance().get(i).getCreate_time());

                                payment.setStatus(1);
                                payment.setInsurance_img(result.getData().getInfo().getInsurance().get(i).getInsurance_img());

                                payment.setInsurance_name(result.getData().getInfo().getInsurance().get(i).getInsurance_name());

                                payment.setQuota(result.getData().getInfo().getInsurance().get(i).getQuota());

                                payment.setTotal_price(result.getData().getInfo().getInsurance().get(i).getPrice());
                                payment.setYear(result.getData().getInfo().getInsurance().get(i).getYear());
                                payment.setOrder_code(result.getData().getInfo().getInsurance().get(i).getOrder_code());
                                String subject = getString(R.string.order_subject1) + result.getData().getInfo().getInsurance().get(i).getInsurance_name();
                                payment.setSubject(subject);
                                payment.setType(TYPE_INSURANCE_NO);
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
                    // The adapter is updated with the same list object it already holds, then told
                    // to redraw.
                    mPaymentListAdapter.setData(list);
                    mPaymentListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // On error the list keeps whatever rows it had before.
                    ex.printStackTrace();
                }
            });
            return null;


        }
    }

    // Newest orders first, by create time
    public class sortClass implements Comparator {
        /**
         * Takes raw Objects because the class implements the raw Comparator type, so every element
         * must be a Payment or the cast throws ClassCastException.
         */
        public int compare(Object arg0, Object arg1) {
            Payment payment0 = (Payment) arg0;
            Payment payment1 = (Payment) arg1;
            // The arguments are compared in reverse order: if payment0 was created earlier than
            // payment1, the result is positive and payment0 sorts after payment1, so later create
            // times come first.
            int flag = payment1.getCreate_time().compareTo(payment0.getCreate_time());
            return flag;
        }
    }

}
