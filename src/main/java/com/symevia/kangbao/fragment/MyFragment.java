/*
 * Shows the "my" page: the user's avatar, nickname, dealer status, app version, and menu rows that
 * open account pages. xUtils inflates the layout, fills the annotated fields and binds clicks.
 * After the view is created, getData sets up the round avatar frame and version text, then calls
 * checkUserId, which onResume calls again as well. checkUserId shows built-in images and a login
 * prompt when the current user id is empty. Otherwise it starts a task that loads the profile,
 * stores it on the shared current user from AppContext, and then renders it. Every menu tap except
 * the avatar needs a logged-in user.
 */
package com.symevia.kangbao.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.ChangeUserinfoActivity;
import com.symevia.kangbao.activity.CheckLaterActivity;
import com.symevia.kangbao.activity.LoginActivity;
import com.symevia.kangbao.activity.MyCouponActivity;
import com.symevia.kangbao.activity.MyOrdersActivity;
import com.symevia.kangbao.activity.MyPaymentActivity;
import com.symevia.kangbao.activity.MyTrainsActivity;
import com.symevia.kangbao.activity.PayDealerActivity;
import com.symevia.kangbao.activity.SettingActivity;
import com.symevia.kangbao.bean.InfoArrayBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomFontTextview;
import com.symevia.kangbao.view.WaitDialog;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的
 */

@ContentView(R.layout.fragment_my)
public class MyFragment extends Fragment {

    /**
     * Host activity, set in onViewCreated. Intents, toasts, Glide and the wait dialog all use it,
     * so it is null until the view exists.
     */
    private Context context;

    @ViewInject(R.id.fm_iv_setting)
    ImageView iv_setting;  // 设置页面
    @ViewInject(R.id.fm_iv_head)
    ImageView iv_head;  // 头像
    /**
     * Gets an oval outline with clipping in getData, so whatever it draws is cut to a circle.
     */
    @ViewInject(R.id.fm_iv_head_outline)
    ImageView iv_head_outline;
    @ViewInject(R.id.fm_iv_bg)
    ImageView iv_bg;  // 背景 头像模糊效果
    @ViewInject(R.id.fm_tv_edit)
    TextView tv_edit;  // 编辑信息

    @ViewInject(R.id.fm_tr_payment)
    TableRow tr_payment;  // 待付款
    @ViewInject(R.id.fm_tr_train)
    TableRow tr_train;  // 上课票据
    @ViewInject(R.id.fm_tr_orders)
    TableRow tr_orders;  // 培训订单
    @ViewInject(R.id.fm_tr_coupon)
    TableRow tr_coupon;  // 我的优惠券
    @ViewInject(R.id.fm_tr_checklater)
    TableRow tr_checklater;  // 我的关注
    @ViewInject(R.id.fm_tr_dealer)
    TableRow tr_dealer;  // 经销商

    @ViewInject(R.id.fm_tv_nickname)
    CustomFontTextview tv_nickname;  // 昵称
    @ViewInject(R.id.fm_tv_dealer)
    TextView tv_dealer;  // 成为经销商 / 已成为经销商
    @ViewInject(R.id.fm_iv_dealer)
    ImageView iv_dealer;  // 经销商标识
    @ViewInject(R.id.fm_tv_version)
    TextView tv_version;  // 版本号

    /**
     * Set true at the end of getData and back to false in onDestroy.
     */
    private boolean isInit = false;
    /**
     * Shared by every menu case in onClick; the not-logged-in avatar branch uses its own local
     * Intent instead.
     */
    private Intent intent;

    private String TAG = "my fragment test ------ ";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout, assigns every @ViewInject field and binds the
        // @Event method, so the fields are usable from onViewCreated on.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before getData, whose Glide and MyUtil calls read context.
        context = getActivity();

