/*
 * Tests the shopping cart screen against the stub carts of user 1 and the empty cart of user 2:
 * selection totals, the plus button and the number keypad, the stock limit, removal in edit mode,
 * and how the adapter's setData treats a trailing totals row. shown() joins the visible text of
 * the list and the bottom bar so most checks compare one string, and num() reads the amount stored
 * in the stub's first cart entry to see what reached the server.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.widget.EditText;

import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.adapter.ShoppingCartAdapter;
import com.symevia.kangbao.entity.Spec;
import com.symevia.kangbao.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A tall screen so that every cart row and the bottom bar are laid out and readable at once.
 */
@Config(qualifiers = "h1600dp")
public class ShoppingCartActivityTest extends AppTestBase {

    /** The cart screen as the toolbar opens it, once it shows what it waits for. */
    private static ShoppingCartActivity open(String shows) {
        ShoppingCartActivity a = Robolectric.setupActivity(ShoppingCartActivity.class);
        assertTrue(waitFor(() -> shownText(a.findViewById(R.id.list_shopping_cart)).contains(shows), 5000));
        return a;
    }

    private static String shown(ShoppingCartActivity a) {
        return shownText(a.findViewById(R.id.list_shopping_cart)) + shownText(a.findViewById(R.id.asc_bottom));
    }

    private static int num() {
        return StubServer.db().getAsJsonArray("carts").get(0).getAsJsonObject().get("num").getAsInt();
    }

    @Test
    public void theCartListsItsLinesAndFollowsTheStandIn() {
        logIn("13800000001", "abc123");
        ShoppingCartActivity a = open("益智积木");
        // Nothing is selected yet, so the bar shows ¥0.00 and 结算(0); the 彩色蜡笔 line is sold out and
        // has no amount controls.
        assertEquals("|益智积木 100粒|100粒|¥59.00|-|1|+|彩色蜡笔 24色|已售完|全选|¥0.00|结算(0)|", shown(a));

        click(a.findViewById(R.id.item_asc_cb_choose)); // 选中
        assertTrue(shown(a).endsWith("全选|¥59.00|结算(1)|"));
        click(a.findViewById(R.id.vas_bt_add_num)); // 数量 +1
        assertTrue(waitFor(() -> shown(a).contains("-|2|+|"), 5000));
        // Two pieces at ¥59.00 give ¥118.00, and the settle count follows the amount, not the
        // number of lines.
        assertTrue(shown(a).endsWith("全选|¥118.00|结算(2)|"));
        assertEquals(2, num());

        int[] told = new int[1]; // 列表最近一次被告知时的行数
        // Records the adapter's row count at each change notice, so the test can check that the
        // last notice after removal reports the one remaining row.
        a.listView.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = a.listView.getAdapter().getCount();
            }
        });
        click(a.findViewById(R.id.vtb_tv_right)); // 编辑
        click(a.findViewById(R.id.item_asc_iv_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.vcd_bt_commit)); // 确定移除
        assertTrue(waitFor(() -> !shown(a).contains("益智积木"), 5000));
        // Only the other entry of user 1 is left in the stub carts.
        assertEquals("[{\"user_id\":\"1\",\"spec_id\":\"61\",\"num\":2}]", StubServer.db().get("carts").toString());
        assertEquals("彩色蜡笔 24色|已售完|", shown(a));
        assertEquals(1, told[0]);
    }

    @Test
    public void amountsPastTheStockAreRefused() {
        logIn("13800000001", "abc123");
        ShoppingCartActivity a = open("益智积木"); // 库存 30
        click(a.findViewById(R.id.vas_tv_num)); // 自制键盘
        EditText num = a.findViewById(R.id.vcn_et_num);
        num.setText("31");
        click(a.findViewById(R.id.vcn_bt_commit));
        // 31 is above the stock of 30: the toast appears, the stored amount stays 1 and the row
        // still shows 1.
        assertTrue(waitFor(() -> "库存不足，剩余30盒".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, num());
        assertTrue(shown(a).contains("-|1|+|"));

        num.setText("30");
        click(a.findViewById(R.id.vcn_bt_add));
        assertEquals("30", num.getText().toString());
        // At 30 the keypad's + leaves the field at 30 and only warns.
        assertEquals("已达到可购买的最大数量", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.vcn_bt_commit));
        assertTrue(waitFor(() -> shown(a).contains("-|30|+|"), 5000));
        assertFalse(a.findViewById(R.id.asc_rl_edit).isShown());
        assertEquals(30, num());
        // 30 × ¥59.00 = ¥1770.00, and the settle count is 30.
        assertTrue(shown(a).endsWith("全选|¥1770.00|结算(30)|"));

        // Reset so the next assertion sees a toast from this tap, not the earlier one with the
        // same text.
        ShadowToast.reset();
        click(a.findViewById(R.id.vas_bt_add_num)); // 行上的 +: 不再请求
        assertEquals("已达到可购买的最大数量", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a).contains("-|30|+|"));
    }

    @Test
    public void aClearedAmountStepsOnFromTheLastOne() {
        logIn("13800000001", "abc123");
        ShoppingCartActivity a = open("益智积木");
        click(a.findViewById(R.id.vas_tv_num)); // 自制键盘
        EditText num = a.findViewById(R.id.vcn_et_num);
        num.setText("");
        click(a.findViewById(R.id.vcn_bt_add));
        // With the field empty, + counts on from the current amount 1 and gives 2.
        assertEquals("2", num.getText().toString());
        click(a.findViewById(R.id.vcn_bt_commit));
        assertTrue(waitFor(() -> shown(a).contains("-|2|+|"), 5000));
        assertEquals(2, num());
    }

    @Test
    public void anEmptyCartShowsTheEmptyState() {
        logIn("13800000002", "qwe123"); // 购物车为空 (2006)
        ShoppingCartActivity a = open("去购物");
        assertEquals("去购物|", shown(a));
        assertFalse(a.findViewById(R.id.vtb_tv_right).isShown());
        // The empty cart shows its empty state and raises no toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.item_eo_rl));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aTotalRowLastWithNothingInStockIsDropped() {
        ShoppingCartActivity a = Robolectric.setupActivity(ShoppingCartActivity.class);
        List<Spec> rows = new ArrayList<>();
        for (int type : new int[]{2, 3}) { // 已售完的一行, 底部合计行
            Spec spec = new Spec();
            spec.setType(type);
            rows.add(spec);
        }
        ((ShoppingCartAdapter) a.listView.getAdapter()).setData(rows);
        // setData edits the given list itself: the type 3 totals row after a sold-out type 2 row
        // is removed, leaving one row.
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).getType());
    }
}
