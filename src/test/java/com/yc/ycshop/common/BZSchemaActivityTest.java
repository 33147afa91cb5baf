/*
 * Checks that a browser link in the app's scheme is routed by the manifest to BZSchemaActivity and
 * ends on the goods detail screen for the id in the link. The server rule supplies the goods data
 * the detail screen loads.
 */
package com.yc.ycshop.common;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.yc.ycshop.TestSupport;
import com.yc.ycshop.shopping.GoodsDetailFrag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Job 48: a link yxgongying://goods/goodsDetail?goods_id=… opens that goods' detail. */
@RunWith(RobolectricTestRunner.class)
public class BZSchemaActivityTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();

    /** The link as a browser sends it, resolved through the manifest's intent filters. */
    private static BZSchemaActivity open(String link) {
        // The browsable category mirrors a browser's intent, so only filters that accept browser
        // links can match.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // Fails fast if the manifest's filters send the link to any other activity.
        assertEquals(BZSchemaActivity.class.getName(), info.activityInfo.name);
        // Makes the intent explicit with the resolved component, so the activity is built from the
        // same intent the system would deliver.
        view.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity(BZSchemaActivity.class, view).setup().get();
    }

    @Test
    public void goodsDetailLinkOpensThatGoods() {
        BZSchemaActivity act = open("yxgongying://goods/goodsDetail?goods_id=106");
        // The goods name appears only after the detail has been loaded from the server for id 106.
        TestSupport.waitFor(() -> TestSupport.viewWithText(act.getWindow().getDecorView(), "海天金标生抽") != null);
        // The link's goods_id must reach the detail fragment as its s_goods_id argument.
        assertEquals("106", TestSupport.fragmentOf(act, GoodsDetailFrag.class).getArguments().getString("s_goods_id"));
    }
}
