/*
 * Shows the current user's orders that are waiting to be shipped. It fetches them from the order
 * service and rebuilds each one into an Order holding its Spec lines. Loading runs through the
 * getData task when the view is created, on resume and when the page becomes visible.
 * Pull-to-refresh uses getDataWithPull instead, which also ends the refresh animation. Both paths
 * clear and refill the shared list, sort it newest first with sortClass, and add one empty-type
 * placeholder when nothing is left. The adapter calls back through OrderInterface to open order
 * details, remind the seller to ship, or show a confirm dialog, and a successful result from the
 * detail screen removes that row.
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

/**
 * 待发货
 */

@ContentView(R.layout.fragment_orders_sen)
public class OrdersWaitSenFragment extends Fragment implements OrderListAdapter.OrderInterface

{

    /**
     * Bound by the xUtils injection in onCreateView, so it stays null until that call has run.
     */
    @ViewInject(R.id.fos_lv_orders)
    ListView listView = null;

    /**
     * Backing list shared with the adapter: every load clears and refills this same instance, and
     * onActivityResult removes from it, so positions reported by the adapter index straight into
     * it.
     */
    private List<Order> list = new ArrayList<Order>();

    private OrderListAdapter mOrderListAdapter;
    private Context context;

    /**
     * Row-type values written into each Order: 0 for an order with exactly one spec, 1 for more
     * than one, and 2 for the placeholder added when the list is empty.
     */
    private final int TYPE_PRODUCE = 0;
    private final int TYPE_PRODUCES = 1;
    private final int TYPE_EMPTY = 2;

    private WaitDialog mWaitDialog;

    private Dialog dialogDelete;

    /**
     * These three views are not in the fragment layout; they are bound only when
     * inFragmentDeleteOrder injects the confirm-dialog layout, so they are null before the first
     * dialog is shown.
     */
    @ViewInject(R.id.vcd_bt_cancel)
    TextView vcd_bt_cancel;
    @ViewInject(R.id.vcd_bt_commit)
    TextView vcd_bt_commit;
    @ViewInject(R.id.vcd_tv_message)
    TextView vcd_tv_message;
    /**
     * Static, so it is shared by every instance of this fragment; it holds the last position
     * passed to the delete or detail callbacks.
     */
    public static int position;

    @ViewInject(R.id.fos_jelly_refresh)
    JellyRefreshLayout mJellyLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Inflates the layout named in @ContentView and binds the @ViewInject fields and @Event
        // handler to it, returning the root view.
        return x.view().inject(this, inflater, container);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();

