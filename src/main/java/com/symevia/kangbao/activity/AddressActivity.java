/*
 * Shows the signed-in user's delivery addresses in a pull-to-refresh list and lets each row be
 * deleted, edited or made the default. Addresses are fetched from the server by the getData task
 * in onCreate and again in onResume, and by getDataWithPull when the user pulls the list down.
 * Each fetch rebuilds the list that the adapter also displays. The adapter reports taps back
 * through toDelete, toEdit and toSetDefault, and each one records the tapped row in the static
 * position field. A delete works in two steps: toDelete opens a confirm dialog, and its commit
 * button, handled in getEvent, sends the request for list.get(position) and then reloads.
 */
package com.symevia.kangbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.adapter.AddressListAdapter;
import com.symevia.kangbao.bean.InfoArrayBean;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Address;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomToolBar;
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
 * The adapter calls toDelete, toEdit and toSetDefault with the index of the tapped row, which
 * indexes straight into list.
 */
@ContentView(R.layout.activity_delivery_address)
public class AddressActivity extends BaseActivity implements AddressListAdapter.editAddressInterface {

    @ViewInject(R.id.ada_bt_add)                                       Button bt_add;
    @ViewInject(R.id.customToolBar)                                    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.ada_jelly_refresh)                                JellyRefreshLayout mJellyLayout;
    @ViewInject(R.id.ada_lv_address)                                   ListView listView           = null;

    /**
     * These three views come from the confirm dialog's layout; toDelete fills them by injecting
     * against the inflated dialog view before it sets the message text.
     */
    @ViewInject(R.id.vcd_tv_message)                                   TextView vcd_tv_message;
    @ViewInject(R.id.vcd_bt_cancel)                                    TextView vcd_bt_cancel;
    @ViewInject(R.id.vcd_bt_commit)                                    TextView vcd_bt_commit;

    private     Context               context;
    private     AddressListAdapter    mAddressListAdapter;

    /**
     * Static, so it is shared by every instance of this screen; each adapter callback overwrites
     * it, and the delete commit handler reads it later to pick the row to remove.
     */
    public      static int            position;

    private     Dialog                dialogConfirm;

    private     WaitDialog            mWaitDialog;

    /**
     * The same list object is handed to the adapter, so removing or changing entries here must be
     * followed by notifyDataSetChanged for the rows to redraw.
     */
    private List<Address> list = new ArrayList<Address>();

    private String TAG = "address activity test ------ ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, which uses the injected toolbar, list view and refresh layout.
        x.view().inject(this);
        context = this;
        init();
        // First load; onResume runs right after onCreate and starts a second getData, so a fresh
        // launch sends two address requests.
        getData mGetData = new getData();
        mGetData.execute();
    }

    private void init() {
        mCustomToolBar.setTitle(R.string.ada_tv_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        list.clear();

        mAddressListAdapter = new AddressListAdapter(context, list);
        mAddressListAdapter.setEditAddressInterface(this);
        listView.setAdapter(mAddressListAdapter);

        mJellyLayout.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getDataWithPull(pullToRefreshLayout);
            }
        });

        // Inflated without a parent, so the refresh layout supplies its layout params when it
        // shows the view while refreshing.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.view_loading, null);
        mJellyLayout.setLoadingView(loadingView);

    }

    /**
     * Also handles the dialog's cancel and commit buttons; those clicks only reach here once
     * toDelete has injected the dialog view.
     */
    @Event(value = {R.id.ada_bt_add, R.id.vcd_bt_cancel, R.id.vcd_bt_commit})
    private void getEvent(View view) {

        switch (view.getId()) {
            case R.id.ada_bt_add:
                Intent into = new Intent(context, AddAddressActivity.class);
                // The add screen receives 1 under "from", while toEdit sends 0 to the edit screen
                // under the same key.
                into.putExtra("from", 1);
                startActivity(into);
                break;
            case R.id.vcd_bt_cancel:

                dialogConfirm.dismiss();


                break;
            case R.id.vcd_bt_commit:
                String url_del_add = "http://api.shop-service.example/api/Public/myapp/?service=User.delAddress";
                Map<String, String> map_del_add = new HashMap<String, String>();
                map_del_add.put("user_id", AppContext.getCurrentUser().getUserID());
                // Uses the row saved by the last toDelete, so the dialog must have been opened
                // through toDelete before commit is pressed.
                map_del_add.put("address_id", list.get(position).getAddress_id() + "");

                XUtil.Get(url_del_add, map_del_add, new MyCallBack<InfoObjectBean>() {
                    @Override
                    public void onSuccess(InfoObjectBean result) {
                        super.onSuccess(result);

                        // Only a response code of 1 removes the row locally; any other code leaves
                        // the list as it was and just shows the server's message.
                        if (result.getData().getCode() == 1) {
                            list.remove(position);
                        }

                        mAddressListAdapter.notifyDataSetChanged();
                        MyUtil.showToast(context, result.getData().getMsg());
                        dialogConfirm.dismiss();

                        // Refetches the full list after the local removal, so the screen ends up
                        // matching the server whether or not the delete succeeded.
                        getData mGetData = new getData();
                        mGetData.execute();

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);

                        // On a failed request the dialog closes and the list stays as it was.
                        dialogConfirm.dismiss();
                    }
                });

                break;
            default:
                break;
        }

    }

    /**
     * Pull-to-refresh path; it fetches the same address list as getData but runs XUtil.Get
     * directly and always ends the refresh animation.
     */
    private void getDataWithPull(final PullToRefreshLayout pullToRefreshLayout) {

        String url = "http://api.shop-service.example/api/Public/myapp/?service=User.getAddress";
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        System.out.println(TAG+ AppContext.getCurrentUser().getUserID());

        XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
            @Override
            public void onSuccess(InfoArrayBean result) {
                super.onSuccess(result);

                // Cleared before the code check, so a response with a code other than 1 leaves the
                // list empty.
                list.clear();

                if (result.getData().getCode() == 1) {

                    int result_len = result.getData().getInfo().size();

                    for (int i = 0; i < result_len; i++) {

                        Address address = new Address();
                        address.setAddress_id(result.getData().getInfo().get(i).getId());
                        address.setReceiver_name(result.getData().getInfo().get(i).getReceiver_name());
                        address.setPhone(result.getData().getInfo().get(i).getMobile());
                        address.setAddress(result.getData().getInfo().get(i).getAddress());
                        address.setProvince(result.getData().getInfo().get(i).getProvince());
                        address.setCity(result.getData().getInfo().get(i).getCity());
                        address.setCountry(result.getData().getInfo().get(i).getCounty());
                        address.setPost_code(result.getData().getInfo().get(i).getPost_code());
                        address.setArea_code(result.getData().getInfo().get(i).getArea_code());
                        // is_default is true only for "1" and is_clickable only for "0": a row
                        // with "1" is the default and not clickable, a row with "0" is clickable
                        // and not default, and any other value makes both false.
                        address.setIs_default(result.getData().getInfo().get(i).getIs_default().equals("1"));
                        address.setIs_clickable(result.getData().getInfo().get(i).getIs_default().equals("0"));

                        list.add(address);
                        System.out.println("address test --- " + list.get(i).getProvince() + list.get(i).getCity());

                    }
                }

                // Hands the rebuilt list to the adapter before notifying it, so the rows redraw
                // from the new entries.
                mAddressListAdapter.setData(list);
                mAddressListAdapter.notifyDataSetChanged();

                // The 500 ms delay keeps the refresh animation on screen for a moment after the
                // data arrives; the error path uses the same delay so the indicator stops either
                // way.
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
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back, for example after returning from the add or edit
        // screens, so their changes show up without a manual pull.
        getData mGetData = new getData();
        mGetData.execute();
    }

    @Override
    public void toDelete(int currentPosition) {
        // Saved for the commit handler in getEvent, which runs after the user confirms in the
        // dialog.
        position = currentPosition;

        // A new dialog is built on every delete tap, replacing the previous one in dialogConfirm,
        // which the cancel and commit handlers dismiss.
        dialogConfirm = new Dialog(context, R.style.alert_dialog_withDim);
        View view = LayoutInflater.from(context).inflate(R.layout.view_confirm_dialog, null);
        // Injecting against the dialog view fills the vcd_ fields from that layout and binds
        // getEvent to its buttons.
        x.view().inject(this, view);
        dialogConfirm.setContentView(view);
        Window window = dialogConfirm.getWindow();
        WindowManager.LayoutParams lp;
        // With the window at MATCH_PARENT width, the 100 px side padding makes the dialog span the
        // screen width minus 100 px on each side.
        window.getDecorView().setPadding(100, 0, 100, 0);
        window.setGravity(Gravity.CENTER);
        lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialogConfirm.show();

        vcd_tv_message.setText("是否确定删除地址?");

    }

    @Override
    public void toEdit(int currentPosition) {
        position = currentPosition;
        Intent in = new Intent(context, EditAddressActivity.class);
        // Passing an Address as an extra requires Address to be Serializable or Parcelable; the
        // index goes along too, under "position".
        in.putExtra("ADDRESS", list.get(currentPosition));
        in.putExtra("from", 0);
        in.putExtra("position", currentPosition);
        startActivity(in);
    }

    @Override
    public void toSetDefault(final int currentPosition) {

        // Stored like the other callbacks, but this method uses its final currentPosition
        // parameter inside the callback.
        position = currentPosition;

        String url_set_default = "http://api.shop-service.example/api/Public/myapp/?service=User.defaultAddress";
        Map<String, String> map_set_default = new HashMap<String, String>();
        map_set_default.put("user_id", AppContext.getCurrentUser().getUserID());
        // Takes the id from the tapped row; the server decides whether that address becomes the
        // default.
        map_set_default.put("address_id", list.get(currentPosition).getAddress_id() + "");

        XUtil.Get(url_set_default, map_set_default, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);

                if (result.getData().getCode() == 1) {

                    // Resets every row first so exactly one ends up marked. For example, with
                    // three rows where row 0 was the default and row 2 is chosen, rows 0 and 1
                    // become non-default and clickable, and row 2 becomes default and not
                    // clickable.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setIs_default(false);
                        list.get(i).setIs_clickable(true);
                    }

                    list.get(currentPosition).setIs_default(true);
                    list.get(currentPosition).setIs_clickable(false);

                    mAddressListAdapter.notifyDataSetChanged();

                } else {
                    // When the code is not 1, no row changes and only the server's message is
                    // shown.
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
     * Loads the address list for onCreate, onResume and the delete flow. The work is done in
     * XUtil.Get's callback rather than through the task's return value, so onPostExecute receives
     * nothing.
     */
    private class getData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {

            String url = "http://api.shop-service.example/api/Public/myapp/?service=User.getAddress";
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_id", AppContext.getCurrentUser().getUserID());
            XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
                @Override
                public void onSuccess(InfoArrayBean result) {
                    super.onSuccess(result);

                    // Unlike the pull path, the list is cleared only on code 1, so a failed
                    // response keeps the rows already on screen.
                    if (result.getData().getCode() == 1) {

                        list.clear();

                        int result_len = result.getData().getInfo().size();

                        for (int i = 0; i < result_len; i++) {

                            Address address = new Address();
                            address.setAddress_id(result.getData().getInfo().get(i).getId());
                            address.setReceiver_name(result.getData().getInfo().get(i).getReceiver_name());
                            address.setPhone(result.getData().getInfo().get(i).getMobile());
                            address.setAddress(result.getData().getInfo().get(i).getAddress());
                            address.setProvince(result.getData().getInfo().get(i).getProvince());
                            address.setCity(result.getData().getInfo().get(i).getCity());
                            address.setCountry(result.getData().getInfo().get(i).getCounty());
                            address.setPost_code(result.getData().getInfo().get(i).getPost_code());
                            address.setArea_code(result.getData().getInfo().get(i).getArea_code());
                            address.setIs_default(result.getData().getInfo().get(i).getIs_default().equals("1"));
                            address.setIs_clickable(result.getData().getInfo().get(i).getIs_default().equals("0"));

                            list.add(address);
                            System.out.println("address test --- " + list.get(i).getProvince() + list.get(i).getCity());

                        }
                    }
                    mAddressListAdapter.setData(list);
                    mAddressListAdapter.notifyDataSetChanged();

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);

                }
            });
            // The data reaches the list through the callback above, so the null returned here
            // carries no result.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            System.out.println("" + values[0]);
        }
    }


}
