/*
 * Drives SKU selection for goods that have several specifications. The source map holds a spec
 * list, whose entries carry spec_id, spec_name and their values under v_item. It also holds an
 * item map, whose keys join spec_id:spec_value_id pairs with semicolons and whose values each
 * describe one SKU. Each spec becomes a row of value tags, and mSelectedSku holds one pair per
 * row. setData preselects the first value of each row and posts the SKU that matches that
 * combination. A tag tap swaps that row's pair, posts the newly matched SKU through EventBus and
 * refreshes the row's highlight.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.view.View;

import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.yc.ycshop.R;
import com.yc.ycshop.common.EventbusMessage;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class GoodsSpecificationAdapter extends BZBaseAdapter2<Map<String, Object>> {
    public static final String TAG = "GoodsSpecificationAdapter";

    /**
     * Holds the whole source map; setData and tag taps read its item map to turn the selected
     * pairs into a SKU.
     */
    private Map<String, Object> allsku = new HashMap<>();

    public GoodsSpecificationAdapter(Context context, Map<String, Object> allItem) {
        super(context);
        this.allsku = allItem;
        // allsku is assigned first because setData looks up its item map; the spec list becomes
        // the rows.
        setData((List) allsku.get("spec"), true);
    }

    /**
     * Maps a row position to its selected spec_id:spec_value_id pair. It is declared after the
     * constructor but exists when setData runs there, because instance initializers run right
     * after super().
     */
    private Map<Integer, String> mSelectedSku = new HashMap<>();


    @Override
    public void setData(final List<Map<String, Object>> data, boolean isRefresh) {
        super.setData(data, isRefresh);
        for (int i = 0, count = data.size(); i < count; i++) {
            Map<String, Object> item = data.get(i);
            List<Map<String, Object>> itemData = (List) item.get("v_item");
            // A spec with no values gets no entry, so mSelectedSku can hold fewer pairs than there
            // are rows; a key with one part per spec then fails the size check.
            if (BZUtils.isCollectionEmpty(itemData)) {
                continue;
            }
            mSelectedSku.put(i, mergeSku(item, itemData.get(0)));
        }
        Map<String, Object> item = (Map) allsku.get("item");
        if (!BZUtils.isMapEmpty(item)) {
            Set<Entry<String, Object>> entries = item.entrySet();
            for (Entry<String, Object> entry : entries) {
                String key = entry.getKey();
                // Example: the key "3:12;5:20" splits into two parts and matches only if exactly
                // two pairs are selected and both "3:12" and "5:20" are among them, in any order.
                String[] parts = key.split(";");
                if (parts.length != mSelectedSku.size()) {
                    continue;
                }
                boolean contain = true;
                for (String part : parts) {
                    // &= keeps the flag false once any part is missing from the selections.
                    contain &= mSelectedSku.containsValue(part);
                }
                if (contain) {
                    Map<String, Object> mapStringValue = (Map) item.get(key);

                    EventbusMessage p = new EventbusMessage();
                    p.setFrom(TAG);
                    p.setText0(BZValue.stringValue(mapStringValue.get("sku_id")));
                    p.setText1(BZValue.stringValue(mapStringValue.get("real_price")));
                    p.setText2(BZValue.stringValue(mapStringValue.get("stock")));
                    // Index 0 because each default is the first value of its row.
                    p.setText3(BZValue.stringValue(0));
                    p.setText5(BZValue.stringValue(mapStringValue.get("price")));
                    p.setText6(BZValue.stringValue(mapStringValue.get("sku_name")));
                    p.setPayload(mapStringValue.get("leader_price"));
                    EventBus.getDefault().post(p);

                    // Stops at the first matching key, so at most one message is posted; with no
                    // match, nothing is posted.
                    break;
                }
            }
        }

    }

    /**
     * 第一个规格项id:第一个可选值id;第二个规格项id:第二个可选值id;...
     */
    private String mergeSku(Map<String, Object> item, Map<String, Object> subItem) {
        // Java string concatenation turns a missing key into the text null, so a missing spec_id
        // with value 12 gives "null:12".
        String sku = item.get("spec_id") + ":" + subItem.get("spec_value_id");
        return sku;
    }

    @Override
    protected void convert2(final Map<String, Object> model, BZViewHolder holder, final int position) {
        holder.setText(R.id.sku_title, model.get("spec_name"));
        final ArrayList<Map<String, Object>> adapterData = (ArrayList) model.get("v_item");
        // Each row's tag adapter gets only that spec's values, plus the row's current pair to
        // highlight.
        final AdapterTabFlow adapter = new AdapterTabFlow(getContext2(), adapterData, (TagFlowLayout) holder.findView(R.id.sku_tag), mSelectedSku.get(position));
        ((TagFlowLayout) holder.findView(R.id.sku_tag)).setAdapter(adapter);
        ((TagFlowLayout) holder.findView(R.id.sku_tag)).setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int inposition, FlowLayout parent) {
                Map<String, Object> item = adapterData.get(inposition);
                // Only this row's pair changes; the other rows keep their earlier choices, so the
                // lookup below resolves the full combination.
                mSelectedSku.put(position, mergeSku(model, item));
                Map<String, Object> item1 = (Map) allsku.get("item");
                if (!BZUtils.isMapEmpty(item1)) {
                    Set<Entry<String, Object>> entries = item1.entrySet();
                    for (Entry<String, Object> entry : entries) {
                        String key = entry.getKey();
                        String[] parts = key.split(";");
                        if (parts.length != mSelectedSku.size()) {
                            continue;
                        }
                        boolean contain = true;
                        for (String part : parts) {
                            contain &= mSelectedSku.containsValue(part);
                        }
                        if (!contain) {
                            continue;
                        }
                        Map<String, Object> mapStringValue = (Map) item1.get(key);

                        EventbusMessage p = new EventbusMessage();
                        p.setFrom(TAG);
                        p.setText0(BZValue.stringValue(mapStringValue.get("sku_id")));
                        p.setText1(BZValue.stringValue(mapStringValue.get("real_price")));
                        p.setText2(BZValue.stringValue(mapStringValue.get("stock")));
                        // text3 is the tapped tag's index within this row, not an index into the
                        // SKUs.
                        p.setText3(BZValue.stringValue(inposition));
                        p.setText5(BZValue.stringValue(mapStringValue.get("price")));
                        p.setText6(BZValue.stringValue(mapStringValue.get("sku_name")));
                        p.setPayload(mapStringValue.get("leader_price"));
                        EventBus.getDefault().post(p);

                        break;
                    }
                    // Runs only when the item map is non-empty, after the match loop, whether or
                    // not a SKU matched.
                    adapter.notifiSku(mSelectedSku.get(position));
                }
                return false;
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.lay_goods_specification_adapter;
    }

}
