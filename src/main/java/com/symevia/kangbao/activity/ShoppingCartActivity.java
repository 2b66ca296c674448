/*
 * Shows the signed-in user's shopping cart from the server and lets the user select rows, change
 * quantities, delete items and go to checkout. checkUserId either shows a logged-out placeholder
 * or starts getData, which rebuilds the shared list of Spec rows (available, unavailable, divider
 * and placeholder types) that the adapter displays. The adapter calls back into checkGroup,
 * doIncrease, doDecrease, countChange and childDelete; these store the row index in position, send
 * edit or delete requests, update the row, and call statistics to recompute the totals and
 * AppContext.shoppingCartNum. The keypad and dialog buttons all route through onClick and act on
 * the stored position and amount, so a callback must set position before they are used.
 */
package com.symevia.kangbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.adapter.ShoppingCartAdapter;
import com.symevia.kangbao.bean.InfoArrayBean;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Spec;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 购物车
 * shopping cart
 */
@ContentView(R.layout.activity_shopping_cart)
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener, ShoppingCartAdapter.CheckInterface, ShoppingCartAdapter.ModifyCountInterface, CompoundButton.OnCheckedChangeListener, ShoppingCartAdapter.RefreshBottomInterface {
    @ViewInject(R.id.asc_cb_all)//全选
    CheckBox cb_all;
    @ViewInject(R.id.asc_tv_total)//合计
    TextView tv_show_price;
    @ViewInject(R.id.asc_bt_commit)//去结算
    Button bt_commit;
    @ViewInject(R.id.asc_bottom)
    RelativeLayout layout_bottom;
    @ViewInject(R.id.asc_rl_edit)
    RelativeLayout rl_edit;
    @ViewInject(R.id.vcn_bt_sub)
    Button vcn_bt_sub;
    @ViewInject(R.id.vcn_bt_add)
    Button vcn_bt_add;
    @ViewInject(R.id.vcn_bt_cancel)
    Button vcn_bt_cancel;
    @ViewInject(R.id.vcn_bt_commit)
    Button vcn_bt_commit;
    @ViewInject(R.id.vcn_et_num)
    EditText vcn_et_num;
    /**
     * The vcn_* views make up the quantity keypad inside rl_edit; countChange shows it, and it is
     * hidden on cancel, on a tap on rl_edit, or after a successful postEditNum.
     */
    @ViewInject(R.id.vcn_layout_change)
    LinearLayout vcn_layout_change;//购物车自制键盘

    @ViewInject(R.id.customToolBar)//标题栏
    CustomToolBar mCustomToolBar;
    /**
     * The three vcd_* fields stay null until childDelete injects the confirm-dialog layout into
     * this activity; they can only be used after that.
     */
    @ViewInject(R.id.vcd_bt_commit)//确认 确认删除
    TextView vcd_bt_commit;
    @ViewInject(R.id.vcd_bt_cancel)//取消 确认删除
    TextView vcd_bt_cancel;
    @ViewInject(R.id.vcd_tv_message)//消息 确认删除
    TextView vcd_tv_message;

    @ViewInject(R.id.list_shopping_cart)//购物车列表
    ListView listView = null;
    @ViewInject(R.id.asc_rl_go)
    RelativeLayout rlGo;
    @ViewInject(R.id.asc_tv_go)
    TextView tvGo;
    /**
     * Created by the first post* request and reused by every later request.
     */
    private WaitDialog mWaitDialog;
    private Dialog dialogConfirm;

    private ShoppingCartAdapter shoppingCartAdapter;
    /**
     * Counts from the last fetch; they decide whether a divider row is added and whether the
     * bottom bar is shown.
     */
    private int available_count, unavailable_count;
    /**
     * Edit-mode toggle for the toolbar's right text; true means the adapter was last told
     * isShow(false).
     */
    private boolean flag = false;
    private Context context;
    /**
     * Row index last touched by an adapter callback; the keypad and delete-dialog handlers in
     * onClick read it, so each callback stores it before opening the keypad or dialog. It is
     * static, so all instances of this activity share it.
     */
    private static int position;//点击的产品的位置
    /**
     * The backing list is handed to the adapter once in init and is then cleared and refilled in
     * place, so changes reach the screen after notifyDataSetChanged.
     */
    private List<Spec> list = new ArrayList<>();
    /**
     * Row types stored in Spec.type; only TYPE_AVAILABLE rows count toward the price total and
     * checkout.
     */
    private final int TYPE_AVAILABLE = 0;
    private final int TYPE_DIVIDER = 1;
    private final int TYPE_UNAVAILABLE = 2;
    private final int TYPE_TOTAL = 3;
    private final int TYPE_EMPTY = 4;//空的购物车
    private final int TYPE_LOGOUT = 5;//未登录
    private SparseArray<Boolean> mSelectState = new SparseArray<>();
    private String TAG = "shopping cart activity test ------ ";//用来打印Log

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = ShoppingCartActivity.this;
        // The views must be injected before init, which dereferences them, and init must run
        // before checkUserId, which uses the adapter it creates.
        x.view().inject(this);
        init();
        checkUserId();
    }

    protected void init() {
        list.clear();//初始化数据

        //初始化顶部标题栏
        mCustomToolBar.setTitle(R.string.asc_tv_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCustomToolBar.tvRight.setVisibility(View.VISIBLE);
        mCustomToolBar.tvRight.setText(context.getString(R.string.asc_edit_false));
        mCustomToolBar.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips edit mode: entering it sets the asc_edit_true text and calls
                // isShow(false), and leaving it restores the original text and calls isShow(true).
                flag = !flag;
                if (flag) {
                    mCustomToolBar.tvRight.setText(context.getString(R.string.asc_edit_true));
                    shoppingCartAdapter.isShow(false);
                } else {
                    mCustomToolBar.tvRight.setText(context.getString(R.string.asc_edit_false));
                    shoppingCartAdapter.isShow(true);
                }
            }
        });

        //监听全选和结算按钮
        cb_all.setOnClickListener(this);
        // Both listeners are attached, so a user tap on cb_all reaches onClick and also
        // onCheckedChanged.
        cb_all.setOnCheckedChangeListener(this);
        rlGo.setOnClickListener(this);
        bt_commit.setOnClickListener(this);

        //初始化列表
        shoppingCartAdapter = new ShoppingCartAdapter(context);
        shoppingCartAdapter.setCheckInterface(this);
        shoppingCartAdapter.setModifyCountInterface(this);
        shoppingCartAdapter.setRefreshBottomInterface(this);
        listView.setAdapter(shoppingCartAdapter);
        shoppingCartAdapter.setData(list);
    }

    //检查用户登录状态
    private void checkUserId() {
        // An empty user ID is treated as logged out: the list is replaced by one TYPE_LOGOUT row
        // and the bottom bar is hidden. The isEmpty check always passes right after clear.
        if (AppContext.getCurrentUser().getUserID().equals("")) {//未登录
            list.clear();
            if (list.isEmpty()) {
                Spec spec = new Spec();
                spec.setType(TYPE_LOGOUT);
                list.add(spec);
            }
            shoppingCartAdapter.setData(list);
            shoppingCartAdapter.notifyDataSetChanged();
            layout_bottom.setVisibility(View.GONE);
        } else {//已登录
            layout_bottom.setVisibility(View.VISIBLE);
            //请求接口，获取产品列表
            getData task = new getData();
            task.execute();
        }
    }

    //后台请求购物车数据
    private class getData extends AsyncTask<String, Integer, String> {
        private WaitDialog mWaitDialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {//每次更新数据，都从网络加载商品列表
            // doInBackground only starts the XUtil.Get request and returns null; the list is
            // rebuilt in onSuccess, and onPostExecute does nothing.
            String url = "http://api.shop-service.example/kangbaoapi/Public/myapp/?service=Mall.getShoppingCart";
            Map<String, String> map = new HashMap<>();
            map.put("user_id", AppContext.getCurrentUser().getUserID());
            XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
                @Override
                public void onSuccess(InfoArrayBean result) {
                    super.onSuccess(result);

                    // The list and counters are reset before parsing, so repeated fetches such as
                    // those from onResume never append duplicate rows.
                    list.clear();
                    AppContext.shoppingCartNum = 0;
                    available_count = 0;
                    unavailable_count = 0;
                    if (result.getData().getCode() == 1) {
                        for (int i = 0; i < result.getData().getInfo().size(); i++) {
                            Spec spec = new Spec();//数据结构
                            spec.setSpec_id(result.getData().getInfo().get(i).getSpec_id());
                            spec.setSpec_title(result.getData().getInfo().get(i).getSpec_title());
                            spec.setSpec_tag(result.getData().getInfo().get(i).getSpec_tag());
                            // num and stock arrive as strings; Integer.parseInt throws
                            // NumberFormatException on text that is not a whole number.
                            spec.setAmount(Integer.parseInt(result.getData().getInfo().get(i).getNum()));
                            spec.setStock(Integer.parseInt(result.getData().getInfo().get(i).getStock()));
                            spec.setImage_url(result.getData().getInfo().get(i).getImage());
                            spec.setNow_price(result.getData().getInfo().get(i).getNow_price());
                            spec.setChoosed(false);
                            // Example: an item with stock "0" and num "2" becomes TYPE_UNAVAILABLE
                            // and adds nothing to shoppingCartNum, and an item with stock "5" and
                            // num "2" becomes TYPE_AVAILABLE and adds 2.
                            if (Integer.parseInt(result.getData().getInfo().get(i).getStock()) > 0) {
                                spec.setType(TYPE_AVAILABLE);//有库存-可用产品
                                AppContext.shoppingCartNum += Integer.parseInt(result.getData().getInfo().get(i).getNum());
                                available_count += 1;//可用产品的个数
                            } else {
                                spec.setType(TYPE_UNAVAILABLE);//若没有了库存-不可用产品
                                unavailable_count += 1;//不可用产品的个数
                            }
                            list.add(spec);
                        }
                        // A single divider is appended after all items, only when both kinds
                        // exist.
                        if (available_count > 0 && unavailable_count > 0) {
                            Spec spec = new Spec();
                            spec.setChoosed(false);
                            spec.setType(TYPE_DIVIDER);//若存在可用产品的同时也存在不可用产品-增加间隔
                            list.add(spec);
                        }
                        if (available_count == 0) {
                            layout_bottom.setVisibility(View.GONE);
                        } else {
                            layout_bottom.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With any code other than 1 the list stays empty, and the server message
                        // is shown except for code 2006.
                        if (result.getData().getCode() != 2006) {
                            MyUtil.showToast(context, result.getData().getMsg());
                        }
                    }
                    // While select-all is ticked, freshly loaded rows arrive chosen, which keeps
                    // them consistent with the checkbox.
                    if (cb_all.isChecked()) {
                        for (Spec spec : list) {
                            spec.setChoosed(true);
                        }
                    }
                    // An empty cart gets one TYPE_EMPTY row and the edit toggle is hidden, because
                    // there is nothing to edit.
                    if (list.isEmpty()) {
                        Spec spec = new Spec();
                        spec.setType(TYPE_EMPTY);//若购物车为空
                        list.add(spec);
                        mCustomToolBar.tvRight.setVisibility(View.GONE);
                    }else {
                        mCustomToolBar.tvRight.setVisibility(View.VISIBLE);
                    }
                    shoppingCartAdapter.notifyDataSetChanged();
                    // statistics resets shoppingCartNum and sums the amount of every row,
                    // replacing the available-only sum built in the loop above.
                    statistics();
                    System.out.println("shopping cart num ------ " + AppContext.shoppingCartNum);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    ex.printStackTrace();
                }
            });
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            System.out.println(values[0] + "");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Ticking selects every row and unticking clears every row; statistics runs even when
            // the list is empty, which sets the totals to zero.
            case R.id.asc_cb_all:
                if (list.size() != 0) {
                    if (cb_all.isChecked()) {
                        for (Spec spec : list) {
                            spec.setChoosed(true);
                        }
                        shoppingCartAdapter.notifyDataSetChanged();
                    } else {
                        for (Spec spec : list) {
                            spec.setChoosed(false);
                        }
                        shoppingCartAdapter.notifyDataSetChanged();
                    }
                }
                statistics();
                break;

            case R.id.asc_bt_commit://去结算
                // orderList is rebuilt from scratch. Example: rows A (available, chosen), B
                // (available, not chosen) and C (unavailable, chosen) put only A in the order. If
                // nothing qualifies, ConfirmOrderActivity is not opened.
                AppContext.orderList.clear();
                for (Spec spec : list) {
                    if (spec.getType() == TYPE_AVAILABLE) {
                        if (spec.isChoosed) {
                            AppContext.orderList.add(spec);
                        }
                    }
                }
                if (!AppContext.orderList.isEmpty()) {
                    Intent intent = new Intent(context, ConfirmOrderActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.asc_rl_edit:
                rl_edit.setVisibility(View.GONE);
                MyUtil.hideSoftInput(context, vcn_et_num);
                break;
            case R.id.vcn_bt_sub:
                // Example: text "3" gives amount 2; at 1 it stays 1. Empty text keeps the amount
                // from the last parse.
                if (vcn_et_num.getText().length() != 0) { // 输入为空时沿用上次的数量
                    amount = Integer.parseInt(vcn_et_num.getText().toString());
                }
                if (amount > 1) {
                    amount -= 1;
                }
                vcn_et_num.setText(amount + "");
                break;
            case R.id.vcn_bt_add:
                if (vcn_et_num.getText().length() != 0) { // 输入为空时沿用上次的数量
                    amount = Integer.parseInt(vcn_et_num.getText().toString());
                }
                // Clamped to the stock of the row at position. Example: stock 5 and text "5" keep
                // 5 and show the most-you-can-buy toast, while text "4" becomes 5.
                if (amount < list.get(position).getStock()) {
                    amount += 1;
                } else {
                    amount = list.get(position).getStock();
                    MyUtil.showToast(context, getString(R.string.toast_the_most_num_can_buy));
                }
                vcn_et_num.setText(amount + "");
                vcn_et_num.setSelection(vcn_et_num.getText().length());
                break;
            case R.id.vcn_bt_cancel://自制键盘 取消修改
                rl_edit.setVisibility(View.GONE);
                break;
            case R.id.vcn_bt_commit://自制键盘 确认修改
                // The comparison is on text, so "03" against an amount of 3 counts as a change and
                // sends a request.
                if (vcn_et_num.getText().toString().equals(list.get(position).getAmount() + "")) {
                    rl_edit.setVisibility(View.GONE);
                    MyUtil.hideSoftInput(context, vcn_et_num);
                } else {
                    // The edited row is chosen before the request, and cb_all is synced because
                    // choosing it may complete a full selection.
                    list.get(position).setChoosed(true);//修改数量的商品自动选中
                    if (isAllCheck()) {
                        cb_all.setChecked(true);
                    } else {
                        cb_all.setChecked(false);
                    }
                    postEditNum(position);
                }
                break;
            case R.id.vcd_bt_cancel://对话框 取消删除
                dialogConfirm.dismiss();
                break;
            case R.id.vcd_bt_commit://对话框 确认删除
                // Deletes the row stored by childDelete; the dialog is dismissed in the request
                // callbacks, not here.
                postDelete(position);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //全选按钮监听
        if (list.size() != 0) {
            // This also fires when code calls cb_all.setChecked with a new state, for example from
            // checkGroup. Unchecking only calls isAllChoosed(false) on the adapter and leaves each
            // row's choosed flag unchanged, while a user tap also clears the flags in onClick.
            if (isChecked) {
                for (Spec spec : list) {
                    spec.setChoosed(true);
                }
                shoppingCartAdapter.isAllChoosed(true);
                shoppingCartAdapter.notifyDataSetChanged();
            } else {
                shoppingCartAdapter.isAllChoosed(false);
                shoppingCartAdapter.notifyDataSetChanged();
            }
        }
        statistics();
    }

    /**
     * Every row must be chosen, including divider, unavailable and placeholder rows. An empty list
     * returns true.
     */
    private boolean isAllCheck() {//判断是否需要全选选中
        for (Spec spec : list) {
            if (!spec.isChoosed()) {//有未选中的条目，返回false
                return false;
            }
        }
        return true;//全部条目都已选中
    }

    //结算
    public void statistics() {
        // Example: chosen available rows of amount 2 at price 10.5 and amount 1 at price 3 give a
        // total count of 3 and a total price of 24.0. Rows that are unchosen or unavailable add
        // only to shoppingCartNum.
        int totalCount = 0;
        float totalPrice = 0.00F;
        AppContext.shoppingCartNum = 0;
        for (Spec spec : list) {
            if (spec.isChoosed() && spec.getType() == TYPE_AVAILABLE) {
                totalCount += spec.getAmount();//总产品
                totalPrice += spec.getNow_price() * spec.getAmount();
            }
            //购物车产品总数
            AppContext.shoppingCartNum += spec.getAmount();
        }
        // The currency string and the formatted total go into the total label, and the button text
        // shows the chosen quantity in parentheses.
        tv_show_price.setText(getString(R.string.rmb) + MyUtil.formatFloat(totalPrice));
        //已选商品数量
        bt_commit.setText(context.getString(R.string.asc_total_count) + "(" + totalCount + ")");
    }

    @Override
    public void doIncrease(int position, View showCountView, boolean isChecked) {
        // This writes the static position, so the keypad and delete dialog act on this row.
        this.position = position;
        //增加
        Spec spec = list.get(position);
        int currentCount = spec.getAmount();
        currentCount++;
        // Example: amount 5 and stock 5 give 6, which is over the stock, so a toast is shown and
        // no request is sent. Otherwise postEditCount sends the new count, and the row changes
        // only when the server confirms.
        if (currentCount > spec.getStock()) {
            currentCount = spec.getStock();
            MyUtil.showToast(context, getString(R.string.toast_the_most_num_can_buy));
        } else {
            postEditCount(position, currentCount);
        }
        // cb_all is synced at once, before the request returns; postEditCount syncs it again after
        // success.
        if (isAllCheck()) {
            cb_all.setChecked(true);
        } else {
            cb_all.setChecked(false);
        }
    }

    /**
     * Quantity shared by the keypad: the text watcher and the sub and add buttons set it, and
     * postEditNum sends it. It starts at 1 and persists between keypad openings, so an empty field
     * falls back to the previous value.
     */
    private int amount = 1;

    @Override
    public void doDecrease(int position, View showCountView, boolean isChecked) {
        this.position = position;
        //减少
        System.out.println(TAG + position);
        Spec spec = list.get(position);
        int currentCount = spec.getAmount();
        // Decreasing stops at 1; removing an item goes through childDelete and its confirm dialog
        // instead.
        if (currentCount > 1) {//防止减少到0
            currentCount--;
            postEditCount(position, currentCount);
        }
    }

    @Override
    public void childDelete(int position) {
        this.position = position;

        // A new dialog is built on every delete request, and dialogConfirm always refers to the
        // latest one.
        dialogConfirm = new Dialog(context, R.style.alert_dialog_withDim);
        dialogConfirm.show();
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_confirm_dialog, null);
        // Injecting into this binds the vcd_* fields to views inside the dialog layout, which lets
        // onClick handle their clicks.
        x.view().inject(this, inflate);
        dialogConfirm.setContentView(inflate);
        Window dialogWindow = dialogConfirm.getWindow();
        // Adds 100 px of side padding around a full-width window, which keeps the centred dialog
        // away from the screen edges.
        dialogWindow.getDecorView().setPadding(100, 0, 100, 0);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        vcd_tv_message.setText("确定要将此商品从购物车中移除吗？");
        vcd_bt_cancel.setOnClickListener(this);
        vcd_bt_commit.setOnClickListener(this);
    }

    @Override
    public void refreshBottom(int visible) {
        // The value goes straight to setVisibility, so the adapter must pass View.VISIBLE,
        // INVISIBLE or GONE.
        layout_bottom.setVisibility(visible);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cart each time the activity returns to the foreground, including right after
        // onCreate, so changes made on other screens appear.
        checkUserId();
    }

    //改变商品数量
    @Override
    public void countChange(final int position) {
        this.position = position;
        //显示购物车自制键盘
        rl_edit.setVisibility(View.VISIBLE);
        // The keypad is prefilled with the row's current amount and the cursor is placed at the
        // end.
        vcn_et_num.setText(list.get(position).getAmount() + "");
        vcn_et_num.setSelection(vcn_et_num.getText().length());
        vcn_et_num.setFocusable(true);
        vcn_et_num.setFocusableInTouchMode(true);
        vcn_et_num.requestFocus();
        // The GO action with non-empty text behaves like vcn_bt_commit; other actions return
        // false, so the default handling still runs.
        vcn_et_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                //输入不为空时按下键盘动作键，提交修改
                if (actionId == EditorInfo.IME_ACTION_GO && vcn_et_num.getText().length() != 0) {
                    if (vcn_et_num.getText().toString().equals(list.get(position).getAmount() + "")) {
                        rl_edit.setVisibility(View.GONE);
                        MyUtil.hideSoftInput(context, vcn_et_num);
                    } else {
                        list.get(position).setChoosed(true);//修改数量的商品自动选中
                        if (isAllCheck()) {
                            cb_all.setChecked(true);
                        } else {
                            cb_all.setChecked(false);
                        }
                        postEditNum(position);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        InputMethodManager imm = (InputMethodManager) vcn_et_num.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(vcn_et_num, 0);
        //输入0时数量按1计
        vcn_et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                /** 一旦editText键盘输入的内容有变化,就会调用这个afterTextChanged这个方法*/
                if (s.toString().length() != 0) {
                    amount = Integer.parseInt(s.toString());
                    if (amount == 0) {
                        //当输入0的时候，数量修改为1
                        amount = 1;
                    }
                }
                vcn_et_num.setSelection(vcn_et_num.getText().length());//将光标移动到末尾
            }
        });
        // All keypad clicks route to onClick, which reads position and amount.
        rl_edit.setOnClickListener(this);
        vcn_bt_sub.setOnClickListener(this);
        vcn_bt_add.setOnClickListener(this);
        vcn_bt_cancel.setOnClickListener(this);
        vcn_bt_commit.setOnClickListener(this);
    }

    /**
     * Sends amount as the new quantity for the row. On success the row takes amount and the stock
     * returned by the server, and the keypad and soft keyboard are hidden. On failure the message
     * is shown and the keypad stays open. The wait dialog is dismissed on every outcome.
     */
    private void postEditNum(final int position) {
        this.position = position;
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context);
        }
        mWaitDialog.show();
        String url = "http://api.shop-service.example/kangbaoapi/Public/myapp/?service=Mall.editGoodsNum";
        Map<String, String> map = new HashMap<>();

        map.put("user_id", AppContext.getCurrentUser().getUserID());
        map.put("spec_id", list.get(position).getSpec_id() + "");
        map.put("num", amount + "");
        System.out.println(TAG + list.get(position).getSpec_id());
        System.out.println(TAG + vcn_et_num.getText().toString());
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                if (result.getData().getCode() == 1) {
                    //修改成功
                    list.get(position).setAmount(amount);
                    // The stock is refreshed from the response, so later increase checks use the
                    // server's current stock.
                    list.get(position).setStock(Integer.parseInt(result.getData().getInfo().getStock()));
                    //隐藏软键盘
                    rl_edit.setVisibility(View.GONE);
                    statistics();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(vcn_et_num.getWindowToken(), 0);
                } else {
                    MyUtil.showToast(context, result.getData().getMsg());
                }
                shoppingCartAdapter.notifyDataSetChanged();
                mWaitDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mWaitDialog.dismiss();
            }
        });
    }

    /**
     * Used by the row's plus and minus controls with an explicit count instead of the keypad's
     * amount. On success the row is marked chosen, takes the count and the returned stock, and
     * cb_all is resynced.
     */
    private void postEditCount(final int position, final int count) {
        this.position = position;
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context);
        }
        mWaitDialog.show();
        String url = "http://api.shop-service.example/kangbaoapi/Public/myapp/?service=Mall.editGoodsNum";
        Map<String, String> map = new HashMap<>();

        map.put("user_id", AppContext.getCurrentUser().getUserID());
        map.put("spec_id", list.get(position).getSpec_id() + "");
        map.put("num", count + "");
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                if (result.getData().getCode() == 1) {
                    //修改成功
                    list.get(position).setChoosed(true);
                    list.get(position).setAmount(count);
                    list.get(position).setStock(Integer.parseInt(result.getData().getInfo().getStock()));
                    statistics();
                    if (isAllCheck()) {
                        cb_all.setChecked(true);
                    } else {
                        cb_all.setChecked(false);
                    }
                } else {
                    MyUtil.showToast(context, result.getData().getMsg());
                }
                shoppingCartAdapter.notifyDataSetChanged();
                mWaitDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mWaitDialog.dismiss();
            }
        });
    }

    /**
     * Removes the row at position from the server cart. The wait dialog and the confirm dialog are
     * both dismissed on success and on error.
     */
    private void postDelete(final int position) {
        this.position = position;
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context);
        }
        mWaitDialog.show();
        String url = "http://api.shop-service.example/kangbaoapi/Public/myapp/?service=Mall.delShoppingCart";
        Map<String, String> map = new HashMap<>();

        map.put("user_id", AppContext.getCurrentUser().getUserID());
        map.put("spec_id", list.get(position).getSpec_id());
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                if (result.getData().getCode() == 1) {
                    //删除成功
                    for (int i = 0; i < AppContext.shoppingCartList_all.size(); i++) {
                        if (AppContext.shoppingCartList_all.get(i).getSpec_id().equals(list.get(position).getSpec_id())) {
                            AppContext.shoppingCartList_all.remove(i);
                            AppContext.shoppingCartNum -= list.get(position).getAmount();
                        }
                    }
                    // The row is removed before statistics runs, so the totals no longer include
                    // it.
                    list.remove(position);
                    statistics();
                }
                // When the last row is gone, a TYPE_EMPTY row is added and checkUI runs
                // checkUserId again. The server message is shown whatever the result code.
                if (list.isEmpty()) {
                    Spec spec = new Spec();
                    spec.setType(TYPE_EMPTY);
                    list.add(spec);
                    checkUI();
                }
                shoppingCartAdapter.notifyDataSetChanged();
                MyUtil.showToast(context, result.getData().getMsg());
                mWaitDialog.dismiss();
                dialogConfirm.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mWaitDialog.dismiss();
                dialogConfirm.dismiss();
            }
        });
    }

    @Override
    public void checkGroup(int position, boolean isChecked) {
        this.position = position;
        //单选
        list.get(position).setChoosed(isChecked);
        if (isAllCheck()) {
            cb_all.setChecked(true);
        } else {
            cb_all.setChecked(false);
        }
        shoppingCartAdapter.notifyDataSetChanged();
        statistics();
    }

    @Override
    public void checkUI() {
        // Hides the edit toggle and reloads through checkUserId, which either fetches the cart
        // again or shows the logged-out row.
        mCustomToolBar.tvRight.setVisibility(View.GONE);
        checkUserId();
    }

}
