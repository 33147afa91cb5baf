/*
 * Binds home-page category entries, each a map with ad_name, description, ad_image and join_id,
 * into the lay_indexfrag_item_hot layout. Cells are shaded in a repeating grey/white pattern, and
 * tapping one opens the goods list for that category.
 */
package com.yc.ycshop.shopping.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkui.BaseActivity;
import com.yc.ycshop.shopping.GoodsListFragment;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.utils.ImageUtils;

import java.util.Map;

/**
 * 专门给首页的商品分类用
 */

public class HotCategoryAdapter extends BZBaseAdapter2<Map<String, Object>> {


    public HotCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert2(final Map<String, Object> category, BZViewHolder holder, int position) {

        // Grey when the position's parity matches the parity of position/4, so the shaded parity
        // flips every four items: positions 0 and 2 are grey and 1 and 3 white, then 5 and 7 grey
        // and 4 and 6 white.
        if (position % 2 == position / 4 % 2) {
            holder.findView(R.id.hot_ll).setBackgroundColor(Color.parseColor("#F5F5F5"));
        } else {
            holder.findView(R.id.hot_ll).setBackgroundColor(Color.WHITE);
        }
        holder.findView(R.id.hot_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getContext2()).startActivityWithExtras(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_category_id"}, new Object[]{"key_ultimate_frag_jump", GoodsListFragment.class, category.get("join_id")}, false);
            }
        });


        holder.setText4(R.id.class_name, category.get("ad_name"));
        holder.setText4(R.id.class_desc, category.get("description"));
        ImageUtils.loadGoodsImage(category.get("ad_image"), (ImageView) holder.findView(R.id.class_img));

    }


    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.lay_indexfrag_item_hot;
    }
}
