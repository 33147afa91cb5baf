/*
 * Sets the visibility of promotion badges on goods item views from flags in server data maps. Each
 * badge has one key: the badge view is shown when that key's value passes the test and hidden
 * otherwise. Every result is ORed into needShow, and activitySetupCart uses it to show the
 * lin_promotion container when any badge or the saving text applies. wholesaleLogoShow instead
 * inspects a price list inside sku_origin_detail.
 */
package com.yc.ycshop.common;

import android.view.View;
import android.widget.TextView;

import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.yc.ycshop.R;

import java.util.List;
import java.util.Map;

public class GoodsProcess {

    /**
     * The logo appears only when sku_origin_detail is a non-empty map whose leader_price is a
     * non-empty list with a fourth element above zero. Any other shape hides it.
     */
    public static void wholesaleLogoShow(Map<String, Object> bind, View iv_logo) {
        Object price = bind.get("sku_origin_detail");
        if(BZUtils.isMapEmpty(price)){
            iv_logo.setVisibility(View.GONE);
        }else{
            price = ((Map) price).get("leader_price");
            if(price instanceof List){
                iv_logo.setVisibility((!BZUtils.isCollectionEmpty(price) && BZValue.doubleValue(((List)price).get(3)) > 0) ? View.VISIBLE : View.GONE);
            }else{
                iv_logo.setVisibility(View.GONE);
            }
        }
    }

    public static void activitySetupCart(Map<String, Object> bind, View view) {
        // Cart badges use a greater-than-zero test on each amount or flag, so any positive value
        // shows the badge.
        boolean needShow = BZValue.floatValue(bind.get("have_promotion")) > 0,needShowLogo;
        view.findViewById(R.id.iv_jian).setVisibility(needShow ? View.VISIBLE : View.GONE);
        needShowLogo = BZValue.floatValue(bind.get("discount_money")) > 0;
        needShow = needShow || needShowLogo;
        view.findViewById(R.id.iv_zhe).setVisibility(needShowLogo ? View.VISIBLE : View.GONE);
        needShowLogo = BZValue.floatValue(bind.get("discountSeckill_money")) > 0;
        needShow = needShow || needShowLogo;
        view.findViewById(R.id.iv_xian).setVisibility(needShowLogo ? View.VISIBLE : View.GONE);
        needShowLogo = BZValue.floatValue(bind.get("haveWholesale")) > 0;
        needShow = needShow || needShowLogo;
        view.findViewById(R.id.iv_pi).setVisibility(needShowLogo ? View.VISIBLE : View.GONE);

        //促销优惠
        needShowLogo = BZValue.floatValue(bind.get("promotion_price")) > 0;
        needShow = needShow || needShowLogo;
        view.findViewById(R.id.tv_economize_price).setVisibility(needShowLogo ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tv_economize_price)).setText(String.format("节省 ¥ %s", bind.get("promotion_price")));

        // The container stays visible if any of the five checks passed, even when only the saving
        // text shows.
        view.findViewById(R.id.lin_promotion).setVisibility(needShow ? View.VISIBLE : View.GONE);
    }

    public static void activitySetup(Map<String, Object> bind, View view) {
        // Null data leaves every badge as it was rather than hiding them.
        if (bind == null) {
            return;
        }
        // Here each flag must equal exactly 1, unlike the greater-than-zero tests in
        // activitySetupCart, so a value of 2 hides the badge.
        boolean needShow = BZValue.floatValue(bind.get("is_hot")) == 1, needShowLogo;
        view.findViewById(R.id.iv_hot).setVisibility(needShow ? View.VISIBLE : View.GONE);
        needShowLogo = BZValue.floatValue(bind.get("is_recommend")) == 1;
        needShow = needShow || needShowLogo;
        view.findViewById(R.id.iv_jing).setVisibility(needShowLogo ? View.VISIBLE : View.GONE);
        needShowLogo = BZValue.floatValue(bind.get("is_new")) == 1;
        needShow = needShow || needShowLogo;
        view.findViewById(R.id.iv_new).setVisibility(needShowLogo ? View.VISIBLE : View.GONE);
        needShowLogo = BZValue.floatValue(bind.get("is_top")) == 1;
        needShow = needShow || needShowLogo;
        view.findViewById(R.id.iv_ding).setVisibility(needShowLogo ? View.VISIBLE : View.GONE);
        // full_delivery, discount and second_kill drive the same iv_jian, iv_zhe and iv_xian views
        // that the cart method drives from amounts.
        needShowLogo = BZValue.floatValue(bind.get("full_delivery")) == 1;
        needShow = needShow || needShowLogo;
        view.findViewById(R.id.iv_jian).setVisibility(needShowLogo ? View.VISIBLE : View.GONE);
        needShowLogo = BZValue.floatValue(bind.get("discount")) == 1;
        needShow = needShow || needShowLogo;
        view.findViewById(R.id.iv_zhe).setVisibility(needShowLogo ? View.VISIBLE : View.GONE);
        needShowLogo = BZValue.floatValue(bind.get("second_kill")) == 1;
        needShow = needShow || needShowLogo;
        view.findViewById(R.id.iv_xian).setVisibility(needShowLogo ? View.VISIBLE : View.GONE);
    }
}
