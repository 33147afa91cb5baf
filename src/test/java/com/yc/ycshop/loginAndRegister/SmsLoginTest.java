/*
 * Walks the SMS login path for a phone with no account. The dynamic-code button opens
 * VerifyCodeLoginFragment, TestSupport enters the phone and code, and submitting leads to
 * BindPasswordFragment. Entering the same password twice there creates the account. Both this
 * session and a fresh password login with that phone and password then start store registration.
 */
package com.yc.ycshop.loginAndRegister;

import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: log in with an SMS code; a phone with no account sets a password (BindPasswordFragment). */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void newPhoneGetsA210ThenSetsAPasswordWhichCreatesTheAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_dynamic_code).performClick();
        // Each screen change is a fragment transaction that lands later, so every lookup is
        // preceded by a wait.
        TestSupport.waitFor(() -> TestSupport.fragmentOf(login, VerifyCodeLoginFragment.class) != null);
        VerifyCodeLoginFragment sms = TestSupport.fragmentOf(login, VerifyCodeLoginFragment.class);
        TestSupport.enterSmsCode(server.get(), sms.getView(), "13911112222");
        sms.getView().findViewById(R.id.btn).performClick();
        TestSupport.waitFor(() -> TestSupport.fragmentOf(login, BindPasswordFragment.class) != null);
        BindPasswordFragment bind = TestSupport.fragmentOf(login, BindPasswordFragment.class);
        ((TextView) bind.getView().findViewById(R.id.et_pwd)).setText("abc123");
        ((TextView) bind.getView().findViewById(R.id.et_pwd_new)).setText("abc123");
        bind.getView().findViewById(R.id.btn).performClick();
        // the new account has no store yet, so LoginHelper sends it to store registration
        assertEquals(RegisterStoreActivity.class.getName(), TestSupport.nextScreen(login));
        // A separate password login proves the password set above was stored on the account, not
        // only that the current session went on.
        assertEquals(RegisterStoreActivity.class.getName(),
                TestSupport.nextScreen(TestSupport.loginAs("13911112222", "abc123")));
    }
}
