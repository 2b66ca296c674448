/*
 * Shows the current user's orders from the MyOrders.ungetOders service in a pull-to-refresh list,
 * and lets the user confirm an order through a dialog. Orders load in two ways: the getData task
 * runs after view creation, on resume and when the page becomes visible, and the pull listener
 * runs getDataWithPull. Both paths rebuild the shared list field, sort it newest first with
 * sortClass and hand it to OrderListAdapter. The adapter calls back through
 * OrderListAdapter.OrderInterface. A bottom-button tap stores the row index in the static position
 * field and opens a dialog, and the dialog's commit button sends that row's order id to the
 * confirmOrders service and drops the row on success. Whenever the list would be empty, one
 * placeholder Order of type TYPE_EMPTY is added so the adapter still has a row to draw.
 */
package com.symevia.kangbao.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.OrderInfoActivity;
import com.symevia.kangbao.adapter.OrderListAdapter;
import com.symevia.kangbao.bean.InfoArrayBean;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Order;
import com.symevia.kangbao.entity.Spec;
import com.symevia.kangbao.entity.get.InfoArrayDetailEntity;
import com.symevia.kangbao.entity.get.InfoObjectDetailSecEntity;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.imallan.jellyrefresh.JellyRefreshLayout;
import uk.co.imallan.jellyrefresh.PullToRefreshLayout;

/**
 * The ContentView annotation names the layout that x.view().inject inflates in onCreateView, and
 * that same injection fills the ViewInject fields below.
 */
@ContentView(R.layout.fragment_orders_rec)
public class OrdersWaitRecFragment extends Fragment implements OrderListAdapter.OrderInterface {
    @ViewInject(R.id.for_lv_orders)
    ListView listView = null;
    /**
     * Backing list shared by both load paths, the commit handler and onActivityResult; init gives
     * the adapter this reference, and every change is followed by setData and
     * notifyDataSetChanged.
     */
    private List<Order> list = new ArrayList<>();
    private OrderListAdapter mOrderListAdapter;
    @ViewInject(R.id.for_jelly_refresh)
    JellyRefreshLayout mJellyLayout;
    /**
     * Row index of the order being confirmed, written by bottomBt1 and read by the commit handler;
     * being static, it holds one value for all instances of this fragment.
     */
    public static int position;
    /**
     * Replaced by each confirmOrders call, so the commit and cancel handlers dismiss the most
     * recently created dialog.
     */
    private Dialog dialogConfirm;
    /**
     * These three views are bound by the injection against the dialog view in confirmOrders, not
     * by the fragment-layout injection in onCreateView.
     */
    @ViewInject(R.id.vcd_bt_commit)
    TextView vcd_bt_commit;
    @ViewInject(R.id.vcd_bt_cancel)
    TextView vcd_bt_cancel;
    @ViewInject(R.id.vcd_tv_message)
    TextView vcd_tv_message;
    /**
     * Set from getActivity in onViewCreated and used for the toast, the dialog and the detail
     * Intent.
     */
    private Context context;

    /**
     * Row types passed to Order.setType for the adapter: an order with one spec, an order with
     * several specs, and the placeholder used when there are no orders.
     */
    private final int TYPE_PRODUCE = 0;
    private final int TYPE_PRODUCES = 1;
    private final int TYPE_EMPTY = 2;

