/*
 * Collects the enrollment details passed in the intent, shows the selected class, other and
 * interest fees with their sum, and lets the user pick a payment method. On commit it sends either
 * a class enrollment or a training registration request, chosen by the STATUS extra, and the
 * returned order code and total price are handed to Alipay or to WXPayClass. For Alipay, a second
 * request fetches the order string, PayTask runs on a background thread, and its result comes back
 * through mHandler on the main thread. A successful payment closes this screen and the earlier
 * screens of the sign-up flow.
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
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.bean.DataString;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Classes;
import com.symevia.kangbao.entity.Fee;
import com.symevia.kangbao.entity.PayResult;
import com.symevia.kangbao.entity.get.InfoArrayDetailEntity;
import com.symevia.kangbao.entity.get.InfoArrayDetailSecEntity;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.DensityUtil;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 支付班级页面
 */
@ContentView(R.layout.activity_pay_class)
public class PayClassActivity extends BaseActivity {

    /**
     * Filled by the xUtils injection in onCreate, so none of these views may be used before that
     * call.
     */
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.apc_tr_class_fee)
    TableRow layout_class;      // 班级费用
    @ViewInject(R.id.apc_tv_class_name)
    TextView tv_class_name;
    @ViewInject(R.id.apc_tv_price3)
    TextView tv_class_price;
    @ViewInject(R.id.apc_layout_fee1)
    TableRow layout_milk;       // 其他费用
    @ViewInject(R.id.apc_tv_name1)
    TextView tv_name1;
    @ViewInject(R.id.apc_tv_price1)
    TextView tv_price1;
    @ViewInject(R.id.apc_layout_fee2)
    TableRow layout_interest;       // 兴趣班费用
    @ViewInject(R.id.apc_tv_interest_name)
    TextView tv_interest_name;
    @ViewInject(R.id.apc_tv_price2)
    TextView tv_interest_price;
    @ViewInject(R.id.apc_tv_line)
    TextView tv_line;
    @ViewInject(R.id.apc_ll_bg)
    LinearLayout ll_bg;
    @ViewInject(R.id.apc_ll_dw)
    LinearLayout ll_dw;
    @ViewInject(R.id.apc_tv_total)
    TextView tv_total;
    @ViewInject(R.id.apc_bt_commit)
    Button bt_commit;

    @ViewInject(R.id.vpsc_layout_alipay_click)
    LinearLayout layout_alipay_click;
    @ViewInject(R.id.view_psc_rb_alipay_checked)
    RadioButton rb_alipay;

    @ViewInject(R.id.vpsc_layout_wechat_click)
    LinearLayout layout_wechat_click;
    @ViewInject(R.id.view_psc_rb_wechat_checked)
    RadioButton rb_wechat;

    @ViewInject(R.id.vpsc_layout_card_click)
    LinearLayout layout_card_click;
    @ViewInject(R.id.view_psc_rb_card_checked)
    RadioButton rb_card;

    /**
     * Holds the three selected fees, and every price shown or summed and each fee id sent to the
     * server is read from it.
     */
    private Classes classes;
    private List<InfoArrayDetailSecEntity> common_class;
    private List<Fee> feeList;
    private String child_name;
    private String parent_name;
    private String parent_phone;
    private String remark;
    private String sex;
    private String schoolName;
    /**
     * Taken once in init and sent unchanged with whichever order request is made.
     */
    private String timestamp;
    private InfoArrayDetailEntity result;
    private String commonid;
    private Dialog dialogChoosePayment;

    private String TAG = "pay class activity test ------ ";
    private String school_id = "";
    private String train_id = "";
    private String class_id = "";
    private Context context;
    private String orderInfo = "";
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Set from the STATUS extra, defaulting to 1 when absent; 1 selects the class enrollment
     * request and 2 the training registration, and any other value makes commit send nothing for
     * Alipay or WeChat.
     */
    private int status;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, getString(R.string.alipay_pay_success), Toast.LENGTH_SHORT).show();
                        // On success the class or training detail screen is closed according to
                        // status, then the sign-up table screen, then this screen, so the user
                        // returns past the whole flow.
                        if (status == 1)
                            ClassInfoActivity.mInstace.finish();
                        else if (status == 2)
                            TrainingClassInfoActivity.mInstace.finish();
                        TableSignupActivity.mInstace.finish();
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
        // Sets the layout from @ContentView, fills the @ViewInject fields and binds the @Event
        // handler; every later view access depends on it running first.
        x.view().inject(this);
        context = this;

        //获取intent中传递的bean
        classes = (Classes) getIntent().getSerializableExtra("CLASS");
        //获取传递过来的字段
        school_id = getIntent().getStringExtra("school_id");
        train_id = getIntent().getStringExtra("train_id");
        class_id = getIntent().getStringExtra("class_id");

        child_name = getIntent().getStringExtra("childname");
        parent_name = getIntent().getStringExtra("parent_name");
        parent_phone = getIntent().getStringExtra("phone");
        remark = getIntent().getStringExtra("remark");
        sex = getIntent().getStringExtra("sex");
        //得到运行的是报名班级或者是培训班级界面
        status = getIntent().getIntExtra("STATUS", 1);
        schoolName = getIntent().getStringExtra("SCHOOL_NAME");
        // init must come first because it takes the timestamp and sets up the toolbar, while
        // setData needs only the intent data read above.
        init();
        setData();
    }

    /**
     * 界面渲染
     */
    private void init() {
        // 获取时间戳
        timestamp = MyUtil.getTime();
        // Written to standard output, not to the Android log.
        System.out.println("timestamp --- " + timestamp);
        mCustomToolBar.setTitle(R.string.apc_tv_title);
        mCustomToolBar.showIvBack();

        // 返回按钮点击事件
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayClassActivity.this.finish();
            }
        });

        // Makes this one view render in software instead of through hardware acceleration.
        tv_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        updateUI();
    }

    /**
     * 事件响应
     *
     * @param view 基类view
     */
    @Event({R.id.vpsc_layout_alipay_click,
            R.id.vpsc_layout_wechat_click,
            R.id.vpsc_layout_card_click,
            R.id.apc_bt_commit})
    private void onClick(View view) {
        // Called by xUtils for the four view ids listed in @Event; the three row clicks only
        // change the checked radio button, and the commit button acts on whichever is checked.
        switch (view.getId()) {
            case R.id.apc_bt_commit:
                // Checked in the order Alipay, WeChat, card, so the first checked button decides;
                // Alipay and WeChat share the same request methods and differ only later, when
                // pay_type is set and the order is paid.
                if (rb_alipay.isChecked()) {
                    // 支付宝支付
                    if (status == 1)
                        postClassData();
                    if (status == 2)
                        postTrainData();
                } else if (rb_wechat.isChecked()) {
                    // 微信支付
                    if (status == 1)
                        postClassData();
                    if (status == 2)
                        postTrainData();
                } else if (rb_card.isChecked()) {
                    // 银行卡支付
                    MyUtil.showToast(context, getString(R.string.toast_coming_soon));
                }
                break;
            case R.id.vpsc_layout_alipay_click:
                rb_alipay.setChecked(true);
                break;
            case R.id.vpsc_layout_wechat_click:
                rb_wechat.setChecked(true);
                break;
            case R.id.vpsc_layout_card_click:
                rb_card.setChecked(true);
                break;
        }
    }

    /**
     * 为各控件设置数据
     */
    private void setData() {
        // The sum of the three selected prices; for example a class fee of 1200, other fee of 300
        // and interest fee of 0 gives a total of 1500, and the interest row is then hidden below.
        float total_price = classes.getSel_class_fee().getPrice()
                + classes.getSel_other_fee().getPrice()
                + classes.getSel_interest().getPrice();

        tv_total.setText(getString(R.string.rmb) + MyUtil.formatFloat(total_price));

        // A fee whose price is exactly zero has its whole row hidden instead of showing a zero
        // amount.
        if (classes.getSel_class_fee().getPrice() == 0f) {
            layout_class.setVisibility(View.GONE);
        } else {
            tv_class_price.setText(getString(R.string.rmb) +
                    MyUtil.formatFloat(classes.getSel_class_fee().getPrice()));
        }

        if (classes.getSel_other_fee().getPrice() == 0f) {
            layout_milk.setVisibility(View.GONE);
        } else {
            tv_name1.setText(classes.getSel_other_fee().getName());
            tv_price1.setText(getString(R.string.rmb) +
                    MyUtil.formatFloat(classes.getSel_other_fee().getPrice()));
        }

        if (classes.getSel_interest().getPrice() == 0f) {
            layout_interest.setVisibility(View.GONE);
        } else {
            tv_interest_name.setText(classes.getSel_interest().getName());
            tv_interest_price.setText(getString(R.string.rmb) +
                    MyUtil.formatFloat(classes.getSel_interest().getPrice()));
        }

        tv_class_name.setText(classes.getClass_name());
    }

    /**
     * 更新UI，使其更合理
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Measures again each time the screen returns, since the content of ll_dw may have changed
        // size.
        updateUI();
    }

    // 根据ll_dw测得的高度调整背景ll_bg的高度
    private void updateUI() {
        // UNSPECIFIED with size 0 lets ll_dw report its natural size, free of any limit from its
        // parent.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ll_dw.measure(w, h);
        int height = ll_dw.getMeasuredHeight();
        int width = ll_dw.getMeasuredWidth();
        // The background is made 10 dp taller than the measured content; for example a measured
        // height of 400 px with 10 dp converting to 20 px gives 420 px.
        ll_bg.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 10.0f) + height));
    }

    private void postClassData() {
        String url = "https://api.enroll-service.example/api/Public/myapp/?service=Home.enroll";
        // Request parameters for a class enrollment; apply_type 1 marks this kind, while
        // postTrainData sends 2.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        map.put("commonid", class_id);
        map.put("feeid", classes.getSel_other_fee().getId());
        map.put("interestid", classes.getSel_interest().getId());
        map.put("organid", school_id);
        map.put("apply_type", "1");
        // The pay_type code follows the checked button: Alipay gives 1, WeChat gives 2 and
        // anything else gives 3.
        if (rb_alipay.isChecked()) {
            map.put("pay_type", "1");
        } else if (rb_wechat.isChecked()) {
            map.put("pay_type", "2");
        } else {
            map.put("pay_type", "3");
        }
        // An empty class-fee id means no class fee was selected, so is_enroll is 0; any other id
        // gives 1.
        if (classes.getSel_class_fee().getId().equals("")) {
            map.put("is_enroll", "0");
        } else {
            map.put("is_enroll", "1");
        }

        map.put("childname", child_name);
        map.put("parent_name", parent_name);
        map.put("remark", remark);
        map.put("sex", sex);
        map.put("phone", parent_phone);
        map.put("timestamp", timestamp);
        System.out.println(TAG + map.toString());
        // Sends the map as a GET request and parses the reply as InfoObjectBean; onSuccess runs
        // only after the server has answered.
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // A code of 1 means an order was created, and its order code and server-side
                // total, not the locally summed price, are used for payment.
                if (result.getData().getCode() == 1) {
                    String order_code = result.getData().getInfo().getOrder_code();
                    float total_amount = result.getData().getInfo().getTotal_price();
                    String subject = getString(R.string.order_subject1)
                            + schoolName + getString(R.string.order_subject3);
                    // The checked button is read again here, so the method paid with is the one
                    // checked when the reply arrives.
                    if (rb_alipay.isChecked()) {
                        aliPayIndex(subject, order_code, total_amount);
                    }else if (rb_wechat.isChecked()){
                        WXPayClass wxPayClass = new WXPayClass(3,PayClassActivity.this,subject,total_amount,order_code);
                                wxPayClass.wxPayIndex();
                    }
                } else {
                    // Any other code shows the message returned by the server and starts no
                    // payment.
                    MyUtil.showToast(context, result.getData().getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void postTrainData() {
        // Training registration request; unlike postClassData it sends the selected class-fee id
        // as class_id and train_id as instid, and sends no fee, interest or is_enroll fields.
        String url = "https://api.enroll-service.example/api/Public/myapp/?service=Home.registration";
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        map.put("class_id", classes.getSel_class_fee().getId());
        System.out.println("train_id test --- pay train " + train_id);
        map.put("instid", train_id);
        map.put("apply_type", "2");
        if (rb_alipay.isChecked()) {
            map.put("pay_type", "1");
        } else if (rb_wechat.isChecked()) {
            map.put("pay_type", "2");
        } else {
            map.put("pay_type", "3");
        }
        map.put("childname", child_name);
        map.put("parent_name", parent_name);
        map.put("remark", remark);
        map.put("sex", sex);
        map.put("phone", parent_phone);
        map.put("timestamp", timestamp);
        System.out.println(TAG + map.toString());
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // Same handling as in postClassData: code 1 leads to payment with the returned
                // order, anything else shows the server message.
                if (result.getData().getCode() == 1) {
                    String order_code = result.getData().getInfo().getOrder_code();
                    float total_amount = result.getData().getInfo().getTotal_price();
                    String subject = getString(R.string.order_subject1)
                            + schoolName + getString(R.string.order_subject3);
                    if (rb_alipay.isChecked()) {
                        aliPayIndex(subject, order_code, total_amount);
                    }else if (rb_wechat.isChecked()){
                        WXPayClass wxPayClass = new WXPayClass(3,PayClassActivity.this,subject,total_amount,order_code);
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

    /**
     * @param subject       支付订单中的概要，关于订单的简单描述
     * @param out_trade_no  支付订单号
     * @param total_amount  支付价格
     */
    private void aliPayIndex(String subject, String out_trade_no, float total_amount) {
        // Asks the server for the signed order string that the Alipay SDK needs, built from the
        // subject, order number and amount passed in.
        String url = "https://api.enroll-service.example/api/Public/myapp/?service=Pay.Index";
        Map<String, String> map = new HashMap<>();
        map.put("body", "示例教育网");
        map.put("subject", subject);
        map.put("out_trade_no", out_trade_no);
        // The float is turned into text with string concatenation, so the server gets Java's float
        // form, such as 1500.0.
        map.put("total_amount", total_amount + "");
        map.put("passback_params", "3");
        XUtil.Get(url, map, new MyCallBack<DataString>() {
            @Override
            public void onSuccess(DataString result) {
                super.onSuccess(result);
                System.out.println("dbg --- " + result.getData());
                // Only a ret of 200 starts payment; any other value does nothing on this screen.
                if (result.getRet() == 200) {
                    // Stored in the field so the payment thread below can read it.
                    orderInfo = result.getData();
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // payV2 blocks until the Alipay flow ends, which is why it runs on its
                            // own thread instead of the main thread.
                            PayTask alipay = new PayTask(PayClassActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Log.i("msp", result.toString());

                            // The result map is handed to mHandler so the outcome is handled on
                            // the main thread, where toasts and finish calls must run.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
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
            }
        });
    }
}
