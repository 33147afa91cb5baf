/*
 * Renders a list of shops, each map carrying avatar, shop_name, goods_count, sales_volume, shop_id
 * and a goods list, and nests a four-column grid that previews up to four of that shop's goods.
 * The outer convert2 fills the shop header, wires three views to the shop page and builds a fresh
 * GoodsPreviewAdapter on each bind. The inner adapter wires each preview to the goods detail page
 * through the outer adapter's navigator. The goodsList field is overwritten on every bind, so it
 * refers to the grid of the last bound row.
 */
package com.yc.ycshop.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkui.BaseFragment;
import com.yc.ycshop.common.TextHelper;
import com.yc.ycshop.shop.ShopIndexFragment;
import com.yc.ycshop.shopping.GoodsDetailFrag;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.weight.SpaceItemDecoration;

import java.util.List;
import java.util.Map;
import com.zhy.autolayout.utils.AutoUtils;

public class ShopListAdapter extends BZBaseAdapter2<Map<String, Object>> {
    private RecyclerView goodsList;

    /**
     * Fragment that launches ShoppingAct for both shop taps and goods taps, including those coming
     * from the nested adapter.
     */
    private BaseFragment navigator;

    public ShopListAdapter(Context context, BaseFragment navigator) {
        super(context);
        this.navigator = navigator;

    }

    @Override
    protected void convert2(final Map<String, Object> shop, BZViewHolder holder, int position) {

        // Only the first row shows the rl_shop block; other rows set GONE explicitly because a
        // recycled view may still carry VISIBLE from row 0.
        if (position == 0) {
            holder.setVisibility(R.id.rl_shop, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.rl_shop, View.GONE);
        }
        BZImageLoader.getInstance().load(shop.get("avatar"), (ImageView) holder.findView(R.id.iv_shop_logo)
                , BZImageLoader.LoadType.HTTP, null, R.drawable.ic_default_shop_logo, R.drawable.ic_default_shop_logo);
        holder.setText4(R.id.tv_shop_name, shop.get("shop_name"));
        holder.setText4(R.id.tv_shop_info, String.format("%s件商品  销量%s单", shop.get("goods_count"), shop.get("sales_volume")));
        // The go-to-shop label, the shop name and the logo all open ShopIndexFragment with the
        // same shop_id extra.
        holder.findView(R.id.tv_qu_gg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigator.startActivityWithExtras(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_shop_id"}, new Object[]{"key_ultimate_frag_jump", ShopIndexFragment.class, shop.get("shop_id")}, false);
            }
        });
        holder.findView(R.id.tv_shop_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigator.startActivityWithExtras(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_shop_id"}, new Object[]{"key_ultimate_frag_jump", ShopIndexFragment.class, shop.get("shop_id")}, false);
            }
        });
        holder.findView(R.id.iv_shop_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigator.startActivityWithExtras(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_shop_id"}, new Object[]{"key_ultimate_frag_jump", ShopIndexFragment.class, shop.get("shop_id")}, false);

            }
        });
        // goods must be a List of maps; a missing key leaves null here, and goods.size() below
        // then throws.
        List<Map<String, Object>> goods = (List<Map<String, Object>>) shop.get("goods");
        goodsList = (RecyclerView) holder.findView(R.id.recycler_goods_list);
        goodsList.setFocusable(false);
        if (goods.size() == 0) {
            goodsList.setVisibility(View.GONE);
        } else {
            // recycled item views may still be hidden from an earlier shop without goods
            goodsList.setVisibility(View.VISIBLE);
        }
        // Four spans match the four-item cap in GoodsPreviewAdapter, so a preview fills at most
        // one grid row.
        GridLayoutManager manager = new GridLayoutManager(getContext2(), 4);
        goodsList.setLayoutManager(manager);
        // The tag marks a grid that already has its spacing decoration, so binding a recycled row
        // again does not stack another SpaceItemDecoration.
        if (goodsList.getTag(R.id.recycler_goods_list) == null) {
            goodsList.addItemDecoration(new SpaceItemDecoration(AutoUtils.getPercentWidthSize(2)));
            goodsList.setTag(R.id.recycler_goods_list, Boolean.TRUE);
        }
        // A fresh adapter on each bind means the grid always shows this shop's goods and never
        // those of a recycled row.
        GoodsPreviewAdapter goodsPreviewAdapter = new GoodsPreviewAdapter(getContext2());
        goodsPreviewAdapter.addData(goods);
        goodsList.setAdapter(goodsPreviewAdapter);

    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.lay_indexfrag_item_selected_shop;
    }

    /**
     * An inner, non-static class, so its click handlers can reach ShopListAdapter.this.navigator.
     */
    private class GoodsPreviewAdapter extends BZBaseAdapter2<Map<String, Object>> {

        public GoodsPreviewAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemCount() {
            // Caps the visible previews at four while the data list keeps every item: 6 goods give
            // 4, 3 give 3 and 0 gives 0.
            int count = super.getItemCount();
            return count < 4 ? count : 4;
        }

        @Override
        protected void convert2(final Map<String, Object> goods, BZViewHolder holder, int position) {
            holder.setText4(R.id.tv_goods_name, goods.get("goods_name"));
            TextHelper.setText(getContext2(), (TextView) holder.findView(R.id.tv_price), String.format("¥%s", goods.get("real_price")));

            // image is converted to a String first, and this overload passes no fallback
            // drawables, unlike the shop logo load above.
            BZImageLoader.getInstance().load(BZValue.asString(goods.get("image")),
                    (ImageView) holder.findView(R.id.iv_goods_pic), BZImageLoader.LoadType.HTTP);
            holder.findView(R.id.layout_goods).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ShopListAdapter.this.navigator.startActivityWithExtras(ShoppingAct.class, new String[]{
                            "what_ultimate_key", "ultimate_jump_class", "s_goods_id"}, new Object[]{"key_ultimate_frag_jump"
                            , GoodsDetailFrag.class, goods.get("goods_id")}, false);
                }
            });
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.selected_goods_list_item;
        }
    }


}
