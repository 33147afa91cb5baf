/*
 * Shows the after-sales (refund) order list by reusing the base order list with status code "-1"
 * and a custom row layout. Each order row contains a nested ListView whose GoodsListAdapter draws
 * one line per goods entry, including that entry's refund state. Tapping a goods line or the whole
 * row opens OrderDetailFrag for the order's out_order_id with the tag "refund_status" and request
 * code 1.
 */
package com.yc.ycshop.own.order;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.listview.adapter.BZAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.yc.ycshop.R;
import com.yc.ycshop.common.UtilsPrice;

import java.util.List;
import java.util.Map;

public class OrderListRefundFrag extends OrderListFrag{

    @Override
    protected void bindOrderItem(final Map<String, Object> map, BZRecycleHolder holder, int position) {
        super.bindOrderItem(map, holder, position);
        // The base binding runs first, so hiding status_done afterwards overrides whatever the
        // base set on that view.
        holder.getView(R.id.status_done).setVisibility(View.GONE);
    }

    @Override
    protected String getOrderStatus() {
        // StatusConfig.getOrderStatus maps -1 to "退款中", so this list asks for orders in the
        // refunding state.
        return "-1";
    }

    @Override
    protected boolean canSetSystemBar() {
        return true;
    }

    @Override
    public void initFlexibleBar() {
        setFlexTitle("售后商品");
    }

    @Override
    public int getItemViewRes(int viewType) {
        return R.layout.lay_order_list_item;
    }

    @Override
    protected void onBindViewHolder(final Map<String, Object> map, BZRecycleHolder holder, int position) {
        ListView lv = (ListView) holder.getView(R.id.lv);

        // The goods field is assumed to be a list of maps; a missing field would make goodsList
        // null and fail at the size() call below.
        List goodsList = (List) map.get("goods");
        // A new adapter is built on every bind, so a recycled row always shows the current order's
        // goods rather than stale data.
        lv.setAdapter(new GoodsListAdapter(getContext(), goodsList));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any goods line opens the detail of the whole order, not of the tapped goods,
                // matching the row click handler below.
                startFragmentForResult(new OrderDetailFrag().setArgument(
                        new String[]{"s_order_id","tag"},
                        new Object[]{map.get("out_order_id"),"refund_status"}),1);
            }
        });

        // Counts list entries, not summed quantities: an order with three goods entries shows
        // "共3件商品，合计 " even if one entry has num 5.
        holder.setText(R.id.tv_num, String.format("共%s件商品，合计 ","" + goodsList.size()));
        holder.getView(R.id.lin_order_data).setVisibility(View.GONE);
        holder.getView(R.id.line_behide).setVisibility(View.GONE);
    }

    @Override
    protected boolean getFlexibleVisibility() {
        return true;
    }

    @Override
    public void onRecycleItemClickListener(Map<String, Object> stringObjectMap, View view, int position, long id, int itemViewType) {
        startFragmentForResult(new OrderDetailFrag().setArgument(
                new String[]{"s_order_id","tag"},
                new Object[]{stringObjectMap.get("out_order_id"),"refund_status"}),1);
    }


    public class GoodsListAdapter extends BZAdapter<Map<String, Object>> {
        /**
         * Data is loaded once at construction; the adapter is never refilled, which is why
         * onBindViewHolder creates a fresh one.
         */
        GoodsListAdapter(Context context, List<Map<String, Object>> data) {
            super(context);
            addAllData(data);
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_order_list_goods_after_item;
        }

        @Override
        protected void onBindViewHolder(final Map<String, Object> map, Holder holder, int position, int itemViewType) {
            holder.setText(R.id.tv_name, map.get("goods_name"));

            // goods_info must be a map; its refund_status is turned into an int and mapped to
            // text, e.g. 5 gives "退款成功", while unknown codes fall to "买家申请退款".
            holder.setText(R.id.tv_status, StatusConfig.getRefundString(BZValue.intValue(((Map)map.get("goods_info")).get("refund_status"))));

            holder.setImageViewByAddress(map.get("image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
            // 规格
            if (!BZValue.stringValue(map.get("sku_name")).equals("") && map.get("sku_name") != null) {
                // With a non-empty sku_name the line shows spec and quantity, otherwise only the
                // quantity.
                holder.setText(R.id.tv_specification, String.format("规格 : %s   数量 : %s", BZValue.stringValue(map.get("sku_name")), BZValue.stringValue(map.get("num"))));
            } else {
                holder.setText(R.id.tv_specification, String.format("数量 : %s", BZValue.stringValue(map.get("num"))));
            }
            String s = String.format("¥%s",map.get("real_price"));
            // Row price uses real_price, while item_price below uses goods_info.goods_money, so
            // the two can differ.
            UtilsPrice.upPrice(OrderListRefundFrag.this.getContext(), (TextView) holder.getView(R.id.tv_total_price), "" + s);

            StringBuilder stringBuilder = new StringBuilder();
            // Unlike the order-level count, this uses the entry's own num field.
            String format = String.format("共%s件商品，合计", map.get("num"));
            stringBuilder.append(format);
            holder.setText(R.id.item_num, stringBuilder);
            stringBuilder = new StringBuilder();
            stringBuilder.append(String.format("¥%s", "" + ((Map)map.get("goods_info")).get("goods_money")));
            holder.setText(R.id.item_price, stringBuilder);
        }
    }
}
