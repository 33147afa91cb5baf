package com.yc.ycshop.weight;

import android.content.Context;
import android.view.View;

import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.yc.ycshop.R;

import java.util.Map;

/**
 * Lists discount activities by their "mansong_name" only.
 */
public class GoodsDiscountListAdapter extends BZRecycleAdapter<Map<String, Object>> {

    public GoodsDiscountListAdapter(Context context) {
        super(context);
    }



    @Override
    protected void onBindViewHolder(final Map<String, Object> model, BZRecycleHolder holder, int position) {
        //店铺名称或打折活动名称
        holder.setText(R.id.discount_title, model.get("mansong_name"));
        // The image and the divider are hidden on every row, so each row shows just the title.
        holder.setVisibility(R.id.discount_img,View.GONE);
        holder.getView(R.id.line).setVisibility(View.GONE);
    }



    @Override
    protected int getItemViewResource(int viewType) {
        return R.layout.lay_goods_discount_text_adapter;
    }
}
