/*
 * Receives coupons through the app and checks the result on the server. myCoupons asks the shop
 * API for the user's coupons and joins their names with commas, so one exact string compare checks
 * both which coupons were received and how many. The centre test opens CouponCenterFragment in
 * OwnAct and taps the first receive button. The goods-detail test receives a coupon once from the
 * shop coupon dialog for goods 105. It then reopens the page and expects the button to read as
 * received, a toast on a second tap and still a single coupon.
 */
package com.yc.ycshop.mvp.coupon;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.yc.ycshop.TestSupport;
import com.yc.ycshop.mvp.coupon.center.CouponCenterFragment;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.shopping.GoodsDetailFrag;
import com.yc.ycshop.shopping.GoodsSteps;
import com.yc.ycshop.shopping.ShoppingAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static com.yc.ycshop.shopping.GoodsSteps.laidOut;
import static com.yc.ycshop.shopping.GoodsSteps.root;
import static com.yc.ycshop.shopping.GoodsSteps.waitText;
import static org.junit.Assert.assertEquals;

/** Jobs 18 and 37: a coupon received on the goods detail or in the coupon centre is among my coupons and shows as received. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    private static String myCoupons() throws Exception {
        StringBuilder out = new StringBuilder();
        // Each entry under data is a map holding coupon_name: coupons A and B give "A,B", and no
        // coupons give an empty string.
        for (Map<String, Object> c : (List<Map<String, Object>>) GoodsSteps.shopApp("user/coupon", "coupons_type", "1").get("data")) {
            out.append(out.length() == 0 ? "" : ",").append(c.get("coupon_name"));
        }
        return out.toString();
    }

    /** The content of the shown dialog that holds the coupon list. */
    private static View couponDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Several dialogs may have been shown; only one that is still showing and contains
            // easylayout is taken as the coupon list.
            if (d.isShowing() && d.getWindow().getDecorView().findViewById(R.id.easylayout) != null) {
                return d.getWindow().getDecorView();
            }
        }
        return null;
    }

    /**
     * Each coupon row shows either tv_use or tv_receive; findViewById returns the first match in
     * the tree, or null before the list is filled.
     */
    private static View receive(View root) {
        View use = root.findViewById(R.id.tv_use);
        return use != null ? use : root.findViewById(R.id.tv_receive);
    }

    @Test
    public void couponCentreReceivesACouponThatIsThenAmongMine() throws Exception {
        GoodsSteps.login();
        Intent intent = new Intent().putExtra("what_ultimate_key", "key_ultimate_frag_jump")
                .putExtra("ultimate_jump_class", CouponCenterFragment.class);
        OwnAct centre = Robolectric.buildActivity(OwnAct.class, intent).setup().get();
        waitText(root(centre), "鲜达饮品供应链");
        receive(root(centre)).performClick();
        // myCoupons throws checked exceptions, which the wait's lambda cannot, so they are
        // rethrown unchecked.
        TestSupport.waitFor(() -> {
            try {
                return myCoupons().equals("满100减10");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void shopCouponOnTheGoodsDetailIsReceived() throws Exception {
        GoodsSteps.login();
        ShoppingAct act = GoodsSteps.open(GoodsDetailFrag.class, "s_goods_id", "105");
        waitText(root(act), "鲁花5S压榨一级花生油");
        act.findViewById(R.id.tv_shop_coupon).performClick();
        TestSupport.waitFor(() -> couponDialog() != null && receive(laidOut(couponDialog())) != null);
        assertEquals("立即领取", ((TextView) receive(couponDialog())).getText().toString());
        receive(couponDialog()).performClick();
        TestSupport.waitFor(() -> {
            try {
                return myCoupons().equals("满200减20");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Dismissing every shown dialog before reopening the page keeps couponDialog from
        // returning the old one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }

        ShoppingAct again = GoodsSteps.open(GoodsDetailFrag.class, "s_goods_id", "105");
        waitText(root(again), "鲁花5S压榨一级花生油");
        again.findViewById(R.id.tv_shop_coupon).performClick();
        TestSupport.waitFor(() -> couponDialog() != null && receive(laidOut(couponDialog())) != null);
        // On the second visit the same row reads as received, and tapping it must not add a
        // coupon.
        assertEquals("已领取", ((TextView) receive(couponDialog())).getText().toString());
        GoodsSteps.clickForToast(receive(couponDialog()), "您已领取过该优惠券");
        assertEquals("满200减20", myCoupons());
    }
}
