/*
 * Drives registration end to end: the login screen's register button opens RegisterFragment,
 * TestSupport fills in the phone and SMS code against the rule's server, and a password is typed
 * and submitted. The test then checks that store registration is the next screen. It also checks
 * that the token saved under app_info gets the new phone back from the user-centre request, which
 * shows the saved session belongs to the new user.
 */
package com.yc.ycshop.loginAndRegister;

import android.widget.TextView;

import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: register a user (Login -> 注册 -> RegisterFragment); the new user is logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void registerWithTheSmsCodeLogsTheNewUserIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        // The fragment is added after the click returns, so it is polled for before it is fetched.
        TestSupport.waitFor(() -> TestSupport.fragmentOf(login, RegisterFragment.class) != null);
        RegisterFragment register = TestSupport.fragmentOf(login, RegisterFragment.class);
        TestSupport.enterSmsCode(server.get(), register.getView(), "13922223333");
        ((TextView) register.getView().findViewById(R.id.et_pwd)).setText("pass1234");
        register.getView().findViewById(R.id.btn).performClick();
        assertEquals(RegisterStoreActivity.class.getName(), TestSupport.nextScreen(login));
        String token = (String) BZPreferenceHelper.get("app_info", new String[]{"s_user_token"}).get("s_user_token");
        assertTrue(TestSupport.post(server.get(), "baseinfo/mycenter/index", "access_token", token).contains("13922223333"));
    }
}
