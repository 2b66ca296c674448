/*
 * Shows one enrollment payment record passed in through the launching Intent and lets the user
 * either pay for it or cancel it. onCreate reads the status, list position and Payment extras,
 * then init fills the school, child, parent, date and up to three fee rows from that Payment.
 * Clicks routed through getEvent open either a bottom sheet of payment methods or a centred
 * confirmation dialog. Both dialogs are inflated and injected into this activity, so their views
 * bind to fields declared here. A successful Alipay payment (aliPayIndex, a background PayTask,
 * then mHandler) or a successful deletion returns RESULT_OK with the same position and finishes.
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
import android.widget.TableRow;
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

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_paymentinfo_class)
public class PaymentInfoClassActivity extends BaseActivity {

	@ViewInject(R.id.customToolBar)
	CustomToolBar mCustomToolBar;
	@ViewInject(R.id.apc_iv_image)
	ImageView iv_image;
	@ViewInject(R.id.apc_iv_image_done)
	ImageView iv_image_done;
	@ViewInject(R.id.apc_ll_buttons)
	LinearLayout ll_buttons;
	@ViewInject(R.id.apc_tv_name)
	TextView tv_school_name;
	@ViewInject(R.id.apc_tv_address)
	TextView tv_address;
	@ViewInject(R.id.apc_tv_child_name)
	TextView tv_child_name;
	@ViewInject(R.id.apc_tv_gender)
	TextView tv_child_gender;
	@ViewInject(R.id.apc_tv_parent_name)
	TextView tv_parent_name;
	@ViewInject(R.id.apc_tv_parent_phone)
	TextView tv_parent_phone;
	@ViewInject(R.id.apc_tv_total_price)
	TextView tv_total_price;
	@ViewInject(R.id.apc_bt_cancel)
	Button bt_cancel;
	@ViewInject(R.id.apc_tv_date)
	TextView tv_date;

	@ViewInject(R.id.apc_layout_fee1)
	TableRow layout_fee1;
	@ViewInject(R.id.apc_tv_line1)
	TextView tv_line1;
	@ViewInject(R.id.apc_tv_name1)
	TextView tv_name1;
	@ViewInject(R.id.apc_tv_price1)
	TextView tv_price1;

	@ViewInject(R.id.apc_layout_fee2)
	TableRow layout_fee2;
	@ViewInject(R.id.apc_tv_line2)
	TextView tv_line2;
	@ViewInject(R.id.apc_tv_name2)
	TextView tv_name2;
	@ViewInject(R.id.apc_tv_price2)
	TextView tv_price2;

	@ViewInject(R.id.apc_layout_fee3)
	TableRow layout_fee3;
	@ViewInject(R.id.apc_tv_line3)
	TextView tv_line3;
	@ViewInject(R.id.apc_tv_name3)
	TextView tv_name3;
	@ViewInject(R.id.apc_tv_price3)
	TextView tv_price3;

	@ViewInject(R.id.apc_tv_line4)
	TextView tv_line4;

	@ViewInject(R.id.apc_bt_commit)
	TextView bt_commit;

	/**
	 * These radio buttons and click layouts come from view_payment_style_choose and are bound when
	 * showDialogChoosePayment injects that inflated view into this activity.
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

	/**
	 * These views come from view_confirm_dialog and are bound only when the cancel button builds
	 * the confirmation dialog and injects its view.
	 */
	@ViewInject(R.id.vcd_tv_message)
	TextView vcd_tv_message;
	@ViewInject(R.id.vcd_bt_cancel)
	TextView vcd_bt_cancel;
	@ViewInject(R.id.vcd_bt_commit)
	TextView vcd_bt_commit;

	private String TAG = "payment info class test ------ ";
	private Context context;
	/**
	 * Defaults to 0 when the extra is missing. 0 shows the action buttons and hides the done
	 * image; any other value does the reverse.
	 */
	private int status;
	private Payment payment;
	/**
	 * Index of this record in the caller's list, echoed back as "POSITION" in every RESULT_OK
	 * Intent. Being static, it is shared by all instances and overwritten by each onCreate.
	 */
	public static int position;
	private Dialog dialogChoosePayment;
	private Dialog dialogConfirm;
	private boolean isInit = false;
	/**
	 * Value of Message.what used by the payment thread when posting its result to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Order string returned by the Pay.Index request and handed to PayTask.payV2 on the payment
	 * thread.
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
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						Toast.makeText(context, getString(R.string.alipay_pay_success), Toast.LENGTH_SHORT).show();
						// The payment sheet is dismissed in both branches, but only the "9000"
						// branch also returns the position to the caller and closes this screen.
						dialogChoosePayment.dismiss();
						Intent intent = new Intent();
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
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		context = this;
		status = getIntent().getIntExtra("STATUS", 0);
		position = getIntent().getIntExtra("POSITION", 0);
		System.out.println(TAG + position);
		// init reads from payment straight away, so the caller must always supply this extra.
		payment = (Payment) getIntent().getSerializableExtra("PAYMENT");
		init();
	}

	private void init() {
		mCustomToolBar.setTitle(R.string.apic_title);
		mCustomToolBar.showIvBack();
		mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_line1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		tv_line2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		tv_line3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		tv_line4.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// The status chosen here only switches visibility. A finished record still gets all its
		// details filled in below.
		if (status == 0) {
			iv_image_done.setVisibility(View.GONE);
			ll_buttons.setVisibility(View.VISIBLE);
		} else {
			iv_image_done.setVisibility(View.VISIBLE);
			ll_buttons.setVisibility(View.GONE);
		}
		Glide.with(context).load(payment.getKindergarten_img()).placeholder(R.drawable.square_place_holder)
				.centerCrop().into(iv_image);
		tv_school_name.setText(payment.getKindergarten_name());
		tv_address.setText(payment.getAddress());
		tv_child_name.setText(payment.getChild_name());
		// Only 1 shows the boy label; any other value, including 0, shows the girl label.
		if (payment.getSex() == 1) {
			tv_child_gender.setText(getString(R.string.boy));
		} else {
			tv_child_gender.setText(getString(R.string.girl));
		}
		tv_parent_name.setText(payment.getParent_name());
		// An 11-character phone keeps its first three and last four characters. For example,
		// "12345678901" becomes "123" + "****" + "8901". Any other length is shown unmasked.
		if (payment.getPhone().length() == 11) {
			tv_parent_phone
					.setText(payment.getPhone().substring(0, 3) + "****" + payment.getPhone().substring(7, 11));
		} else {
			tv_parent_phone.setText(payment.getPhone());
		}
		tv_total_price.setText(getString(R.string.apic_tv_total) + getString(R.string.rmb)
				+ MyUtil.formatFloat(payment.getTotal_price()));
		tv_date.setText(payment.getCreate_time());

		// 根据费用的个数，显示不同的 TableRow
		int detail_len = payment.getDetail().size();
		if (detail_len == 1) {
			layout_fee1.setVisibility(View.VISIBLE);
			layout_fee2.setVisibility(View.GONE);
			layout_fee3.setVisibility(View.GONE);
			tv_line3.setVisibility(View.GONE);
			tv_line4.setVisibility(View.GONE);
			tv_name1.setText(payment.getDetail().get(0).getName());
			tv_price1.setText(getString(R.string.rmb) + MyUtil.formatFloat(payment.getDetail().get(0).getPrice()));
		} else if (detail_len == 2) {
			layout_fee1.setVisibility(View.VISIBLE);
			layout_fee2.setVisibility(View.VISIBLE);
			layout_fee3.setVisibility(View.GONE);
			tv_line4.setVisibility(View.GONE);
			tv_name1.setText(payment.getDetail().get(0).getName());
			tv_price1.setText(getString(R.string.rmb) + MyUtil.formatFloat(payment.getDetail().get(0).getPrice()));
			tv_name2.setText(payment.getDetail().get(1).getName());
			tv_price2.setText(getString(R.string.rmb) + MyUtil.formatFloat(payment.getDetail().get(1).getPrice()));
		} else if (detail_len == 3) {
			layout_fee1.setVisibility(View.VISIBLE);
			layout_fee2.setVisibility(View.VISIBLE);
			layout_fee3.setVisibility(View.VISIBLE);
			tv_name1.setText(payment.getDetail().get(0).getName());
			tv_price1.setText(getString(R.string.rmb) + MyUtil.formatFloat(payment.getDetail().get(0).getPrice()));
			tv_name2.setText(payment.getDetail().get(1).getName());
			tv_price2.setText(getString(R.string.rmb) + MyUtil.formatFloat(payment.getDetail().get(1).getPrice()));
			tv_name3.setText(payment.getDetail().get(2).getName());
			tv_price3.setText(getString(R.string.rmb) + MyUtil.formatFloat(payment.getDetail().get(2).getPrice()));
		}

	}

	/**
	 * xUtils wires these ids to this method when their views are injected. The dialog ids only
	 * respond after their dialog's view has been injected.
	 */
	@Event(value = { R.id.apc_bt_commit, R.id.apc_bt_cancel, R.id.vpsc_layout_alipay_click,
			R.id.vpsc_layout_wechat_click, R.id.vpsc_layout_card_click, R.id.vcd_bt_cancel, R.id.vcd_bt_commit })
	private void getEvent(View view) {
		switch (view.getId()) {
			case R.id.vcd_bt_cancel: {
				// dialogConfirm is created in the apc_bt_cancel case below, so this button exists
				// only once that dialog has been built.
				dialogConfirm.dismiss();
				break;
			}
			case R.id.vcd_bt_commit: {
				deleteOrder();
				break;
			}
			case R.id.apc_bt_commit: {
				showDialogChoosePayment();
				break;
			}
			case R.id.apc_bt_cancel: {

				// A new dialog is created on every cancel click. Injecting its view rebinds
				// vcd_tv_message and the two dialog buttons to this instance. The padding leaves
				// 100 px on each side of the full-width window.
				dialogConfirm = new Dialog(context, R.style.alert_dialog_withDim);
				dialogConfirm.show();
				View view_confirm_dialog = LayoutInflater.from(context).inflate(R.layout.view_confirm_dialog, null);

				x.view().inject(this, view_confirm_dialog);
				dialogConfirm.setContentView(view_confirm_dialog);

				Window dialogWindow = dialogConfirm.getWindow();
				dialogWindow.getDecorView().setPadding(100, 0, 100, 0);
				dialogWindow.setGravity(Gravity.CENTER);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dialogWindow.setAttributes(lp);
				vcd_tv_message.setText("您确定要取消报名吗？");

				break;
			}
			case R.id.vpsc_layout_alipay_click: {
				rb_alipay.setChecked(true);
				// Order code, subject and total price all come from the Payment passed in at
				// launch.
				String out_trade_no = payment.getOrder_code();
				String subject = payment.getSubject();
				float total_amount = payment.getTotal_price();
				aliPayIndex(subject, out_trade_no, total_amount);
				break;
			}
			case R.id.vpsc_layout_wechat_click: {
				rb_wechat.setChecked(true);
				String out_trade_no = payment.getOrder_code();
				String subject = payment.getSubject();
				float total_amount = payment.getTotal_price();
				// WeChat Pay gets the same order values plus this activity. The outcome of that
				// flow is not handled by mHandler here.
				WXPayClass wx = new WXPayClass(3, this, subject, total_amount, out_trade_no);
				wx.wxPayIndex();
				break;
			}
			case R.id.vpsc_layout_card_click: {
				// Only the radio button is marked; no payment request is sent for card.
				rb_card.setChecked(true);
				MyUtil.showToast(context, getString(R.string.toast_coming_soon));
				break;
			}
		}
	}

	/**
	 * Sends the order id to the delenroll service by GET. The server message is toasted whatever
	 * its code, and only code 1 returns the position, closes the dialog and finishes. Errors go
	 * only to the base callback, leaving the dialog open.
	 */
	private void deleteOrder() {
		String url = "http://api.service.example/appapi/Public/myapp/?service=Mine.delenroll";

		Map<String, String> map = new HashMap<String, String>();
		map.put("id", payment.getOrder_id());

		XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {

			@Override
			public void onSuccess(InfoObjectBean result) {
				super.onSuccess(result);
				MyUtil.showToast(context, result.getData().getMsg());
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
	 * Builds a fresh sheet on each call, pinned to the bottom at full width. Injection points
	 * rb_alipay, rb_wechat and rb_card at the newest sheet's views, and mHandler and the error
	 * callback dismiss whichever sheet was built last.
	 */
	public void showDialogChoosePayment() {
		dialogChoosePayment = new Dialog(context, R.style.alert_dialog_withDim);
		View view_payment_style_choose = LayoutInflater.from(context).inflate(R.layout.view_payment_style_choose, null);

		x.view().inject(this, view_payment_style_choose);
		dialogChoosePayment.setContentView(view_payment_style_choose);

		Window dialogWindow = dialogChoosePayment.getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogChoosePayment.show();
	}

	/**
	 * 支付宝支付业务
	 */
	private void aliPayIndex(String subject, String out_trade_no, float total_amount) {
		String url = "https://api.service.example/appapi/Public/myapp/?service=Pay.Index";
		Map<String, String> map = new HashMap<String, String>();
		map.put("body", "康宝网");
		map.put("subject", subject);
		map.put("out_trade_no", out_trade_no);
		map.put("total_amount", total_amount + "");
		map.put("passback_params", "3");

		XUtil.Get(url, map, new MyCallBack<DataString>() {

			@Override
			public void onSuccess(DataString result) {
				super.onSuccess(result);
				System.out.println("lxy --- " + result.getData());
				if (result.getRet() == 200) {
					// Stored in a field so the anonymous Runnable below can read it.
					orderInfo = result.getData();
					/**
					 * 支付请求在子线程中执行
					 */
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							PayTask alipay = new PayTask(PaymentInfoClassActivity.this);
							// payV2 blocks until the Alipay flow returns, which is why it runs on
							// its own thread rather than the main thread.
							Map<String, String> result = alipay.payV2(orderInfo, true);
							Log.i("msp", result.toString());

							// The result map is posted back to mHandler because this thread must
							// not touch the UI.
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
				dialogChoosePayment.dismiss();
			}
		});
	}

}