    private String TAG = "orders all fragment test ------ ";
    /**
     * Lets onResume and setUserVisibleHint start a reload only after init has built the adapter;
     * onDestroy resets it.
     */
    private boolean isInit = false;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds listView and mJellyLayout, which init needs before it can
        // attach the adapter and the refresh listener.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        // init must come before getData because the task's success callback writes into
        // mOrderListAdapter.
        init();
        getData getData = new getData();
        getData.execute();
    }


    private void init() {
        //获取屏幕宽，方便适配
        DisplayMetrics metric = new DisplayMetrics();
        // The screen width in pixels goes to the adapter so that rows can be sized to the display.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;

        // Clearing first means that if the view is created again, the adapter starts from an empty
        // list rather than from rows left by an earlier load.
        list.clear();
        mOrderListAdapter = new OrderListAdapter(getActivity(), list, width);
        mOrderListAdapter.setOrderInterface(this);
        listView.setAdapter(mOrderListAdapter);

        // A pull gesture reloads through getDataWithPull, which also clears the refresh indicator
        // when its request finishes.
        mJellyLayout.setPullToRefreshListener(
                new PullToRefreshLayout.PullToRefreshListener() {
                    @Override
                    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                        getDataWithPull(pullToRefreshLayout);
                    }
                }
        );
        //为刷新视图设置新的View
        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading, null);
        // Replaces the layout's loading view with view_loading.
        mJellyLayout.setLoadingView(loadingView);

        isInit = true;
    }

    //获取刷新的数据
    private void getDataWithPull(final PullToRefreshLayout pullToRefreshLayout) {
        String url = "http://api.shop.example/shopapi/Public/myapp/?service=MyOrders.ungetOders";
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        // Requests the same service and parameters as getData; the result is handled the same way,
        // except that this path also ends the pull animation.
        XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
            @Override
            public void onSuccess(InfoArrayBean result) {
                super.onSuccess(result);
                // The list is cleared before the code is checked, so a reply whose code is not 1
                // leaves only the placeholder row.
                list.clear();
                if (result.getData().getCode() == 1) {
                    // Each info entry becomes one Order, and each of its specs becomes one Spec;
                    // Integer.parseInt throws on a non-numeric amount or num string, which stops
                    // the rebuild partway.
                    int info_len = result.getData().getInfo().size();
                    for (int i = 0; i < info_len; i++) {
                        Order order = new Order();
                        List<Spec> specList = new ArrayList<>();
                        int specs_len = result.getData().getInfo().get(i).getSpecs().size();
                        for (int j = 0; j < specs_len; j++) {
                            Spec spec = new Spec();
                            //规格id
                            spec.setSpec_id(result.getData().getInfo().get(i).getSpecs().get(j).getSpec_id());
                            //商品id
                            spec.setGoods_id(result.getData().getInfo().get(i).getSpecs().get(j).getGoods_id());
                            //名称
                            spec.setSpec_title(result.getData().getInfo().get(i).getSpecs().get(j).getSpec_title());
                            //标签
                            spec.setSpec_tag(result.getData().getInfo().get(i).getSpecs().get(j).getSpec_tag());
                            //原价
                            spec.setOld_price(result.getData().getInfo().get(i).getSpecs().get(j).getOld_price());
                            //现价
                            spec.setNow_price(result.getData().getInfo().get(i).getSpecs().get(j).getNow_price());
                            //数量
                            spec.setAmount(Integer.parseInt(result.getData().getInfo().get(i).getSpecs().get(j).getAmount()));
                            //商品图片id
                            spec.setImage_url(result.getData().getInfo().get(i).getSpecs().get(j).getId());
                            //商品图片url
                            spec.setImage_url(result.getData().getInfo().get(i).getSpecs().get(j).getImage_url());
                            specList.add(spec);
                        }
                        //商品数量
                        order.setNum(Integer.parseInt(result.getData().getInfo().get(i).getNum()));
                        //订单id
                        order.setOrder_id(result.getData().getInfo().get(i).getOrder_id());
                        //订单编号
                        order.setOrder_code(result.getData().getInfo().get(i).getOrder_code());
                        //订单标题
                        String subject = "";
                        // The subject is built from the first spec title. For example, with two
                        // specs it is order_subject1 + title + order_subject2, with one spec the
                        // suffix is left off, and with no specs it stays an empty string.
                        if (specs_len > 1) {
                            subject = getString(R.string.order_subject1) + result.getData().getInfo().get(i).getSpecs().get(0).getSpec_title() + getString(R.string.order_subject2);
                        } else if (specs_len == 1) {
                            subject = getString(R.string.order_subject1) + result.getData().getInfo().get(i).getSpecs().get(0).getSpec_title();
                        }
                        order.setSubject(subject);
                        //下单时间
                        order.setCreate_time(result.getData().getInfo().get(i).getCreate_time());
                        //订单状态
                        order.setStatus(2);
                        //总价格
                        order.setTotal_price(result.getData().getInfo().get(i).getTotal_price());
                        //运费
                        order.setFreight(result.getData().getInfo().get(i).getFreight());
                        //规格列表
                        order.setSpecList(specList);

                        // An order with no specs gets no setType call here, so it keeps whatever
                        // type a new Order has.
                        if (result.getData().getInfo().get(i).getSpecs().size() == 1) {
                            order.setType(TYPE_PRODUCE);
                        } else if (result.getData().getInfo().get(i).getSpecs().size() != 0) {
                            order.setType(TYPE_PRODUCES);
                        }
                        list.add(order);
                    }
                    sortClass sc = new sortClass();

                    // Sorts newest first by create_time before the adapter sees the list, so row
                    // positions used later refer to this sorted order.
                    java.util.Collections.sort(list, sc);
                }
                // The placeholder keeps the adapter from ever receiving an empty list; it covers
                // both an empty reply and a reply whose code is not 1.
                if (list.isEmpty()) {
                    Order order = new Order();
                    order.setType(TYPE_EMPTY);
                    list.add(order);
                }
                mOrderListAdapter.setData(list);
                mOrderListAdapter.notifyDataSetChanged();
                // The indicator is turned off half a second later through the pull layout's
                // handler; onError does the same so a failed request also ends the animation.
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500L);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500L);
                ex.printStackTrace();
            }
        });

    }


    /**
     * The xUtils Event annotation wires this to the dialog's buttons when confirmOrders injects
     * into the dialog view.
     */
    @Event({R.id.vcd_bt_commit, R.id.vcd_bt_cancel})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.vcd_bt_commit:
                String url = "http://api.shop.example/shopapi/Public/myapp/?service=MyOrders.confirmOrders";
                Map<String, String> map = new HashMap<>();
                // Reads the row stored by bottomBt1, so the list must still hold that row in the
                // same place when commit is tapped.
                map.put("order_id", list.get(position).getOrder_id());
                map.put("user_id", AppContext.getCurrentUser().getUserID());
                XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
                    @Override
                    public void onSuccess(InfoObjectBean result) {
                        super.onSuccess(result);
                        // The server message is shown for every reply, but the row is removed only
                        // when the code is 1.
                        MyUtil.showToast(context, result.getData().getMsg());
                        if (result.getData().getCode() == 1) {
                            // After removal the placeholder is added back if this was the last
                            // order, keeping the adapter's list non-empty.
                            list.remove(position);
                            if (list.isEmpty()) {
                                Order order = new Order();
                                order.setType(TYPE_EMPTY);
                                list.add(order);
                            }
                            mOrderListAdapter.setData(list);
                            mOrderListAdapter.notifyDataSetChanged();
                        }
                        // Dismissed on any successful reply, whether or not the code was 1.
                        dialogConfirm.dismiss();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                });
                break;
            case R.id.vcd_bt_cancel:
                dialogConfirm.dismiss();
                break;
        }

    }

    @Override
    public void inFragmentDeleteOrder(int position) {

    }

    /**
     * Opens the detail screen with the order and its row index; request code 1 routes the result
     * to onActivityResult, which uses the returned POSITION to drop the row.
     */
    @Override
    public void ToOrderInfo(int position) {
        OrdersWaitPayFragment.position = position;
        Order order = list.get(position);
        Intent intent = new Intent(context, OrderInfoActivity.class);
        intent.putExtra("ORDER", order);
        intent.putExtra("POSITION", position);
        startActivityForResult(intent, 1);
    }

    @Override
    public void ToGoodsInfo(String id) {

    }

    @Override
    public void bottomBt1(int position) {//按钮点击
        // The index must be stored before the dialog opens because getEvent reads it only when
        // commit is tapped.
        OrdersWaitRecFragment.position = position;
        confirmOrders();
    }

    @Override
    public void bottomBt2(int position) {

    }

    /**
     * Builds a new dialog each time; the injection binds the vcd_* fields and the button handler
     * to this dialog's views.
     */
    private void confirmOrders() {
        dialogConfirm = new Dialog(context, R.style.alert_dialog_withDim);
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_confirm_dialog, null);
        x.view().inject(this, inflate);
        dialogConfirm.setContentView(inflate);
        Window dialogWindow = dialogConfirm.getWindow();
        // The decor view's 100-pixel side padding combines with the FILL_PARENT width so the
        // dialog spans the screen minus 100 pixels on each side; on a 1080-pixel-wide screen the
        // content gets 880 pixels.
        dialogWindow.getDecorView().setPadding(100, 0, 100, 0);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;   //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  //高度
        dialogWindow.setAttributes(lp);
        // The message has to be set after the injection, since only then does vcd_tv_message point
        // to this dialog's text view.
        vcd_tv_message.setText(getString(R.string.vcd_message_done));
        dialogConfirm.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only RESULT_OK for request 1 changes the list; any other result leaves it as it
                // was.
                if (resultCode == Activity.RESULT_OK) {
                    // POSITION falls back to 0 if the extra is missing, which would remove the
                    // first row.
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
     * Loads orders without the pull gesture; doInBackground only starts the XUtil request, and the
     * list and adapter are updated in that callback, not in onPostExecute, which gets null.
     */
    private class getData extends AsyncTask<String, Integer, String> {

        private WaitDialog mWaitDialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            System.out.println("" + values[0]);
        }

        @Override
        protected String doInBackground(String... params) {
            // Same request and same list rebuild as getDataWithPull, but with no refresh indicator
            // to clear.
            String url = "http://api.shop.example/shopapi/Public/myapp/?service=MyOrders.ungetOders";
            Map<String, String> map = new HashMap<>();
            map.put("user_id", AppContext.getCurrentUser().getUserID());
            XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
                @Override
                public void onSuccess(InfoArrayBean result) {
                    super.onSuccess(result);
                    // Clearing here means an onResume load and a visibility load that overlap both
                    // rebuild the same list, and whichever reply arrives last decides the rows
                    // shown.
                    list.clear();
                    if (result.getData().getCode() == 1) {
                        int info_len = result.getData().getInfo().size();
                        for (int i = 0; i < info_len; i++) {
                            Order order = new Order();
                            List<Spec> specList = new ArrayList<>();
                            int specs_len = result.getData().getInfo().get(i).getSpecs().size();
                            for (int j = 0; j < specs_len; j++) {
                                Spec spec = new Spec();
                                //规格id
                                spec.setSpec_id(result.getData().getInfo().get(i).getSpecs().get(j).getSpec_id());
                                //商品id
                                spec.setGoods_id(result.getData().getInfo().get(i).getSpecs().get(j).getGoods_id());
                                //名称
                                spec.setSpec_title(result.getData().getInfo().get(i).getSpecs().get(j).getSpec_title());
                                //标签
                                spec.setSpec_tag(result.getData().getInfo().get(i).getSpecs().get(j).getSpec_tag());
                                //原价
                                spec.setOld_price(result.getData().getInfo().get(i).getSpecs().get(j).getOld_price());
                                //现价
                                spec.setNow_price(result.getData().getInfo().get(i).getSpecs().get(j).getNow_price());
                                //数量
                                spec.setAmount(Integer.parseInt(result.getData().getInfo().get(i).getSpecs().get(j).getAmount()));
                                //商品图片id
                                spec.setImage_url(result.getData().getInfo().get(i).getSpecs().get(j).getId());
                                //商品图片url
                                spec.setImage_url(result.getData().getInfo().get(i).getSpecs().get(j).getImage_url());
                                specList.add(spec);
                            }
                            //商品数量
                            order.setNum(Integer.parseInt(result.getData().getInfo().get(i).getNum()));
                            //订单id
                            order.setOrder_id(result.getData().getInfo().get(i).getOrder_id());
                            //订单编号
                            order.setOrder_code(result.getData().getInfo().get(i).getOrder_code());
                            //订单标题
                            String subject = "";
                            if (specs_len > 1) {
                                subject = getString(R.string.order_subject1) + result.getData().getInfo().get(i).getSpecs().get(0).getSpec_title() + getString(R.string.order_subject2);
                            } else if (specs_len == 1) {
                                subject = getString(R.string.order_subject1) + result.getData().getInfo().get(i).getSpecs().get(0).getSpec_title();
                            }
                            order.setSubject(subject);
                            //下单时间
                            order.setCreate_time(result.getData().getInfo().get(i).getCreate_time());
                            //订单状态
                            order.setStatus(2);
                            //总价格
                            order.setTotal_price(result.getData().getInfo().get(i).getTotal_price());
                            //运费
                            order.setFreight(result.getData().getInfo().get(i).getFreight());
                            //规格列表
                            order.setSpecList(specList);

                            if (result.getData().getInfo().get(i).getSpecs().size() == 1) {
                                order.setType(TYPE_PRODUCE);
                            } else if (result.getData().getInfo().get(i).getSpecs().size() != 0) {
                                order.setType(TYPE_PRODUCES);
                            }
                            list.add(order);
                        }
                        sortClass sc = new sortClass();

                        java.util.Collections.sort(list, sc);
                    }
                    // Adds the placeholder for an empty reply or a reply whose code is not 1, as
                    // in the pull path.
                    if (list.isEmpty()) {
                        Order order = new Order();
                        order.setType(TYPE_EMPTY);
                        list.add(order);
                    }
                    mOrderListAdapter.setData(list);
                    mOrderListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // On error the list and adapter are left unchanged, so the rows from the
                    // previous load stay on screen.
                    ex.printStackTrace();
                }
            });
            // The return value is never used, since all the work happens in the request callback.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    // 按下单时间倒序排列
    public class sortClass implements java.util.Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            Order order1 = (Order) arg0;
            Order order2 = (Order) arg1;
            int flag = order2.getCreate_time().compareTo(order1.getCreate_time());
            return flag;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the page becomes visible after init; before onViewCreated, isInit is
        // false and the first load comes from there instead.
        if (isVisibleToUser && isInit) {
            getData getData = new getData();
            getData.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destruction, later onResume or visibility calls will not start a task until init
        // runs again.
        isInit = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume after init, which also refreshes the list after returning from
        // the detail screen.
        if (isInit) {
            getData getData = new getData();
            getData.execute();
        }
    }
}
