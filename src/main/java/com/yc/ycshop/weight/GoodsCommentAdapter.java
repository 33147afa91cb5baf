/*
 * Shows goods comments in a list: nickname, text, date, a star rating and an avatar from each map.
 * Only the first rows are displayed, because the item count is capped.
 */
package com.yc.ycshop.weight;

import android.content.Context;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;

import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class GoodsCommentAdapter extends BZBaseAdapter2<Map<String, Object>> {
    public GoodsCommentAdapter(Context context){
        super(context);
    }

    // At most three comments are shown.
    @Override
    public int getItemCount(){
        // For example, 5 comments give 3 rows and 2 give 2. Only the count is capped; the data
        // list itself is not shortened.
        return super.getItemCount() < 3 ? super.getItemCount() : 3;
    }

    @Override
    protected void convert2(Map<String, Object> map, BZViewHolder holder, int position) {
        holder.setText4(R.id.tv_nickname, map.get("user_name"));
        holder.setText4(R.id.tv_comment, map.get("text"));
        holder.setText4(R.id.tv_date, map.get("updated_at"));

        MaterialRatingBar ratingBar = (MaterialRatingBar) holder.findView(R.id.rating);
        // The level value is converted to a float for the rating bar, so a string such as "4"
        // works too.
        ratingBar.setRating(BZValue.toFloat(map.get("level")));

        Object avatar = map.get("avatar");
        // The avatar value is loaded as an HTTP image into iv_img.
        holder.setImage(avatar, R.id.iv_img, BZImageLoader.LoadType.HTTP);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.goods_index_comment_item;
    }
}
