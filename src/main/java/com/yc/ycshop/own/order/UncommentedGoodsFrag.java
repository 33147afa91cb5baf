/*
 * Lists ordered goods awaiting review, one goods record per row. It replaces the base loading with
 * its own paged request to user/order/uncomment. Each row shows the shop, goods details, prices
 * and a 去评价 button. The button opens AddReviewFrag inside OwnAct with the row's order_goods_id and
 * image, using request code 1. Tapping the shop header opens ShopIndexFragment for that shop.
 */
package com.yc.ycshop.own.order;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.TextHelper;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.shop.ShopIndexFragment;

import java.util.Map;

/**
 * 待评价订单
 */

public class UncommentedGoodsFrag extends OrderListBaseFrag {
    @Override
    public void onLazyLoad() {
        // Page number comes from pageHelper, and page size is fixed at 10. The request uses type 0
        // with an empty tag array.
        BBCRequestParams params = new BBCRequestParams(new String[]{"page", "pre_page"}, new String[]{pageHelper.getPage(), "10"});
        sendRequestWithType(ApiUrls.shopAppPath("user/order/uncomment"), 0, params, new Object[0]);
    }

    @Override
    protected void bindViewHolder(final Map<String, Object> map, BZViewHolder holder, int postion) {
        // Fixed count, because each row binds the fields of a single goods record.
        holder.setText(R.id.tv_num, "共1件商品，合计");
        // tv_price shows pay_money, while tv_total_price further down shows price. A missing key
        // formats as "¥null".
        TextHelper.setText(getContext(), (TextView) holder.findView(R.id.tv_price), String.format("¥%s", map.get("pay_money")));
        holder.setText(R.id.order_status, "待评价");
        holder.setText(R.id.shop_name, String.format("%s", map.get("shop_name")));
        holder.findView(R.id.shop_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFragment(new ShopIndexFragment().withArguments(new String[]{"s_shop_id"}, new Object[]{map.get("shop_id")}), true);
            }
        });
        holder.setText(R.id.tv_name, map.get("goods_name"));
        holder.setImage(map.get("image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);

        // Holders are reused, so both branches set visibility. Otherwise a row without sku_name
        // could keep a previous row's spec line.
        if (!BZUtils.isEmpty(map.get("sku_name"))) {
            setViewVisibility(holder.findView(R.id.tv_specification), View.VISIBLE);
            holder.setViewText(holder.findView(R.id.tv_specification), String.format("规格 : %s", map.get("sku_name")));
        } else {
            setViewVisibility(holder.findView(R.id.tv_specification), View.GONE);
        }
        // For example, num 3 gives "x 3".
        holder.setText(R.id.goodsnum, String.format("x %s", map.get("num")));
        TextHelper.setText(getContext(), (TextView) holder.findView(R.id.tv_total_price), String.format("¥%s", map.get("price")));

        ((TextView) holder.findView(R.id.tv_btn0)).setVisibility(View.VISIBLE);
        ((TextView) holder.findView(R.id.tv_btn0)).setText("去评价");
        ((TextView) holder.findView(R.id.tv_btn0)).setTextColor(Color.WHITE);
        ((TextView) holder.findView(R.id.tv_btn0)).setBackgroundResource(R.drawable.d_shape_button_main);
        ((TextView) holder.findView(R.id.tv_btn0)).setPadding(20, 0, 20, 0);
        ((TextView) holder.findView(R.id.tv_btn0)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes AddReviewFrag.class under ultimate_jump_class, plus the two arguments
                // AddReviewFrag reads: s_order_goods_id and s_goods_img.
                launchActivityForResult(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_order_goods_id", "s_goods_img"},
                        new Object[]{"key_ultimate_frag_jump", AddReviewFrag.class, map.get("order_goods_id"), map.get("image")}, 1);
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.lay_order_list_review_item;
    }

    /**
     * Left empty without calling super, so none of the base class's per-holder setup runs for this
     * list.
     */
    @Override
    protected void onViewHolderCreated(BZViewHolder holder) {

    }

}
