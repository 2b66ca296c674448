/*
 * Tests the goods detail screen ProduceInfoActivity and the spec dialog it opens for adding to the
 * cart or buying, with goods and carts kept in StubServer's data. open builds the screen with a
 * produce_id extra and waits until the title bar shows text, since the goods arrive from the
 * server. chooseSpec opens the dialog from a given button and picks a spec by child index. stock
 * changes StubServer's stock after a dialog is open, to show that the server checks it when
 * adding. Toasts that follow server answers are awaited with toastIs.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h1600dp")
public class ProduceInfoActivityTest extends AppTestBase {

    /** The goods screen as the store opens it, once it shows the goods. */
    static ProduceInfoActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProduceInfoActivity.class).putExtra("produce_id", id);
        ProduceInfoActivity a = Robolectric.buildActivity(ProduceInfoActivity.class, intent).setup().get();
        // An empty title reads as | alone; any other text means the goods have loaded.
        assertTrue(waitFor(() -> !shownText(a.findViewById(R.id.vtb_tv_title)).equals("|"), 5000));
        return a;
    }

    /** Clicks the button that opens the spec dialog, then the spec at index; returns the dialog. */
    static Dialog chooseSpec(ProduceInfoActivity a, int button, int index) {
        click(a.findViewById(button));
        Dialog d = ShadowDialog.getLatestDialog();
        // The spec buttons are the children of vcp_viewGroup in the order the dialog lists them,
        // so index 1 is the second spec.
        click(((ViewGroup) d.findViewById(R.id.vcp_viewGroup)).getChildAt(index));
        return d;
    }

    /** The stand-in's stock of a goods' spec (indexes into data.json) is now n. */
    static void stock(int goods, int spec, int n) {
        // Indexes are zero-based, so stock(2, 0, 19) sets the first spec of the third goods. Only
        // what the server checks afterwards changes.
        StubServer.db().getAsJsonArray("goods").get(goods).getAsJsonObject().getAsJsonArray("spec").get(spec)
                .getAsJsonObject().addProperty("stock", n);
    }

    private static String cart() {
        return StubServer.db().get("carts").toString();
    }

    private static void toastIs(String text) {
        assertTrue(waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void goodsDetailShowsGoodsSpecsStockAndIntroduction() {
        ProduceInfoActivity a = open("1");
        assertEquals("儿童保温水杯|", shownText(a.findViewById(R.id.vtb_tv_title)));
        assertTrue(shownText(a.findViewById(R.id.api_lv_produce_info)).startsWith("儿童保温水杯|¥39.00|¥59.00|已售126件|选择规格|商品详情|"));
        assertEquals("http://api.mall.example/shopapi/Public/goods/?id=1",
                shadowOf((WebView) a.findViewById(R.id.item_api_web)).getLastLoadedUrl());

        Dialog d = chooseSpec(a, R.id.api_bt_add, 1);
        // The chosen spec's price and stock appear at the top, and the amount starts at 1.
        assertEquals("¥39.00|库存: 50件|已选择: 粉色 350ml|规格|蓝色 350ml|粉色 350ml|购买数量|-|1|+|加入购物车|",
                shownText(d.getWindow().getDecorView()));
    }

    @Test
    public void expiredGoodsShowsTheExpiredView() {
        ProduceInfoActivity a = open("6");
        assertEquals("商品过期不存在|", shownText(a.findViewById(R.id.vtb_tv_title)));
        assertTrue(a.findViewById(R.id.api_tv_inexistence).isShown());
        assertFalse(a.findViewById(R.id.api_bottom).isShown());
        assertEquals("", shownText(a.findViewById(R.id.api_lv_produce_info)));
    }

    @Test
    public void addToCartPutsTheChosenSpecAndAmountInTheCart() {
        logIn("13800000001", "abc123");
        AppContext.shoppingCartNum = 3; // as the store tab left it
        ProduceInfoActivity a = open("1");
        Dialog d = chooseSpec(a, R.id.api_bt_add, 1);
        click(d.findViewById(R.id.vas_bt_add_num));
        click(d.findViewById(R.id.vas_bt_add_num));
        click(d.findViewById(R.id.vcp_bt_add));
        toastIs("加入购物车成功");
        // Index 1 is 粉色 350ml, stored as spec 12. Two + clicks take the amount from 1 to 3.
        assertTrue(cart().contains("{\"user_id\":\"1\",\"spec_id\":\"12\",\"num\":3}"));
        // The cart badge adds the 3 just put in to the 3 already counted: 3 + 3 = 6.
        assertEquals("6|", shownText(a.findViewById(R.id.vtb_tv_num)));
        assertFalse(d.isShowing());
        // The chosen spec's name is then added to the goods name at the head of the list.
        assertTrue(shownText(a.findViewById(R.id.api_lv_produce_info)).startsWith("儿童保温水杯 粉色|"));
    }

    @Test
    public void moreThanTheStockShowsTheMostYouCanBuy() {
        logIn("13800000001", "abc123");
        ProduceInfoActivity a = open("3"); // stock 20
        Dialog d = chooseSpec(a, R.id.item_api_spec, 0);
        EditText num = d.findViewById(R.id.vas_et_num);
        // Typing 25 over a stock of 20 is corrected at once to 20 with a toast. + at the maximum
        // then leaves 20 and repeats the toast.
        num.setText("25");
        assertEquals("20", num.getText().toString());
        assertEquals("已达到可购买的最大数量", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts means the next check can only pass on a toast shown again by the +
        // click.
        ShadowToast.reset();
        click(d.findViewById(R.id.vas_bt_add_num));
        assertEquals("20", num.getText().toString());
        assertEquals("已达到可购买的最大数量", ShadowToast.getTextOfLatestToast());

        stock(2, 0, 19); // someone just bought one
        click(d.findViewById(R.id.vcp_bt_add));
        // The dialog still asks for 20, so the server refuses: no spec 31 row enters the cart and
        // the dialog stays open.
        toastIs("库存不足");
        assertFalse(cart().contains("\"31\""));
        assertTrue(d.isShowing());
        // Lowering the amount to the new stock of 19 lets the same dialog add it.
        num.setText("19");
        click(d.findViewById(R.id.vcp_bt_add));
        toastIs("加入购物车成功");
        assertTrue(cart().contains("{\"user_id\":\"1\",\"spec_id\":\"31\",\"num\":19}"));
    }

    @Test
    public void buyingWithTheAmountClearedBuysTheLastAmountChosen() {
        logIn("13800000001", "abc123");
        ProduceInfoActivity a = open("3");
        Dialog d = chooseSpec(a, R.id.api_bt_buy, 0);
        click(d.findViewById(R.id.vas_bt_add_num));
        ((EditText) d.findViewById(R.id.vas_et_num)).setText("");
        click(d.findViewById(R.id.vcp_bt_buy));
        assertEquals(ConfirmOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, AppContext.orderList.get(0).getAmount());
        // orderList is a static list in AppContext, so it is emptied to keep this order out of
        // other tests.
        AppContext.orderList.clear();
    }

    @Test
    public void loggedOutAddAndBuyAskToLogIn() {
        ProduceInfoActivity a = open("1");
        Dialog d = chooseSpec(a, R.id.item_api_spec, 0);
        click(d.findViewById(R.id.vcp_bt_add));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(d.findViewById(R.id.vcp_bt_buy));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The carts array still has the same 2 rows, so neither click added anything.
        assertEquals(2, StubServer.db().getAsJsonArray("carts").size());
    }

    @Test
    public void theSpecChosenOnOneGoodsIsNotCarriedToAnother() {
        logIn("13800000001", "abc123");
        // The second spec of goods 1 is chosen and its dialog closed, leaving a choice that must
        // not affect goods 3.
        chooseSpec(open("1"), R.id.api_bt_add, 1).dismiss(); // its second spec
        ProduceInfoActivity book = open("3"); // one spec only
        click(book.findViewById(R.id.api_bt_add));
        // Adding at once, without picking a spec, uses goods 3's only spec (31) with amount 1.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.vcp_bt_add));
        toastIs("加入购物车成功");
        assertTrue(cart().contains("{\"user_id\":\"1\",\"spec_id\":\"31\",\"num\":1}"));
    }

    @Test
    public void testActivityShowsTheGoods() {
        // TestActivity lists the goods in a RecyclerView; its first item shows the same texts as
        // the detail screen's list.
        View list = Robolectric.setupActivity(TestActivity.class).findViewById(R.id.asiRecyclerView);
        assertTrue(waitFor(() -> shownText(list).startsWith("儿童保温水杯|¥39.00|¥59.00|已售126件|选择规格|商品详情|"), 5000));
    }
}
