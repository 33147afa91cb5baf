/*
 * Binds the featured shops on the home page. Each shop row shows its logo, name and a counts line.
 * Tapping the logo, the name or the browse link opens that shop's index page. A nested four-column
 * grid shows at most four of the shop's goods, and each goods cell opens its detail page.
 */
package com.yc.ycshop.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkui.BZFragment;
import com.yc.ycshop.R;
import com.yc.ycshop.common.UtilsPrice;
import com.yc.ycshop.shop.ShopIndexFrag;
import com.yc.ycshop.shopping.GoodsFrag;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.weight.HoriCenterDecoration;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;

import java.util.List;
import java.util.Map;

/**
 * 首页精选店铺
 */
public class GoodShopListAdapter extends BZBaseAdapter2<Map<String, Object>> {

    private BZFragment mFragment;
    /**
     * Reassigned on every bind, so it refers to the nested grid of the row bound most recently.
     */
    private RecyclerView mRecyclerView;

    public GoodShopListAdapter(Context context, BZFragment fragment) {
        super(context);
        mFragment = fragment;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.lay_indexfrag_item_selected_shop;
    }

    @Override
    protected void convert2(final Map<String, Object> map, BZViewHolder holder, int position) {

        //店铺logo
        BZImageLoader.getInstance().loadImage(map.get("avatar"), ((ImageView) holder.findView(R.id.iv_shop_logo)), BZImageLoader.LoadType.HTTP, null, R.drawable.ic_default_shop_logo, R.drawable.ic_default_shop_logo);
        //店铺名
        holder.setText(R.id.tv_shop_name, map.get("shop_name"));
        //店铺信息
        String format = String.format("%s件商品  销量%s单", map.get("goods_count"), map.get("sales_volume"));
        // String.format prints a missing count as "null", e.g. "null件商品  销量3单".
        holder.setText(R.id.tv_shop_info, format);
        //去逛逛
        holder.findView(R.id.tv_qu_gg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three shop click targets start ShoppingAct with the same extras, which route
                // to ShopIndexFrag with the shop's shop_id.
                mFragment.startActivity(ShoppingAct.class,
                        new String[]{"what_ultimate_key", "ultimate_jump_class", "s_shop_id"},
                        new Object[]{"key_ultimate_frag_jump", ShopIndexFrag.class, map.get("shop_id")}, false);
            }
        });
        holder.findView(R.id.tv_shop_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.startActivity(ShoppingAct.class,
                        new String[]{"what_ultimate_key", "ultimate_jump_class", "s_shop_id"},
                        new Object[]{"key_ultimate_frag_jump", ShopIndexFrag.class, map.get("shop_id")}, false);

            }
        });
        holder.findView(R.id.iv_shop_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.startActivity(ShoppingAct.class,
                        new String[]{"what_ultimate_key", "ultimate_jump_class", "s_shop_id"},
                        new Object[]{"key_ultimate_frag_jump", ShopIndexFrag.class, map.get("shop_id")}, false);

            }
        });
        //商品列表
        List<Map<String, Object>> shopList = (List<Map<String, Object>>) map.get("goods");
        // Turning off focus on the nested grid keeps it from taking focus from the surrounding
        // list.
        mRecyclerView = (RecyclerView) holder.findView(R.id.recycler_goods_list);
        mRecyclerView.setFocusable(false);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext2(), 4);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The tag marks a grid that already has its spacing decoration; without this check, each
        // rebind of a recycled holder would add another 2dp decoration and widen the gaps.
        if (mRecyclerView.getTag(R.id.recycler_goods_list) == null) {
            mRecyclerView.addItemDecoration(new HoriCenterDecoration(BadgeUtils2.dp2px(getContext2(), 2)));
            mRecyclerView.setTag(R.id.recycler_goods_list, Boolean.TRUE);
        }
        // The goods list is taken from the shop map under goods and handed unchanged to the inner
        // adapter.
        InnerGoodsListAdapter innerAdapter = new InnerGoodsListAdapter(getContext2());
        innerAdapter.addData(shopList);
        mRecyclerView.setAdapter(innerAdapter);

    }

    /*** 商品列表*/
    private class InnerGoodsListAdapter extends BZBaseAdapter2<Map<String, Object>> {

        /**
         * Inner adapter for one shop's goods cells; it reads mFragment from the outer adapter to
         * start navigation.
         */
        public InnerGoodsListAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.selected_goods_list_item;
        }

        @Override
        public int getItemCount() {
            //个数超过四个，只显示四个
            int itemCount = super.getItemCount();
            // Caps the count at four to fill one grid row. For example, 7 goods show 4 cells and 2
            // goods show 2.
            if (itemCount < 4) {
                return itemCount;
            } else {
                return 4;
            }
        }

        @Override
        protected void convert2(final Map<String, Object> map, BZViewHolder holder, int position) {

            //商品名
            holder.setText(R.id.tv_goods_name, map.get("goods_name"));
            //价钱
            UtilsPrice.upPrice(getContext2(), (TextView) holder.findView(R.id.tv_price),
                    String.format("¥%s", map.get("real_price")));
            //商品pic
            BZImageLoader.getInstance().loadImage(BZValue.stringValue(map.get("image")), ((ImageView) holder.findView(R.id.iv_goods_pic)), BZImageLoader.LoadType.HTTP);
            holder.findView(R.id.layout_goods).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens GoodsFrag inside ShoppingAct with the item's goods_id passed as
                    // s_goods_id.
                    mFragment.startActivity(ShoppingAct.class, new String[]{
                                    "what_ultimate_key", "ultimate_jump_class", "s_goods_id"},
                            new Object[]{"key_ultimate_frag_jump", GoodsFrag.class, map.get("goods_id")}, false);
                }
            });
        }


    }


}
