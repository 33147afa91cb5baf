/*
 * Vertical block that lists a product's spec choices in a RecyclerView, choosing the adapter from
 * the shape of the product map. setSkuInfo branches on is_sync_erp. ERP products get a
 * SingleSpecAdapter over the sku list. Other products get a MultiSpecAdapter when sku.spec is
 * non-empty. Products without specs hide the block and pass sku.item.noattr to the
 * SkuChangeListener. setSelectStatus and setSKUChangeListener take effect only on setSkuInfo calls
 * made after them.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SKURecyclerView extends AutoLinearLayout {
    private RecyclerView recyclerView;
    private TextView titleView;
    /**
     * When true, setSkuInfo hands the previous MultiSpecAdapter's map to the new one.
     */
    private boolean selectStatus = false;
    private SkuChangeListener skuChangeListener;

    /**
     * Every constructor ends in initView, either here, in the API 21 constructor, or by chaining
     * to this one.
     */
    public SKURecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = 21)
    public SKURecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public SKURecyclerView(Context context) {
        this(context, null);
    }

    public SKURecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        // Inflates lay_sku_view into this layout itself, so rv and tv_sku_title are found as its
        // own children.
        inflate(getContext(), R.layout.lay_sku_view,this);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        titleView = (TextView) findViewById(R.id.tv_sku_title);
    }

    public void setTitleVisibility(boolean show) {
        if (null != titleView) {
            titleView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setSkuInfo(Map<String,Object> skuInfo) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Read from the current adapter before any new one is set, since setAdapter below replaces
        // it. It stays null when that adapter is not a MultiSpecAdapter.
        Map<Integer, String> selectedIds = null;
        if (null != adapter && adapter instanceof MultiSpecAdapter) {
            selectedIds = ((MultiSpecAdapter) adapter).getFooterCount();
        }

        // ERP branch: sku must be a list. One entry or fewer hides the whole block.
        if (BZValue.toInt(skuInfo.get("is_sync_erp")) == 1) {
            // erp 商品
            List<Map<String,Object>> data = (ArrayList)skuInfo.get("sku");
            SingleSpecAdapter singleSpecAdapter = new SingleSpecAdapter(getContext(), data);
            recyclerView.setAdapter(singleSpecAdapter);

            if (data.size() <= 1) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }

        } else if (!TextUtils.isEmpty(BZValue.toStringValue(skuInfo.get("sku")))){
            // 商城商品
            Map<String,Object> sku = (Map<String,Object>)skuInfo.get("sku");
            // Reached only when sku's string form is non-empty, and sku is then cast to a map
            // whose spec list decides the layout. An empty sku leaves both the adapter and the
            // visibility unchanged.
            List<Map<String,Object>> spec =(List)sku.get("spec");
            if (!BZUtils.isEmpty(spec)) {
                // 多规格
                setVisibility(VISIBLE);
                // Only with selectStatus set does the new adapter receive selectedIds, which may
                // be null.
                if (selectStatus) {
                    MultiSpecAdapter multiSpecAdapter = new MultiSpecAdapter(getContext(), sku, selectedIds);
                    recyclerView.setAdapter(multiSpecAdapter);
                } else {
                    MultiSpecAdapter multiSpecAdapter = new MultiSpecAdapter(getContext(), sku);
                    recyclerView.setAdapter(multiSpecAdapter);
                }
            } else {
                setVisibility(GONE);
                // Without specs the block hides, and sku.item.noattr is passed to the listener if
                // one was set by then. Both item and noattr must exist in the map.
                Map<String,Object> item = (Map)((Map)sku.get("item")).get("noattr");

                if (null != skuChangeListener) {
                    skuChangeListener.onSkuChanged(item);
                }
            }
        }
    }

    public void setSelectStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
    }

    public void setSKUChangeListener(SkuChangeListener listener) {
        skuChangeListener = listener;
    }

    public interface SkuChangeListener {
        void onSkuChanged(Map<String,Object> selectItem);
    }
}
