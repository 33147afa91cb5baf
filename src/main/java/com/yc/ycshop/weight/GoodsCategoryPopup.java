/*
 * Shows a full-screen popup, anchored below a given view, with a grid of category names drawn as
 * single-choice checkboxes. show stores the caller's chosen position, marks it, opens the window
 * and requests the category list from one of two endpoints picked by mCategoryType. onResponse
 * fills the grid and marks the position again, because the data arrives after the window is
 * already visible. Tapping a cell marks it, passes the click on to the listener from
 * setOnItemClickListener and closes the popup. setCategoryType must be called before show, and
 * onResponse reads mCategoryType again to decide whether to filter.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.GridView;

import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkcomponent.listview.adapter.SingleChooseAdapter;
import com.quavitec.bzframeworkcomponent.pupupwindow.BasePopupWindow;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworknetwork.BZNetworkRequestListener;
import com.quavitec.bzframeworknetwork.RequestNet;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsCategoryPopup extends BasePopupWindow implements BZNetworkRequestListener {
    public static final int CATEGORY_TYPE_GOODS = 1;
    public static final int CATEGORY_TYPE_FAVORITY = 2;

    private Adapter mAdapter;
    private OnItemClickListener mItemClickListener;
    /**
     * Kept in a field so that onResponse can apply it again once the loaded list has replaced the
     * grid contents.
     */
    private int mOutChoosePosition;
    private int mCategoryType = CATEGORY_TYPE_GOODS;

    public GoodsCategoryPopup(Context context) {
        super(context, R.layout.lay_popup_goods_category, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initViews() {
        GridView gv = (GridView) findView(R.id.gv);
        mAdapter = new Adapter(getContext());
        gv.setAdapter(mAdapter);
        gv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped cell, then passes the same parent, view, position and id to the
                // caller's listener, if one is set.
                mAdapter.chooseItem(position);
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });

        // A tap on the view with id v also closes the popup, as does tv_close, which is wired up
        // in initData.
        setOnClickListeners(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, R.id.v);

    }

    @Override
    protected void initData() {
        setAnimationStyle(R.style.TransBottomAnim);
        setOnClickListeners(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, R.id.tv_close);
    }

    public void show(View view, int outChoosePosition) {
        mOutChoosePosition = outChoosePosition;
        // Null until initViews has created the adapter; the position is still stored and gets
        // applied in onResponse.
        if (mAdapter != null) {
            mAdapter.chooseItem(mOutChoosePosition);
        }
        showAsDropDown(view);
        // Any value other than CATEGORY_TYPE_GOODS, CATEGORY_TYPE_FAVORITY included, loads the
        // favorites category list.
        if (mCategoryType == CATEGORY_TYPE_GOODS) {
            RequestNet.obtainRequest(this, this).
                    openUrl(ApiUrls.shopAppPath("goods/category/list"), 0, new BBCRequestParams());
        } else {
            RequestNet.obtainRequest(this, this).
                    openUrl(ApiUrls.shopAppPath("favorites/categorys/list"), 0, new BBCRequestParams());
        }
    }


    @Override
    public void onResponse(String response, int flag, RequestParams params, Object... tag) {
        Map<String, Object> Map = BZJson.toMap(response);
        // Only a code of 200 updates the grid; any other code leaves the earlier contents in
        // place.
        if (BZValue.intValue(Map.get("code")) == 200) {
            List<Map<String, Object>> datas = (List) Map.get("data");
            if (mCategoryType == CATEGORY_TYPE_GOODS) {
                List<Map<String, Object>> resacte = new ArrayList<>();
                for (Map<String, Object> item : datas) {
                    // Goods categories are cut down to top-level entries: data with levels 1, 2, 1
                    // keeps the first and third items. Favorites categories are shown unfiltered.
                    if (BZValue.intValue(item.get("level")) == 1) {
                        resacte.add(item);
                    }
                }
                datas = resacte;
            }
            mAdapter.addAllData(datas, true);
            // Applied again after the data changes so the caller's position stays checked; the
            // position refers to the filtered list.
            mAdapter.chooseItem(mOutChoosePosition);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setCategoryType(int categoryType) {
        mCategoryType = categoryType;
    }

    private class Adapter extends SingleChooseAdapter<Map<String, Object>> {
        private Adapter(Context context) {
            super(context);
        }

        @Override
        protected void onBindViewHolder(Map<String, Object> model, Holder holder, int position, boolean isChoose) {
            // The item layout's root view is both the label and the checkbox, so it must be a
            // CheckBox or the cast fails.
            holder.setText(holder.getContentView(), model.get("category_name"));
            ((CheckBox) holder.getContentView()).setChecked(isChoose);
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_goods_category;
        }
    }
}
