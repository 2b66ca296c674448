/*
 * Shows the current user's paid training orders in a pull-to-refresh list and lets the user delete
 * one after a confirmation dialog. The first load, each reload when the fragment becomes visible,
 * and each pull refresh all request the same payment endpoint. Each keeps only entries whose
 * status is "2", turns them into Payment rows, sorts them newest first and puts a single
 * empty-placeholder row in the list when none remain. The shared list field is what the adapter
 * shows, and every reload clears it, then hands it back with setData and notifyDataSetChanged.
 * Deletion is two steps: the adapter's toDelete callback records the tapped row and opens the
 * dialog, and the commit button then sends the delete request for that row.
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
import com.symevia.kangbao.bean.InfoArrayBean;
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

/**
 * xUtils inflates this layout in onCreateView; the class is also the adapter's delete and
 * more-data listener.
 */
@ContentView(R.layout.fragment_fee_payed)
public class TrainPayedFragment extends Fragment implements PaymentListAdapter.DeleteInterface, PaymentListAdapter.MoreDataInterface {
    @ViewInject(R.id.ffp_lv_payment)
    ListView listView = null;
    /**
     * Rows the adapter displays. After any load or delete it holds either real TYPE_TRAIN_PAYED
     * rows or exactly one TYPE_EMPTY placeholder, never nothing.
     */
    private List<Payment> list = new ArrayList<>();
    /**
     * Row kinds passed to Payment.setType. This class itself only assigns TYPE_TRAIN_PAYED and
     * TYPE_EMPTY.
     */
    private final int TYPE_TRAIN_NO = 4;
    private final int TYPE_TRAIN_PAYED = 5;
    private final int TYPE_MORE = 6;
    private final int TYPE_EMPTY = 7;
    private PaymentListAdapter mPaymentListAdapter;
    private WaitDialog mWaitDialog;

    private String TAG = "fee payed fragment test ------ ";
    @ViewInject(R.id.ffp_jelly_refresh)
    JellyRefreshLayout mJellyLayout;

    private Context context;
    /**
     * These three views belong to the confirm dialog layout, not the fragment layout. They are
     * bound only when toDelete injects into that dialog's view, so they stay null until then.
     */
    @ViewInject(R.id.vcd_tv_message)
    TextView vcd_tv_message;
    @ViewInject(R.id.vcd_bt_cancel)
    TextView vcd_bt_cancel;
    @ViewInject(R.id.vcd_bt_commit)
    TextView vcd_bt_commit;
    private Dialog dialog;
    private Dialog dialogDelete;
    /**
     * Guards setUserVisibleHint, which can be called before onViewCreated has built the adapter.
     * init sets it true and onDestroy sets it back to false.
     */
    private boolean isInit = false;
    /**
     * Sent as the "id" parameter on every load request. Nothing in this class reassigns it, so it
     * stays "0".
     */
    private String order_id = "0";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The xUtils injector inflates the @ContentView layout and binds the @ViewInject fields
        // and @Event handlers declared on this fragment.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for the toasts and dialogs created later inside network callbacks.
        context = getActivity();

