/*
 * Resets the seed user's password through the forgot-password screen, using an SMS code the server
 * records. It then proves the change on the server: the old password is rejected by a direct post,
 * and the new one logs in through the app to the main screen.
 */
package com.yc.ycshop.loginAndRegister;

import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: reset the password (Login -> 忘记密码 -> ForgetPasswordFragment). */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void theNewPasswordLogsInAndTheOldOneFails() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forget_pwd).performClick();
        // The fragment is shown after a transaction run on the main looper, so the test waits for
        // it instead of reading it at once.
        TestSupport.waitFor(() -> TestSupport.fragmentOf(login, ForgetPasswordFragment.class) != null);
        ForgetPasswordFragment reset = TestSupport.fragmentOf(login, ForgetPasswordFragment.class);
        // Types the phone, asks for a code and enters the one the server recorded for that phone.
        TestSupport.enterSmsCode(server.get(), reset.getView(), "13900000000");
        ((TextView) reset.getView().findViewById(R.id.et_pwd)).setText("654321");
        reset.getView().findViewById(R.id.btn).performClick();
        // The success toast is the only visible sign that the reset request was answered.
        TestSupport.waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Posted straight to the server, bypassing the app's screens, so only the stored password
        // decides the answer.
        assertTrue(TestSupport.post(server.get(), "baseinfo/app/login", "phone", "13900000000", "password", "123456").contains("密码错误"));
        assertEquals(MainActivity.class.getName(),
                TestSupport.nextScreen(TestSupport.loginAs("13900000000", "654321")));
    }
}
