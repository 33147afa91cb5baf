/*
 * Presents a flat list of SKUs in one row, with every SKU shown as a tag in a flow layout. setData
 * stores the list and at once posts an EventBus message that describes the first SKU as the
 * default choice. Tapping a tag stores its sku_id, posts the same kind of message for that SKU and
 * tells the tag adapter to highlight it. Receivers get sku_id, real_price, stock, tag index,
 * price, sku_name and leader_price through the EventbusMessage fields.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.view.View;

import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.yc.ycshop.R;
import com.yc.ycshop.common.EventbusMessage;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GoodsERPSpecificationAdapter extends BZBaseAdapter2<Map<String, Object>> {
    /**
     * The same string as GoodsSpecificationAdapter.TAG, so receivers that check the from field
     * treat messages from both adapters alike.
     */
    public static final String TAG = "GoodsSpecificationAdapter";

    private Map<String, Object> allsku = new HashMap<>();

    public GoodsERPSpecificationAdapter(Context context, List<Map<String, Object>> allItem) {
        super(context);
        setData(allItem, true);
    }

    /**
     * Maps a row position to its selected sku_id. It is declared after the constructor but still
     * exists when the constructor calls setData, because instance initializers run right after
     * super().
     */
    private Map<Integer, String> mSelectedSku = new HashMap<>();

    @Override
    protected void convert2(final Map<String, Object> model, BZViewHolder holder, final int position) {
        holder.setText(R.id.sku_title, model.get("sku_name"));


        // The row's tag adapter gets the whole SKU list, not a subset, plus the currently selected
        // id to highlight.
        final AdapterERPTabFlow adapter = new AdapterERPTabFlow(getContext2(), (ArrayList<Map<String, Object>>) getData(), (TagFlowLayout) holder.findView(R.id.sku_tag), mSelectedSku.get(position));


        ((TagFlowLayout) holder.findView(R.id.sku_tag)).setAdapter(adapter);

        ((TagFlowLayout) holder.findView(R.id.sku_tag)).setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int inposition, FlowLayout parent) {
                Map<String, Object> item = (Map<String, Object>) adapter.getItem(inposition);
                // The row's choice is replaced before the message is built, and before the
                // highlight refresh below reads it back.
                mSelectedSku.put(position, BZValue.stringValue(item.get("sku_id")));
                EventbusMessage p = new EventbusMessage();
                p.setFrom(TAG);
                p.setText0(BZValue.stringValue(item.get("sku_id")));
                p.setText1(BZValue.stringValue(item.get("real_price")));
                p.setText2(BZValue.stringValue(item.get("stock")));
                // text3 carries the tapped tag's index; text4 is left unset.
                p.setText3(BZValue.stringValue(inposition));
                p.setText5(BZValue.stringValue(item.get("price")));
                p.setText6(BZValue.stringValue(item.get("sku_name")));
                p.setPayload(item.get("leader_price"));
                EventBus.getDefault().post(p);
                adapter.notifiSku(mSelectedSku.get(position));
                return false;
            }
        });


    }

    @Override
    public void setData(List<Map<String, Object>> data, boolean isRefresh) {
        super.setData(data, isRefresh);
        // Only the first item is handled before the break, so at most one message is posted; an
        // empty list posts nothing and sets no selection.
        for (int i = 0, count = data.size(); i < count; i++) {
            Map<String, Object> item = data.get(i);
            if (i == 0) {
                mSelectedSku.put(i, BZValue.stringValue(item.get("sku_id")));
                EventbusMessage p = new EventbusMessage();
                p.setFrom(TAG);
                p.setText0(BZValue.stringValue(item.get("sku_id")));
                p.setText1(BZValue.stringValue(item.get("real_price")));
                p.setText2(BZValue.stringValue(item.get("stock")));
                // Index 0 matches the default being the first tag.
                p.setText3(BZValue.stringValue(0));
                p.setText5(BZValue.stringValue(item.get("price")));
                p.setText6(BZValue.stringValue(item.get("sku_name")));
                p.setPayload(item.get("leader_price"));
                EventBus.getDefault().post(p);
                break;
            }
        }
    }

    /**
     * Returns 1 whatever the data size, so a single row holds the tags for every SKU.
     */
    @Override public int getAdapterItemCount() {
        return 1;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.lay_goods_specification_adapter;
    }

}