        getData();

    }

    /**
     * One-time view setup followed by the first profile display; the network load itself lives in
     * the getData task that checkUserId starts.
     */
    private void getData() {
        // 圆形 view
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are read whenever the outline is requested, so the oval matches
                // the view's laid-out size rather than its size at setup time.
                outline.setOval(0, 0, iv_head_outline.getWidth(), iv_head_outline.getHeight());
            }
        };
        iv_head_outline.setOutlineProvider(viewOutlineProvider);
        // Without clipping the outline would only shape the shadow; with it the image content is
        // cut to the oval.
        iv_head_outline.setClipToOutline(true);

        tv_version.setText("版本 " + MyUtil.getAppInfo(context));

        isInit = true;

        checkUserId();
    }

    /**
     * Each listed view id routes its clicks to this method through xUtils.
     */
    @Event(value = {
            R.id.fm_tr_payment, R.id.fm_tr_train, R.id.fm_tr_orders, R.id.fm_tr_coupon, R.id.fm_tv_edit,
            R.id.fm_tr_checklater, R.id.fm_tr_dealer, R.id.fm_iv_head, R.id.fm_iv_setting
    })
    private void onClick(View v) {

        // An empty user id means nobody is logged in: tapping the avatar opens the login page and
        // any other tap only shows a toast.
        if (AppContext.getCurrentUser().getUserID().equals("")) {
            if (v.getId() == R.id.fm_iv_head) {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            } else {
                MyUtil.showToast(context, getString(R.string.please_login));
            }
        } else {

            switch (v.getId()) {
                case R.id.fm_tr_payment: // 待付款
                    intent = new Intent(context, MyPaymentActivity.class);
                    startActivity(intent);

                    break;
                case R.id.fm_iv_setting: // 设置
                    intent = new Intent(context, SettingActivity.class);
                    startActivity(intent);

                    break;
                case R.id.fm_tv_edit:  // 编辑信息
                    intent = new Intent(context, ChangeUserinfoActivity.class);
                    // Started with request code 1; after editing, the new profile shows up because
                    // onResume calls checkUserId again.
                    startActivityForResult(intent, 1);

                    break;
                case R.id.fm_tr_train:  // 上课票据
                    intent = new Intent(context, MyTrainsActivity.class);
                    startActivity(intent);

                    break;
                case R.id.fm_tr_orders:  // 我的订单
                    intent = new Intent(context, MyOrdersActivity.class);
                    startActivity(intent);

                    break;
                case R.id.fm_tr_coupon:  // 我的优惠券
                    intent = new Intent(context, MyCouponActivity.class);
                    startActivity(intent);

                    break;
                case R.id.fm_tr_checklater:  // 我的关注
                    intent = new Intent(context, CheckLaterActivity.class);
                    startActivity(intent);

                    break;
                case R.id.fm_tr_dealer:  // 成为经销商
                    // Only users who are not yet dealers go to the payment page; for a dealer the
                    // tap does nothing.
                    if (!AppContext.getCurrentUser().isDealer()) {
                        intent = new Intent(context, PayDealerActivity.class);
                        startActivity(intent);
                    }

                    break;
            }
        }

    }

    // 检测是否已经是经销商
    private void checkIsDealer() {
        // The flag comes from the current user, which the profile callback fills from is_dealer.
        if (AppContext.getCurrentUser().isDealer()) {  // 如果已经是经销商
            tv_dealer.setText(R.string.fm_tv_dealer_already);
            iv_dealer.setVisibility(View.VISIBLE);
        } else {
            tv_dealer.setText(R.string.fm_tv_dealer);
            iv_dealer.setVisibility(View.GONE);
        }
    }

    // 未登录时显示默认数据, 已登录时获取个人信息
    private void checkUserId() {
        // Runs on view creation and on every resume, so a login or logout done on another page
        // shows here when the user returns.
        if (AppContext.getCurrentUser().getUserID().equals("")) {
            tv_nickname.setText(R.string.fm_tv_to_login);
            // Glide loads the bundled default head and crops it to a circle.
            Glide.with(context).load(R.drawable.image_head).bitmapTransform(
                    new CropCircleTransformation(context)).into(iv_head);  // 头像
            // Blur radius 10 with sampling 1, so the background is blurred at full resolution.
            Glide.with(context).load(R.drawable.image_school_title).bitmapTransform(
                    new BlurTransformation(context, 10, 1)).into(iv_bg);  // 背景
            tv_dealer.setText(R.string.fm_tv_dealer);
            iv_dealer.setVisibility(View.GONE);
        } else {
            // A fresh task each time, because an AsyncTask instance can be executed only once.
            getData getData = new getData();
            getData.execute();  // 获取信息
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        isInit = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        System.out.println("my fragment ---- on resume");

        checkUserId();
    }

    // 获取个人信息
    private class getData extends AsyncTask<String, Integer, String> {

        /**
         * Created in onPreExecute and dismissed in onCancelled.
         */
        private WaitDialog mWaitDialog;

        @Override
        protected void onPreExecute() {

            // Each check starts a new task, so this is null on its first and only pre-execute.
            if (mWaitDialog == null) {
                mWaitDialog = new WaitDialog(context);
            }

        }

        @Override
        protected String doInBackground(String... params) {
            // The service query parameter picks the endpoint; XUtil.Get adds the map entries, here
            // just user_id, as request parameters.
            String url = "http://api.server.example/kangbaoapi/Public/myapp/?service=Mine.getmessage";
            Map<String, String> map = new HashMap<>();
            map.put("user_id", AppContext.getCurrentUser().getUserID());
            // The outcome is handled entirely in this callback, so doInBackground returns null and
            // onPostExecute gets nothing to work with.
            XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
                @Override
                public void onSuccess(InfoArrayBean result) {
                    super.onSuccess(result);
                    // Code 1 copies the first info entry onto the current user, and is_dealer 1
                    // becomes true, so 0 gives false. On any other code the rendering below still
                    // runs with whatever values the user already held.
                    if (result.getData().getCode() == 1) {
                        AppContext.getCurrentUser().setNick_name(result.getData().getInfo().get(0).getNick_name());
                        AppContext.getCurrentUser().setHead(result.getData().getInfo().get(0).getHead());
                        AppContext.getCurrentUser().setDealer(result.getData().getInfo().get(0).getIs_dealer() == 1);
                        AppContext.getCurrentUser().setInvite_url(result.getData().getInfo().get(0).getInvite_url());

                        System.out.println("head test ------ " + AppContext.getCurrentUser().getHead());

                    }
                    // Renders from the current user rather than from the response, so the text and
                    // images always match the stored state.
                    tv_nickname.setText(AppContext.getCurrentUser().getNick_name());
                    // head is a path relative to the server base, so the two are joined; the
                    // placeholder shows while the image loads.
                    Glide.with(context).load("http://api.server.example/kangbaoapi/Public/myapp/" + AppContext.getCurrentUser().getHead()).bitmapTransform(
                            new CropCircleTransformation(context)).placeholder(R.drawable.round_place_holder).into(iv_head);
                    // Same image, blurred with radius 10 for the background; the placeholder also
                    // stands in if the load fails.
                    Glide.with(context).load("http://api.server.example/kangbaoapi/Public/myapp/" + AppContext.getCurrentUser().getHead()).placeholder(R.drawable.round_place_holder).error(R.drawable.round_place_holder).bitmapTransform(
                            new BlurTransformation(context, 10, 1)).into(iv_bg);

                    System.out.println("download headimg --- getData");

                    // Runs after the dealer flag may have changed, so the text and badge match it.
                    checkIsDealer();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });

            return null;
        }

        /**
         * Nothing in doInBackground publishes progress, so this never runs.
         */
        protected void onProgressUpdate(Integer... values) {
            System.out.println("" + values[0]);
        }

        protected void onPostExecute(String result) {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // Closes the dialog created in onPreExecute when the task is cancelled.
            mWaitDialog.dismiss();
        }
    }

}
