/*
 * Shows the current user's paid class orders and paid insurance orders in one pull-to-refresh
 * list, and lets the user delete one of them. Each load sends the user id to the payment service,
 * keeps only entries whose status is "2", and maps each into a Payment item. The items are then
 * sorted newest first and handed to PaymentListAdapter. The same rebuild runs on first view, when
 * the page becomes visible again, and on pull to refresh. The adapter calls toDelete back with a
 * row index; a confirm dialog then sends the matching delete request and removes that row from the
 * shared list.
 */
package com.symevia.kangbao.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.adapter.PaymentListAdapter;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Payment;
import com.symevia.kangbao.entity.PaymentSec;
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

@ContentView(R.layout.fragment_fee_payed)
public class FeePayedFragment extends Fragment implements PaymentListAdapter.DeleteInterface, PaymentListAdapter.MoreDataInterface {

    /**
     * Row index chosen in toDelete and read again by getEvent when a dialog button is tapped; as a
     * static field its value is shared by every instance of this fragment.
     */
    private static int position;
    /**
     * Prefix for the console lines that print the class and insurance counts during a pull
     * refresh.
     */
    private static String TAG = "fee payed fragment test ------ ";
    @ViewInject(R.id.ffp_jelly_refresh)
    JellyRefreshLayout mJellyLayout;
    @ViewInject(R.id.ffp_lv_payment)
    ListView listView = null;
    private PaymentListAdapter mPaymentListAdapter;
    /**
     * Backing list shared by the adapter, the loaders, the delete flow and the dialog text; every
     * rebuild clears it and refills it in place rather than replacing it.
     */
    private List<Payment> list = new ArrayList<Payment>();
    /**
     * Item type codes written into each Payment with setType; the list built here only ever holds
     * TYPE_CLASS_PAYED, TYPE_INSURANCE_PAYED or TYPE_EMPTY entries.
     */
    private final int TYPE_CLASS_NO = 0;
    private final int TYPE_CLASS_PAYED = 1;
    private final int TYPE_INSURANCE_NO = 2;
    private final int TYPE_INSURANCE_PAYED = 3;
    private final int TYPE_MORE = 6;
    private final int TYPE_EMPTY = 7;
    /**
     * Becomes true at the end of init and false in onDestroy; setUserVisibleHint only starts a
     * reload while it is true, so the list and adapter always exist by then.
     */
    private boolean isInit = false;
    private Context context;
    private String order_id = "0";
    private Dialog dialogDelete;
    private WaitDialog mWaitDialog;

