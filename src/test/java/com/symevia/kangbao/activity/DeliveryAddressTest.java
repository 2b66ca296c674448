/*
 * Drives the address screens through Robolectric and checks each action against both the visible
 * list and the address records held by StubServer. Most tests enter through openList, which keeps
 * the list's controller in listScreen. A test can then pause the list while an add or edit screen
 * runs and resume it afterwards to see the refreshed list. Rows are read through row, which
 * repopulates the ListView on every call. Held records are read through addresses, which keeps
 * only user_id 1 entries in their stored order, so indices 0 and 1 are the two seeded addresses
 * and a new one lands at index 2. The last test also fills AppContext.orderList, a shared static
 * list, and empties it again.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Address;
import com.symevia.kangbao.entity.Spec;
import com.symevia.kangbao.stub.StubServer;
import com.symevia.kangbao.view.CustomCityPicker.CityPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 收货地址: 设置 → 收货地址 的列表、新增、编辑, 以及确认订单时选择地址。 */
public class DeliveryAddressTest extends AppTestBase {

    /**
     * Set only by openList. The add and edit tests pause it before building the next screen and
     * resume it once that screen finishes, and only after the resume do they expect the list count
     * or row text to change.
     */
    private ActivityController<AddressActivity> listScreen;

    /**
     * Runs before every test, so every screen opens under the account whose records carry user_id
     * 1, the value addresses() filters on.
     */
    @Before
    public void logInAsUser1() {
        logIn("13800000001", "abc123");
    }

    /** Settings → 收货地址, once the stand-in's two addresses are listed. */
    private AddressActivity openList() {
        // The address screen is reached from the settings row and built from the intent
        // SettingActivity actually started, so the extras it receives are the ones the app passes.
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        click(setting.findViewById(R.id.as_tr_address));
        listScreen = Robolectric.buildActivity(AddressActivity.class, shadowOf(setting).getNextStartedActivity()).setup();
        AddressActivity list = listScreen.get();
        // The list fills asynchronously from the server. A count of 2 matches the seeded
        // addresses, and the assertion fails the test if they do not arrive within 5 s.
        assertTrue(waitFor(() -> list.listView.getCount() == 2, 5000));
        return list;
    }

