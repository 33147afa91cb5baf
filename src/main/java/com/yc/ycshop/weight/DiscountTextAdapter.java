/*
 * Binds each map's mansong_name into a text-only row of lay_goods_discount_text_adapter, hiding
 * the row's image and its divider line.
 */
package com.yc.ycshop.weight;

import android.content.Context;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;

import java.util.Map;

public class DiscountTextAdapter extends BZBaseAdapter2<Map<String, Object>> {
    public DiscountTextAdapter(Context context){
        super(context);
    }

    @Override
    protected void convert2(Map<String, Object> map, BZViewHolder holder, int position) {
        holder.setText4(R.id.discount_title, map.get("mansong_name"));
        // 8 is View.GONE, so the hidden views take no space.
        holder.setVisibility(R.id.discount_img, 8);
        holder.findView(R.id.line).setVisibility(8);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.lay_goods_discount_text_adapter;
    }
}