        // init must run before the task starts, because the task's callback writes to
        // mPaymentListAdapter.
        init();
        getData task = new getData();
        task.execute();
    }

    private void init() {
        list.clear();
        // The adapter gets the same list instance that the load and delete callbacks later fill
        // and pass back through setData.
        mPaymentListAdapter = new PaymentListAdapter(getActivity(), list);
        mPaymentListAdapter.setDeleteInterface(this);
        mPaymentListAdapter.setMoreDataInterface(this);
        listView.setAdapter(mPaymentListAdapter);
        // A pull gesture reloads through getDataWithPull, which also ends the refresh animation.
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
     * Handles the confirm dialog's two buttons. The ids resolve once toDelete has injected this
     * fragment into the dialog view.
     */
    @Event({R.id.vcd_bt_cancel, R.id.vcd_bt_commit})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.vcd_bt_cancel:
                //取消
                dialogDelete.dismiss();
                break;
            case R.id.vcd_bt_commit:
                //确定
                String url = "https://api.service.example/kangbaoapi/Public/myapp/?service=Mine.delenroll";
                Map<String, String> map = new HashMap<>();
                // position is the row index stored by toDelete when the dialog was opened.
                map.put("id", list.get(position).getOrder_id());
                XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
                    @Override
                    public void onSuccess(InfoObjectBean result) {
                        super.onSuccess(result);
                        // Only code 1 removes the row locally. The server message is shown as a
                        // toast whether or not the delete succeeded.
                        if (result.getData().getCode() == 1) {
                            list.remove(position);
                            // For example, deleting the only remaining order leaves the list with
                            // zero rows, so a TYPE_EMPTY row is added to keep the placeholder on
                            // screen.
                            if (list.isEmpty()) {
                                Payment mPayment = new Payment();
                                mPayment.setType(TYPE_EMPTY);
                                list.add(mPayment);
                            }
                            mPaymentListAdapter.setData(list);
                            mPaymentListAdapter.notifyDataSetChanged();
                        }
                        MyUtil.showToast(context, result.getData().getMsg());
                        // The dialog closes on success and on error alike, so it never stays open
                        // after the request finishes.
                        dialogDelete.dismiss();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        dialogDelete.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Static, so one value is shared by all instances of this fragment. It is written in toDelete
     * and read in the commit handler.
     */
    private static int position;


    @Override
    public void getMoreData(int position) {

    }

    /**
     * Repeats the same fetch and row building as getData. It also stops the jelly refresh
     * animation whether the request succeeds or fails.
     */
    private void getDataWithPull(final PullToRefreshLayout pullToRefreshLayout) {
        String url = "https://api.service.example/kangbaoapi/Public/myapp/?service=Mine.inspayment";
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        map.put("data_type", "lastest");
        map.put("id", order_id);
        XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
                    @Override
                    public void onSuccess(InfoArrayBean result) {
                        super.onSuccess(result);
                        // The list is cleared before the code is checked. A response whose code is
                        // not 1 therefore leaves only the empty placeholder.
                        list.clear();
                        if (result.getData().getCode() == 1) {
                            int classes_len = result.getData().getInfo().size();
                            System.out.println(TAG + classes_len);
                            for (int i = 0; i < classes_len; i++) {
                                // Only status "2" entries become rows, and their status is then
                                // stored as the int 2.
                                if (result.getData().getInfo().get(i).getStatus().equals("2")) {
                                    Payment mPayment = new Payment();
                                    mPayment.setOrder_id(result.getData().getInfo().get(i).getOrder_id());
                                    mPayment.setTotal_price(result.getData().getInfo().get(i).getTotal_price());
                                    mPayment.setChild_name(result.getData().getInfo().get(i).getChild_name());
                                    mPayment.setParent_name(result.getData().getInfo().get(i).getParent_name());
                                    mPayment.setPhone(result.getData().getInfo().get(i).getPhone());
                                    mPayment.setStatus(2);
                                    mPayment.setCreate_time(result.getData().getInfo().get(i).getCreate_time());
                                    // Integer.parseInt throws NumberFormatException if the server
                                    // sends a sex value that is not a plain integer.
                                    mPayment.setSex(Integer.parseInt(result.getData().getInfo().get(i).getSex()));
                                    // Training name and image are stored in Payment's kindergarten
                                    // fields, which is where the adapter reads them from.
                                    mPayment.setKindergarten_name(result.getData().getInfo().get(i).getTraining_name());
                                    mPayment.setKindergarten_img(result.getData().getInfo().get(i).getTraining_img());
                                    mPayment.setAddress(result.getData().getInfo().get(i).getAddress());
                                    List<PaymentSec> detail = new ArrayList<>();
                                    for (int j = 0; j < result.getData().getInfo().get(i).getDetail().size(); j++) {
                                        PaymentSec mPaymentSec = new PaymentSec();
                                        mPaymentSec.setName(result.getData().getInfo().get(i).getDetail().get(j).getName());
                                        mPaymentSec.setPrice(result.getData().getInfo().get(i).getDetail().get(j).getPrice());
                                        detail.add(mPaymentSec);
                                    }
                                    mPayment.setOrder_code(result.getData().getInfo().get(i).getOrder_code());
                                    // The subject reads detail entry 0, so each status-2 entry
                                    // must have at least one detail item. An empty detail list
                                    // throws IndexOutOfBoundsException here.
                                    String subject = getString(R.string.order_subject1) + result.getData().getInfo().get(i).getTraining_name() + result.getData().getInfo().get(i).getDetail().get(0).getName() + getString(R.string.order_subject5);
                                    mPayment.setSubject(subject);
                                    mPayment.setDetail(detail);
                                    mPayment.setType(TYPE_TRAIN_PAYED);
                                    list.add(mPayment);
                                }
                            }
                            sortClass mSort = new sortClass();
                            // sortClass compares p2 against p1, which gives descending
                            // create_time. For example, rows created at 100 and 200 are shown as
                            // 200, then 100.
                            Collections.sort(list, mSort);
                        }
                        if (list.isEmpty()) {
                            Payment mPayment = new Payment();
                            mPayment.setType(TYPE_EMPTY);
                            list.add(mPayment);
                        }

                        mPaymentListAdapter.setData(list);
                        mPaymentListAdapter.notifyDataSetChanged();
                        // Stops the refresh indicator 500 ms after the data is applied, not
                        // immediately.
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
                        // The same delayed stop runs on error, so a failed request does not leave
                        // the list stuck in refreshing state.
                        pullToRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mJellyLayout.setRefreshing(false);
                            }
                        }, 500);
                        ex.printStackTrace();
                    }
                }
        );

    }

    @Override
    public void toDelete(int pos) {
        // Records the row to delete for getEvent's commit branch, which runs later from the dialog
        // button.
        position = pos;
        // A new dialog is built on each delete request, and the field is overwritten with it.
        // Cancel and commit dismiss whichever dialog is current.
        dialogDelete = new Dialog(this.context, R.style.alert_dialog_withDim);
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.view_confirm_dialog, null);
        // Injecting into the dialog view rebinds vcd_tv_message and the two buttons, and attaches
        // getEvent to those buttons.
        x.view().inject(this, inflate);
        dialogDelete.setContentView(inflate);
        Window dialogWindow = dialogDelete.getWindow();
        // With MATCH_PARENT width below, the 100-pixel side padding on the decor view leaves a
        // margin on each side of the dialog.
        dialogWindow.getDecorView().setPadding(100, 0, 100, 0);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        vcd_tv_message.setText(getString(R.string.vcd_message_delete_train));
        dialogDelete.show();
    }

    @Override
    public void toPay(int position) {

    }

    /**
     * Raw Comparator over Payment rows. It assumes every row has a non-null create_time, since the
     * compareTo call would fail otherwise.
     */
    public class sortClass implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Payment p1 = (Payment) o1;
            Payment p2 = (Payment) o2;
            // A negative flag puts p1 first, which happens when p1 is the newer row.
            int flag = p2.getCreate_time().compareTo(p1.getCreate_time());
            return flag;
        }
    }

    /**
     * Reloads each time the fragment becomes visible, but only after init has created the adapter
     * and isInit is true.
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
     * doInBackground only starts the asynchronous XUtil.Get and returns null at once. The list is
     * filled later in the request callback, not in onPostExecute.
     */
    private class getData extends AsyncTask<String, Integer, String> {
        private WaitDialog mWaitDialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            String url = "https://api.service.example/kangbaoapi/Public/myapp/?service=Mine.inspayment";
            Map<String, String> map = new HashMap<>();
            map.put("user_id", AppContext.getCurrentUser().getUserID());
            map.put("data_type", "lastest");
            map.put("id", order_id);
            // Same parsing as getDataWithPull, but it does not touch the refresh layout, since
            // this path is not started by a pull.
            XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
                        @Override
                        public void onSuccess(InfoArrayBean result) {
                            super.onSuccess(result);
                            list.clear();
                            // As in the pull path, the list is already cleared at this point, so a
                            // response code other than 1 ends with just the placeholder row.
                            if (result.getData().getCode() == 1) {
                                int classes_len = result.getData().getInfo().size();
                                for (int i = 0; i < classes_len; i++) {
                                    if (result.getData().getInfo().get(i).getStatus().equals("2")) {
                                        Payment mPayment = new Payment();
                                        mPayment.setOrder_id(result.getData().getInfo().get(i).getOrder_id());
                                        mPayment.setTotal_price(result.getData().getInfo().get(i).getTotal_price());
                                        mPayment.setChild_name(result.getData().getInfo().get(i).getChild_name());
                                        mPayment.setParent_name(result.getData().getInfo().get(i).getParent_name());
                                        mPayment.setPhone(result.getData().getInfo().get(i).getPhone());
                                        mPayment.setStatus(2);
                                        mPayment.setCreate_time(result.getData().getInfo().get(i).getCreate_time());
                                        mPayment.setSex(Integer.parseInt(result.getData().getInfo().get(i).getSex()));
                                        mPayment.setKindergarten_name(result.getData().getInfo().get(i).getTraining_name());
                                        mPayment.setKindergarten_img(result.getData().getInfo().get(i).getTraining_img());
                                        mPayment.setAddress(result.getData().getInfo().get(i).getAddress());
                                        List<PaymentSec> detail = new ArrayList<>();
                                        for (int j = 0; j < result.getData().getInfo().get(i).getDetail().size(); j++) {
                                            PaymentSec mPaymentSec = new PaymentSec();
                                            mPaymentSec.setName(result.getData().getInfo().get(i).getDetail().get(j).getName());
                                            mPaymentSec.setPrice(result.getData().getInfo().get(i).getDetail().get(j).getPrice());
                                            detail.add(mPaymentSec);
                                        }
                                        mPayment.setOrder_code(result.getData().getInfo().get(i).getOrder_code());
                                        String subject = getString(R.string.order_subject1) + result.getData().getInfo().get(i).getTraining_name() + result.getData().getInfo().get(i).getDetail().get(0).getName() + getString(R.string.order_subject5);
                                        mPayment.setSubject(subject);
                                        mPayment.setDetail(detail);
                                        mPayment.setType(TYPE_TRAIN_PAYED);
                                        list.add(mPayment);
                                    }
                                }
                                sortClass mSort = new sortClass();
                                // Newest orders first, using the same descending create_time order
                                // as the pull path.
                                Collections.sort(list, mSort);
                            }
                            // Keeps the placeholder rule: the adapter is never handed an empty
                            // list.
                            if (list.isEmpty()) {
                                Payment mPayment = new Payment();
                                mPayment.setType(TYPE_EMPTY);
                                list.add(mPayment);
                            }

                            mPaymentListAdapter.setData(list);
                            mPaymentListAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            ex.printStackTrace();
                        }
                    }
            );
            // Returned before the request completes; onPostExecute receives this null and does
            // nothing with it.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }

        // 可用于在主线程中更新进度条信息
        @Override
        protected void onProgressUpdate(Integer... values) {
            System.out.println(values[0] + "");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the fragment is destroyed, a later visibility change no longer starts a reload
        // against the old adapter.
        isInit = false;
    }


}
