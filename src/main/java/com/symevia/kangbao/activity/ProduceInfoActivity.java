/*
 * Shows one goods item's detail page and lets the user pick a spec and a quantity, then add that
 * choice to the cart or buy it. On create it reads the goods id from the launching intent and
 * fetches the detail over HTTP. It turns the first returned record into five typed rows (carousel,
 * basic info, spec picker, title, rich-text detail) that the list adapter renders. A bottom-sheet
 * dialog, opened from the bottom buttons or from the spec row, edits the choice held in the fields
 * sel_spec, item and amount. When the dialog closes, that choice is pushed back into the list
 * rows. Adding to the cart raises the app-wide cart count shown on the toolbar badge, which is
 * also refreshed on create and on every resume.
 */
package com.symevia.kangbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.adapter.ProduceInfoListAdapter;
import com.symevia.kangbao.bean.InfoArrayBean;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Banner;
import com.symevia.kangbao.entity.Produce;
import com.symevia.kangbao.entity.Spec;
import com.symevia.kangbao.entity.get.InfoArrayDetailEntity;
import com.symevia.kangbao.entity.get.InfoObjectDetailSecEntity;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomToolBar;
import com.symevia.kangbao.view.GoodsViewGroup;
import com.symevia.kangbao.view.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/***************************************************
 * 名称：ProduceInfoActivity
 * 描述：商品详情界面
 ***************************************************/
@ContentView(R.layout.activity_produce_info)
public class ProduceInfoActivity extends BaseActivity implements GoodsViewGroup.OnGroupItemClickListener, ProduceInfoListAdapter.ChooseSpecInterface {
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;//上方标题栏

    @ViewInject(R.id.api_lv_produce_info)
    ListView listView = null;//商品详情布局

    @ViewInject(R.id.api_tv_inexistence)
    TextView tv_inexistence;//下方商品不存在标题

    @ViewInject(R.id.api_bt_add)
    Button bt_add;//加入购物车按钮

    @ViewInject(R.id.api_bt_buy)
    Button bt_buy;//立即购买按钮

    @ViewInject(R.id.api_bottom)
    RelativeLayout rl_bottom;

    /**
     * The vas_ and vcp_ fields belong to the spec dialog layout; each time a dialog is inflated,
     * x.view().inject(this, inflate) rebinds them to that dialog's views, so they point at the
     * most recently opened dialog.
     */
    @ViewInject(R.id.vas_bt_sub_num)
    Button vas_bt_sub;
    @ViewInject(R.id.vas_et_num)
    EditText vas_et_num;
    @ViewInject(R.id.vas_bt_add_num)
    Button vas_bt_add;
    @ViewInject(R.id.vcp_bt_add)
    Button vcp_bt_add;
    @ViewInject(R.id.vcp_tv_remind)
    TextView vcp_tv_remind;
    @ViewInject(R.id.vcp_bt_buy)
    Button vcp_bt_buy;
    @ViewInject(R.id.vcp_iv_spec_image)
    ImageView vcp_iv_spec_image;
    @ViewInject(R.id.vcp_tv_price)
    TextView vcp_tv_price;
    @ViewInject(R.id.vcp_tv_stock)
    TextView vcp_tv_stock;
    @ViewInject(R.id.vcp_viewGroup)
    GoodsViewGroup vcp_viewGroup;

    /**
     * The same list instance is handed to both the info row and the spec row, so the adapter and
     * the dialog work on the same Spec objects.
     */
    List<Spec> specList = new ArrayList<>();//商品下的规格列表

    private ProduceInfoListAdapter mProduceInfoListAdapter;//适配器

    private List<Produce> list = new ArrayList<>();//商品数据

    private Context context;

    private WaitDialog mWaitDialog;

    /**
     * Row type codes stored on each Produce; getData adds rows in the order carousel, info, spec,
     * title, detail, and the dismiss listeners look for the info and spec codes.
     */
    private final int TYPE_VIEW_PAGE = 0;//轮播图
    private final int TYPE_INFO = 1;//商品基本信息
    private final int TYPE_TITLE = 2;//标题
    private final int TYPE_DETIAL = 3;//商品详情
    private final int TYPE_SPEC = 4;//规格选择

