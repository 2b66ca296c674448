/*
 * Starts the change-phone screen on its own and checks that a malformed number is refused by both
 * the get-code and commit buttons, and that back finishes it.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.symevia.kangbao.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Nothing in the app starts this screen: launched directly. */
public class TableChangePhoneActivityTest extends AppTestBase {

    @Test
    public void malformedNewPhoneIsRefusedOnBothButtonsAndBackCloses() {
        TableChangePhoneActivity phone = Robolectric.setupActivity(TableChangePhoneActivity.class);
        assertEquals("绑定新手机", phone.tv_title.getText().toString());
        phone.et_new_phone.setText("2380000000");
        click(phone.bt_getcode);
        // Each button adds one toast, so the count goes 1 then 2.
        assertEquals(1, ShadowToast.shownToastCount());
        click(phone.bt_commit);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        click(phone.iv_back);
        assertTrue(phone.isFinishing());
    }
}
