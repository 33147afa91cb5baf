/*
 * Shows a popup that lists six fixed sort options, each a label paired with the value sent as a
 * sort key. setSort supplies the currently active value and a listener before the rows bind. The
 * row whose value equals the active value is drawn in the highlight color. Tapping a row dismisses
 * the popup and hands its position and SortType to the listener.
 */
package com.yc.ycshop.shop;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.quavitec.bzframeworkcomponent.pupupwindow.BasePopupWindow;
import com.yc.ycshop.mvp.bean.SortType;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 店铺搜索排序弹窗
 * </pre>
 */

public class ShopSortPopup extends BasePopupWindow {
    private BaseQuickAdapter adapter;
    /**
     * The active sort value; it must be non-null by the time rows bind, because bindSortItem calls
     * equals on it.
     */
    private String sortValue;
    private SortSelectionListener sortListener;

    public interface SortSelectionListener {
        void onSortSelected(int position, SortType sortType);
    }

    public ShopSortPopup(Context context) {
        super(context, R.layout.shop_index_sort_pop, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
                .WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    /**
     * Call before the popup shows, so the highlighted row reflects the current sort; a null
     * listener only disables the callback.
     */
    public void setSort(String sortValue, SortSelectionListener sortListener) {
        this.sortValue = sortValue;
        this.sortListener = sortListener;
    }

    @Override
    protected void initData() {

        final List<SortType> sortTypes = new ArrayList<>();
        // The list order defines the positions the listener receives, so the first option is
        // position 0 and new_desc is position 5.
        sortTypes.add(new SortType("综合排序", ""));//综合排序
        sortTypes.add(new SortType("按销量降序", "sales_desc"));//按销量降序
        sortTypes.add(new SortType("按销量升序", "sales_asc"));//按销量升序
        sortTypes.add(new SortType("按价格降序", "price_desc"));//按价格降序
        sortTypes.add(new SortType("按价格升序", "price_asc"));//按价格升序
        sortTypes.add(new SortType("按新品排序", "new_desc"));//按新品排序

        RecyclerView recylerview = (RecyclerView) this.findView(R.id.recylerview);
        recylerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recylerview.addItemDecoration(new DividerItemDecoration(getContext(), 1, 1, ResourcesCompat.getColor(getResources2(), R.color.color_f7f7f7, getContext().getTheme())));
        adapter = new BaseQuickAdapter<SortType, BaseViewHolder>(R.layout.shop_index_sort_pop_item) {
            @Override
            protected void convert(BaseViewHolder helper, SortType item) {
                bindSortItem(helper, item);
            }

            protected void bindSortItem(BaseViewHolder helper, SortType item) {
                helper.setText(R.id.tv_sort, item.getName());
                // The match is an exact string comparison; for example, passing "price_asc" to
                // setSort highlights the fifth row, and a value matching no option highlights
                // nothing.
                if (sortValue.equals(item.getValue())) {
                    helper.setTextColor(R.id.tv_sort, ShopSortPopup.this.getContext().getResources().getColor(R.color.color_48D362));
                } else {
                    helper.setTextColor(R.id.tv_sort, ShopSortPopup.this.getContext().getResources().getColor(R.color.color_646464));
                }
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The popup is dismissed before the listener runs, so the listener does not need
                // to close it.
                dismiss();
                // position indexes sortTypes directly, because the adapter was filled from that
                // same list in the same order.
                if (sortListener != null) sortListener.onSortSelected(position, sortTypes.get(position));
            }
        });
        adapter.addData(sortTypes);
        adapter.bindToRecyclerView(recylerview);
    }

    @Override
    protected void initViews() {

    }

}