    private String TAG = "produce info test ------ ";

    /**
     * Starts as an empty Spec; once a dialog opens, it is replaced by a reference into specList,
     * so setAmount on it writes through to that list entry.
     */
    private Spec sel_spec = new Spec();//选中的规格信息

    /**
     * Index into specList of the chosen spec; starting at 0 makes each dialog preselect the first
     * spec until the user taps another tag.
     */
    private int item = 0;
    /**
     * Holds only the latest spec dialog, because every open creates a new Dialog; the buy button
     * and postData dismiss whichever one this points at.
     */
    private Dialog dialogSpec;
    /**
     * Reused buffer of spec tags for the dialog's tag group; it is cleared before each fill so
     * tags don't pile up across openings.
     */
    private ArrayList<String> viewtexts = new ArrayList<String>();

    //跳转
    private Intent intent;

    /**
     * True when the dialog was opened from the bottom add-to-cart button and false from the buy
     * button; it picks which dialog button is hidden and which limit toast is shown. chooseSpec
     * leaves it at its last value.
     */
    private boolean add_shopping_cart_flag;//是否为加入购物车的flag

    private String goods_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before init, because init uses listView and mCustomToolBar.
        x.view().inject(this);
        context = this;

        goods_id = getIntent().getStringExtra("produce_id");
        System.out.println("goods_id --- " + goods_id);