    private static View row(ListView listView, int i) {
        // Robolectric does not create ListView children on its own; populateItems makes them so
        // getChildAt(i) returns a row. Doing it on every call picks up rows rebuilt after the
        // adapter changes.
        shadowOf(listView).populateItems();
        return listView.getChildAt(i);
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView, and
        // NullPointerException if the parent has no view with that id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<JsonObject> addresses() {
        List<JsonObject> l = new ArrayList<>();
        // Reads the StubServer database at call time, so each call reflects the latest writes;
        // matching entries keep their array order.
        for (JsonElement e : StubServer.db().getAsJsonArray("addresses")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals("1")) l.add(e.getAsJsonObject());
        }
        return l;
    }

    /** Picks province, city and district in the open CityPickerDialog and confirms. */
    private static void pickArea(String province, String city, String district) {
        // Assumes the last dialog shown is the city picker opened by the preceding click on
        // tv_area; any other dialog fails the cast.
        CityPickerDialog picker = (CityPickerDialog) ShadowDialog.getLatestDialog();
        picker.checkDataPosition(province, city, district);
        ArrayList<View> found = new ArrayList<>();
        // The confirm button is found by its label rather than by an id, and the first match is
        // clicked; if no view carries that text, get(0) throws.
        picker.getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        click(found.get(0));
    }

    @Test
    public void listMarksTheDefaultAndAnotherCanBeMadeDefault() {
        AddressActivity list = openList();
        assertEquals("王大宝", text(row(list.listView, 0), R.id.item_ada_tv_receiver_name));
        assertTrue(((CheckBox) row(list.listView, 0).findViewById(R.id.item_ada_cb_default)).isChecked());
        assertFalse(((CheckBox) row(list.listView, 1).findViewById(R.id.item_ada_cb_default)).isChecked());

        // Clicking the second row's checkbox asks the server to make that address the default. The
        // wait covers the round trip, after which both the list and the held records must show the
        // flag moved from the first address to the second.
        click(row(list.listView, 1).findViewById(R.id.item_ada_cb_default));
        assertTrue(waitFor(() -> ((CheckBox) row(list.listView, 1).findViewById(R.id.item_ada_cb_default)).isChecked(), 5000));
        assertFalse(((CheckBox) row(list.listView, 0).findViewById(R.id.item_ada_cb_default)).isChecked());
        assertEquals("1", addresses().get(1).get("is_default").getAsString());
        assertEquals("0", addresses().get(0).get("is_default").getAsString());
    }

    @Test
    public void makingDefaultAnAddressTheServerNoLongerHoldsShowsItsMessage() {
        AddressActivity list = openList();
        // Removes the second entry of the server's address array after the list has loaded, so the
        // list still shows a row the server no longer has.
        StubServer.db().getAsJsonArray("addresses").remove(1);

        click(row(list.listView, 1).findViewById(R.id.item_ada_cb_default));

        assertTrue(waitFor(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After the server's refusal, the checkbox must stay unticked.
        assertFalse(((CheckBox) row(list.listView, 1).findViewById(R.id.item_ada_cb_default)).isChecked());
    }

    @Test
    public void deleteOnlyAfterConfirming() {
        AddressActivity list = openList();
        click(row(list.listView, 0).findViewById(R.id.item_ada_tv_delete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否确定删除地址?", text(dialog.getWindow().getDecorView(), R.id.vcd_tv_message));
        // Cancelling must close the dialog and send nothing, which the unchanged count of 2
        // confirms.
        click(dialog.findViewById(R.id.vcd_bt_cancel));
        assertFalse(dialog.isShowing());
        assertEquals(2, addresses().size());

        click(row(list.listView, 0).findViewById(R.id.item_ada_tv_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.vcd_bt_commit));

        // The server and the list are checked in one poll, so the wait ends only once both show a
        // single address.
        assertTrue(waitFor(() -> addresses().size() == 1 && list.listView.getCount() == 1, 5000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // With the default address deleted, the one that remains must be listed first and shown as
        // the default.
        assertTrue(waitFor(() -> "李小花".equals(text(row(list.listView, 0), R.id.item_ada_tv_receiver_name))
                && ((CheckBox) row(list.listView, 0).findViewById(R.id.item_ada_cb_default)).isChecked(), 5000));
    }

    @Test
    public void addedAddressIsHeldAndListed() {
        AddressActivity list = openList();
        click(list.bt_add);
        // The list is paused before the add screen is built; the resume at the end is what the
        // test then relies on to see a third row.
        listScreen.pause();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        add.et_receiver_name.setText("张三");
        add.et_receiver_phone.setText("13700000007");
        click(add.tv_area);
        pickArea("上海市", "上海市", "徐汇区");
        assertEquals("上海市徐汇区", add.tv_area.getText().toString());
        add.et_address.setText("漕溪北路1号");
        add.et_postcode.setText("200030");
        // The commit is made after cleartextBlocked(), and the held record is read only after
        // serverReachable(true); the assertions require the new address to be stored all the same.
        cleartextBlocked();
        click(add.bt_commit);

        assertTrue(waitFor(add::isFinishing, 5000));
        serverReachable(true);
        // Index 2 is the new address, appended after the two seeded ones. It is not made default,
        // and its area_code must equal the value expected for the district picked above.
        JsonObject held = addresses().get(2);
        assertEquals("张三", held.get("receiver_name").getAsString());
        assertEquals("徐汇区", held.get("county").getAsString());
        assertEquals("310104", held.get("area_code").getAsString());
        assertEquals("0", held.get("is_default").getAsString());
        listScreen.resume();
        assertTrue(waitFor(() -> list.listView.getCount() == 3, 5000));
        // The list line joins province, city, district and street in that order, so here the
        // repeated city name appears twice.
        assertEquals("上海市上海市徐汇区漕溪北路1号", text(row(list.listView, 2), R.id.item_ada_tv_address));
    }

    @Test
    public void addMistakesAreToastedAndNothingIsSent() {
        // Built straight from an intent with the "from" extra set to 1 instead of through the
        // list, because only the checks made before sending are under test.
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class,
                new Intent().putExtra("from", 1)).setup().get();
        add.et_receiver_phone.setText("13700000007");
        click(add.tv_area);
        pickArea("北京市", "北京市", "东城区");
        add.et_address.setText("东长安街1号");
        add.et_postcode.setText("100010");

        // Checks run in a fixed order: receiver name, then phone, then postcode. Each correction
        // below exposes the next message; a 10-digit phone and a 5-digit postcode are both
        // rejected.
        click(add.bt_commit);
        assertEquals(add.getString(R.string.toast_recriver_name), ShadowToast.getTextOfLatestToast());
        add.et_receiver_name.setText("张三");
        add.et_receiver_phone.setText("1370000000");
        click(add.bt_commit);
        assertEquals(add.getString(R.string.toast_right_phone), ShadowToast.getTextOfLatestToast());
        add.et_receiver_phone.setText("13700000007");
        add.et_postcode.setText("10001");
        click(add.bt_commit);
        assertEquals(add.getString(R.string.aada_hint_postcode), ShadowToast.getTextOfLatestToast());

        // The condition never holds, so this only lets time pass, giving any request sent by
        // mistake a chance to land before the count is checked.
        waitFor(() -> false, 300);
        assertFalse(add.isFinishing());
        assertEquals(2, addresses().size());
    }

    @Test
    public void editedAreaChangesTheHeldAddressAndTheList() {
        AddressActivity list = openList();
        click(row(list.listView, 0).findViewById(R.id.item_ada_tv_edit));
        // Same pause-and-resume pattern as in the add test.
        listScreen.pause();
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The edit screen opens pre-filled with the first address's stored area.
        assertEquals("北京市朝阳区", edit.tv_area.getText().toString());
        click(edit.tv_area);
        pickArea("广东省", "深圳市", "南山区");
        click(edit.bt_commit);

        assertTrue(waitFor(edit::isFinishing, 5000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject held = addresses().get(0);
        assertEquals("广东省", held.get("province").getAsString());
        assertEquals("深圳市", held.get("city").getAsString());
        // Changing the area must rewrite province, city and area_code of the same record at index
        // 0 rather than add a new one.
        assertEquals("440305", held.get("area_code").getAsString());
        listScreen.resume();
        // The street part is kept from the seeded record while the area part changes.
        assertTrue(waitFor(() -> text(row(list.listView, 0), R.id.item_ada_tv_address)
                .equals("广东省深圳市南山区建国路88号3号楼2单元501"), 5000));
    }

    @Test
    public void editingOnlyTheNameWhileChoosingKeepsTheAreaCode() {
        // The choose screen is opened directly, without the confirm-order screen that otherwise
        // starts it.
        ChooseAddressActivity choose = Robolectric.setupActivity(ChooseAddressActivity.class);
        assertTrue(waitFor(() -> choose.listView.getCount() == 2, 5000));
        click(row(choose.listView, 0).findViewById(R.id.item_aca_tv_edit));
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        edit.et_receiver_name.setText("王二宝");
        // As in the add test, the assertions below require the edit to reach the server after
        // cleartextBlocked().
        cleartextBlocked();
        click(edit.bt_commit);

        assertTrue(waitFor(edit::isFinishing, 5000));
        assertEquals("王二宝", addresses().get(0).get("receiver_name").getAsString());
        // In this path the edit screen hands the saved address back under the "ADDRESS" extra. Its
        // area_code must still be the seeded value because the area was never re-picked.
        Address back = (Address) shadowOf(edit).getResultIntent().getSerializableExtra("ADDRESS");
        assertEquals("王二宝", back.getReceiver_name());
        assertEquals("110105", back.getArea_code());
    }

    @Test
    public void chosenAddressIsShownAndCarriedByTheOrder() {
        Spec spec = new Spec();                                // 购物车里选中的一行 (种子: 规格 21, 1 件, 59 元)
        spec.setSpec_id("21");
        spec.setSpec_title("益智积木 100粒");
        spec.setAmount(1);
        spec.setNow_price(59f);
        // AppContext.orderList is static and shared across tests, so it is cleared before being
        // filled and again at the end; a failed assertion skips the final clear.
        AppContext.orderList.clear();
        AppContext.orderList.add(spec);
        ConfirmOrderActivity confirm = Robolectric.setupActivity(ConfirmOrderActivity.class);
        // The confirm screen shows the default address in its first row.
        assertTrue(waitFor(() -> confirm.listView.getCount() > 0, 5000));
        assertEquals("王大宝", text(row(confirm.listView, 0), R.id.item_aco_tv_receiver_name));

        click(row(confirm.listView, 0).findViewById(R.id.item_aco_ll_address));
        Intent toChoose = shadowOf(confirm).getNextStartedActivity();
        ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class, toChoose).setup().get();
        assertTrue(waitFor(() -> choose.listView.getCount() == 2, 5000));
        click(row(choose.listView, 1).findViewById(R.id.item_aca_layout_click));
        // Tapping a row finishes the choose screen at once with its result; receiveResult then
        // hands that result to the confirm screen as onActivityResult would.
        assertTrue(choose.isFinishing());
        shadowOf(confirm).receiveResult(toChoose, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());

        assertEquals("李小花", text(row(confirm.listView, 0), R.id.item_aco_tv_receiver_name));
        click(confirm.bt_commit);
        JsonArray orders = StubServer.db().getAsJsonArray("orders");
        // Waiting for five entries means the commit added one to the seeded orders. The newest, at
        // index 4, must carry the chosen address's id.
        assertTrue(waitFor(() -> orders.size() == 5, 5000));
        assertEquals("2", orders.get(4).getAsJsonObject().get("address_id").getAsString());
        AppContext.orderList.clear();
    }
}
