/*
 * Binds Category names into the selectable tab items of the shop's top bar. The base
 * BZSelectableAdapter tells convert whether each row is selected, and convert styles the row from
 * that flag: white text on a drawable background when selected, grey text with no background
 * otherwise. The column index and item ratio are only stored here.
 */
package com.yc.ycshop.shop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZSelectableAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.yc.ycshop.mvp.bean.Category;

/**
 * <pre>
 *    店铺tabbar适配器
 * </pre>
 */

public class ShopTopCategoryAdapter extends BZSelectableAdapter<Category> {
    private int columnIndex=0;
    private double itemRatio=4.7;

    /**
     * Overwrites both field defaults with the values the caller passes.
     */
    public ShopTopCategoryAdapter(Context context,int columnIndex,double itemRatio) {
        super(context);
        this.columnIndex=columnIndex;
        this.itemRatio=itemRatio;
    }


    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void convert(Category t, BZViewHolder holder, int position, boolean isSelected) {
        holder.setText4(R.id.topclass_name, t.getCategory_name());
        if (isSelected) {
            ((TextView) holder.findView(R.id.topclass_name)).setTextColor(ResourcesCompat.getColor
                    (getContext2().getResources(), R.color.color_ffffff, getContext2().getTheme()));
            // The selected background comes from the quickbuy_topmenu_item_bg drawable.
            holder.setBackground(R.id.topclass_name, getContext2().getResources().getDrawable
                    (R.drawable.quickbuy_topmenu_item_bg));
        } else {
            ((TextView) holder.findView(R.id.topclass_name)).setTextColor(Color.parseColor
                    ("#666666"));
            // Clearing the background with null removes the selected drawable from a view that is
            // reused for an unselected row.
            holder.setBackground(R.id.topclass_name, (Drawable) null);
        }

    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.lay_icon_topclass;
    }

}
