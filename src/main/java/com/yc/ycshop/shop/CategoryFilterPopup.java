/*
 * Shows a popup grid of categories, each drawn as a check box, with the entry whose id matches the
 * constructor's selectedId marked at the start. initContent must be called after construction: it
 * switches the empty-state view, fills the adapter, marks the starting selection and wires the
 * reset and submit buttons. Tapping a grid cell only moves the adapter's selection. The listener
 * hears nothing until reset or submit is pressed, and after either one the popup dismisses itself.
 */
package com.yc.ycshop.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.listview.adapter.SelectableAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkcomponent.pupupwindow.BasePopupWindow;
import com.yc.ycshop.mvp.bean.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryFilterPopup extends BasePopupWindow implements View.OnClickListener {

    private final List<Category> categories;

    private FilterListener listener;

    private CategoryAdapter adapter;

    private GridView gridView;

    /**
     * Compared against getCategory_id in initContent. If no category matches, no position is
     * marked there.
     */
    private int selectedId;

    public CategoryFilterPopup(Context context, ArrayList<Category> categories, int selectedId) {
        super(context, R.layout.shop_index_three_menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.categories = categories;
        this.selectedId = selectedId;
        // Focusable together with outside-touchable lets a tap outside the popup close it.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
    }

    public void initContent() {
         // A null list and an empty list both show the empty-state view. The grid below is still
         // set up in either case.
         if(categories== null||categories.size()==0){
             findView(R.id.ll_empty).setVisibility(View.VISIBLE);
         }else{
             findView(R.id.ll_empty).setVisibility(View.GONE);
         }
        adapter = new CategoryAdapter(getContext());
        adapter.appendItems(categories);
        if (categories != null) {
            // Every entry is scanned with no early exit, so if ids repeat, the last match is the
            // one left selected.
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getCategory_id() == selectedId) {
                    adapter.setSelectedPosition(i);
                }
            }
        }
        gridView = (GridView) findView(R.id.gv);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the highlight moves here; the choice reaches the listener on submit.
                adapter.setSelectedPosition(position);
            }
        });
        findView(R.id.tv_reset).setOnClickListener(this);
        findView(R.id.tv_submit1).setOnClickListener(this);

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Any click other than reset counts as submit and reports the selected item's id. Both
        // paths dismiss afterwards, even when no listener is set.
        if (v.getId() == R.id.tv_reset) {
            if (listener != null) {
                listener.onReset();
            }
        } else {
            if (listener != null) {
                listener.onCategorySelected(adapter.getSelectedItem().getCategory_id());
            }
        }
        this.dismiss();
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    private class CategoryAdapter extends SelectableAdapter<Category> {
        private CategoryAdapter(Context context) {
            super(context);
        }

        @Override
        protected void onViewCreated(Category itemData, ViewHolderApi holder) {
            super.onViewCreated(itemData, holder);
        }

        @Override
        protected void bindViewWithSelection(Category itemData, ViewHolderApi holder, int position, boolean isSelected) {
            holder.setText4(R.id.cb, itemData.getCategory_name());
            ((CheckBox) holder.findView(R.id.cb)).setChecked(isSelected);
        }

        @Override
        protected int getLayoutId(int itemViewType) {
            return R.layout.shop_index_three_category_item;
        }
    }

    /**
     * Both callbacks are fired from onClick just before the popup dismisses.
     */
    public interface FilterListener {
        void onReset();

        void onCategorySelected(int category_id);
    }
}
