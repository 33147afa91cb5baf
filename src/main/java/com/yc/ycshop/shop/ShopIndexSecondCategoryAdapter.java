/*
 * RecyclerView adapter for second-level categories that marks one row as selected. renderItem
 * colors the selected row's name with the theme color and shows its v_select marker, while other
 * rows use c_333333 and no marker; the icon is hidden on every row. setSelectedPosition changes
 * the choice and rebinds all rows.
 */
package com.yc.ycshop.shop;

import android.content.Context;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmevia.yxgongying.R;
import com.yc.ycshop.mvp.bean.Category;

import java.util.List;

public class ShopIndexSecondCategoryAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {
    private Context context;
    /**
     * Defaults to 0, so the first row is selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    ShopIndexSecondCategoryAdapter(Context context, List<Category> categoryList) {
        super(R.layout.shop_index_second_category_item, categoryList);
        this.context = context;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Applies AutoUtils.auto to the parent before the default holder is created.
        com.zhy.autolayout.utils.AutoUtils.auto(parent);
        return super.onCreateDefViewHolder(parent, viewType);
    }


    @Override
    protected void convert(BaseViewHolder helper, Category item) {
        renderItem(helper, item);
    }

    protected void renderItem(BaseViewHolder helper, Category item) {
        // Compared with the holder's adapter position, so any header rows count toward the index.
        if (helper.getAdapterPosition() == selectedPosition) {
            helper.setTextColor(android.R.id.text1, context.getResources().getColor(R.color.color_theme));
            helper.setVisible(R.id.iv_icon_img, false);
            helper.setVisible(R.id.v_select, true);
        } else {
            helper.setTextColor(android.R.id.text1, context.getResources().getColor(R.color.c_333333));
            helper.setVisible(R.id.iv_icon_img, false);
            helper.setVisible(R.id.v_select, false);
        }
        helper.setText(android.R.id.text1, item.getCategory_name());
        helper.setImageResource(R.id.iv_icon_img, R.drawable.ic_quck_buy_selected);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full rebind redraws both the previously selected row and the newly selected one.
        notifyDataSetChanged();
    }

}
