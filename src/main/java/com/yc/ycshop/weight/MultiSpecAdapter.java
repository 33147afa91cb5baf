/*
 * Shows one row per specification of a multi-spec product, each row a tag flow of its values.
 * selectedSpecs keeps one choice per row, keyed by row position, as "spec_id:spec_value_id".
 * specMap supplies the rows under "spec" and the SKUs under "item", whose keys join such pairs
 * with ";". setData and each tag click in convert2 look up the SKU matching the current choices
 * and post its data on the default EventBus.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.view.View;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.yc.ycshop.common.EventbusMessage;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 * 多规格述商品的适配器
 * </pre>
 *
 */
public class MultiSpecAdapter extends BZBaseAdapter2<Map<String, Object>> {
    /**组装sku数据:{"spec": [], "item": {}}**/
    private Map<String, Object> specMap = new HashMap<>();
    /**
     * 当前已选择的商品集合
     */
    private Map<Integer, String> selectedSpecs = null;

    
    /**
     * specMap is stored before setData because setData reads "item" from it, and specData must
     * hold a "spec" list, since setData calls size on it.
     */
    public MultiSpecAdapter(Context context, Map<String, Object> specData) {
    	super(context);
    	this.specMap = specData;
        setData((List<Map<String, Object>>)specData.get("spec"), true);
    }
    
    /**
     * A non-null mapUsable becomes the selection as it is, so setData keeps those choices instead
     * of defaulting each row to its first value.
     */
    public MultiSpecAdapter(Context context, Map<String, Object> specData, Map<Integer, String> mapUsable) {
    	super(context);
    	this.specMap = specData;
    	if (mapUsable != null) {
    		this.selectedSpecs=mapUsable;
		}
        setData((List<Map<String, Object>>)specData.get("spec"), true);
    }

    /**
     * Defaults are filled only while selectedSpecs is null, so a later call keeps earlier choices
     * but still reposts the matching SKU.
     */
    @Override
    public void setData(List<Map<String, Object>> list, boolean notifyDataChange) {
        super.setData(list, notifyDataChange);
        int size = list.size();
        if (selectedSpecs == null) {
        	 selectedSpecs = new HashMap<>();
            for (int i = 0; i < size; i++) {
                Map<String, Object> spec = list.get(i);
                List<Map<String, Object>> v_item = (List<Map<String, Object>>)spec.get("v_item");
                // A row with no values gets no entry, so selectedSpecs can hold fewer entries than
                // there are rows.
                if (!BZUtils.isEmpty((Object) v_item)) {
                    selectedSpecs.put(i, formatSpecKey(spec, v_item.get(0)));
                }
            }
		}


        Map<String, Object> item = (Map<String, Object>)specMap.get("item");
        if (BZUtils.isEmptyMap(item)) return;
        for (Map.Entry<String, Object> entry : item.entrySet()) {
        	String key = entry.getKey();
        	
        	String[] split = key.split(";");
            // A key matches only when it has as many parts as there are choices and every part is
            // among them, in any order. With choices {0:"1:10", 1:"2:20"}, both "1:10;2:20" and
            // "2:20;1:10" match, while "1:10" alone fails the length check.
            if (split.length != selectedSpecs.size()) continue;
            boolean selected = true;
			for (String string : split) {
				selected &= selectedSpecs.containsValue(string);
			}
			if (selected) {
				Map<String, Object> sku = (Map<String, Object>) item.get(key);
				EventbusMessage mEventbusMessage = new EventbusMessage();
				mEventbusMessage.setFrom("GoodsSpecificationAdapter");
		        mEventbusMessage.setText0(BZValue.toStr(sku.get("sku_id")));
		        mEventbusMessage.setText1(BZValue.toStr(sku.get("real_price")));
		        mEventbusMessage.setText2(BZValue.toStr(sku.get("stock")));
		        mEventbusMessage.setText3(BZValue.toStr(0));
		        mEventbusMessage.setText5(BZValue.toStr(sku.get("price")));
		        mEventbusMessage.setText6(BZValue.toStr(sku.get("sku_name")));
		        mEventbusMessage.setPayload(sku.get("leader_price"));
		        mEventbusMessage.setText8(BZValue.toStr(sku.get("cart_id")));
		        mEventbusMessage.setIndex(BZValue.toInt(sku.get("cart_num")));
		        EventBus.getDefault().post(mEventbusMessage);
		        // Only the first matching SKU is posted, and nothing is posted when none matches.
		        return;
			}
		}
        
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.lay_goods_specification_adapter;
    }

