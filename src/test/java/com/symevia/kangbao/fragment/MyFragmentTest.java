/*
 * Checks the my tab, opened through openMyTab, before any login. Every row and the edit and
 * setting buttons only show a login-request toast and start nothing, while the head image opens
 * LoginActivity.
 */
package com.symevia.kangbao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.LoginActivity;
import com.symevia.kangbao.activity.StartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyFragmentTest extends AppTestBase {

    @Test
    public void beforeLoginEveryRowAsksToLogInAndTheHeadOpensLogin() {
        StartActivity start = openMyTab().get();
        assertEquals("点击登录", ((TextView) start.findViewById(R.id.fm_tv_nickname)).getText().toString());
        assertEquals("成为经销商", ((TextView) start.findViewById(R.id.fm_tv_dealer)).getText().toString());
        int[] rows = {R.id.fm_tr_payment, R.id.fm_tr_train, R.id.fm_tr_orders, R.id.fm_tr_coupon,
                R.id.fm_tr_checklater, R.id.fm_tr_dealer, R.id.fm_tv_edit, R.id.fm_iv_setting};
        for (int i = 0; i < rows.length; i++) {
            click(start.findViewById(rows[i]));
            // The toast count must grow by exactly one per click, so each row shows its own toast.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
        // None of the row clicks may have queued an activity.
        assertNull(shadowOf(start).getNextStartedActivity());

        click(start.findViewById(R.id.fm_iv_head));
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
