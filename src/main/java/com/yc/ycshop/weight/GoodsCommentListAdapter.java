/*
 * Binds product review maps into review rows showing the nickname, text, update time, a star
 * rating taken from level and an avatar loaded over HTTP, with at most two rows.
 */
package com.yc.ycshop.weight;

import android.content.Context;

import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.yc.ycshop.R;

import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * 商品留言listView适配器
 */
public class GoodsCommentListAdapter extends BZBaseAdapter2<Map<String, Object>> {

    public GoodsCommentListAdapter(Context context) {
        super(context);
    }


    @Override
    public int getItemCount() {
        // Caps the count at two whatever the data size: 5 reviews give 2, 1 gives 1 and an empty
        // list gives 0.
        return super.getItemCount() <2?super.getItemCount():2;
    }

    @Override
    protected void convert2(Map<String, Object> model, BZViewHolder holder, int position) {

        //留言者昵称
        holder.setText(R.id.tv_nickname, model.get("user_name"));
        //留言内容
        holder.setText(R.id.tv_comment, model.get("text"));
        //留言时间
        holder.setText(R.id.tv_date, model.get("updated_at"));
        //商品信息打分
        MaterialRatingBar rb = (MaterialRatingBar) holder.findView(R.id.rating);
        // level is converted to a float because the rating bar takes a float value; a missing
        // level goes through the same BZValue conversion.
        float count = BZValue.floatValue(model.get("level"));
        rb.setRating(count);

        holder.setImage(model.get("avatar"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.lay_goods_review_item;
    }
}
