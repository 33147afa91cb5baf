/*
 * Lists every SKU of a single-spec product as tags in one row and keeps the chosen sku_id in
 * selectedTags under row 0. setData selects the first SKU and posts its data on the default
 * EventBus. Each tag click stores the tapped SKU, posts the same fields and moves the highlight.
 * Messages use the same source string and field layout as MultiSpecAdapter.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.view.View;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZValue;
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
 * 单规格商品的适配器
 * </pre>
 *
 */
public class SingleSpecAdapter extends BZBaseAdapter2<Map<String, Object>> {

    private Map<String, Object> skuCache = new HashMap<>();
    /**
     * 当前已选择的商品集合
     */
    private Map<Integer, String> selectedTags = new HashMap<>();

    /**
     * Because setData also posts the default selection, creating the adapter with a non-empty list
     * already sends one message.
     */
    public SingleSpecAdapter(Context context, List<Map<String, Object>> dataList) {
        super(context);
        setData(dataList, true);
    }

    @Override
    public void setData(List<Map<String, Object>> list, boolean notifyDataChange) {
        super.setData(list, notifyDataChange);
        int size = list.size();
        // An empty list leaves nothing selected and posts nothing.
        if (size > 0) {
            // 获取单个sku的信息
            Map<String, Object> skuInfo = list.get(0);
            // 保存选择的规格项
            selectedTags.put(0, BZValue.toStr(skuInfo.get("sku_id")));
            // The message fields are Text0 sku_id, Text1 real_price, Text2 stock, Text3 tag index
            // (0 for the default), Text5 price, Text6 sku_name, payload leader_price, Text8
            // cart_id and index cart_num.
            EventbusMessage mEventbusMessage = new EventbusMessage();
            mEventbusMessage.setFrom("GoodsSpecificationAdapter");
            mEventbusMessage.setText0(BZValue.toStr(skuInfo.get("sku_id")));
            mEventbusMessage.setText1(BZValue.toStr(skuInfo.get("real_price")));
            mEventbusMessage.setText2(BZValue.toStr(skuInfo.get("stock")));
            mEventbusMessage.setText3(BZValue.toStr(0));
            mEventbusMessage.setText5(BZValue.toStr(skuInfo.get("price")));
            mEventbusMessage.setText6(BZValue.toStr(skuInfo.get("sku_name")));
            mEventbusMessage.setPayload(skuInfo.get("leader_price"));
            mEventbusMessage.setText8(BZValue.toStr(skuInfo.get("cart_id")));
            mEventbusMessage.setIndex(BZValue.toInt(skuInfo.get("cart_num")));
            EventBus.getDefault().post(mEventbusMessage);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.lay_goods_specification_adapter;
    }

    @Override
    protected void convert2(final Map<String, Object> o, BZViewHolder holder, final int position) {
        // The whole data list goes to SkuTagAdapter, so all SKUs appear as tags of this one row
        // instead of one row each.
        final SkuTagAdapter skuAdapter = new SkuTagAdapter(getContext2(), (ArrayList) getData(), ((TagFlowLayout) holder.findView(R.id.sku_tag)), selectedTags.get(position));
        ((TagFlowLayout) holder.findView(R.id.sku_tag)).setAdapter(skuAdapter);

        // 单规格商品回调
        ((TagFlowLayout) holder.findView(R.id.sku_tag)).setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int sku_position, FlowLayout parent) {
                // The SKU is read back from the tag adapter by the tapped index, and its sku_id
                // replaces the previous choice for this row.
                Map<String, Object> sku = (Map<String, Object>) skuAdapter.getItem(sku_position);
                selectedTags.put(position, BZValue.toStr(sku.get("sku_id")));
                EventbusMessage mEventbusMessage = new EventbusMessage();
                mEventbusMessage.setFrom("GoodsSpecificationAdapter");
                mEventbusMessage.setText0(BZValue.toStr(sku.get("sku_id")));
                mEventbusMessage.setText1(BZValue.toStr(sku.get("real_price")));
                mEventbusMessage.setText2(BZValue.toStr(sku.get("stock")));
                // Text3 carries the tapped index, for example 2 for the third SKU tag.
                mEventbusMessage.setText3(BZValue.toStr(sku_position));
                mEventbusMessage.setText5(BZValue.toStr(sku.get("price")));
                mEventbusMessage.setText6(BZValue.toStr(sku.get("sku_name")));
                mEventbusMessage.setPayload(sku.get("leader_price"));
                mEventbusMessage.setText8(BZValue.toStr(sku.get("cart_id")));
                mEventbusMessage.setIndex(BZValue.toInt(sku.get("cart_num")));
                EventBus.getDefault().post(mEventbusMessage);
                // The highlight moves after posting, to the sku_id just stored.
                skuAdapter.setSelected(selectedTags.get(position));
                return false;
            }
        });
    }

    /**
     * There is one row whatever the list size, because convert2 puts every SKU into that row.
     */
    @Override
    public int getAdapterItemCount() {
        return 1;
    }

}
