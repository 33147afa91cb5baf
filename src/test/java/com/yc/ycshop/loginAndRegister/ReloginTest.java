/*
 * Seeds the saved token with a value the server does not know, then submits the store registration
 * form so that its request gets the re-login answer. The test passes only if the next activity
 * started from that screen is LoginActivity.
 */
package com.yc.ycshop.loginAndRegister;

import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A "log in again" code (here 201 for a token the server does not know) opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ReloginTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void anExpiredTokenOpensTheLoginScreen() {
        // Written before the activity is built, so the form's request carries this token.
        BZPreferenceHelper.editPreference("app_info", new String[]{"s_user_token"}, new Object[]{"expired"});
        RegisterStoreActivity store = Robolectric.buildActivity(RegisterStoreActivity.class).setup().get();
        store.findViewById(R.id.btn_submit).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextScreen(store));
    }
}