    /**
     * These three views live in the delete dialog's layout, not the fragment's, so they stay
     * unbound until toDelete injects that layout.
     */
    @ViewInject(R.id.vcd_tv_message)
    TextView vcd_tv_message;
    @ViewInject(R.id.vcd_bt_commit)
    TextView vcd_bt_commit;
    @ViewInject(R.id.vcd_bt_cancel)
    TextView vcd_bt_cancel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout named by @ContentView and fills the @ViewInject fields, so listView
        // and mJellyLayout are ready by onViewCreated.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Activity is cached as context because the delete callbacks and dialog use it outside
        // the lifecycle methods.
        context = getActivity();
        // init must run before the first load, since the load callback writes into the adapter
        // that init creates.
        init();
        getData task = new getData();
        task.execute();
    }

    private void init() {
        // Clearing first keeps rows from an earlier view out of the fresh adapter when the view is
        // recreated.
        list.clear();
        mPaymentListAdapter = new PaymentListAdapter(getActivity(), list);
        mPaymentListAdapter.setDeleteInterface(this);
        mPaymentListAdapter.setMoreDataInterface(this);
        listView.setAdapter(mPaymentListAdapter);
        // A pull gesture reloads through getDataWithPull, which also ends the refresh animation
        // once the request finishes.
        mJellyLayout.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getDataWithPull(pullToRefreshLayout);
            }
        });
        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading, null);
        mJellyLayout.setLoadingView(loadingView);
        isInit = true;
    }

    /**
     * Bound by x.view().inject in toDelete to the dialog's buttons; cancel only closes the dialog,
     * commit sends the delete for the stored row.
     */
    @Event({R.id.vcd_bt_cancel, R.id.vcd_bt_commit})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.vcd_bt_cancel://取消删除
                dialogDelete.dismiss();
                break;
            case R.id.vcd_bt_commit://确认删除
                String url;
                // Only class rows go to the enroll-delete endpoint; every other type, in practice
                // an insurance row, goes to the insurance endpoint.
                if (list.get(position).getType() == TYPE_CLASS_PAYED) {//删除课程
                    url = "https://api.payments.example/kangbaoapi/Public/myapp/?service=Mine.delenroll";
                } else {
                    url = "https://api.payments.example/kangbaoapi/Public/myapp/?service=Mine.delinsurance";
                }
                Map<String, String> map = new HashMap<>();
                // For class rows this is the class order id; for insurance rows the loaders stored
                // the insurance record's id in order_id, so each endpoint receives its own kind of
                // id.
                map.put("id", list.get(position).getOrder_id());
                XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
                    @Override
                    public void onSuccess(InfoObjectBean result) {
                        super.onSuccess(result);
                        // Only code 1 removes the row; any other code leaves the list as it is but
                        // still shows the server's message and closes the dialog.
                        if (result.getData().getCode() == 1) {
                            list.remove(position);
                            // Deleting the last paid order leaves an empty list, so a single
                            // TYPE_EMPTY placeholder is added for the adapter to show instead.
                            if (list.isEmpty()) {
                                Payment mPayment = new Payment();
                                mPayment.setType(TYPE_EMPTY);
                                list.add(mPayment);
                            }
                            mPaymentListAdapter.setData(list);
                            mPaymentListAdapter.notifyDataSetChanged();
                        }
                        MyUtil.showToast(context, result.getData().getMsg());
                        dialogDelete.dismiss();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // On a network error the list is untouched and the dialog closes with no
                        // message.
                        dialogDelete.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Wraps the initial and on-visible load; doInBackground only starts the asynchronous xUtils
     * request and returns, so the list is rebuilt later in the request callback, and onPostExecute
     * has nothing to wait for.
     */
    private class getData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "https://api.payments.example/kangbaoapi/Public/myapp/?service=Mine.payment";
            Map<String, String> map = new HashMap<String, String>();
            // The request is keyed by the logged-in user's id, so a current user must be set
            // before any load starts.
            map.put("user_id", AppContext.getCurrentUser().getUserID());
            XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
                @Override
                public void onSuccess(InfoObjectBean result) {
                    super.onSuccess(result);
                    // The list is cleared before the result code is checked, so a response with a
                    // code other than 1 ends in just the empty placeholder.
                    list.clear();
                    Payment mPayment;
                    int i, j;
                    if (result.getData().getCode() == 1) {
                        int classes_len = result.getData().getInfo().getClasses().size();
                        int insurance_len = result.getData().getInfo().getInsurance().size();
                        for (i = 0; i < classes_len; i++) {//获取课程订单信息
                            // Only entries with status "2" are kept; entries with any other status
                            // are dropped, so this screen lists paid orders only.
                            if (result.getData().getInfo().getClasses().get(i).getStatus().equals("2")) {
                                mPayment = new Payment();
                                mPayment.setOrder_id(result.getData().getInfo().getClasses().get(i).getOrder_id());
                                mPayment.setTotal_price(result.getData().getInfo().getClasses().get(i).getTotal_price());
                                mPayment.setChild_name(result.getData().getInfo().getClasses().get(i).getChild_name());
                                mPayment.setParent_name(result.getData().getInfo().getClasses().get(i).getParent_name());
                                mPayment.setPhone(result.getData().getInfo().getClasses().get(i).getPhone());
                                mPayment.setStatus(2);//支付状态为2，已付款
                                mPayment.setAddress(result.getData().getInfo().getClasses().get(i).getAddress());
                                mPayment.setCreate_time(result.getData().getInfo().getClasses().get(i).getCreate_time());
                                // Sex arrives as a string and is parsed to an int; a value that is
                                // not a decimal number makes parseInt throw NumberFormatException
                                // inside this callback.
                                mPayment.setSex(Integer.parseInt(result.getData().getInfo().getClasses().get(i).getSex()));
                                mPayment.setKindergarten_name(result.getData().getInfo().getClasses().get(i).getKindergarten_name());
                                mPayment.setOrder_code(result.getData().getInfo().getClasses().get(i).getOrder_code());
                                // The class subject is built as the first subject string, then the
                                // kindergarten name, then the third subject string.
                                String subject = getString(R.string.order_subject1) + result.getData().getInfo().getClasses().get(i).getKindergarten_name() + getString(R.string.order_subject3);
                                mPayment.setSubject(subject);
                                mPayment.setKindergarten_img(result.getData().getInfo().getClasses().get(i).getKindergarten_img());
                                // Each line of the order's detail becomes a PaymentSec holding
                                // only its name and price, kept in the same order as the response.
                                List<PaymentSec> detail = new ArrayList<PaymentSec>();
                                for (j = 0; j < result.getData().getInfo().getClasses().get(i).getDetail().size(); j++) {
                                    PaymentSec mPaymentSec = new PaymentSec();
                                    mPaymentSec.setName(result.getData().getInfo().getClasses().get(i).getDetail().get(j).getName());
                                    mPaymentSec.setPrice(result.getData().getInfo().getClasses().get(i).getDetail().get(j).getPrice());
                                    detail.add(mPaymentSec);
                                }
                                mPayment.setDetail(detail);
                                mPayment.setType(TYPE_CLASS_PAYED);
                                list.add(mPayment);
                            }
                        }
                        for (i = 0; i < insurance_len; i++) {//获取保险订单信息
                            if (result.getData().getInfo().getInsurance().get(i).getStatus().equals("2")) {
                                mPayment = new Payment();
                                // Insurance entries carry their id under getId, which is stored as
                                // order_id; the delete flow sends it from there.
                                mPayment.setOrder_id(result.getData().getInfo().getInsurance().get(i).getId());
                                mPayment.setChild_name(result.getData().getInfo().getInsurance().get(i).getChild_name());
                                mPayment.setChild_card_no(result.getData().getInfo().getInsurance().get(i).getChild_card_no());
                                mPayment.setSex(Integer.parseInt(result.getData().getInfo().getInsurance().get(i).getSex()));
                                mPayment.setBirth(result.getData().getInfo().getInsurance().get(i).getBirth());
                                mPayment.setParent_name(result.getData().getInfo().getInsurance().get(i).getParents_name());
                                mPayment.setParents_card_no(result.getData().getInfo().getInsurance().get(i).getParents_card_no());
                                mPayment.setPhone(result.getData().getInfo().getInsurance().get(i).getPhone());
                                mPayment.setCreate_time(result.getData().getInfo().getInsurance().get(i).getCreate_time());
                                mPayment.setStatus(2);//支付状态
                                mPayment.setInsurance_img(result.getData().getInfo().getInsurance().get(i).getInsurance_img());
                                mPayment.setInsurance_name(result.getData().getInfo().getInsurance().get(i).getInsurance_name());
                                mPayment.setQuota(result.getData().getInfo().getInsurance().get(i).getQuota());
                                // The insurance price is stored as total_price, so the adapter can
                                // read one price field for both kinds of row.
                                mPayment.setTotal_price(result.getData().getInfo().getInsurance().get(i).getPrice());//保险价格
                                mPayment.setYear(result.getData().getInfo().getInsurance().get(i).getYear());
                                mPayment.setOrder_code(result.getData().getInfo().getInsurance().get(i).getOrder_code());
                                String subject = getString(R.string.order_subject1) + result.getData().getInfo().getInsurance().get(i).getInsurance_name();
                                mPayment.setSubject(subject);
                                mPayment.setType(TYPE_INSURANCE_PAYED);
                                list.add(mPayment);
                            }
                        }
                        // Class rows are appended before insurance rows, and the sort then
                        // interleaves them by creation time, newest first.
                        sortClass sortTool = new sortClass();
                        Collections.sort(list, sortTool);
                    }
                    // This check runs on every success response, so the adapter is never given an
                    // empty list.
                    if (list.isEmpty()) {
                        mPayment = new Payment();
                        mPayment.setType(TYPE_EMPTY);
                        list.add(mPayment);
                    }
                    mPaymentListAdapter.setData(list);//加载进列表
                    mPaymentListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // A failed initial load only prints the stack trace; whatever the list held
                    // before stays on screen.
                    ex.printStackTrace();
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            System.out.println("" + values[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    @Override
    public void getMoreData(int position) {

    }

    /**
     * Same fetch, filter, sort and placeholder steps as getData, called directly from the pull
     * listener; it also prints the two counts and ends the refresh animation on success and on
     * error.
     */
    private void getDataWithPull(final PullToRefreshLayout mPullToRefreshLayout) {
        String url = "https://api.payments.example/kangbaoapi/Public/myapp/?service=Mine.payment";
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                list.clear();
                Payment mPayment;
                int i, j;
                if (result.getData().getCode() == 1) {
                    int classes_len = result.getData().getInfo().getClasses().size();
                    int insurance_len = result.getData().getInfo().getInsurance().size();
                    System.out.println(TAG + classes_len);
                    System.out.println(TAG + insurance_len);

                    for (i = 0; i < classes_len; i++) {//获取课程订单信息
                        if (result.getData().getInfo().getClasses().get(i).getStatus().equals("2")) {
                            mPayment = new Payment();
                            mPayment.setOrder_id(result.getData().getInfo().getClasses().get(i).getOrder_id());
                            mPayment.setTotal_price(result.getData().getInfo().getClasses().get(i).getTotal_price());
                            mPayment.setChild_name(result.getData().getInfo().getClasses().get(i).getChild_name());
                            mPayment.setParent_name(result.getData().getInfo().getClasses().get(i).getParent_name());
                            mPayment.setPhone(result.getData().getInfo().getClasses().get(i).getPhone());
                            mPayment.setStatus(2);//支付状态为2，已付款
                            mPayment.setAddress(result.getData().getInfo().getClasses().get(i).getAddress());
                            mPayment.setCreate_time(result.getData().getInfo().getClasses().get(i).getCreate_time());
                            mPayment.setSex(Integer.parseInt(result.getData().getInfo().getClasses().get(i).getSex()));
                            mPayment.setKindergarten_name(result.getData().getInfo().getClasses().get(i).getKindergarten_name());
                            mPayment.setOrder_code(result.getData().getInfo().getClasses().get(i).getOrder_code());
                            // Same subject as the initial load: first subject string, kindergarten
                            // name, third subject string.
                            String subject = getString(R.string.order_subject1) + result.getData().getInfo().getClasses().get(i).getKindergarten_name() + getString(R.string.order_subject3);
                            mPayment.setSubject(subject);
                            mPayment.setKindergarten_img(result.getData().getInfo().getClasses().get(i).getKindergarten_img());
                            List<PaymentSec> detail = new ArrayList<PaymentSec>();
                            for (j = 0; j < result.getData().getInfo().getClasses().get(i).getDetail().size(); j++) {
                                PaymentSec mPaymentSec = new PaymentSec();
                                mPaymentSec.setName(result.getData().getInfo().getClasses().get(i).getDetail().get(j).getName());
                                mPaymentSec.setPrice(result.getData().getInfo().getClasses().get(i).getDetail().get(j).getPrice());
                                detail.add(mPaymentSec);
                            }
                            mPayment.setDetail(detail);
                            mPayment.setType(TYPE_CLASS_PAYED);
                            list.add(mPayment);
                        }
                    }

                    for (i = 0; i < insurance_len; i++) {//获取保险订单信息
                        if (result.getData().getInfo().getInsurance().get(i).getStatus().equals("2")) {
                            mPayment = new Payment();
                            mPayment.setOrder_id(result.getData().getInfo().getInsurance().get(i).getId());
                            mPayment.setChild_name(result.getData().getInfo().getInsurance().get(i).getChild_name());
                            mPayment.setChild_card_no(result.getData().getInfo().getInsurance().get(i).getChild_card_no());
                            mPayment.setSex(Integer.parseInt(result.getData().getInfo().getInsurance().get(i).getSex()));
                            mPayment.setBirth(result.getData().getInfo().getInsurance().get(i).getBirth());
                            mPayment.setParent_name(result.getData().getInfo().getInsurance().get(i).getParents_name());
                            mPayment.setParents_card_no(result.getData().getInfo().getInsurance().get(i).getParents_card_no());
                            mPayment.setPhone(result.getData().getInfo().getInsurance().get(i).getPhone());
                            mPayment.setCreate_time(result.getData().getInfo().getInsurance().get(i).getCreate_time());
                            mPayment.setStatus(2);//支付状态
                            mPayment.setInsurance_img(result.getData().getInfo().getInsurance().get(i).getInsurance_img());
                            mPayment.setInsurance_name(result.getData().getInfo().getInsurance().get(i).getInsurance_name());
                            mPayment.setQuota(result.getData().getInfo().getInsurance().get(i).getQuota());
                            mPayment.setTotal_price(result.getData().getInfo().getInsurance().get(i).getPrice());//保险价格
                            mPayment.setYear(result.getData().getInfo().getInsurance().get(i).getYear());
                            mPayment.setOrder_code(result.getData().getInfo().getInsurance().get(i).getOrder_code());
                            String subject = getString(R.string.order_subject1) + result.getData().getInfo().getInsurance().get(i).getInsurance_name();
                            mPayment.setSubject(subject);
                            mPayment.setType(TYPE_INSURANCE_PAYED);
                            list.add(mPayment);
                        }
                    }
                    sortClass sortTool = new sortClass();
                    // Sorted with sortClass so that a pull refresh gives the same newest-first
                    // order as the initial load.
                    Collections.sort(list, sortTool);
                }
                if (list.isEmpty()) {
                    mPayment = new Payment();
                    mPayment.setType(TYPE_EMPTY);
                    list.add(mPayment);
                }
                mPaymentListAdapter.setData(list);//加载进列表
                mPaymentListAdapter.notifyDataSetChanged();
                // The refresh spinner stops 500 ms after the list is updated, so it stays visible
                // briefly even when the response is fast.
                mPullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On error the spinner is also stopped after 500 ms, so a failed pull does not
                // leave the layout stuck refreshing.
                mPullToRefreshLayout.postDelayed(new Runnable() {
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
    public void toDelete(int position) {//删除事件
        FeePayedFragment.position = position;
        dialogDelete = new Dialog(context, R.style.alert_dialog_withDim);
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_confirm_dialog, null);
        // Injecting the dialog's view binds vcd_tv_message and the two buttons, and links getEvent
        // to the buttons' clicks; it must come before the message text is set.
        x.view().inject(this, inflate);
        dialogDelete.setContentView(inflate);
        Window dialogWindow = dialogDelete.getWindow();
        // With the window set to MATCH_PARENT width below, this 100-pixel left and right padding
        // insets the dialog from both screen edges.
        dialogWindow.getDecorView().setPadding(100, 0, 100, 0);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // The dialog wording follows the same type check as the delete request: class rows get the
        // class message, all others the insurance message.
        if (list.get(position).getType() == TYPE_CLASS_PAYED) {
            vcd_tv_message.setText(getString(R.string.vcd_message_delete_class));
        } else {
            vcd_tv_message.setText(getString(R.string.vcd_message_delete_insurance));
        }
        dialogDelete.show();
    }

    @Override
    public void toPay(int position) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before the view exists; isInit blocks the reload until init has
        // run, and onViewCreated covers the first load.
        if (isVisibleToUser && isInit) {
            getData task = new getData();
            task.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destroy, later visibility changes no longer start loads against the old adapter.
        isInit = false;
    }

    /**
     * Orders Payments by creation time, newest first, by comparing o2 against o1 instead of o1
     * against o2.
     */
    public class sortClass implements Comparator {
        public int compare(Object o1, Object o2) {
            Payment s1 = (Payment) o1;
            Payment s2 = (Payment) o2;
            // Example: if a was created before b, compare(a, b) returns b's time compared with
            // a's, which is positive, so a is placed after b.
            int flag = (s2.getCreate_time()).compareTo(s1.getCreate_time());
            return flag;
        }
    }

}
