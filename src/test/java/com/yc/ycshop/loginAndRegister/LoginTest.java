/*
 * Covers password login. The first test logs the seed user in through the app and checks the next
 * screen and the stored preferences. It also checks that the saved token is accepted by the
 * server. The second test checks that the login button stays disabled for a short phone number and
 * that a wrong password shows the server's message without leaving the screen.
 */
package com.yc.ycshop.loginAndRegister;

import android.app.Activity;
import android.widget.EditText;

import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: log in with phone and password (LoginActivity -> LoginFragment -> LoginHelper). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void passwordLoginStoresTheTokenAndOpensMain() throws Exception {
        Activity login = TestSupport.loginAs("13900000000", "123456");
        assertEquals(MainActivity.class.getName(), TestSupport.nextScreen(login));
        // The token is read back from the "app_info" preferences, where the login stored it.
        String token = (String) BZPreferenceHelper.get("app_info", new String[]{"s_user_token"}).get("s_user_token");
        assertFalse(token.isEmpty());
        // The seed user's stored check status is 1, the value with which this login went on to
        // MainActivity.
        assertEquals(1, BZPreferenceHelper.get("app_info", new String[]{"i_checkstatus"}).get("i_checkstatus"));
        // the stored token is the one the server knows: a request with it is answered for the user
        assertTrue(TestSupport.post(server.get(), "shopapp/store/checkstore", "access_token", token).contains("\"code\":200"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage_shortPhoneKeepsTheButtonOff() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = login.findViewById(R.id.et_account);
        EditText pwd = login.findViewById(R.id.et_pwd);
        account.setText("1390000");
        pwd.setText("123456");
        // A seven-digit phone keeps the button disabled even with a password typed.
        assertFalse(login.findViewById(R.id.btn).isEnabled());
        account.setText("13900000000");
        pwd.setText("654321");
        // With eleven digits the button is enabled, so the click below actually sends the request.
        assertTrue(login.findViewById(R.id.btn).isEnabled());
        login.findViewById(R.id.btn).performClick();
        // The toast text comes from the server's answer to the wrong password.
        TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login must start no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
