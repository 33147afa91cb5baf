/*
 * Fills goods list rows. The thumbnail goes into iv_img and a composed title into tv_name. The
 * title is optional badge glyphs, then goods_name, a space and goods_extend_name. An orange badge
 * shows while a preferential price is active and a green one when the extended info marks the
 * goods as new. Spans colour and size the first character of each badge.
 */
package com.yc.ycshop.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkfoundation.BZDateUtil;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.Map;

public class GoodsViewHelper {
    public static void bindGoodsItem(final Context context, final Map<String, Object> item, ViewHolderApi h, int p) {
        h.setImage(item.get("goods_thumbnail_image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
        TextView tvName = (TextView) h.findView(R.id.tv_name);
        setGoodsName(context, item, tvName);
    }

    /**
     * Row titles use a badge size of 25.
     */
    private static void setGoodsName(final Context context, Map<String, Object> goods, TextView tvName) {
        setGoodsNameSpans(context, goods, tvName, 25);
    }

    public static void setGoodsNameSpans(final Context context, Map<String, Object> goods, TextView tvName, int spanSize) {
        UltimateViewHelper.SpanInfo discount;
        UltimateViewHelper.SpanInfo newDis;
        StringBuilder sb = new StringBuilder();
        // The discount badge needs a preferential price above zero, plus either no stored end time
        // or an end time later than BZDateUtil.currentUnixTimeMillis. Example: price 9.9 with an
        // empty end time qualifies; price 0 never does.
        if (BZValue.doubleValue(goods.get("goods_preferential_price")) > 0 &&
                (BZUtils.isEmpty(goods.get(("goods_preferential_end_time"))) ||
                BZValue.longValue(goods.get(("goods_preferential_end_time"))) > BZDateUtil.currentUnixTimeMillis())) {
            // Each span runs from index 0 to 1, so it covers only the first character of the badge
            // text.
            discount = new UltimateViewHelper.SpanInfo(
                    UltimateViewHelper.SpanType.ForegroundColorSpan, new int[]{0}, new int[]{1},new int[]{Color.parseColor("#ff5501")},
                            new int[]{33});
            newDis = new UltimateViewHelper.SpanInfo(
                    UltimateViewHelper.SpanType.AbsoluteSizeSpan, new int[]{0}, new int[]{1},
                    new int[]{spanSize},
                    new int[]{33}
            );
            // The badge glyph is followed by a space, so a second badge starts at index 2.
            sb.append(context.getString(R.string.text_ic_discount_goods));
            sb.append(" ");
        } else {
            // Both stay null when no discount badge is shown.
            discount = newDis = null;
        }

        UltimateViewHelper.SpanInfo newProduct = null;
        UltimateViewHelper.SpanInfo newProductSize = null;
        Object goods_extend_new_product = BZValue.mapValue(goods.get("goods_extends_field_info")).get("goods_extend_new_product");
        // Only the exact value "是" marks the goods as new.
        if ("是".equals(goods_extend_new_product)) {
            // With no discount badge, the new-product badge comes first and its spans cover index
            // 0 to 1. After a discount badge and its space, they cover 2 to 3, which assumes
            // text_ic_discount_goods is one character long.
            if (discount == null) {
                newProduct = new UltimateViewHelper.SpanInfo(
                        UltimateViewHelper.SpanType.ForegroundColorSpan,
                        new int[]{0}, new int[]{1}, new int[]{Color.parseColor("#77d74d")},
                        new int[]{33});
                newProductSize = new UltimateViewHelper.SpanInfo(
                        UltimateViewHelper.SpanType.AbsoluteSizeSpan, new int[]{0}, new int[]{1},
                        new int[]{spanSize},
                        new int[]{33}
                );
            } else {
                newProduct = new UltimateViewHelper.SpanInfo(
                        UltimateViewHelper.SpanType.ForegroundColorSpan,
                        new int[]{2}, new int[]{3}, new int[]{Color.parseColor("#77d74d")},
                        new int[]{33});
                newProductSize = new UltimateViewHelper.SpanInfo(
                        UltimateViewHelper.SpanType.AbsoluteSizeSpan, new int[]{2}, new int[]{3},
                        new int[]{spanSize},
                        new int[]{33}
                );
            }

            sb.append(context.getString(R.string.text_ic_new_product));
            sb.append(" ");
        }
        // With both badges the text reads "D N name ext", where D and N are the badge glyphs.
        // goods_extend_name goes through stringValue, while goods_name is appended as is.
        UltimateViewHelper.setSpanText(tvName, sb
                        .append(goods.get("goods_name"))
                        .append(" ")
                        .append(BZValue.stringValue(goods.get("goods_extend_name"))),
                discount, newDis, newProduct, newProductSize
        );
    }
}
