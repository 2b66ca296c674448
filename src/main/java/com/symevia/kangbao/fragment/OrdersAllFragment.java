/*
 * Shows the signed-in user's full order list and handles the actions on each order: cancel,
 * delete, confirm, shipping reminders, payment, and opening detail screens. Orders are fetched
 * from the backend, copied into Order and Spec objects, sorted by creation time and kept in
 * `list`, which OrderListAdapter renders. The adapter calls back through OrderInterface with a row
 * index, and that index is saved in `position`. Dialog buttons are bound to getEvent by xUtils
 * injection, and getEvent reads `list.get(position)`, so every callback must set `position` before
 * its dialog opens. Alipay results come back from a worker thread through mHandler, which updates
 * the same list.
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
import android.util.DisplayMetrics;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.OrderInfoActivity;
import com.symevia.kangbao.activity.ProduceInfoActivity;
import com.symevia.kangbao.activity.TableReturnGoodsActivity;
import com.symevia.kangbao.activity.WXPayClass;
import com.symevia.kangbao.adapter.OrderListAdapter;
import com.symevia.kangbao.bean.DataString;
import com.symevia.kangbao.bean.InfoArrayBean;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Order;
import com.symevia.kangbao.entity.PayResult;
import com.symevia.kangbao.entity.Spec;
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

@ContentView(R.layout.fragment_orders_all)
public class OrdersAllFragment extends Fragment implements OrderListAdapter.OrderInterface {
    /**
     * Row kinds stored with Order.setType: TYPE_PRODUCE for an order with one spec, TYPE_PRODUCES
     * for several, and TYPE_EMPTY for the single placeholder row added whenever the list would
     * otherwise be empty.
     */
    private final int TYPE_PRODUCE = 0, TYPE_PRODUCES = 1, TYPE_EMPTY = 2;
    /**
     * `what` value that tags the Message carrying the Alipay result map from the pay thread to
     * mHandler; handleMessage ignores any other value.
     */
    private static final int SDK_PAY_FLAG = 1;

    @ViewInject(R.id.foa_jelly_refresh)
    JellyRefreshLayout mJellyLayout;
    @ViewInject(R.id.foa_lv_orders)
    ListView listView = null;
    private OrderListAdapter mOrderListAdapter;
    /**
     * Rows shared with the adapter through setData. Every reload clears and refills this list in
     * place. After any change it holds at least one entry, because a TYPE_EMPTY order is added
     * whenever it becomes empty.
     */
    private List<Order> list = new ArrayList<>();

    private String TAG = "orders all fragment test ------ ";

    /**
     * Set at the end of init and cleared in onDestroy. setUserVisibleHint and onResume start a
     * load only while it is true, so they never touch the adapter or views before init has created
     * them.
     */
    private boolean isInit = false;
    private Context context;
    /**
     * Index into `list` of the order being acted on. Each adapter callback sets it before opening
     * a dialog or screen, and getEvent, mHandler and the network callbacks read it later. Because
     * it is static, every instance of this fragment shares it.
     */
    public static int position;
    /**
     * Rebuilt each time a confirm or payment dialog opens; getEvent, mHandler and the network
     * callbacks dismiss whichever instance was built last.
     */
    private Dialog dialogConfirm, dialogChoosePayment;
    /**
     * Signed order string returned by the backend's pay endpoint. aliPayIndex writes it on the
     * callback thread, and the pay thread reads it and passes it to PayTask.payV2.
     */
    private String orderInfo = "";

    //微信支付
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"; // APPID
    private IWXAPI api;

    /**
     * Click handler that xUtils binds to buttons inside the two dialogs; the bindings take effect
     * when a dialog layout is injected with x.view().inject(this, inflate). Each branch acts on
     * list.get(position), so the callback that opened the dialog must have set position first. The
     * commit button chooses an endpoint from the order status, and each payment row checks its
     * radio button and starts that payment flow.
     */
    @Event({R.id.vcd_bt_cancel, R.id.vcd_bt_commit, R.id.vpsc_layout_wechat_click
            , R.id.vpsc_layout_alipay_click, R.id.vpsc_layout_card_click})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.vcd_bt_cancel:
                dialogConfirm.dismiss();
                break;
            case R.id.vcd_bt_commit:
                // Status decides the request: 0 or 1 cancels the order, 3, 4 or 5 deletes it, and
                // 2 confirms it. Any other status closes the dialog without sending a request.
                Map<String, String> map = new HashMap<>();
                String url;
                final Order order = list.get(position);
                if (order.getStatus() == 0 || order.getStatus() == 1) {
                    url = "https://api.shop-backend.example/kangbaoapi/Public/myapp/?service=MyOrders.cancelOrders";
                } else if (order.getStatus() == 3 || order.getStatus() == 4 || order.getStatus() == 5) {
                    url = "https://api.shop-backend.example/kangbaoapi/Public/myapp/?service=MyOrders.delOrders";
                } else if (order.getStatus() == 2) {
                    url = "https://api.shop-backend.example/kangbaoapi/Public/myapp/?service=MyOrders.confirmOrders";
                } else {
                    dialogConfirm.dismiss();
                    return;
                }
                map.put("user_id", AppContext.getCurrentUser().getUserID());
                map.put("order_id", order.getOrder_id());

                // When the response code is 1, the local row is updated to match the server
                // instead of reloading. Deleted statuses drop the row, a cancel moves status 0 or
                // 1 to 4, and a confirm moves 2 to 3; for example, confirming an order at status 2
                // leaves it in place with status 3. Whatever the code, the adapter is refreshed,
                // the server message is shown and the dialog is closed.
                XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
                    @Override
                    public void onSuccess(InfoObjectBean result) {
                        super.onSuccess(result);
                        //这里需要remove掉数据
                        if (result.getData().getCode() == 1) {
                            // `order` is the same object as list.get(position), so its status here
                            // is still the one that chose the endpoint.
                            if (order.getStatus() == 3 || order.getStatus() == 4 || order.getStatus() == 5) {
                                list.remove(position);
                            } else if (order.getStatus() == 0) {
                                list.get(position).setStatus(4);
                            } else if (order.getStatus() == 1) {
                                list.get(position).setStatus(4);
                            }else if (order.getStatus() == 2) {
                                list.get(position).setStatus(3);
                            }
                        }
                        // If the deletion removed the last row, a TYPE_EMPTY placeholder is added.
                        // The `order` inside this block is a new local, separate from the one
                        // captured above.
                        if (list.isEmpty()) {
                            Order order = new Order();
                            order.setType(TYPE_EMPTY);
                            list.add(order);
                        }
                        mOrderListAdapter.setData(list);
                        mOrderListAdapter.notifyDataSetChanged();
                        MyUtil.showToast(context, result.getData().getMsg());
                        dialogConfirm.dismiss();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // On failure the row is left unchanged and only the dialog is closed.
                        super.onError(ex, isOnCallback);
                        dialogConfirm.dismiss();
                        ex.printStackTrace();
                    }
                });
                break;
            // The order's subject, total price and order code are passed to WXPayClass, which runs
            // the WeChat payment; this fragment does not receive its result.
            case R.id.vpsc_layout_wechat_click:
                rb_wechat.setChecked(true);
                Order wxOrder = list.get(position);
                String wxorder_code = wxOrder.getOrder_code();
                String wxsubject = wxOrder.getSubject();
                float wxtotal_amount = wxOrder.getTotal_price();
                WXPayClass wxPayClass = new WXPayClass(1, getActivity(), wxsubject, wxtotal_amount, wxorder_code);
                wxPayClass.wxPayIndex();
                break;
            // The backend is asked for a signed order string, then the SDK runs on a worker thread
            // and reports through mHandler, which sets this row's status to 1 on success.
            case R.id.vpsc_layout_alipay_click:
                rb_alipay.setChecked(true);
                Order aliOrder = list.get(position);
                String order_code = aliOrder.getOrder_code();
                String subject = aliOrder.getSubject();
                float total_amount = aliOrder.getTotal_price();
                aliPayIndex(subject, order_code, total_amount);
                break;
            // Card payment only checks its radio button and shows a not-yet-available toast.
            case R.id.vpsc_layout_card_click:
                rb_card.setChecked(true);
                MyUtil.showToast(context, getString(R.string.toast_coming_soon));
                break;
            default:
                break;
        }
    }

    //修改选择付款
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

    //修改删除
    @ViewInject(R.id.vcd_tv_message)
    TextView vcd_tv_message;
    @ViewInject(R.id.vcd_bt_cancel)
    TextView vcd_bt_cancel;
    @ViewInject(R.id.vcd_bt_commit)
    TextView vcd_bt_commit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and fills the @ViewInject fields, so
        // listView and mJellyLayout are non-null from onViewCreated onward.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        // init must run before the first load, because the load callback writes into
        // mOrderListAdapter, which init creates.
        init();
        getData task = new getData();
        task.execute();
    }

    /**
     * Creates the adapter over the shared list and registers this fragment for row callbacks. It
     * also wires pull-to-refresh to getDataWithPull, installs the loading view, and then marks the
     * fragment as initialised.
     */
    private void init() {
        //get screen width
        DisplayMetrics metric = new DisplayMetrics();
        // The screen width in pixels is passed to the adapter's constructor.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）

        // Clearing before the adapter is built means a recreated view starts with no rows until
        // the first response arrives.
        list.clear();
        mOrderListAdapter = new OrderListAdapter(getActivity(), list, width);
        mOrderListAdapter.setOrderInterface(this);
        //ListView
        listView.setAdapter(mOrderListAdapter);
        //refresh
        mJellyLayout.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getDataWithPull(pullToRefreshLayout);
            }
        });
        //view
        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading, null);
        mJellyLayout.setLoadingView(loadingView);

        isInit = true;
    }

    /**
     * Pull-to-refresh load: fetches every order for the current user and rebuilds the list the
     * same way getData does. It stops the refresh animation half a second after the response, on
     * success and on error alike.
     */
    private void getDataWithPull(final PullToRefreshLayout pullToRefreshLayout) {
        String url = "https://api.shop-backend.example/kangbaoapi/Public/myapp/?service=MyOrders.allOders";
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
            @Override
            public void onSuccess(InfoArrayBean result) {
                super.onSuccess(result);
                // The list is emptied before the code check, so a response whose code is not 1
                // leaves only the empty placeholder.
                list.clear();
                //判断code
                if (result.getData().getCode() == 1) {
                    //获取info数组长度
                    int info_len = result.getData().getInfo().size();
                    //放入数据
                    for (int i = 0; i < info_len; i++) {
                        Order order = new Order();
                        List<Spec> specList = new ArrayList<>();

                        //specs
                        int specs_len = result.getData().getInfo().get(i).getSpecs().size();
                        // Each spec entry is copied field by field. The amount string goes through
                        // Integer.parseInt, so a non-numeric amount throws NumberFormatException
                        // inside this callback.
                        for (int j = 0; j < specs_len; j++) {
                            Spec spec = new Spec();
                            spec.setSpec_id(result.getData().getInfo().get(i).getSpecs().get(j).getSpec_id());
                            spec.setGoods_id(result.getData().getInfo().get(i).getSpecs().get(j).getGoods_id());
                            spec.setSpec_title(result.getData().getInfo().get(i).getSpecs().get(j).getSpec_title());
                            spec.setSpec_tag(result.getData().getInfo().get(i).getSpecs().get(j).getSpec_tag());
                            spec.setOld_price(result.getData().getInfo().get(i).getSpecs().get(j).getOld_price());
                            spec.setNow_price(result.getData().getInfo().get(i).getSpecs().get(j).getNow_price());
                            spec.setAmount(Integer.parseInt(result.getData().getInfo().get(i).getSpecs().get(j).getAmount()));
                            spec.setImage_url(result.getData().getInfo().get(i).getSpecs().get(j).getId());
                            spec.setImage_url(result.getData().getInfo().get(i).getSpecs().get(j).getImage_url());

                            specList.add(spec);
                        }

                        order.setNum(Integer.parseInt(result.getData().getInfo().get(i).getNum()));
                        order.setOrder_id(result.getData().getInfo().get(i).getOrder_id());
                        order.setOrder_code(result.getData().getInfo().get(i).getOrder_code());
                        //没有specs，最好将订单设置失败或不可支付
                        String subject = "";
                        // Subject sent to payment: with three specs whose first title is T, it is
                        // order_subject1 + T + order_subject2. With one spec it is order_subject1
                        // + T, and with no specs it stays empty.
                        if (specs_len > 1) {
                            subject = getString(R.string.order_subject1) + result.getData().getInfo().get(i).getSpecs().get(0).getSpec_title() + getString(R.string.order_subject2);
                        } else if (specs_len == 1) {
                            subject = getString(R.string.order_subject1) + result.getData().getInfo().get(i).getSpecs().get(0).getSpec_title();
                        }
                        order.setSubject(subject);
                        order.setCreate_time(result.getData().getInfo().get(i).getCreate_time());
                        order.setStatus(Integer.parseInt(result.getData().getInfo().get(i).getStatus()));
                        order.setTotal_price(result.getData().getInfo().get(i).getTotal_price());
                        order.setFreight(result.getData().getInfo().get(i).getFreight());
                        order.setSpecList(specList);
                        // Row type follows the spec count. An order with no specs gets no setType
                        // call here and keeps whatever type Order starts with.
                        if (result.getData().getInfo().get(i).getSpecs().size() == 1) {
                            order.setType(TYPE_PRODUCE);
                        }else if(result.getData().getInfo().get(i).getSpecs().size() != 0){
                            order.setType(TYPE_PRODUCES);
                        }

                        list.add(order);
                    }

                    // Sorted once after all orders are added, in the order sortClass defines.
                    sortClass sort = new sortClass();
                    Collections.sort(list, sort);

                }
                // Also reached when the response code was not 1, since the list was cleared above.
                if (list.isEmpty()) {
                    Order order = new Order();
                    order.setType(TYPE_EMPTY);
                    list.add(order);
                }
                mOrderListAdapter.setData(list);
                mOrderListAdapter.notifyDataSetChanged();

                // The delay is posted on the refresh layout's view, so setRefreshing(false) runs
                // on that view's thread 500 ms later.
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

    /**
     * Adapter callback with the tapped row index. It builds a centred confirm dialog with
     * 100-pixel side padding and injects its views so vcd_tv_message and the buttons refer to this
     * dialog. The message is chosen from the order status; a status outside 0 to 5 keeps the
     * layout's own text. Pressing commit then reaches getEvent with the saved position.
     */
    @Override
    public void inFragmentDeleteOrder(int position) {
        this.position = position;
        //check order status
        dialogConfirm = new Dialog(context, R.style.alert_dialog_withDim);
        //get view and set view
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_confirm_dialog, null);
        // Injection must come after inflation and before the setText below; otherwise
        // vcd_tv_message would still refer to an earlier dialog's view or be null.
        x.view().inject(this, inflate);
        dialogConfirm.setContentView(inflate);
        //get window and s params
        Window dialogWindow = dialogConfirm.getWindow();
        dialogWindow.getDecorView().setPadding(100, 0, 100, 0);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        final Order order = list.get(position);
        if (order.getStatus() == 0) {
            vcd_tv_message.setText(getString(R.string.vcd_message_cancel));
        } else if (order.getStatus() == 1) {
            vcd_tv_message.setText(getString(R.string.vcd_message_cancel));
        } else if (order.getStatus() == 2) {
            vcd_tv_message.setText(getString(R.string.toast_coming_soon));
        }else if (order.getStatus() == 3 || order.getStatus() == 4 || order.getStatus() == 5){
            vcd_tv_message.setText(getString(R.string.vcd_message_delete));
        }

        dialogConfirm.show();
    }

    /**
     * Opens the detail screen with request code 1. When that screen returns RESULT_OK,
     * onActivityResult removes the row at its POSITION extra.
     */
    @Override
    public void ToOrderInfo(int position) {
        this.position = position;
        Order order = list.get(position);
        Intent intent = new Intent(context, OrderInfoActivity.class);
        intent.putExtra("ORDER", order);
        intent.putExtra("POSITION", position);
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the product screen for the given goods id; the list is not changed.
     */
    @Override
    public void ToGoodsInfo(String goods_id) {
        Intent intent = new Intent(context, ProduceInfoActivity.class);
        intent.putExtra("produce_id", goods_id);
        startActivity(intent);
    }

    /**
     * Primary row button, whose action depends on status. Status 0 opens a full-width payment
     * chooser at the bottom of the screen, 1 sends a shipping reminder, and 2 opens the confirm
     * dialog, whose commit calls the confirm endpoint in getEvent. Any other status shows a
     * not-yet-available toast.
     */
    @Override
    public void bottomBt1(int position) {
        this.position = position;
        final Order order = list.get(position);
        if (order.getStatus() == 0) {
            dialogChoosePayment = new Dialog(context, R.style.alert_dialog_withDim);
            //get view and set view
            View inflate = LayoutInflater.from(context).inflate(R.layout.view_payment_style_choose, null);
            // Re-injection points rb_wechat, rb_alipay and rb_card at this chooser's radio buttons
            // and binds its rows to getEvent.
            x.view().inject(this, inflate);
            dialogChoosePayment.setContentView(inflate);
            //get window and s params
            Window dialogWindow = dialogChoosePayment.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

            dialogChoosePayment.show();
        } else if (order.getStatus() == 1) {
            remindSend(order.getOrder_id());
        } else if (order.getStatus() == 2) {
            dialogConfirm = new Dialog(context, R.style.alert_dialog_withDim);
            //get view and set view
            View inflate = LayoutInflater.from(context).inflate(R.layout.view_confirm_dialog, null);
            x.view().inject(this, inflate);
            dialogConfirm.setContentView(inflate);
            //get window and s params
            Window dialogWindow = dialogConfirm.getWindow();
            dialogWindow.getDecorView().setPadding(100, 0, 100, 0);
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

            // Only the message differs from the dialog built in inFragmentDeleteOrder; getEvent's
            // commit branch still picks the endpoint from status 2.
            vcd_tv_message.setText(getString(R.string.vcd_message_done));

            dialogConfirm.show();
        } else {
            MyUtil.showToast(getActivity(), getString(R.string.toast_coming_soon));
        }
    }

    /**
     * Secondary row button. Only status 3 opens the return-goods form with the order id; other
     * statuses do nothing.
     */
    @Override
    public void bottomBt2(int position) {
        this.position = position;
        Order order = list.get(position);
        if (order.getStatus() == 3) {
            Intent intent = new Intent(getActivity(), TableReturnGoodsActivity.class);
            intent.putExtra("ORDER_ID", order.getOrder_id());
            startActivity(intent);
        }
    }

    /**
     * Load task started from onViewCreated, setUserVisibleHint and onResume. doInBackground only
     * issues the asynchronous XUtil.Get and returns null at once, so the list is filled later in
     * the request callback, not in onPostExecute.
     */
    private class getData extends AsyncTask<String, Integer, String> {
        private WaitDialog mWaitDialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            //run background
            String url = "https://api.shop-backend.example/kangbaoapi/Public/myapp/?service=MyOrders.allOders";
            Map<String, String> map = new HashMap<>();
            map.put("user_id", AppContext.getCurrentUser().getUserID());
            // Same conversion as getDataWithPull: clear the list, copy each order with its specs,
            // set subject and row type, and sort by sortClass. If nothing was added, a TYPE_EMPTY
            // placeholder goes in.
            XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
                @Override
                public void onSuccess(InfoArrayBean result) {
                    super.onSuccess(result);
                    list.clear();
                    //判断code
                    if (result.getData().getCode() == 1) {
                        //获取info数组长度
                        int info_len = result.getData().getInfo().size();
                        //放入数据
                        for (int i = 0; i < info_len; i++) {
                            Order order = new Order();
                            List<Spec> specList = new ArrayList<>();

                            //specs
                            int specs_len = result.getData().getInfo().get(i).getSpecs().size();
                            for (int j = 0; j < specs_len; j++) {
                                Spec spec = new Spec();
                                spec.setSpec_id(result.getData().getInfo().get(i).getSpecs().get(j).getSpec_id());
                                spec.setGoods_id(result.getData().getInfo().get(i).getSpecs().get(j).getGoods_id());
                                spec.setSpec_title(result.getData().getInfo().get(i).getSpecs().get(j).getSpec_title());
                                spec.setSpec_tag(result.getData().getInfo().get(i).getSpecs().get(j).getSpec_tag());
                                spec.setOld_price(result.getData().getInfo().get(i).getSpecs().get(j).getOld_price());
                                spec.setNow_price(result.getData().getInfo().get(i).getSpecs().get(j).getNow_price());
                                spec.setAmount(Integer.parseInt(result.getData().getInfo().get(i).getSpecs().get(j).getAmount()));
                                spec.setImage_url(result.getData().getInfo().get(i).getSpecs().get(j).getId());
                                spec.setImage_url(result.getData().getInfo().get(i).getSpecs().get(j).getImage_url());

                                specList.add(spec);
                            }

                            order.setNum(Integer.parseInt(result.getData().getInfo().get(i).getNum()));
                            order.setOrder_id(result.getData().getInfo().get(i).getOrder_id());
                            order.setOrder_code(result.getData().getInfo().get(i).getOrder_code());
                            //没有specs，最好将订单设置失败或不可支付
                            String subject = "";
                            if (specs_len > 1) {
                                subject = getString(R.string.order_subject1) + result.getData().getInfo().get(i).getSpecs().get(0).getSpec_title() + getString(R.string.order_subject2);
                            } else if (specs_len == 1) {
                                subject = getString(R.string.order_subject1) + result.getData().getInfo().get(i).getSpecs().get(0).getSpec_title();
                            }
                            order.setSubject(subject);
                            order.setCreate_time(result.getData().getInfo().get(i).getCreate_time());
                            order.setStatus(Integer.parseInt(result.getData().getInfo().get(i).getStatus()));
                            order.setTotal_price(result.getData().getInfo().get(i).getTotal_price());
                            order.setFreight(result.getData().getInfo().get(i).getFreight());
                            order.setSpecList(specList);
                            if (result.getData().getInfo().get(i).getSpecs().size() == 1) {
                                order.setType(TYPE_PRODUCE);
                            }else if(result.getData().getInfo().get(i).getSpecs().size() != 0){
                                order.setType(TYPE_PRODUCES);
                            }

                            list.add(order);
                        }

                        sortClass sort = new sortClass();
                        Collections.sort(list, sort);

                    }
                    if (list.isEmpty()) {
                        Order order = new Order();
                        order.setType(TYPE_EMPTY);
                        list.add(order);
                    }
                    mOrderListAdapter.setData(list);
                    mOrderListAdapter.notifyDataSetChanged();
                }

                // Failures are not reported to the user, and the current rows stay as they were.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            System.out.println("" + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Receives the Alipay result map on the looper of the thread that constructed this fragment.
     * The payment itself runs on a worker thread, so list and dialog updates are done here
     * instead.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    if (getActivity() == null) {//界面已关闭
                        break;
                    }
                    @SuppressWarnings("unchecked")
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
                        // On success, the row chosen when the chooser opened moves to status 1
                        // locally; the list is not reloaded from the server.
                        list.get(position).setStatus(1);
                        mOrderListAdapter.setData(list);
                        mOrderListAdapter.notifyDataSetChanged();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(getActivity(), getString(R.string.alipay_pay_unsuccess), Toast.LENGTH_SHORT).show();
                        // Any other status keeps the row unchanged and only closes the chooser.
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
     * Requests a signed Alipay order string for this order, then runs the SDK payment. The amount
     * is sent as the float's string form; for example, 12.5f becomes "12.5" and 10f becomes
     * "10.0". Payment starts only when ret is 200; other responses do nothing, and a request error
     * closes the chooser.
     */
    private void aliPayIndex(String subject, String out_trade_no, float total_amount) {
        String url = "https://api.shop-backend.example/kangbaoapi/Public/myapp/?service=Pay.Index";
        Map<String, String> map = new HashMap<>();
        map.put("body", "示例商城");
        map.put("subject", subject);
        map.put("out_trade_no", out_trade_no);
        map.put("total_amount", "" + total_amount);
        map.put("passback_params", "1");

        System.out.println("subject test --- " + "&subject=" + subject + "&out_trade_no=" + out_trade_no + "&total_amount=0.01");

        XUtil.Get(url, map, new MyCallBack<DataString>() {
            @Override
            public void onSuccess(DataString result) {
                super.onSuccess(result);
                System.out.println("pay --- " + result.getData());
                if (result.getRet() == 200) {
                    orderInfo = result.getData();
                    //调起支付宝
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // PayTask needs an Activity, so context must be the hosting activity.
                            // payV2 returns the result map only after the payment screen closes,
                            // which is why it runs off the main thread.
                            PayTask alipay = new PayTask((Activity) context);
                            Map<String, String> result = alipay.payV2(orderInfo, true);

                            Log.i("msp", result.toString());

                            // The result map travels as msg.obj tagged with SDK_PAY_FLAG;
                            // handleMessage casts it back to Map<String, String>.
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
                dialogChoosePayment.dismiss();
            }
        });
    }

    //催发卖家
    private void remindSend(String order_id) {
        // Sends a shipping reminder for the order and shows the server's message. The list itself
        // is not changed, and errors are not reported.
        String url = "https://api.shop-backend.example/kangbaoapi/Public/myapp/?service=MyOrders.remindSend";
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
     * Handles only request code 1 from ToOrderInfo. On RESULT_OK it removes the row at the
     * returned POSITION (0 if the extra is absent) and adds a placeholder if the list is now
     * empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    int position = data.getIntExtra("POSITION", 0);
                    list.remove(position);
                    if (list.isEmpty()) {
                        Order order = new Order();
                        order.setType(TYPE_EMPTY);
                        list.add(order);
                    }
                    mOrderListAdapter.setData(list);
                    mOrderListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Called when a paging parent shows or hides this page; each time the page becomes visible
     * after init, a new getData load starts.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isInit) {
            getData task = new getData();
            task.execute();
        }
    }

    /**
     * Clearing isInit stops later visibility or resume callbacks from starting loads after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isInit = false;
    }

    /**
     * onViewCreated runs before the first onResume and sets isInit through init, so every resume,
     * the first included, starts a getData load.
     */
    @Override
    public void onResume() {
        super.onResume();
        //每次恢复时都刷新一次数据
        if (isInit) {
            getData task = new getData();
            task.execute();
        }
    }

    /**
     * Sorts orders by their create_time strings in descending lexical order. compare returns
     * order2's time compared with order1's, so if order1 has "b" and order2 has "a", the result is
     * negative and order1 comes first.
     */
    public class sortClass implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            Order order1 = (Order) arg0;
            Order order2 = (Order) arg1;
            int flag = order2.getCreate_time().compareTo(order1.getCreate_time());
            return flag;
        }
    }
}
