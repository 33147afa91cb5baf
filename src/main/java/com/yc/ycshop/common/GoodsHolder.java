/*
 * Binds goods data maps to list item views. Each bind method loads the thumbnail over HTTP into an
 * image view and writes the goods name. bindHolder routes the name through setupGoodsName, which
 * puts discount and new-product icon text in front of the name and colours and sizes those icons
 * with spans. Fields are looked up by string key and mostly passed through BZValue helpers before
 * use.
 */
package com.yc.ycshop.common;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkfoundation.BZDateUtil;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.JsonFormat;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.yc.ycshop.R;

import java.util.Map;

public class GoodsHolder {

    public static void bindHolder(Context context, Map<String, Object> bind, Holder holder, final int pos) {
        holder.setImageViewByAddress(bind.get("goods_thumbnail_image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
        setupGoodsName(context, bind, (TextView) holder.getView(R.id.tv_name));
    }

    public static void bindHolderNoAttr(Map<String, Object> bind, Holder holder) {
        holder.setImageViewByAddress(bind.get("goods_thumbnail_image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
        // The price is formatted as is after the ¥ sign, while the extend name goes through
        // BZValue.stringValue.
        holder.setText(R.id.tv_price, String.format("¥%s", bind.get("goods_shop_price")));
        holder.setText(R.id.tv_name, String.format("%s %s", bind.get("goods_name"),
                BZValue.stringValue(bind.get("goods_extend_name"))));
    }

    public static void bindHolderNoAttrQuick(Map<String, Object> bind, Holder holder) {
        // Unlike the other binders, the image comes from the nested pic_res map, which is cast to
        // a map and read for pic_cover.
        holder.setImageViewByAddress(((Map<String,Object>)bind.get("pic_res")).get("pic_cover"), R.id.iv_imageView, BZImageLoader.LoadType.HTTP);
        holder.setText(R.id.tv_name, String.format("%s %s", bind.get("goods_name"),
                BZValue.stringValue(bind.get("goods_extend_name"))));
    }

    private static void setupGoodsName(Context context, Map<String, Object> bind, TextView tv) {
        // Uses 25 as the absolute size for the icon characters.
        setupGoodsName(context, bind, tv, 25);
    }

    public static void setupGoodsName(Context context, Map<String, Object> bind, TextView tv, int size) {
        StringBuilder sb = new StringBuilder();

        UltimateViewHelper.TextSpanSet discountColorSet = null, discountSizeSet = null;
        // A discount icon is added only when the preferential price is above zero and either no
        // end time is set or the end time is later than now, compared in Unix milliseconds.
        if (BZValue.doubleValue(bind.get("goods_preferential_price")) > 0.0) {
            if (BZUtils.isEmpty(bind.get("goods_preferential_end_time"))
                    || BZValue.longValue(bind.get("goods_preferential_end_time")) > BZDateUtil.currentUnixTimeMillis()) {
                // The spans cover index 0 up to 1, so they colour and size only the first
                // character of the built text, where the discount icon string is placed.
                discountColorSet = new UltimateViewHelper.TextSpanSet(
                        UltimateViewHelper.SpanType.ForegroundColorSpan,
                        new int[]{0}, new int[]{1}, new int[]{Color.parseColor("#ff5501")}, new int[]{Spanned.SPAN_EXCLUSIVE_EXCLUSIVE});
                discountSizeSet = new UltimateViewHelper.TextSpanSet(
                        UltimateViewHelper.SpanType.AbsoluteSizeSpan,
                        new int[]{0}, new int[]{1}, new int[]{size}, new int[]{Spanned.SPAN_EXCLUSIVE_EXCLUSIVE});
                sb.append(context.getString(R.string.text_ic_discount_goods)).append(" ");
            }
        }


        UltimateViewHelper.TextSpanSet newProductColorSet = null, newProductSizeSet = null;
        Map<String, Object> ifNew = JsonFormat.formatAllJson(bind.get("goods_extends_field_info"));
        // The new-product flag is read from the JSON in goods_extends_field_info and must equal
        // the Chinese word for yes exactly.
        if ("是".equals(ifNew.get("goods_extend_new_product"))) {
            // Span positions depend on what comes before the icon. With no discount, the new icon
            // is first and its spans run from 0 to 1. After a discount icon and a space, it starts
            // at index 2 and its spans run from 2 to 3.
            if (discountColorSet == null) {
                newProductColorSet = new UltimateViewHelper.TextSpanSet(
                        UltimateViewHelper.SpanType.ForegroundColorSpan,
                        new int[]{0}, new int[]{1}, new int[]{Color.parseColor("#77d74d")}, new int[]{Spanned.SPAN_EXCLUSIVE_EXCLUSIVE});
                newProductSizeSet = new UltimateViewHelper.TextSpanSet(
                        UltimateViewHelper.SpanType.AbsoluteSizeSpan,
                        new int[]{0}, new int[]{1}, new int[]{size}, new int[]{Spanned.SPAN_EXCLUSIVE_EXCLUSIVE});
            } else {
                newProductColorSet = new UltimateViewHelper.TextSpanSet(
                        UltimateViewHelper.SpanType.ForegroundColorSpan,
                        new int[]{2}, new int[]{3}, new int[]{Color.parseColor("#77d74d")}, new int[]{Spanned.SPAN_EXCLUSIVE_EXCLUSIVE});
                newProductSizeSet = new UltimateViewHelper.TextSpanSet(
                        UltimateViewHelper.SpanType.AbsoluteSizeSpan,
                        new int[]{2}, new int[]{3}, new int[]{size}, new int[]{Spanned.SPAN_EXCLUSIVE_EXCLUSIVE});
            }
            sb.append(context.getString(R.string.text_ic_new_product)).append(" ");
        }
        // The name and extend name follow the icons. Spans for absent icons stay null and are
        // passed to setTextSpanSet as they are.
        sb.append(bind.get("goods_name")).append(" ")
                .append(BZValue.stringValue(bind.get("goods_extend_name")));
        UltimateViewHelper.setTextSpanSet(tv, sb,
                discountColorSet, discountSizeSet,
                newProductColorSet, newProductSizeSet);
    }
}
