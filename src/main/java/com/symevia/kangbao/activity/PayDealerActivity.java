/*
 * Pays for a dealer order. The submit button opens an agreement dialog whose agree button unlocks
 * after a countdown run by handler. Agreeing with Alipay or WeChat selected asks the server to
 * create a dealer order. For Alipay, the order is then sent back to the server for a signed order
 * string, which the Alipay SDK pays on a worker thread. For WeChat, the order goes to WXPayClass.
 * The SDK result returns to the main thread through mHandler, and both handlers work on the
 * activity's shared fields.
 */
package com.symevia.kangbao.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.bean.DataString;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.PayResult;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.DensityUtil;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils sets this layout as the content view when x.view().inject(this) runs in onCreate.
 */
@ContentView(R.layout.activity_pay_dealer)
public class PayDealerActivity extends BaseActivity {
    @ViewInject(R.id.apd_ll_bg1)
    LinearLayout ll_bg1;

    @ViewInject(R.id.apd_ll_bg2)
    LinearLayout ll_bg2;

    @ViewInject(R.id.apd_ll_dw)
    LinearLayout ll_dw;

    @ViewInject(R.id.apd_tv_insurance_price)
    TextView tv_insurance_price;

    @ViewInject(R.id.apd_tv_line)
    TextView tv_line;

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;

    @ViewInject(R.id.apd_bt_commit)
    Button bt_commit;

    @ViewInject(R.id.view_psc_rb_alipay_checked)
    RadioButton rb_alipay;

    @ViewInject(R.id.view_psc_rb_wechat_checked)
    RadioButton rb_wechat;

    @ViewInject(R.id.view_psc_rb_card_checked)
    RadioButton rb_card;

    @ViewInject(R.id.vpsc_layout_alipay_click)
    LinearLayout layout_alipay_click;

    @ViewInject(R.id.vpsc_layout_wechat_click)
    LinearLayout layout_wechat_click;

    @ViewInject(R.id.vpsc_layout_card_click)
    LinearLayout layout_card_click;

    @ViewInject(R.id.vad_tv_context)
    TextView vad_tv_context;

    /**
     * Bound by the injection in showAgreeDialog to the button of the most recently opened dialog,
     * so the countdown and agree click always act on that dialog.
     */
    @ViewInject(R.id.vad_bt_agree)
    Button vad_bt_agree;

    /**
     * Replaced on every showAgreeDialog call; the agree click dismisses whichever dialog was
     * opened last.
     */
    private Dialog agreeDialog;
    private Context context;
    /**
     * Seconds left on the agree-button countdown. It is reset to 5 each time the dialog opens and
     * lowered by handler down to 0.
     */
    private int recLen = 5;

    /**
     * The what value the pay thread puts on its message, which lets mHandler recognise an Alipay
     * result.
     */
    private static final int SDK_PAY_FLAG = 1;

    private String TAG = "payment online activity test  ";

