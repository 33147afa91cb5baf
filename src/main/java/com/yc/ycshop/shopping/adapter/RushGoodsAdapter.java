/*
 * Binds flash-sale goods maps into lay_indexfrag_item_rush rows, showing the sale price, the
 * struck-through list price, the name and the picture. Tapping a row asks the fragment given at
 * construction to open the goods detail page for that item.
 */
package com.yc.ycshop.shopping.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.TextHelper;
import com.yc.ycshop.shopping.GoodsDetailFrag;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.utils.ImageUtils;

import java.util.Map;

public class RushGoodsAdapter extends BZBaseAdapter2<Map<String, Object>> {
    private boolean strikethrough;

    /**
     * Fragment that starts the detail activity when a row is tapped, so the adapter never has to
     * cast its own context to an activity.
     */
    private BaseRequestFragment navigator;

    public RushGoodsAdapter(Context context, BaseRequestFragment navigator) {
        super(context);
        this.navigator = navigator;

    }

    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    @Override
    protected void convert2(final Map<String, Object> item, BZViewHolder holder, int position) {
        // real_price is the price shown normally, and price, on the next view, is the one drawn
        // crossed out; both get a ¥ prefix through String.format.
        TextHelper.setText(getContext2(), (TextView) holder.findView(R.id.tv_price), String.format("¥%s", item.get("real_price")));
        TextView tv_old_price = (TextView) holder.findView(R.id.tv_old_price);
        TextHelper.setText(getContext2(), tv_old_price, String.format("¥%s", item.get("price")));
        // OR-ing keeps the view's other paint flags, and repeating it on a recycled view is
        // harmless because the bit is already set.
        tv_old_price.setPaintFlags(tv_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //TextView设置中划线
        holder.setText4(R.id.rush_name, item.get("goods_name"));
        ImageUtils.loadGoodsImage(item.get("picture_url"), (ImageView) holder.findView(R.id.rush_img));
        holder.findView(R.id.rush_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goods_id is passed as s_goods_id, and GoodsDetailFrag is the fragment class that
                // ShoppingAct is told to show via ultimate_jump_class.
                navigator.startActivityWithExtras(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_goods_id"}, new Object[]{"key_ultimate_frag_jump"
                        , GoodsDetailFrag.class, item.get("goods_id")}, false);

            }
        });


    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.lay_indexfrag_item_rush;
    }
}
