/*
 * A drop-down popup that lists goods categories in a grid of checkable items and reports the
 * chosen one. Each call to show displays the popup and then requests the list from the server. In
 * mode 1 it requests the shop's categories and keeps only level-1 entries. In any other mode it
 * requests favorites categories. The result arrives in onResult, which refills the adapter and
 * reapplies the remembered selection. Picking an item marks it, forwards the click, and closes the
 * popup.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.listview.adapter.SelectableAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkcomponent.pupupwindow.BasePopupWindow;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworknetwork.RequestBuilder;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworknetwork.ResultCallback;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryPopupWindow extends BasePopupWindow implements ResultCallback {
    private CategoryAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Remembered across calls because the data arrives after show, and the selection must be
     * applied again once it does.
     */
    private int selectedPosition;
    /**
     * 1 selects the shop category list. Any other value selects the favorites category list.
     */
    private int mode = 1;
    private String shopId;

    public CategoryPopupWindow(Context context) {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup is full width and as tall as
        // its content.
        super(context, R.layout.lay_popup_goods_category, -1, -2);
    }

    public CategoryPopupWindow(Context context, String shopId) {
        super(context, R.layout.lay_popup_goods_category, -1, -2);

        this.shopId = shopId;
    }

    @Override
    protected void initData() {
        this.setWindowAlpha(1.0D);
        GridView gridView = (GridView) this.findView(R.id.gv);
        this.adapter = new CategoryAdapter(this.getContext());
        gridView.setAdapter(this.adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is marked before the outside listener is called, so the listener sees
                // the new selection.
                CategoryPopupWindow.this.adapter.setSelectedPosition(position);
                if(CategoryPopupWindow.this.itemClickListener != null) {
                    CategoryPopupWindow.this.itemClickListener.onItemClick(parent, view, position, id);
                }

                CategoryPopupWindow.this.dismiss();
            }
        });
    }

    @Override
    protected void initViews() {
        this.setAnimationStyle(R.style.TransBottomAnim);
        this.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryPopupWindow.this.dismiss();
            }
        }, new int[]{R.id.tv_close});
    }

    public void show(View anchor, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The adapter may not exist yet. In that case the stored position is still applied in
        // onResult.
        if(this.adapter != null) {
            this.adapter.setSelectedPosition(this.selectedPosition);
        }
        this.showAsDropDown(anchor);

        if(mode == 1){
            // An empty or null shopId sends an empty shop_id value instead of leaving the
            // parameter out.
            if (TextUtils.isEmpty(shopId)){
                RequestBuilder.create(this, this).sendRequest(ApiUrls.shopAppPath("goods/category/list"), 0,
                        new BBCRequestParams(new String[]{"shop_id"}, new String[]{""}));
            }
            else {
                RequestBuilder.create(this, this).sendRequest(ApiUrls.shopAppPath("goods/category/list"), 0,
                        new BBCRequestParams(new String[]{"shop_id"}, new String[]{shopId}));
            }
        }
        else{
            RequestBuilder.create(this, this).sendRequest(ApiUrls.shopAppPath("favorites/categorys/list"), 0,
                    new BBCRequestParams());
        }
    }

    /**
     * Results whose code is not 200 leave the current list as it is.
     */
    @Override
    public void onResult(String result, int requestId, RequestParams requestParams, Object[] extra) {
        Map<String, Object> map = BZJson.parseJson(result);
        if(BZValue.toInt(map.get("code")) == 200) {
            List<Map<String, Object>> categories = (List)map.get("data");

            if (mode == 1){
                List<Map<String, Object>> possibleParentCategories = new ArrayList();
                Iterator iterator = categories.iterator();

                while(iterator.hasNext()) {
                    Map<String, Object> category = (Map)iterator.next();
                    // For example, entries with levels 1, 2, 1 leave two entries in the grid.
                    if(BZValue.toInt(category.get("level")) == 1) {
                        possibleParentCategories.add(category);
                    }
                }
                categories = possibleParentCategories;
            }

            this.adapter.addItems(categories, true);
            // Applied again after the data is replaced, so the position given to show survives the
            // reload.
            this.adapter.setSelectedPosition(this.selectedPosition);
        }

    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    private class CategoryAdapter extends SelectableAdapter<Map<String, Object>> {
        private CategoryAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindViewWithSelection(Map<String, Object> map, ViewHolderApi holder, int position, boolean isSelected) {
            // Each item view is a CheckBox. It shows category_name as text and is checked for the
            // selected position.
            holder.setText(holder.getItemView(), map.get("category_name"));
            ((CheckBox)holder.getItemView()).setChecked(isSelected);
        }

        @Override
        protected int getLayoutId(int type) {
            return R.layout.lay_goods_category;
        }
    }
}
