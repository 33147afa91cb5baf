/*
 * Shows a small menu popup whose two fixed entries, share and contact, are each an icon plus a
 * label. initData builds the list and its adapter, and the caller supplies the click handling
 * through setOnItemClickListener, which needs the adapter that initData creates. Rows are told
 * apart only by their position, since no action is bound to them here.
 */
package com.yc.ycshop.shop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.quavitec.bzframeworkcomponent.pupupwindow.BasePopupWindow;
import com.yc.ycshop.mvp.bean.TextDrawable;
import com.yc.ycshop.weight.ColorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 店铺右上角菜单弹窗
 * </pre>
 */

public class ShopMenuPopup extends BasePopupWindow {
    private BaseQuickAdapter adapter;

    public ShopMenuPopup(Context context) {
        // Both sides wrap their content; the popup is made focusable and touchable, and it also
        // receives touches outside its bounds.
        super(context, R.layout.shop_index_menu_pop, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
                .WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        // adapter is assigned only in initData, so this must be called after initData has run.
        adapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void initData() {

        List<TextDrawable> data=new ArrayList<>();
        data.add(new TextDrawable("分享商家", R.drawable.shop_index_share));//分享商家
        data.add(new TextDrawable("联系商家", R.drawable.shop_index_phone));//联系商家

        RecyclerView recylerview = (RecyclerView) this.findView(R.id.recylerview);
        // Rows are separated by a divider drawn in color_f7f7f7.
        recylerview.addItemDecoration(new DividerItemDecoration(getContext(),1,1, ColorHelper.getColor(R.color.color_f7f7f7)));
        recylerview.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<TextDrawable, BaseViewHolder>(R.layout.shop_index_menu_pop_item) {
            @Override
            protected void convert(BaseViewHolder helper, TextDrawable item) {
                // The label goes into tv_menu, and the drawable becomes the background of iv_ic
                // rather than its image source.
                bindMenuItem(helper, item);
            }
            protected void bindMenuItem(BaseViewHolder helper, TextDrawable item) {
                helper.setText(R.id.tv_menu,item.getText());
                helper.setBackgroundRes(R.id.iv_ic, item.getDrawable());
            }
        };
        adapter.addData(data);
        adapter.bindToRecyclerView(recylerview);
    }

    @Override
    protected void initViews() {

    }
}
