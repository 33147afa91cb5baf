/*
 * Wrap-content popup that lists icon-and-text menu items in a vertical RecyclerView and passes the
 * tapped item to a listener. setMenuItems uses the adapter created in initViews, so initViews must
 * have run first; textColor is read each time a row binds.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.pupupwindow.BasePopupWindow;
import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.yc.ycshop.mvp.bean.TextDrawable;

import java.util.Arrays;

public class IndexMenuPopup extends BasePopupWindow {
    private OnMenuItemClickListener listener;
    private RecyclerView recyclerView;
    private int textColor;

    public IndexMenuPopup(Context context) {
        super(context, R.layout.shop_index_menu_pop, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        initPopup();
    }

    /**
     * The background goes on the list view, not on the popup window.
     */
    public void setPopupBackground(Drawable drawable) {
        this.recyclerView.setBackground(drawable);
    }

    /**
     * Replaces all current items with the given ones, in order.
     */
    public void setMenuItems(TextDrawable... menuItems) {
        this.menuAdapter.replaceData(Arrays.asList(menuItems));
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Being focusable and outside-touchable lets a tap outside the popup dismiss it.
     */
    private void initPopup() {
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

    }

    @Override
    protected void initData() {
        recyclerView = (RecyclerView) findView(R.id.recylerview);
    }

    @Override
    protected void initViews() {
        RecyclerView rv = (RecyclerView) findView(R.id.recylerview);
        rv.addItemDecoration(new DividerItemDecoration(getContext(), 1, 1, ColorHelper.getColor(R.color.color_f7f7f7)));
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        menuAdapter = new BaseQuickAdapter<TextDrawable, BaseViewHolder>(R.layout.search_index_menu_pop_item) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, TextDrawable menuItem) {
                bindItem(baseViewHolder, menuItem);
            }

            protected void bindItem(BaseViewHolder holder, TextDrawable menuItem) {
                holder.setText(R.id.tv_menu, menuItem.getText());
                // The drawable is applied as a background resource on the icon view.
                holder.setBackgroundRes(R.id.iv_ic, menuItem.getDrawable());
                // Rows bound after setTextColor use the new color.
                holder.setTextColor(R.id.tv_menu, textColor);
            }
        };
        menuAdapter.bindToRecyclerView(rv);
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TextDrawable item = (TextDrawable) adapter.getItem(position);
                // Without a listener a tap does nothing and the popup stays open; with one, the
                // popup is dismissed before the callback runs.
                if (listener != null) {
                    dismiss();
                    listener.onMenuItemClick(item, position);
                }
            }
        });
    }

    private BaseQuickAdapter menuAdapter;

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped item and its adapter position.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(TextDrawable menuItem, int position);
    }

}
