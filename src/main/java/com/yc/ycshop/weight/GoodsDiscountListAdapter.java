/*
 * Binds each discount activity map to a text-only row that shows its mansong_name.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.view.View;

import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.yc.ycshop.R;

import java.util.Map;

public class GoodsDiscountListAdapter extends BZBaseAdapter2<Map<String, Object>> {

    public GoodsDiscountListAdapter(Context context) {
        super(context);
    }



    @Override
    protected void convert2(final Map<String, Object> model, BZViewHolder holder, int position) {
        //店铺名称或打折活动名称
        holder.setText(R.id.discount_title, model.get("mansong_name"));
        // The layout's image and divider line are hidden on every row, so only the title shows.
        holder.setVisibility(R.id.discount_img,View.GONE);
        holder.findView(R.id.line).setVisibility(View.GONE);
    }



    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.lay_goods_discount_text_adapter;
    }
}