        // init runs before getData so that the adapter exists when the request callback fills the
        // list.
        init();
        getData();
    }

    /**
     * Builds the adapter over the still-empty list and registers this activity as its spec
     * chooser, so tapping the spec row calls chooseSpec. It then wires the toolbar back and cart
     * buttons and draws the cart badge.
     */
    private void init() {
        list.clear();
        mProduceInfoListAdapter = new ProduceInfoListAdapter(context, list);
        mProduceInfoListAdapter.setChooseSpecInterface(this);
        listView.setAdapter(mProduceInfoListAdapter);

        mCustomToolBar.initView();
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCustomToolBar.setRightButtonIcon(R.drawable.bt_shopping_cart);
        mCustomToolBar.setRightText(getString(R.string.vtb_tv_shopping_cart));
        mCustomToolBar.setRightButtonOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShoppingCartActivity.class);//购物车页面参数
                startActivity(intent);
            }
        });

        getShoppingCartNum();
    }

    private void getData() {
        // One WaitDialog is created lazily and reused; it is dismissed in both the success and the
        // error callback.
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context);
        }
        mWaitDialog.show();
        String url = "http://api.mall.example/kangbaoapi/Public/myapp/?service=Mall.goodsDetail";

        Map<String, String> map = new HashMap<>();
        // Any id is sent as a string; a missing extra becomes the text "null" through string
        // concatenation.
        map.put("id", "" + goods_id);
        XUtil.Get(url, map, new MyCallBack<InfoArrayBean>() {
            @Override
            public void onSuccess(InfoArrayBean result) {
                super.onSuccess(result);

                List<Banner> banner_list = new ArrayList<>();

                // Code 1 means the goods exist and the five rows are built. Code 2015 shows the
                // expired title, hides the bottom bar and shows the not-exist label. For any other
                // code the list stays as it was, but the adapter still gets an empty banner list.
                if (result.getData().getCode() == 1) {
                    list.clear();
                    rl_bottom.setVisibility(View.VISIBLE);
                    tv_inexistence.setVisibility(View.GONE);
                    //初始化轮播图
                    for (int i = 0; i < result.getData().getInfo().get(0).getBanner().size(); i++) {
                        Banner banner = new Banner();
                        banner.setUrl(result.getData().getInfo().get(0).getBanner().get(i).getUrl());
                        banner_list.add(i, banner);
                    }

                    //轮播图
                    Produce produce = new Produce();
                    produce.setType(TYPE_VIEW_PAGE);
                    list.add(produce);

                    //初始化规格数据
                    sel_spec.setAmount(0);
                    Produce produce1 = new Produce();
                    // Each spec copies id, title, tag, prices and unit from the response. Stock is
                    // parsed to int, so non-numeric stock text throws NumberFormatException. The
                    // image is the goods-level image_url, and the amount starts at 1.
                    for (int i = 0; i < result.getData().getInfo().get(0).getSpec().size(); i++) {
                        Spec spec = new Spec();
                        spec.setSpec_id(result.getData().getInfo().get(0).getSpec().get(i).getSpec_id());
                        spec.setSpec_title(result.getData().getInfo().get(0).getSpec().get(i).getSpec_title());
                        spec.setSpec_tag(result.getData().getInfo().get(0).getSpec().get(i).getSpec_tag());
                        spec.setStock(Integer.parseInt(result.getData().getInfo().get(0).getSpec().get(i).getStock()));
                        spec.setOld_price(result.getData().getInfo().get(0).getSpec().get(i).getOld_price());
                        spec.setNow_price(result.getData().getInfo().get(0).getSpec().get(i).getPrice());
                        spec.setUnit(result.getData().getInfo().get(0).getSpec().get(i).getUnit());
                        spec.setImage_url(result.getData().getInfo().get(0).getImage_url());
                        spec.setAmount(1);
                        specList.add(spec);
                    }

                    mCustomToolBar.setTitle(result.getData().getInfo().get(0).getName());
                    produce1.setName(result.getData().getInfo().get(0).getName());
                    produce1.setId(goods_id);
                    produce1.setOld_price(result.getData().getInfo().get(0).getOld_price());
                    produce1.setNow_price(result.getData().getInfo().get(0).getNow_price());
                    // Sold-out count is parsed with Integer.parseInt, so it must be numeric text.
                    produce1.setSold_out(Integer.parseInt(result.getData().getInfo().get(0).getSold_out()));
                    produce1.setIntroduction(result.getData().getInfo().get(0).getIntroduction());
                    produce1.setUnit(result.getData().getInfo().get(0).getUnit());
                    // The info row and the spec row share the same specList and sel_spec
                    // references.
                    produce1.setSpecList(specList);
                    produce1.setSelect_spec(sel_spec);
                    produce1.setType(TYPE_INFO);
                    list.add(produce1);
                    //选择规格
                    Produce produce2 = new Produce();
                    produce2.setType(TYPE_SPEC);
                    produce2.setSelect_spec(sel_spec);
                    produce2.setSpecList(specList);
                    list.add(produce2);

                    //标题
                    Produce produce3 = new Produce();
                    produce3.setType(TYPE_TITLE);
                    list.add(produce3);

                    //富文本
                    Produce produce4 = new Produce();
                    // The introduction goes on both the info row and the detail row.
                    produce4.setIntroduction(result.getData().getInfo().get(0).getIntroduction());
                    produce4.setType(TYPE_DETIAL);
                    list.add(produce4);
                } else if (result.getData().getCode() == 2015) {
                    list.clear();
                    mCustomToolBar.setTitle("商品过期不存在");
                    rl_bottom.setVisibility(View.GONE);
                    tv_inexistence.setVisibility(View.VISIBLE);
                }

                // The adapter is refreshed for every result code, so the expired case clears the
                // page.
                mProduceInfoListAdapter.setBanner(banner_list);
                mProduceInfoListAdapter.setData(list);
                mProduceInfoListAdapter.notifyDataSetChanged();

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
     * xUtils routes clicks on these IDs here, covering the toolbar, the bottom bar and the spec
     * dialog buttons.
     */
    @Event(value = {
            R.id.vcp_bt_add,//加入购物车
            R.id.api_bt_add,//加入购物车
            R.id.vtb_iv_back,
            R.id.vtb_iv_right,
            R.id.vas_bt_sub_num,
            R.id.vas_bt_add_num,
            R.id.vcp_bt_buy,
            R.id.api_bt_buy
    })
    private void onClick(View view) {
        switch (view.getId()) {
            // Decrements but never below 1: amount 3 becomes 2, and 1 stays 1. The value is then
            // mirrored to sel_spec and the text field, with the cursor at the end.
            case R.id.vas_bt_sub_num://减
                if (amount > 1)

                    amount--;
                sel_spec.setAmount(amount);
                // setText fires whatever TextWatcher the dialog registered, which re-parses the
                // text into amount.
                vas_et_num.setText("" + amount);
                vas_et_num.setSelection(vas_et_num.getText().length());
                break;
            case R.id.vas_bt_add_num://加
                // Increments up to the selected spec's stock: with stock 5, amount 4 becomes 5,
                // and at 5 a limit toast appears, worded for add or buy by the flag.
                if (amount < sel_spec.getStock()) {
                    amount++;
                } else {
                    if (add_shopping_cart_flag) {
                        MyUtil.showToast(context, getString(R.string.toast_the_most_num_can_add));
                    } else {
                        MyUtil.showToast(context, getString(R.string.toast_the_most_num_can_buy));
                    }
                }
                sel_spec.setAmount(amount);
                vas_et_num.setText("" + amount);
                vas_et_num.setSelection(vas_et_num.getText().length());
                break;
            case R.id.vcp_bt_buy://立即购买按钮
                // Requires loaded specs and a logged-in user, where an empty user id means not
                // logged in.
                if (specList.size() != 0) {
                    if (AppContext.getCurrentUser().getUserID().equals(""))//判断用户为空
                    {
                        MyUtil.showToast(context, getString(R.string.please_login));
                    } else {
                        // The app-wide order list is cleared and holds only the spec at item with
                        // the current amount; the confirm screen starts with FROM 1 and request
                        // code 1.
                        AppContext.orderList.clear();

                        Spec spec = specList.get(item);
                        spec.setAmount(amount);
                        AppContext.orderList.add(spec);
                        dialogSpec.dismiss();

                        Intent intent = new Intent(context, ConfirmOrderActivity.class);
                        intent.putExtra("FROM", 1);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            case R.id.vcp_bt_add://加入购物车
                // Same guards as buy; postData then sends the current sel_spec and amount.
                if (specList.size() != 0) {
                    if (AppContext.getCurrentUser().getUserID().equals(""))//判断用户为空
                    {
                        MyUtil.showToast(context, getString(R.string.please_login));
                    } else {
                        postData();
                    }
                }
                break;
            case R.id.vtb_iv_back://返回
                finish();
                break;
            case R.id.vtb_iv_right://加入购物车，跳转
                intent = new Intent(context, ShoppingCartActivity.class);
                startActivity(intent);
                break;
            // Both bottom buttons open the same spec dialog; the flag records which one was
            // tapped.
            case R.id.api_bt_add://商品详情页的加入购物车
            case R.id.api_bt_buy://商品详情页的立即购买
                if (specList.size() != 0) {
                    add_shopping_cart_flag = view.getId() == R.id.api_bt_add;
                    // A new dialog is created and shown on every tap; its content view is set
                    // further down.
                    dialogSpec = new Dialog(context, R.style.ActionSheetDialogStyle);
                    dialogSpec.show();
                    //填充对话框的布局
                    View inflate = LayoutInflater.from(context).inflate(R.layout.view_choose_property, null);
                    //初始化控件
                    x.view().inject(this, inflate);

                    //清空原有数据
                    viewtexts.clear();

                    //填充数据
                    for (int i = 0; i < specList.size(); i++) {
                        String text = specList.get(i).getSpec_tag();
                        viewtexts.add(text);
                    }
                    // Fills the tag group with each spec's tag, in specList order, so tag
                    // positions match specList indexes.
                    vcp_viewGroup.addItemViews(viewtexts, "TEVMODE");
                    vcp_viewGroup.setGroupClickListener(this);
                    vcp_viewGroup.setDefault(item);//默认加购物车的产品
                    // sel_spec now references the list entry at item, so amount changes made in
                    // the dialog land on that spec.
                    sel_spec = specList.get(item);

                    // A spec with no amount yet is shown as 1.
                    if (sel_spec.getAmount() == 0) {
                        sel_spec.setAmount(1);
                    }
                    vas_et_num.setText("" + sel_spec.getAmount());
                    vas_et_num.setSelection(vas_et_num.getText().length());

                    System.out.println(TAG + "id " + sel_spec.getSpec_id());

                    // Only the button matching the tapped bottom button stays visible.
                    if (add_shopping_cart_flag) {
                        vcp_bt_buy.setVisibility(View.GONE);
                    } else {
                        vcp_bt_add.setVisibility(View.GONE);
                    }

                    // Parses non-empty text into amount and turns 0 into 1; empty text leaves
                    // amount unchanged. This watcher does not compare against stock.
                    vas_et_num.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (s.toString().length() != 0) {
                                amount = Integer.parseInt(s.toString());

                                if (amount == 0) {
                                    amount = 1;
                                }
                            }
                            vas_et_num.setSelection(vas_et_num.getText().length());
                        }
                    });

                    //对话框属性
                    dialogSpec.setContentView(inflate);
                    Window dialogWindow = dialogSpec.getWindow();
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    dialogWindow.setGravity(Gravity.BOTTOM);//viewGroup在底部显示
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度
                    dialogWindow.setAttributes(lp);

                    // On close, the info and spec rows take the current sel_spec and the list
                    // redraws, so the page shows the chosen spec.
                    dialogSpec.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            for (int i = 0; i < list.size(); i++) {
                                Produce produce = list.get(i);
                                if (produce.getType() == TYPE_INFO || produce.getType() == TYPE_SPEC) {
                                    produce.setSelect_spec(sel_spec);
                                    list.set(i, produce);
                                }
                            }
                            mProduceInfoListAdapter.notifyDataSetChanged();

                        }
                    });
                }
                break;
        }
    }

    /**
     * Quantity shared by every dialog and by the cart and buy actions; it starts at 1 and keeps
     * its value across dialog openings.
     */
    private int amount = 1;

    @Override
    public void onGroupItemClick(int item) {
        if (specList.size() > 0) {
            this.item = item;
            sel_spec = specList.get(item);
            sel_spec.setAmount(amount);
            System.out.println(TAG + item);
            System.out.println(TAG + "id " + sel_spec.getSpec_id());

            vcp_tv_price.setText(getString(R.string.rmb) + MyUtil.formatFloat(sel_spec.getNow_price()));
            vcp_tv_remind.setText("已选择: " + sel_spec.getSpec_tag());
            vcp_tv_stock.setText("库存: " + sel_spec.getStock() + "件");
            Glide.with(context)
                    .load(sel_spec.getImage_url())
                    .placeholder(R.drawable.square_place_holder)
                    .centerCrop()
                    .into(vcp_iv_spec_image);

            System.out.println(TAG + "changed");
        }
    }

    /**
     * Sends the user id, the selected spec id and amount to the add-to-cart service, and shows the
     * server's message whatever the code.
     */
    private void postData() {
        String url = "http://api.mall.example/kangbaoapi/Public/myapp/?service=Mall.addShoppingCart";
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        map.put("spec_id", sel_spec.getSpec_id());
        map.put("num", amount + "");
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);

                if (result.getData().getCode() == 1) {
                    // On code 1 the app-wide count grows by amount; the badge caps its text, so 97
                    // plus 5 gives 102, shown as "99+". The dialog closes only on success.
                    AppContext.shoppingCartNum = AppContext.shoppingCartNum + amount;

                    mCustomToolBar.showShoppingCartNumLayout();

                    if (AppContext.shoppingCartNum > 99) {
                        mCustomToolBar.setShoppingCartNumTextView("99+");
                    } else {
                        mCustomToolBar.setShoppingCartNumTextView("" + AppContext.shoppingCartNum);
                    }

                    dialogSpec.dismiss();
                }

                MyUtil.showToast(context, result.getData().getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    public void chooseSpec() {
        dialogSpec = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialogSpec.show();
        //填充对话框的布局
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_choose_property, null);
        //初始化控件
        x.view().inject(this, inflate);

        //清空原有数据
        viewtexts.clear();

        //填充数据
        for (int i = 0; i < specList.size(); i++) {
            String text = specList.get(i).getSpec_tag();
            viewtexts.add(text);
        }
        vcp_viewGroup.addItemViews(viewtexts, "TEVMODE");
        vcp_viewGroup.setGroupClickListener(this);
        vcp_viewGroup.setDefault(item);//默认加购物车的产品
        sel_spec = specList.get(item);

        // A spec with no amount yet is set to 1 both on the spec and in the field; otherwise the
        // field shows its stored amount.
        if (sel_spec.getAmount() == 0) {
            sel_spec.setAmount(1);
            vas_et_num.setText("1");
            vas_et_num.setSelection(vas_et_num.getText().length());

        } else {
            vas_et_num.setText("" + sel_spec.getAmount());
            vas_et_num.setSelection(vas_et_num.getText().length());
        }

        // Clamps typed input to 1 through stock. With stock 5, typing 8 sets amount 5, rewrites
        // the text to "5" and shows a toast; the rewrite re-enters the watcher, where 5 passes and
        // is stored. Typing 0 rewrites the text to "1", and that nested call stores 1 in both
        // amount and the spec.
        vas_et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    amount = Integer.parseInt(s.toString());

                    if (amount > sel_spec.getStock()) {
                        amount = sel_spec.getStock();
                        vas_et_num.setText("" + sel_spec.getStock());
                        vas_et_num.setSelection(vas_et_num.getText().length());

                        if (add_shopping_cart_flag) {
                            MyUtil.showToast(context, getString(R.string.toast_the_most_num_can_add));
                        } else {
                            MyUtil.showToast(context, getString(R.string.toast_the_most_num_can_buy));
                        }
                    } else {
                        if (amount < 1) {
                            vas_et_num.setText("1");
                            vas_et_num.setSelection(vas_et_num.getText().length());
                        }
                        sel_spec.setAmount(amount);
                    }
                }
            }
        });

        //对话框属性
        dialogSpec.setContentView(inflate);
        Window dialogWindow = dialogSpec.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM);//viewGroup在底部显示
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度
        dialogWindow.setAttributes(lp);

        // On close, the chosen spec is copied onto the info and spec rows and the list redraws.
        dialogSpec.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                for (int i = 0; i < list.size(); i++) {
                    Produce produce = list.get(i);
                    if (produce.getType() == TYPE_INFO || produce.getType() == TYPE_SPEC) {
                        produce.setSelect_spec(sel_spec);
                        list.set(i, produce);
                    }
                }
                mProduceInfoListAdapter.notifyDataSetChanged();

            }
        });
    }

    /****************************************
     * 功能:获取购物车数量，并显示
     ***************************************/
    private void getShoppingCartNum() {
        if (AppContext.getCurrentUser() != null) {
            if (AppContext.getCurrentUser().getUserID() == null || AppContext.getCurrentUser().getUserID().equals("")) {
                AppContext.shoppingCartNum = 0;
                mCustomToolBar.hideShoppingCartNumLayout();
            } else {
                if (AppContext.shoppingCartNum == 0) {
                    mCustomToolBar.hideShoppingCartNumLayout();
                } else {
                    mCustomToolBar.showShoppingCartNumLayout();
                    if (AppContext.shoppingCartNum > 99) {
                        mCustomToolBar.setShoppingCartNumTextView("99+");
                    } else {
                        mCustomToolBar.setShoppingCartNumTextView("" + AppContext.shoppingCartNum);
                    }
                }
            }
        }

        System.out.println("shopping cart num ------ " + AppContext.shoppingCartNum);
    }

    /**
     * The badge is redrawn on every resume so that it reflects cart changes made on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getShoppingCartNum();
    }
}
