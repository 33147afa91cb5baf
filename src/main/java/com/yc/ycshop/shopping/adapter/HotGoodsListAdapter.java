/*
 * Binds the hot advertisement tiles. Each tile shows a name, a description and an image, and gets
 * a grey or white background by position. Tapping a tile opens the goods list for the category
 * stored in the ad's join_id.
 */
package com.yc.ycshop.shopping.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkui.BZActivity;
import com.yc.ycshop.R;
import com.yc.ycshop.shopping.GoodsListFrag;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.utils.ImageLoader;

import java.util.Map;

/**
 * 热门广告
 */
public class HotGoodsListAdapter extends BZBaseAdapter2<Map<String, Object>> {

    public HotGoodsListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.lay_indexfrag_item_hot;
    }

    @Override
    protected void convert2(final Map<String, Object> map, BZViewHolder holder, int position) {

        // The colour alternates by position, and the pattern reverses every four items. Positions
        // 0-3 give grey, white, grey, white, because (p/4)%2 is 0. Positions 4-7 give white, grey,
        // white, grey, because it is 1.
        if (position % 2 == (position / 4) % 2) {
            holder.findView(R.id.hot_ll).setBackgroundColor(Color.parseColor("#F5F5F5"));
        } else {
            holder.findView(R.id.hot_ll).setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        holder.findView(R.id.hot_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BZActivity) getContext2()).startActivity(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_category_id"}, new Object[]{"key_ultimate_frag_jump", GoodsListFrag.class, map.get("join_id")}, false);
            }
        });
        holder.setText(R.id.class_name, map.get("ad_name"));
        holder.setText(R.id.class_desc, map.get("description"));
        // ad_image is the image source loaded into the tile.
        ImageLoader.googs(map.get("ad_image"), ((ImageView) holder.findView(R.id.class_img)));

    }
}
