/*
 * Binds the flash sale items. Each cell shows the sale price, the struck-through original price,
 * the name and the picture. Tapping a cell opens the goods detail page through the fragment handed
 * to the constructor.
 */
package com.yc.ycshop.shopping.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.UtilsPrice;
import com.yc.ycshop.shopping.GoodsFrag;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.utils.ImageLoader;

import java.util.Map;

/**
 * 限时抢购
 */
public class RushGoodsListAdapter extends BZBaseAdapter2<Map<String, Object>> {

    private boolean isLogin;
    /**
     * Fragment used to start the detail page; it is supplied by the constructor.
     */
    private BZNetFrag mFragment;

    public RushGoodsListAdapter(Context context, BZNetFrag fragment) {
        super(context);
        mFragment = fragment;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.lay_indexfrag_item_rush;
    }

    @Override
    protected void convert2(final Map<String, Object> map, BZViewHolder holder, int position) {

        //特卖价格
        UtilsPrice.upPrice(getContext2(), ((TextView) holder.findView(R.id.tv_price)),
                String.format("¥%s", map.get("real_price")));
        //原价
        TextView oldPrice = ((TextView) holder.findView(R.id.tv_old_price));
        UtilsPrice.upPrice(getContext2(), oldPrice,
                String.format("¥%s", map.get("price")));
        // OR-ing the strike-through flag keeps the other paint flags and stays correct when a
        // recycled view already has it set.
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线

        //名称
        holder.setText(R.id.rush_name, map.get("goods_name"));
        ImageLoader.googs(map.get("picture_url"), (ImageView) holder.findView(R.id.rush_img));
        holder.findView(R.id.rush_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes to GoodsFrag inside ShoppingAct with goods_id passed as s_goods_id.
                mFragment.startActivity(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_goods_id"}, new Object[]{"key_ultimate_frag_jump", GoodsFrag.class, map.get("goods_id")}, false);
            }
        });


    }
}