    /**
     * Signed order string from the server. It is written on the main thread in aliPayIndex's
     * callback, then read by the pay thread started right after.
     */
    private String orderInfo = "";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only status 9000 counts as success. Any other status, including an empty
                    // one, shows the failure toast and keeps the screen open.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(context, getString(R.string.alipay_pay_success), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(context, getString(R.string.alipay_pay_unsuccess), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event handler; it must run before init, which uses
        // the injected views.
        x.view().inject(this);
        context = this;
        init();
    }

    private void init() {
        mCustomToolBar.setTitle(R.string.fm_tv_dealer);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_line.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        // onResume calls updateUI again, so on first start the sizes are computed twice.
        updateUI();
    }

    /**
     * One handler serves the three payment rows, the submit button and the dialog's agree button;
     * the agree button is only bound once showAgreeDialog injects the dialog view.
     */
    @Event(value = {R.id.apd_bt_commit
            , R.id.vad_bt_agree
            , R.id.vpsc_layout_alipay_click
            , R.id.vpsc_layout_wechat_click
            , R.id.vpsc_layout_card_click
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.vpsc_layout_alipay_click:
                rb_alipay.setChecked(true);
                break;

            case R.id.vpsc_layout_wechat_click:
                rb_wechat.setChecked(true);
                break;

            case R.id.vpsc_layout_card_click:
                rb_card.setChecked(true);
                break;

            case R.id.apd_bt_commit:
                showAgreeDialog();
                break;

            // Alipay and WeChat both go through postData, which picks the payment path after the
            // order comes back. Card only shows a notice, and with nothing checked nothing
            // happens.
            case R.id.vad_bt_agree:
                agreeDialog.dismiss();
                if (rb_alipay.isChecked()) {
                    postData();
                } else if (rb_wechat.isChecked()){
                    postData();
                } else if (rb_card.isChecked()) {
                    MyUtil.showToast(context, getString(R.string.toast_coming_soon));
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUI();
    }

    private void updateUI() {
        // Measures ll_dw with no size limit, so its natural size is known even before layout.
        // ll_bg1 becomes that height plus 50dp and ll_bg2 exactly that height; for example, a
        // 300px block with 50dp converting to 150px gives 450px and 300px.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        ll_dw.measure(w, h);
        int height = ll_dw.getMeasuredHeight();
        int width = ll_dw.getMeasuredWidth();

        System.out.println("measure width=" + width + " height=" + height);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50) + height);
        ll_bg1.setLayoutParams(linearParams);
        LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        ll_bg2.setLayoutParams(linearParams2);
    }

    private void showAgreeDialog() {
        agreeDialog = new Dialog(context, R.style.alert_dialog_withDim);
        agreeDialog.show();
        View dialog_view = LayoutInflater.from(context).inflate(R.layout.view_agree_dialog, null);
        // Re-runs injection against the new dialog view so vad_bt_agree and the agree click point
        // at this dialog's button. This happens before the first tick, which changes that button.
        x.view().inject(this, dialog_view);
        recLen = 5; // 每次打开重新倒计时
        // Clears any tick left from an earlier opening, so only one chain of messages lowers
        // recLen.
        handler.removeMessages(1);
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1000);
        agreeDialog.setContentView(dialog_view);

        Window dialogWindow = agreeDialog.getWindow();
        dialogWindow.getDecorView().setPadding(100, 200, 100, 200);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    // Counts down on the agree button before it becomes clickable
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Each tick with time left lowers recLen, shows it, keeps the button grey and
                    // unclickable, and schedules another tick 1 s later. Starting from 5 the
                    // button shows 4, 3, 2, 1, 0, then turns orange and clickable on the sixth
                    // tick, about 6 s after opening.
                    if (recLen > 0) {
                        recLen--;
                        vad_bt_agree.setText("" + recLen);
                        vad_bt_agree.setBackground(getDrawable(R.drawable.shape_bt_white_grey_rad20));
                        vad_bt_agree.setClickable(false);
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        vad_bt_agree.setBackground(getDrawable(R.drawable.select_bt_orange_rad20));
                        vad_bt_agree.setClickable(true);
                        vad_bt_agree.setText("同意");

                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };


    private void postData() {
        // Asks the server for a dealer order for the current user. pay_type is 1 for Alipay, 2 for
        // WeChat and 3 for card, and is left out when none is checked.
        String url = "https://api.shop.example/shopapi/Public/myapp/?service=Mine.dealerorder";
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        if (rb_alipay.isChecked()) {
            map.put("pay_type", "1");
        } else if (rb_wechat.isChecked()) {
            map.put("pay_type", "2");
        } else if (rb_card.isChecked()) {
            map.put("pay_type", "3");
        }

        System.out.println(TAG + map.toString());
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // Code 1 means the order was created, and its order_no and price feed the payment.
                // The radio buttons are read again here, so the path follows the selection at
                // response time; card or no selection starts no payment.
                if (result.getData().getCode() == 1) {
                    String order_code = result.getData().getInfo().getOrder_no();
                    System.out.println("order_code" + order_code);
                    float total_amount = result.getData().getInfo().getPrice();
                    String subject = getString(R.string.order_subject1) + getString(R.string.fm_tv_dealer);
                    if (rb_alipay.isChecked()) {
                        aliPayIndex(subject, order_code, total_amount);
                    } else if (rb_wechat.isChecked()) {
                        // The first argument 4 matches the passback_params value aliPayIndex sends
                        // for this screen.
                        WXPayClass wxPayClass = new WXPayClass(4, PayDealerActivity.this, subject, total_amount, order_code);
                        wxPayClass.wxPayIndex();
                    }
                } else {
                    MyUtil.showToast(context, result.getData().getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void aliPayIndex(String subject, String out_trade_no, float total_amount) {
        // Sends the order number, subject and amount back to the server to get the Alipay order
        // string.
        String url = "https://api.shop.example/shopapi/Public/myapp/?service=Pay.Index";
        Map<String, String> map = new HashMap<>();
        map.put("body", "示例商城");
        map.put("subject", subject);
        map.put("out_trade_no", out_trade_no);
        // Float to text by concatenation: 99.5f becomes "99.5" and 100f becomes "100.0".
        map.put("total_amount", total_amount + "");
        map.put("passback_params", "4");

        XUtil.Get(url, map, new MyCallBack<DataString>() {
            @Override
            public void onSuccess(DataString result) {
                super.onSuccess(result);
                System.out.println("lxy --- " + result.getData());

                // Ret 200 means the order string came back; any other value shows a failure toast.
                if (result.getRet() == 200) {
                    orderInfo = result.getData();
                    /**
                     * 完整的符合支付宝参数规范的订单信息
                     */
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // payV2 blocks until the Alipay flow ends, which is why it runs on
                            // this separate thread rather than in the callback.
                            PayTask alipay = new PayTask(PayDealerActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Log.i("msp", result.toString());

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // Hands the result map to mHandler, because the toasts and finish must
                            // run on the main thread.
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();


                } else {
                    MyUtil.showToast(context, "订单失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
}
