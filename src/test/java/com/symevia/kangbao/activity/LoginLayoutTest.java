/*
 * Sets up LoginActivity, checks that its view fields were filled, then taps the eye image twice
 * and checks both the password field's input type and the eye's drawable after each tap.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** LoginActivity built from its real layout: xUtils injects its views and the eye button shows and hides the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginLayoutTest {

    @Test
    public void injectedViewsAndPasswordVisibilityToggle() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertNotNull(activity.et_phone);
        assertNotNull(activity.bt_commit);
        assertNotNull(activity.tv_register);
        assertNotNull(activity.tv_forget);
        EditText password = activity.et_password;
        ImageView eye = activity.iv_password_visible;

        // The first tap shows the password and switches the eye to its selected drawable,
        // identified by the resource it was created from.
        AppTestBase.click(eye);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        assertEquals(R.drawable.image_password_sel, shadowOf(eye.getDrawable()).getCreatedFromResId());

        AppTestBase.click(eye);
        // The second tap restores the text class plus password variation and the plain drawable,
        // so taps alternate between the two states.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertEquals(R.drawable.image_password, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }
}
