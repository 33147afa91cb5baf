/*
 * Lists orders waiting for a review, loaded page by page from the user/order/uncomment endpoint
 * with ten per page. Each row is a single goods line with a fixed "待评价" label, a shop header that
 * opens ShopIndexFrag, and a "去评价" button. The button starts OwnAct for ReviewGoodsFrag, passing
 * the order_goods_id and image that ReviewGoodsFrag reads back as s_order_goods_id and
 * s_goods_img.
 */
package com.yc.ycshop.own.order;

import android.view.View;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.UtilsPrice;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.shop.ShopIndexFrag;

import java.util.Map;

public class OrderListReviewFrag extends OrderListFrag {

    @Override
    public void openUrl() {
        // page comes from the load delegate so paging continues where it stopped; pre_page fixes
        // the page size at 10.
        openUrl(ApiUrls.shopAppPath("user/order/uncomment"), 0,
                new BBCRequestParams(
                        new String[]{"page", "pre_page"},
                        new String[]{mLoadDelegate.getCurrentPage(), "10"}));
    }

    @Override
    public int getItemViewRes(int viewType) {
        return R.layout.lay_order_list_review_item;
    }

    @Override
    protected void onBindViewHolder(final Map<String, Object> map, BZRecycleHolder holder, int position) {
        // Each row here is one goods line, so the count is fixed at one instead of counted.
        holder.setText(R.id.tv_num, "共1件商品，合计");
        UtilsPrice.upPrice(getContext(), (TextView) holder.getView(R.id.tv_price), String.format("¥%s",map.get("pay_money")));
        holder.setText(R.id.order_status, "待评价");
        holder.setText(R.id.shop_name, String.format("%s",map.get("shop_name")));
        holder.getView(R.id.shop_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shop page using the row's shop_id as s_shop_id.
                replaceFragment(
                        new ShopIndexFrag().setArgument(new String[]{"s_shop_id"}, new Object[]{map.get("shop_id")}), true);
            }
        });
        holder.setText(R.id.tv_name, map.get("goods_name"));
        holder.setImageViewByAddress(map.get("image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
        // 规格

        if (!BZUtils.isEmpty(map.get("sku_name"))) {
            // The spec line is shown only when sku_name is non-empty and hidden otherwise, so
            // recycled rows do not keep an old spec.
            setViewVisible(holder.getView(R.id.tv_specification), View.VISIBLE);
            holder.setText(holder.getView(R.id.tv_specification), String.format("规格 : %s", map.get("sku_name")));
        } else {
            setViewVisible(holder.getView(R.id.tv_specification), View.GONE);
        }
        holder.setText(R.id.goodsnum, String.format("x %s", map.get("num")));
        UtilsPrice.upPrice(getContext(), (TextView) holder.getView(R.id.tv_total_price), String.format("¥%s",map.get("price")));
        (((TextView) holder.getView(R.id.tv_btn0))).setVisibility(View.VISIBLE);
        ((TextView) holder.getView(R.id.tv_btn0)).setText("去评价");
        ((TextView) holder.getView(R.id.tv_btn0)).setTextColor(0xffffffff);
        ((TextView) holder.getView(R.id.tv_btn0)).setBackgroundResource(R.drawable.d_shape_button_main);

        ((TextView) holder.getView(R.id.tv_btn0)).setPadding(20, 0, 20, 0);
        ((TextView) holder.getView(R.id.tv_btn0)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OwnAct is told to jump to ReviewGoodsFrag; request code 1 lets this screen react
                // when the review returns RESULT_OK.
                startActivityForResult(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_order_goods_id","s_goods_img"},
                        new Object[]{"key_ultimate_frag_jump", ReviewGoodsFrag.class, map.get("order_goods_id"),map.get("image")},1);
            }
        });
    }

    /**
     * Empty and without a super call, so any view setup the base class does here is skipped for
     * this layout.
     */
    @Override
    protected void onCreateViewHolder(BZRecycleHolder holder) {
    }
}