    /**
     * The row's current choice is handed to SpecTagAdapter, which marks that tag.
     */
    @Override
    protected void convert2(final Map<String, Object> o, BZViewHolder holder, final int position) {
    	final ArrayList<Map<String, Object>> v_item = (ArrayList<Map<String, Object>>) o.get("v_item");
        holder.setText4(R.id.tv_title, o.get("spec_name"));

        final SpecTagAdapter specAdapter = new SpecTagAdapter(getContext2(), v_item, 
        		((TagFlowLayout) holder.findView(R.id.sku_tag)), selectedSpecs.get(position));
        ((TagFlowLayout) holder.findView(R.id.sku_tag)).setAdapter(specAdapter);
        // 多规格商品回调
        ((TagFlowLayout) holder.findView(R.id.sku_tag)).setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position_child, FlowLayout parent) {
            	// The clicked value replaces this row's earlier choice before the search runs, so
            	// the search sees the new combination.
            	selectedSpecs.put(position, formatSpecKey(o, v_item.get(position_child)));
            	
            	Map<String, Object> item = (Map<String, Object>)specMap.get("item");
                if (!BZUtils.isEmptyMap(item)) {
                    for (Map.Entry<String, Object> entry : item.entrySet()) {
                        String key = entry.getKey();
                        String[] split = key.split(";");
                        if (split.length != selectedSpecs.size()) continue;
                        boolean selected = true;
            			for (String string : split) {
            				selected &= selectedSpecs.containsValue(string);
            			}
        				if (selected) {
        					Map<String, Object> sku = (Map<String, Object>) item.get(key);
        					EventbusMessage mEventbusMessage = new EventbusMessage();
        					mEventbusMessage.setFrom("GoodsSpecificationAdapter");
        					mEventbusMessage.setText0(BZValue.toStr(sku.get("sku_id")));
        					mEventbusMessage.setText1(BZValue.toStr(sku.get("real_price")));
        					mEventbusMessage.setText2(BZValue.toStr(sku.get("stock")));
        					// Unlike setData, the tag index sent is the one clicked within this
        					// row.
        					mEventbusMessage.setText3(BZValue.toStr(position_child));
        					mEventbusMessage.setText5(BZValue.toStr(sku.get("price")));
        					mEventbusMessage.setText6(BZValue.toStr(sku.get("sku_name")));
        					mEventbusMessage.setPayload(sku.get("leader_price"));
        					mEventbusMessage.setText8(BZValue.toStr(sku.get("cart_id")));
        					mEventbusMessage.setIndex(BZValue.toInt(sku.get("cart_num")));
        					EventBus.getDefault().post(mEventbusMessage);
        					break;
        				}

					}
                	// The highlight is refreshed whenever "item" is non-empty, even when no SKU
                	// matched.
                	specAdapter.setSelected(selectedSpecs.get(position));
                	return false;
				}
                return false;

            }
        });
    }

	/**
	 * <pre>
	 * 组装商品规格键：spec_id:spec_value_id
	 * </pre>
	 */
	private String formatSpecKey(Map<String, Object> o, Map<String, Object> map) {
		// The pair serves both as a selection value and as one ";"-separated part of an "item"
		// key. For example, spec_id 3 and spec_value_id 7 give "3:7".
		return o.get("spec_id") + ":" + map.get("spec_value_id");
	}

    /**
     * Returns the adapter's own selection map rather than a copy, so the caller also sees later
     * tag clicks.
     */
    public Map<Integer, String> getFooterCount() {
        return selectedSpecs;
    }

}
