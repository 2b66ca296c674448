/*
 * Shows one insurance order passed in by intent and lets the user pay for it or cancel it.
 * onCreate reads the order, its purchase status and its list position, then init fills the views,
 * masking ID and phone numbers. The Pay and Cancel buttons open dialogs whose views are injected
 * into this activity's fields, and every click is routed to getEvent. Cancelling deletes the order
 * on the server; Alipay payment fetches a signed order string and runs the SDK on a worker thread.
 * Successful cancel or payment both return RESULT_OK with the position and close the screen.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.bean.DataString;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.entity.PayResult;
import com.symevia.kangbao.entity.Payment;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomToolBar;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils sets the content view from this annotation, and the view fields below are filled by
 * x.view().inject.
 */
@ContentView(R.layout.activity_paymentinfo_insurance)
public class PaymentInfoInsuranceActivity extends BaseActivity {

    private String TAG = "payment info insurance test ------ ";
    private Context context;

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.api_iv_image)
    ImageView iv_image;

    @ViewInject(R.id.api_iv_image_done)
    ImageView iv_image_done;

    @ViewInject(R.id.api_tv_name)
    TextView tv_name;

    @ViewInject(R.id.api_tv_quota)
    TextView tv_quota;

    @ViewInject(R.id.api_tv_year)
    TextView tv_year;

    @ViewInject(R.id.api_tv_total_price)
    TextView tv_total_price;

    @ViewInject(R.id.api_tv_birth)
    TextView tv_birth;

    @ViewInject(R.id.api_tv_age)
    TextView tv_age;

    @ViewInject(R.id.api_tv_gender)
    TextView tv_child_gender;

    @ViewInject(R.id.api_tv_child_idno)
    TextView tv_child_idno;

    @ViewInject(R.id.api_tv_parent_idno)
    TextView tv_parent_idno;

    @ViewInject(R.id.api_tv_parent_name)
    TextView tv_parent_name;

    @ViewInject(R.id.api_tv_parent_phone)
    TextView tv_parent_phone;

    @ViewInject(R.id.api_tv_child_name)
    TextView tv_child_name;

    @ViewInject(R.id.api_tv_line1)
    TextView tv_line1;

    @ViewInject(R.id.api_tv_line2)
    TextView tv_line2;

    @ViewInject(R.id.api_tv_line3)
    TextView tv_line3;

    @ViewInject(R.id.api_tv_line4)
    TextView tv_line4;

    @ViewInject(R.id.api_tv_line5)
    TextView tv_line5;

    @ViewInject(R.id.api_tv_line6)
    TextView tv_line6;

    @ViewInject(R.id.api_bt_cancel)
    Button bt_cancel;

    @ViewInject(R.id.api_bt_commit)
    Button bt_commit;

    @ViewInject(R.id.api_ll_buttons)
    LinearLayout ll_buttons;

    private int status;//购买成功标志 1成功，0未购买
    /**
     * Static, so every instance of this activity shares it; it is read back when building the
     * result intent after deletion or payment.
     */
    public static int position;//记录点击的位置

    /**
     * Must be non-null before init runs, because init dereferences it without checks.
     */
    private Payment payment;
    private boolean isInit = false;
    /**
     * Both dialogs are created anew each time they are shown, and later clicks dismiss whichever
     * instance was created last.
     */
    private Dialog dialogConfirm;
    private Dialog dialogChoosePayment;

    /**
     * Tags the Message carrying the Alipay result map so mHandler can recognise it.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        this.context = this;

        // A missing extra reads as 0, so the screen then treats the order as not yet bought.
        status = getIntent().getIntExtra("STATUS", 0);
        position = getIntent().getIntExtra("POSITION", 0);
        payment = (Payment) getIntent().getSerializableExtra("PAYMENT");

        init();
    }

    /**
     * Ordering: onCreate must read the intent extras first, since every value shown here comes
     * from payment and status.
     */
    private void init() {

        mCustomToolBar.setTitle(R.string.apii_title);
        mCustomToolBar.showIvBack();

        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // Forces software rendering on the six line views.
        tv_line1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tv_line2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tv_line3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tv_line4.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tv_line5.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tv_line6.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        // Any status other than 0 counts as bought: the done image is shown and the buttons are
        // hidden, so the order can be neither paid nor cancelled.
        if (status == 0) {
            //未成功购买
            //不显示完成购买图片
            iv_image_done.setVisibility(View.GONE);

            //显示按钮
            ll_buttons.setVisibility(View.VISIBLE);
        } else {
            //已经成功购买
            //显示完成购买图片
            iv_image_done.setVisibility(View.VISIBLE);

            //不显示按钮
            ll_buttons.setVisibility(View.GONE);
        }

        // 设置控件内容
        Glide.with(context).load(payment.getInsurance_img()).placeholder(R.drawable.square_place_holder).centerCrop().into(iv_image);
        tv_name.setText(payment.getInsurance_name());//名字
        tv_quota.setText(payment.getQuota());//保额
        tv_year.setText(payment.getYear());//年限
        tv_total_price.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(payment.getTotal_price()));//总价
        tv_child_name.setText(payment.getChild_name());//孩子名字

        tv_birth.setText(payment.getBirth());//出生年月

        // Only 1 maps to male; 0 or any other value shows female.
        if (payment.getSex() == 1) {
            tv_child_gender.setText("男");
        } else {
            tv_child_gender.setText("女");

        }//孩子性别
        // birth is expected as "yyyy-MM", since the year is read from characters 0–3 and the month
        // from 5–6; a shorter string throws StringIndexOutOfBoundsException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String date_now = sdf.format(new java.util.Date());

        int age_year = Integer.parseInt(date_now.substring(0, 4)) - Integer.parseInt(payment.getBirth().substring(0, 4));
        int age_month = Integer.parseInt(payment.getBirth().substring(5, 7)) - Integer.parseInt(date_now.substring(5, 7));

        if (age_month >= 0) {
            age_year = age_year - 1;
        }
        tv_age.setText(age_year + "岁");//年龄
        // Both ID numbers need at least 14 characters; the first 3 and characters 10–13 are kept
        // around a fixed seven-star mask, and anything shorter throws.
        tv_child_idno.setText(payment.getChild_card_no().substring(0, 3) + "*******" + payment.getChild_card_no().substring(10, 14));//孩子身份证号
        tv_parent_idno.setText(payment.getParents_card_no().substring(0, 3) + "*******" + payment.getParents_card_no().substring(10, 14));//父母身份证号
        tv_parent_name.setText(payment.getParent_name());//父母姓名

        // An 11-character phone keeps its first 3 and last 4 digits, e.g. "12345678901" becomes
        // "123****8901"; any other length is shown unmasked.
        if (payment.getPhone().length() == 11) {
            tv_parent_phone.setText(payment.getPhone().substring(0, 3) + "****" + payment.getPhone().substring(7, 11));//父母手机号
        } else {
            tv_parent_phone.setText(payment.getPhone());//父母手机号
        }
    }

    /**
     * The vcd_ and vpsc_ ids belong to the dialog layouts, so those clicks arrive here only after
     * the dialog views are injected.
     */
    @Event({R.id.api_bt_commit, R.id.api_bt_cancel,
            R.id.vcd_bt_cancel, R.id.vcd_bt_commit, R.id.vpsc_layout_alipay_click, R.id.vpsc_layout_wechat_click, R.id.vpsc_layout_card_click,
    })
    private void getEvent(View v) {
        switch (v.getId()) {

            case R.id.api_bt_commit:

                //显示支付选择页面
                showDialogChoosePayment();
                break;
            case R.id.api_bt_cancel:
                // Opens a centred confirmation dialog with 100px side padding and full width.
                dialogConfirm = new Dialog(context, R.style.alert_dialog_withDim);
                dialogConfirm.show();
                View inflate = LayoutInflater.from(context).inflate(R.layout.view_confirm_dialog, null);
                // Fills vcd_tv_message and the dialog buttons from the inflated layout; the
                // setText below depends on this running first.
                x.view().inject(this, inflate);
                dialogConfirm.setContentView(inflate);
                Window dialogWindow = dialogConfirm.getWindow();
                dialogWindow.getDecorView().setPadding(100, 0, 100, 0);
                dialogWindow.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                vcd_tv_message.setText("您确定要取消购买吗？");
                break;
            case R.id.vcd_bt_cancel:
                // dialogConfirm is set only by the cancel branch, which is the one that shows this
                // button.
                dialogConfirm.dismiss();
                break;
            case R.id.vcd_bt_commit:
                // The dialog stays open until the server confirms the deletion.
                deleteOrder();
                break;

            case R.id.vpsc_layout_alipay_click:

                // The radio buttons exist only after showDialogChoosePayment injected its layout;
                // the whole row is clickable, so the button is checked by hand.
                rb_alipay.setChecked(true);//来个假点击

                String order_code1 = payment.getOrder_code();
                String subject1 = payment.getSubject();
                float total_amount = payment.getTotal_price();

                // Uses the order's own code and price, not values entered on screen.
                aliPayIndex(subject1, order_code1, total_amount);//调用支付接口

                break;
            case R.id.vpsc_layout_wechat_click:

                rb_wechat.setChecked(true);//来个假点击

                String order_code3 = payment.getOrder_code();
                String subject3 = payment.getSubject();
                float total_amount3 = payment.getTotal_price();

                // The same value 2 is sent as passback_params in the Alipay request.
                WXPayClass wxPayClass = new WXPayClass(2, PaymentInfoInsuranceActivity.this, subject3, total_amount3, order_code3);
                wxPayClass.wxPayIndex();

                break;
            case R.id.vpsc_layout_card_click:

                rb_card.setChecked(true);//来个假点击
                MyUtil.showToast(context, getString(R.string.toast_coming_soon));
                break;

        }
    }

    /**
     * Deletes this order on the server by its order id, then closes the screen on success.
     */
    private void deleteOrder() {

        // 删除记录接口
        String url = "http://api.service.example/kangbaoapi/Public/myapp/?service=Mine.delinsurance";
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", payment.getOrder_id());

        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);

                // The server's message is shown whatever the result code.
                MyUtil.showToast(context, result.getData().getMsg());

                // Only code 1 closes the screen; for any other code, or on a network error, the
                // confirmation dialog stays open.
                if (result.getData().getCode() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("POSITION", position);
                    setResult(RESULT_OK, intent);
                    dialogConfirm.dismiss();
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

            }
        });
    }

    /**
     * These fields stay null until the matching dialog layout is inflated and injected.
     */
    @ViewInject(R.id.vcd_tv_message)
    TextView vcd_tv_message;
    @ViewInject(R.id.vcd_bt_cancel)
    TextView vcd_bt_cancel;
    @ViewInject(R.id.vcd_bt_commit)
    TextView vcd_bt_commit;

    /**
     * Filled from the payment chooser layout in showDialogChoosePayment.
     */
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

    // 显示支付选择的页面
    public void showDialogChoosePayment() {

        // The dim style darkens the activity behind the chooser.
        dialogChoosePayment = new Dialog(context, R.style.alert_dialog_withDim);//设置昏暗

        View inflate = LayoutInflater.from(context).inflate(R.layout.view_payment_style_choose, null);

        // Rebinds the rb_ and vpsc_ fields to this new layout on each call.
        x.view().inject(this, inflate);

        dialogChoosePayment.setContentView(inflate);
        Window dialogWindow = dialogChoosePayment.getWindow();
        // Zero padding with bottom gravity and full width makes the chooser sit as a sheet along
        // the bottom edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogChoosePayment.show();
    }

    /**
     * 支付宝支付功能部分
     */
    private String orderInfo = "";
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views, show toasts and finish.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the status decides the branch; resultInfo is read but not checked here.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(context, getString(R.string.alipay_pay_success), Toast.LENGTH_SHORT).show();
                        // The chooser is dismissed in both branches; on failure the activity stays
                        // open so the user can try again.
                        dialogChoosePayment.dismiss();

                        //去掉订单界面
                        Intent intent = new Intent();
                        // Same result shape as a successful deletion, RESULT_OK with the position.
                        intent.putExtra("POSITION", position);
                        setResult(RESULT_OK, intent);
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

    /**
     * 支付宝调用的方法
     */
    private void aliPayIndex(String subject, String out_trade_no, float total_amount) {
        // The server signs the order; the app sends subject, order code and amount and gets back
        // the string the Alipay SDK needs.
        String url = "https://api.service.example/kangbaoapi/Public/myapp/?service=Pay.Index";
        Map<String, String> map = new HashMap<String, String>();

        map.put("body", "康宝网");
        map.put("subject", subject);
        map.put("out_trade_no", out_trade_no);
        // The float is sent through string concatenation, e.g. 99.5f becomes "99.5".
        map.put("total_amount", total_amount + "");
        map.put("passback_params", "2");

        XUtil.Get(url, map, new MyCallBack<DataString>() {
            @Override
            public void onSuccess(DataString result) {
                super.onSuccess(result);
                System.out.println("lxy --- " + result.getData());

                // Any ret other than 200 does nothing, leaving the chooser open.
                if (result.getRet() == 200) {

                    //调起支付页面
                    orderInfo = result.getData();
                    // payV2 blocks until the user leaves the Alipay screen, so it runs on its own
                    // thread and hands its result map back to the main thread through mHandler.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(PaymentInfoInsuranceActivity.this);
                            // 调用支付接口，获取支付结果
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Log.i("msp", result.toString());
                            // msg.obj holds the raw result map, which handleMessage casts back to
                            // Map<String, String>.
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

                // A failed request only closes the chooser; no message is shown here.
                dialogChoosePayment.dismiss();
            }
        });
    }
}
