package com.yc.ycshop.shop;

import android.app.AlertDialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.shopping.ShoppingAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ShopShareTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.start();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void sharingTheShopGoesToTheShareBoardAndAnswersCancelled() {
        TestSupport.loginAs("13900000000", "123456");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ShoppingAct act = ShopIndexTest.openShop("1");
        View root = act.getWindow().getDecorView();
        TestSupport.waitFor(() -> "鲜达饮品供应链".equals(((TextView) root.findViewById(R.id.shop_name)).getText().toString()));
        root.findViewById(R.id.iv_menu).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestSupport.waitFor(() -> TestSupport.viewWithText(menu.getContentView(), "分享商家") != null);
        ((View) TestSupport.viewWithText(menu.getContentView(), "分享商家").getParent()).performClick();
        // the share board offers WeChat and moments; the share stand-in answers cancelled
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(board).clickOnItem(0);
        TestSupport.waitFor(() -> "微信好友 已取消分享!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
