/*
 * Covers third-party sign-in from LoginFragment. The first test installs a package under WeChat's
 * name, taps the WeChat button and waits for the cancellation toast. It then feeds a sign-in
 * result straight into LoginFragment.authListener, and the bind-phone step links that open id to
 * an existing account and opens MainActivity. The second test does the same for QQ with a phone
 * that has no account, so a password step follows and the flow ends at store registration. Each
 * test finally asks the server directly whether the open id logs in, and for QQ also the new phone
 * and password.
 */
package com.yc.ycshop.loginAndRegister;

import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: WeChat sign-in (the Umeng stand-in answers cancelled) and the bind flow after a 210. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    public void cancelledSignInToasts_anUnboundAccountIsBoundToThePhoneAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installs a package under WeChat's name in the shadow PackageManager before the tap, so
        // the app finds it on the device.
        shadowOf(login.getPackageManager()).installPackage(wechat);
        login.findViewById(R.id.iv_third_weixin).performClick();
        TestSupport.waitFor(() -> "取消微信登录".equals(ShadowToast.getTextOfLatestToast()));

        // what the sign-in service would hand back on success
        Map<String, String> info = new HashMap<>();
        info.put("openid", "wx-open-1");
        info.put("screen_name", "微信用户");
        // Calls the fragment's listener directly with a success result and skips the real sign-in;
        // the map carries an openid and a screen name, as a sign-in result would.
        TestSupport.fragmentOf(login, LoginFragment.class).authListener.onComplete(SHARE_MEDIA.WEIXIN, 0, info);
        TestSupport.waitFor(() -> TestSupport.fragmentOf(login, BindPhoneFragment.class) != null);
        BindPhoneFragment bind = TestSupport.fragmentOf(login, BindPhoneFragment.class);
        TestSupport.enterSmsCode(server.get(), bind.getView(), "13900000000");
        bind.getView().findViewById(R.id.btn).performClick();
        // This phone already has an account, so binding finishes the login and goes straight to
        // MainActivity rather than to store registration.
        assertEquals(MainActivity.class.getName(), TestSupport.nextScreen(login));
        assertTrue(TestSupport.post(server.get(), "baseinfo/oauth/login", "open_id", "wx-open-1", "type", "wechat").contains("登录成功"));
    }

    @Test
    public void aPhoneWithNoAccountSetsAPasswordWhichCreatesTheBoundAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Map<String, String> info = new HashMap<>();
        info.put("openid", "qq-open-2");
        info.put("screen_name", "QQ用户");
        TestSupport.fragmentOf(login, LoginFragment.class).authListener.onComplete(SHARE_MEDIA.QQ, 0, info);
        TestSupport.waitFor(() -> TestSupport.fragmentOf(login, BindPhoneFragment.class) != null);
        BindPhoneFragment bind = TestSupport.fragmentOf(login, BindPhoneFragment.class);
        TestSupport.enterSmsCode(server.get(), bind.getView(), "13944445555");
        bind.getView().findViewById(R.id.btn).performClick();
        // This phone has no account, so binding asks for a password first, as in the SMS login
        // flow.
        TestSupport.waitFor(() -> TestSupport.fragmentOf(login, BindPasswordFragment.class) != null);
        BindPasswordFragment password = TestSupport.fragmentOf(login, BindPasswordFragment.class);
        ((TextView) password.getView().findViewById(R.id.et_pwd)).setText("qq1234");
        ((TextView) password.getView().findViewById(R.id.et_pwd_new)).setText("qq1234");
        password.getView().findViewById(R.id.btn).performClick();
        assertEquals(RegisterStoreActivity.class.getName(), TestSupport.nextScreen(login));
        assertTrue(TestSupport.post(server.get(), "baseinfo/oauth/login", "open_id", "qq-open-2", "type", "qq").contains("登录成功"));
        // Confirms that the password chosen during binding now logs in the new phone account.
        assertTrue(TestSupport.post(server.get(), "baseinfo/app/login", "phone", "13944445555", "password", "qq1234").contains("登录成功"));
    }
}
