/*
 * Popup window listing two fixed menu entries, share goods and contact the seller, each as text
 * plus an icon in a vertical RecyclerView with divider lines. initViews builds the adapter and the
 * list, and setItemClickListener forwards to that adapter, so a listener can only be set once
 * initViews has run.
 */
package com.yc.ycshop.shop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.pupupwindow.BasePopupWindow;
import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.yc.ycshop.mvp.bean.TextDrawable;
import com.yc.ycshop.weight.ColorHelper;

import java.util.ArrayList;
import java.util.List;

public class GoodsMenuPopup extends BasePopupWindow {
    /**
     * Created in initViews and null until then.
     */
    private BaseQuickAdapter menuAdapter;

    public GoodsMenuPopup(Context context) {
        super(context, R.layout.goods_index_menu_pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    public void setItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        menuAdapter.setOnItemClickListener(listener);
    }

    @Override
    protected void initViews() {
        // The order here is the position order that click listeners receive: 0 is share and 1 is
        // contact.
        List<TextDrawable> menus = new ArrayList<>();
        menus.add(new TextDrawable("分享商品", R.drawable.shop_index_share));
        menus.add(new TextDrawable("联系商家", R.drawable.shop_index_phone));

        RecyclerView recylerview = (RecyclerView) findView(R.id.recylerview);
        recylerview.addItemDecoration(new DividerItemDecoration(getContext(), 1, 1,
                ColorHelper.getColor(R.color.color_dedede)));
        recylerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row binds its text to tv_menu and its drawable as the background of iv_ic.
        menuAdapter = new BaseQuickAdapter<TextDrawable, BaseViewHolder>(R.layout.shop_index_menu_pop_item) {
            @Override
            protected void convert(BaseViewHolder helper, TextDrawable item) {
                renderItem(helper, item);
            }

            protected void renderItem(BaseViewHolder holder, TextDrawable item) {
                holder.setText(R.id.tv_menu, item.getText())
                        .setBackgroundRes(R.id.iv_ic, item.getDrawable());
            }
        };
        menuAdapter.addData(menus);
        menuAdapter.bindToRecyclerView(recylerview);
    }

    @Override
    protected void initData() {

    }

}
