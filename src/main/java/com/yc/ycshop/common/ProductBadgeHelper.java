/*
 * Shows or hides product badge views from values in a product map. showLeaderPrice checks a nested
 * leader price list, updatePromotionIcons drives the promotion icons, the savings text and their
 * container row, and updateProductTags drives the tag icons. updatePromotionIcons and
 * updateProductTags both set iv_jian, iv_zhe and iv_xian from different keys, so whichever runs
 * last decides those three views.
 */
package com.yc.ycshop.common;

import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.List;
import java.util.Map;

public class ProductBadgeHelper {
    public static void showLeaderPrice(Map<String, Object> product, View badge) {
        // The badge is visible only when sku_origin_detail is present, its leader_price is a
        // non-empty List, and the element at index 3 is greater than 0; any other shape hides it.
        if (null != product.get("sku_origin_detail")) {
            Object leaderPrice = ((Map)product.get("sku_origin_detail")).get("leader_price");
            if (leaderPrice instanceof List) {
                if (!BZUtils.isEmpty(leaderPrice) && BZValue.doubleValue(((List)leaderPrice).get(3)) > 0.0F) {
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.GONE);
                }
            } else {
                badge.setVisibility(View.GONE);
            }
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    public static void updatePromotionIcons(Map<String, Object> product, View body) {
        // Each promotion key counts as active when its float value is above 0: 0 hides the icon,
        // while 1 or 2.5 shows it.
        boolean showPromotion = BZValue.floatValue(product.get("have_promotion")) > 0.0F;
        body.findViewById(R.id.iv_jian).setVisibility(showPromotion ? View.VISIBLE : View.GONE);
        boolean showDiscount = BZValue.floatValue(product.get("discount_money")) > 0.0F;
        // showPromotion is OR-ed with every flag in turn, so the last value is true if any single
        // icon was made visible.
        showPromotion = showPromotion || showDiscount;
        body.findViewById(R.id.iv_zhe).setVisibility(showDiscount ? View.VISIBLE : View.GONE);
        boolean showDiscountSeckill = BZValue.floatValue(product.get("discountSeckill_money")) > 0.0F;
        showPromotion = showPromotion || showDiscountSeckill;
        body.findViewById(R.id.iv_xian).setVisibility(showDiscountSeckill ? View.VISIBLE : View.GONE);

        boolean haveWholesale = BZValue.floatValue(product.get("haveWholesale")) > 0.0F;
        showPromotion = showPromotion || haveWholesale;
        body.findViewById(R.id.iv_pi).setVisibility(haveWholesale ? View.VISIBLE : View.GONE);

        boolean showEconomizePrice = BZValue.floatValue(product.get("promotion_price")) > 0.0F;
        showPromotion = showPromotion || showEconomizePrice;
        body.findViewById(R.id.tv_economize_price).setVisibility(showEconomizePrice ? View.VISIBLE : View.GONE);

        ((TextView)body.findViewById(R.id.tv_economize_price)).setText(String.format("节省 ¥ %s", product.get("promotion_price")));
        // The promotion row is shown when any of the icons above is shown
        body.findViewById(R.id.lin_promotion).setVisibility(showPromotion? View.VISIBLE : View.GONE);
    }

    public static void updateProductTags(Map<String, Object> product, View body) {
        // A null product returns early and leaves every tag view as it was.
        if (product == null)
            return;
        // Tags need the value to equal exactly 1: 1 shows the icon, while 0 or 2 hides it, unlike
        // the above-zero test in updatePromotionIcons.
        boolean showHot = BZValue.floatValue(product.get("is_hot")) == 1;
        body.findViewById(R.id.iv_hot).setVisibility(showHot ? View.VISIBLE : View.GONE);


        boolean showJing = BZValue.floatValue(product.get("is_recommend")) == 1;
        body.findViewById(R.id.iv_jing).setVisibility(showJing ? View.VISIBLE : View.GONE);


        boolean showNew = BZValue.floatValue(product.get("is_new")) == 1;
        body.findViewById(R.id.iv_new).setVisibility(showNew ? View.VISIBLE : View.GONE);


        boolean showDing = BZValue.floatValue(product.get("is_top")) == 1;
        body.findViewById(R.id.iv_ding).setVisibility(showDing ? View.VISIBLE : View.GONE);


        // These three icons are also set by updatePromotionIcons from other keys; the later call
        // overwrites the earlier one.
        boolean showJian = BZValue.floatValue(product.get("full_delivery")) == 1;
        body.findViewById(R.id.iv_jian).setVisibility(showJian ? View.VISIBLE : View.GONE);


        boolean showZhe = BZValue.floatValue(product.get("discount")) == 1;
        body.findViewById(R.id.iv_zhe).setVisibility(showZhe ? View.VISIBLE : View.GONE);


        boolean showXian = BZValue.floatValue(product.get("second_kill")) == 1;
        body.findViewById(R.id.iv_xian).setVisibility(showXian ? View.VISIBLE : View.GONE);
    }
}
