/*
 * Checks the main activity's four bottom tabs and its back key: the start on the home feed,
 * switching between tab fragments, reuse of a tab's fragment when it is chosen again, and the
 * press-again prompt on the first back.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.fragment.HomeFragment;
import com.symevia.kangbao.fragment.LoanFragment;
import com.symevia.kangbao.fragment.MyFragment;
import com.symevia.kangbao.fragment.StoreFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartActivityTest extends AppTestBase {

    /** The tab fragment shown; fails if the fragment of another tab is shown as well. */
    private Fragment shown(StartActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Tab fragments stay in am_frame while inactive ones are hidden, so the visible tab is
            // the only one not hidden; a second one fails the assertion.
            if (f.getId() == R.id.am_frame && !f.isHidden()) {
                assertNull("two tabs shown at once", shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void startsOnTheHomeFeedAndEachTabOpensItsFragment() {
        // Location permission is granted before setup, so the home feed loads with location
        // access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        assertTrue(shown(activity) instanceof HomeFragment);

        ListView list = activity.findViewById(R.id.fh_listview);
        // The feed fills after setup, so the test polls before checking that a school, the
        // training section and the banner are in the list.
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 3, 8000));
        shadowOf(list).populateItems();
        String texts = String.join("|", visibleTexts(list));
        assertTrue(texts, texts.contains("阳光幼儿园"));
        assertTrue(texts, texts.contains("培训机构"));
        assertTrue(list.findViewById(R.id.convenientBanner) != null);

        activity.findViewById(R.id.am_loan).performClick();
        assertTrue(waitFor(() -> shown(activity) instanceof LoanFragment, 2000));
        Fragment loan = shown(activity);
        activity.findViewById(R.id.am_store).performClick();
        assertTrue(waitFor(() -> shown(activity) instanceof StoreFragment, 2000));
        activity.findViewById(R.id.am_my).performClick();
        assertTrue(waitFor(() -> shown(activity) instanceof MyFragment, 2000));
        activity.findViewById(R.id.am_home).performClick();
        assertTrue(waitFor(() -> shown(activity) instanceof HomeFragment, 2000));
        activity.findViewById(R.id.am_loan).performClick();  // a tab seen before: its fragment again
        // Choosing loan again shows the same fragment instance, not a new one.
        assertTrue(waitFor(() -> shown(activity) == loan, 2000));
        // Four fragments in am_frame after six tab taps means one per tab, each created once.
        assertEquals(4, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.am_frame).count());
    }

    @Test
    public void backOnceAsksToPressAgain() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        // A single back press only shows the prompt; the activity keeps running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