        // init must come before the first load, because the load callback writes into
        // mOrderListAdapter and listView, which init sets up.
        init();
        new getData().execute();

    }

    private String TAG = "orders all fragment test ------ ";

    private void init()
    {


        // The screen width in pixels is read here only to be handed to the adapter constructor.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）

        list.clear();
        mOrderListAdapter = new OrderListAdapter(getActivity(), list, width);
        mOrderListAdapter.setOrderInterface(OrdersWaitSenFragment.this);

        listView.setAdapter(mOrderListAdapter);

        /**
         * 下拉刷新
         */
        mJellyLayout.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener()
        {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {

                getDataWithPull(pullToRefreshLayout);

            }
        });

        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading, null);
        mJellyLayout.setLoadingView(loadingView);

        // Set last, so setUserVisibleHint and onResume reload only once the adapter and refresh
        // layout exist; setUserVisibleHint can be called before the view is created.
        isInit = true;

    }

    private boolean isInit = false;

    private void getDataWithPull(final PullToRefreshLayout pullToRefreshLayout)
    {
        // Same service and user_id parameter as getData, so a pull refresh fetches exactly the
        // same data as a normal load.
        String url = "http://api.orders-service.example/kangbaoapi/Public/myapp/?service=MyOrders.unsendOders";
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());

        XUtil.Get(url, map, new MyCallBack<InfoArrayBean>()
        {
            @Override
            public void onSuccess(InfoArrayBean result)
            {
                super.onSuccess(result);

                // The list is cleared before the code is checked, so a response whose code is not
                // 1 leaves only the placeholder row added below.
                list.clear();

                if (result.getData().getCode() == 1)
                {

                    int info_len = result.getData().getInfo().size();

                    for (int i = 0; i < info_len; i++)
                    {
                        // 每个订单
                        Order order = new Order();
                        // 每个订单下的商品
                        List<Spec> specList = new ArrayList<Spec>();
                        // 订单下商品的长度
                        int specs_len = result.getData().getInfo().get(i).getSpecs().size();
                        for (int j = 0; j < specs_len; j++)
                        {
                            Spec spec = new Spec();
                            spec.setSpec_id(result.getData().getInfo().get(i).getSpecs().get(j).getSpec_id());
                            spec.setGoods_id(result.getData().getInfo().get(i).getSpecs().get(j).getGoods_id());
                            spec.setSpec_title(result.getData().getInfo().get(i).getSpecs().get(j).getSpec_title());
                            spec.setSpec_tag(result.getData().getInfo().get(i).getSpecs().get(j).getSpec_tag());
                            spec.setOld_price(result.getData().getInfo().get(i).getSpecs().get(j).getOld_price());
                            spec.setNow_price(result.getData().getInfo().get(i).getSpecs().get(j).getNow_price());
                            // The amount arrives as text and is parsed to int; a non-numeric value
                            // throws NumberFormatException inside the callback and stops the
                            // rebuild.
                            spec.setAmount(Integer.parseInt(result.getData().getInfo().get(i).getSpecs().get(j).getAmount()));
                            spec.setImage_url(result.getData().getInfo().get(i).getSpecs().get(j).getId());
                            spec.setImage_url(result.getData().getInfo().get(i).getSpecs().get(j).getImage_url());
                            specList.add(spec);
                        }

                        // 订单下商品总个数
                        order.setNum(Integer.parseInt(result.getData().getInfo().get(i).getNum()));
                        order.setOrder_id(result.getData().getInfo().get(i).getOrder_id());
                        order.setOrder_code(result.getData().getInfo().get(i).getOrder_code());
                        // subject
                        String subject = "";
                        // Subject example: for specs titled A and B it is order_subject1 + A +
                        // order_subject2; for the single spec A it is order_subject1 + A; with no
                        // specs it stays the empty string.
                        if (specs_len > 1)
                        {
                            subject = getString(R.string.order_subject1) + result.getData().getInfo().get(i).getSpecs().get(0).getSpec_title() + getString(R.string.order_subject2);
                        } else if (specs_len == 1)
                        {
                            subject = getString(R.string.order_subject1) + result.getData().getInfo().get(i).getSpecs().get(0).getSpec_title();
                        }

                        order.setSubject(subject);

                        order.setCreate_time(result.getData().getInfo().get(i).getCreate_time());
                        // Every order in this list gets status 1, whatever the server sent.
                        order.setStatus(1);
                        // 订单中总金额
                        order.setTotal_price(result.getData().getInfo().get(i).getTotal_price());
                        order.setFreight(result.getData().getInfo().get(i).getFreight());
                        order.setSpecList(specList);

                        // With one spec the type is TYPE_PRODUCE and with two or more it is
                        // TYPE_PRODUCES; an order with no specs gets no setType call.
                        if (result.getData().getInfo().get(i).getSpecs().size() == 1)
                        {
                            order.setType(TYPE_PRODUCE);
                        } else if (result.getData().getInfo().get(i).getSpecs().size() != 0)
                        {
                            order.setType(TYPE_PRODUCES);
                        }
                        list.add(order);

                    }

                    // Sorting happens only after a successful response, and before the empty
                    // check, so the placeholder is never sorted.
                    sortClass sort = new sortClass();
                    Collections.sort(list, sort);

                }

                // Keeps the list non-empty so the adapter always has one row to draw, either real
                // orders or the single empty-type entry.
                if (list.isEmpty())
                {
                    Order order = new Order();
                    order.setType(TYPE_EMPTY);
                    list.add(order);
                }


                // The adapter is given the same list object and then told to redraw.
                mOrderListAdapter.setData(list);
                mOrderListAdapter.notifyDataSetChanged();

                // The spinner is stopped 500 ms later on both success and error, so a very fast
                // response still shows the refresh animation briefly.
                pullToRefreshLayout.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500);


            }

            // On failure the list and adapter keep their previous contents; only the refresh
            // animation is ended.
            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                super.onError(ex, isOnCallback);
                pullToRefreshLayout.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500);

                ex.printStackTrace();
            }
        });
    }

    /**
     * Only doInBackground does work here: it starts the request and returns null at once, and the
     * list is rebuilt later in the request callback. The pre- and post-execute hooks are empty,
     * and this task never touches the pull-to-refresh layout.
     */
    private class getData extends AsyncTask<String, Integer, String>
    {
        private WaitDialog mWaitDialog;

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected String doInBackground(final String... params)
        {


            String url = "http://api.orders-service.example/kangbaoapi/Public/myapp/?service=MyOrders.unsendOders";
            Map<String, String> map = new HashMap<>();
            map.put("user_id", AppContext.getCurrentUser().getUserID());

            XUtil.Get(url, map, new MyCallBack<InfoArrayBean>()
            {
                @Override
                public void onSuccess(InfoArrayBean result)
                {
                    super.onSuccess(result);

                    // Same rebuild as getDataWithPull: clear, convert each order and its specs,
                    // sort newest first, then add the placeholder if the list is empty.
                    list.clear();

                    if (result.getData().getCode() == 1)
                    {

                        int info_len = result.getData().getInfo().size();

                        for (int i = 0; i < info_len; i++)
                        {
                            // 每个订单
                            Order order = new Order();
                            // 每个订单下的商品
                            List<Spec> specList = new ArrayList<Spec>();
                            // 订单下商品的长度
                            int specs_len = result.getData().getInfo().get(i).getSpecs().size();
                            for (int j = 0; j < specs_len; j++)
                            {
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

                            // 订单下商品总个数
                            order.setNum(Integer.parseInt(result.getData().getInfo().get(i).getNum()));
                            order.setOrder_id(result.getData().getInfo().get(i).getOrder_id());
                            order.setOrder_code(result.getData().getInfo().get(i).getOrder_code());
                            // subject
                            String subject = "";
                            if (specs_len > 1)
                            {
                                subject = getString(R.string.order_subject1) + result.getData().getInfo().get(i).getSpecs().get(0).getSpec_title() + getString(R.string.order_subject2);
                            } else if (specs_len == 1)
                            {
                                subject = getString(R.string.order_subject1) + result.getData().getInfo().get(i).getSpecs().get(0).getSpec_title();
                            }

                            order.setSubject(subject);

                            order.setCreate_time(result.getData().getInfo().get(i).getCreate_time());
                            order.setStatus(1);
                            // 订单中总金额
                            order.setTotal_price(result.getData().getInfo().get(i).getTotal_price());
                            order.setFreight(result.getData().getInfo().get(i).getFreight());
                            order.setSpecList(specList);

                            // With one spec the type is TYPE_PRODUCE, with two or more it is
                            // TYPE_PRODUCES, and with none it is left unset.
                            if (result.getData().getInfo().get(i).getSpecs().size() == 1)
                            {
                                order.setType(TYPE_PRODUCE);
                            } else if (result.getData().getInfo().get(i).getSpecs().size() != 0)
                            {
                                order.setType(TYPE_PRODUCES);
                            }
                            list.add(order);

                        }

                        sortClass sort = new sortClass();
                        Collections.sort(list, sort);

                    }

                    if (list.isEmpty())
                    {
                        Order order = new Order();
                        order.setType(TYPE_EMPTY);
                        list.add(order);
                    }


                    mOrderListAdapter.setData(list);
                    mOrderListAdapter.notifyDataSetChanged();



                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback)
                {
                    super.onError(ex, isOnCallback);
                    // The error is only printed; the list on screen stays as it was.
                    ex.printStackTrace();
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            System.out.println("" + values[0]);
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }
    }


    /**
     * Raw Comparator: both arguments are cast to Order, so any other element type throws
     * ClassCastException. Comparing order2 against order1 reverses the natural order of
     * create_time. If order1 is the later one, the result is negative and order1 sorts first,
     * giving newest-first order.
     */
    public class sortClass implements Comparator
    {

        @Override
        public int compare(Object arg0, Object arg1)
        {
            Order order1 = (Order) arg0;
            Order order2 = (Order) arg1;
            // 按创建时间倒序
            int flag = order2.getCreate_time().compareTo(order1.getCreate_time());
            return flag;

        }
    }


    /**
     * Bound when inFragmentDeleteOrder injects the dialog view; both the cancel and commit buttons
     * end by dismissing dialogDelete.
     */
    @Event(value = {R.id.vcd_bt_cancel, R.id.vcd_bt_commit})
    private void getEvent(View v)
    {
        switch (v.getId())
        {
            case R.id.vcd_bt_cancel:

                dialogDelete.dismiss();
                break;
            case R.id.vcd_bt_commit:


                dialogDelete.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 从fragment里点击删除按钮 position
     */
    @Override
    public void inFragmentDeleteOrder(int position)
    {
        OrdersWaitSenFragment.position = position;
        // A new Dialog is built on every call, and dialogDelete always refers to the latest one,
        // which the button handler dismisses.
        dialogDelete = new Dialog(context, R.style.alert_dialog_withDim);

        // The dialog is shown before its content view is set; the layout and window attributes
        // below are applied to the dialog that is already showing.
        dialogDelete.show();//显示对话框

        View inflate = LayoutInflater.from(context).inflate(R.layout.view_confirm_dialog, null);

        // Injecting this fragment against the dialog view binds the vcd_* fields and the @Event
        // handler to this dialog's buttons.
        x.view().inject(OrdersWaitSenFragment.this, inflate);

        // The dialog message is the coming-soon string rather than a delete prompt.
        vcd_tv_message.setText(getString(R.string.toast_coming_soon));
        dialogDelete.setContentView(inflate);

        Window dialogWindow = dialogDelete.getWindow();

        // Horizontal padding of 100 px on the decor view, together with the MATCH_PARENT width
        // below, makes the dialog span the screen minus 100 px on each side.
        dialogWindow.getDecorView().setPadding(100, 0, 100, 0);

        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);


    }

    // 去订单详情页
    @Override
    public void ToOrderInfo(int position)
    {
        OrdersWaitSenFragment.position = position;

        // The position comes from the adapter and indexes the shared list, whose only entry may be
        // the placeholder row.
        Order order = list.get(position);

        Intent intent = new Intent(context, OrderInfoActivity.class);

        // putExtra with an Order compiles only if Order is Serializable or Parcelable; the
        // position is sent too so the result can name the row to drop.
        intent.putExtra("ORDER", order);
        intent.putExtra("POSITION", position);

        // Request code 1 is the only case onActivityResult handles.
        startActivityForResult(intent, 1);
    }

    // 去商品详情页
    @Override
    public void ToGoodsInfo(String goods_id)
    {

    }

    // 底部按钮1
    @Override
    public void bottomBt1(int position)
    {
        // The first bottom button of a row asks the server to remind the seller to ship that row's
        // order.
        Order order = list.get(position);

        remindSend(order.getOrder_id());

    }

    // 底部按钮2
    @Override
    public void bottomBt2(int position)
    {

    }


    /**
     * 提醒商家发货
     */
    private void remindSend(String order_id)
    {
        String url = "http://api.orders-service.example/kangbaoapi/Public/myapp/?service=MyOrders.remindSend";

        // The server identifies the order by order_id and the current user by user_id.
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("user_id", AppContext.getCurrentUser().getUserID());

        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>()
        {
            @Override
            public void onSuccess(InfoObjectBean result)
            {
                super.onSuccess(result);

                // The server's message is shown as a toast whatever code came back, so the server
                // decides the wording for both success and refusal.
                MyUtil.showToast(context, result.getData().getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // Failures get no message to the user.
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 1:
                if (resultCode == Activity.RESULT_OK)
                {
                    // POSITION falls back to 0 if the extra is missing. Example: with three orders
                    // and POSITION 1, the middle one is removed and two remain; removing the last
                    // one adds the placeholder instead.
                    int position = data.getIntExtra("POSITION", 0);
                    list.remove(position);
                    if (list.isEmpty())
                    {
                        Order order = new Order();
                        order.setType(TYPE_EMPTY);
                        list.add(order);
                    }
                    // The adapter is refreshed from the same list after the removal.
                    mOrderListAdapter.setData(list);
                    mOrderListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes before init, or after onDestroy resets the flag, start no request.
        if (isInit)
        {
            if (isVisibleToUser)
            {
                new getData().execute();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cleared so later visibility or resume calls on a destroyed fragment do not start new
        // loads.
        isInit = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // After init the list is fetched again every time the fragment resumes, including when
        // returning from another screen.
        if (isInit)
        {
            new getData().execute();
        }
    }
}
