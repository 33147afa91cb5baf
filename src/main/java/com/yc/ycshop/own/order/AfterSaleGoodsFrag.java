/*
 * Lists after-sale (refund) orders on top of OrderListBaseFrag. It reports status "-1" and answers
 * true to both the refund-list and after-sale-list flags. Each order card holds a nested ListView
 * of its "goods" maps, drawn by the inner AfterSaleGoodsAdapter with per-item refund status text
 * from OrderStatusUtil. Tapping the card, or any goods row inside it, opens OrderDetailFrag for
 * the order's out_order_id with tag "refund_status", using request code 1. The done button and the
 * order-data and divider sections are hidden on every card.
 */
package com.yc.ycshop.own.order;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.listview.adapter.ListDataAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.yc.ycshop.common.TextHelper;

import java.util.List;
import java.util.Map;

/**
 * 售后商品
 */

public class AfterSaleGoodsFrag extends OrderListBaseFrag {
    @Override
    protected void bindStatusActions(final Map<String, Object> map, BZViewHolder holder, int postion) {
        // The base binds the status actions first. Hiding status_done afterwards overrides
        // whatever visibility the base gave it.
        super.bindStatusActions(map, holder, postion);
        holder.findView(R.id.status_done).setVisibility(View.GONE);
    }

    @Override
    public void initTitle() {
        setTitle("售后商品");
    }

    @Override
    protected void bindViewHolder(final Map<String, Object> map, BZViewHolder holder, int position) {
        ListView lv = (ListView) holder.findView(R.id.lv);
        // The unchecked cast assumes "goods" holds a list of maps. If the key is missing,
        // goods.size() below throws.
        List<Map<String, Object>> goods = (List<Map<String, Object>>) map.get("goods");
        // A new adapter is built on every bind, so a recycled holder never shows the previous
        // order's goods.
        AfterSaleGoodsAdapter adapter = new AfterSaleGoodsAdapter(getContext(), goods);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position of the tapped goods row is ignored. Every row opens the same detail
                // screen for the captured order map, matching onItemClick2.
                launchFragmentForResult(new OrderDetailFrag().withArguments(new String[]{"s_order_id", "tag"},
                        new Object[]{map.get("out_order_id"), "refund_status"}), 1);
            }
        });
        // Counts goods entries, not quantities: two goods with num 3 each show 共2件商品.
        holder.setText(R.id.tv_num, String.format("共%s件商品，合计 ", goods.size() + ""));
        holder.findView(R.id.lin_order_data).setVisibility(View.GONE);
        holder.findView(R.id.line_behide).setVisibility(View.GONE);
    }

    @Override
    public void onItemClick2(final Map<String, Object> map, View v, int position, long id, int viewType) {
        // Same launch as the nested rows, so the whole card leads to one detail screen.
        launchFragmentForResult(new OrderDetailFrag().withArguments(new String[]{"s_order_id", "tag"},
                new Object[]{map.get("out_order_id"), "refund_status"}), 1);
    }

    @Override
    public int getItemLayoutId(int index) {
        return R.layout.lay_order_list_item;
    }

    @Override
    protected String getOrderStatus() {
        // "-1" is the code that OrderStatusUtil.orderStatusText shows as 退款中.
        return "-1";
    }

    @Override
    protected boolean isRefundList() {
        return true;
    }

    @Override
    protected boolean isAfterSaleList() {
        return true;
    }

    /**
     * Adapter for the goods of one order card. The constructor loads the whole list once via
     * appendItems.
     */
    public class AfterSaleGoodsAdapter extends ListDataAdapter<Map<String, Object>> {
        AfterSaleGoodsAdapter(Context context, List<Map<String, Object>> goodsList) {
            super(context);
            appendItems(goodsList);
        }

        @Override
        protected void bindView(final Map<String, Object> map, ViewHolderApi holder, int postion, int type) {
            holder.setText(R.id.tv_name, map.get("goods_name"));
            // refund_status is read from the nested goods_info map, which must be present. Codes
            // outside refundStatusText's cases show 买家申请退款.
            holder.setText(R.id.tv_status, OrderStatusUtil.refundStatusText(BZValue.asInt(((Map<String, Object>) map.get("goods_info")).get("refund_status"))));
            holder.setImage(map.get("image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
            // A blank or missing sku_name shows only the quantity. Otherwise both are shown, e.g.
            // sku_name 红色 and num 2 give "规格 : 红色   数量 : 2".
            if (BZValue.asString(map.get("sku_name")).equals("") || map.get("sku_name") == null) {
                holder.setText(R.id.tv_specification, String.format("数量 : %s", BZValue.asString(map.get("num"))));
            } else {
                holder.setText(R.id.tv_specification, String.format("规格 : %s   数量 : %s",
                        BZValue.asString(map.get("sku_name")), BZValue.asString(map.get("num"))));
            }
            String price = String.format("¥%s", map.get("real_price"));
            TextHelper.setText(AfterSaleGoodsFrag.this.getContext(), (TextView) holder.findView(R.id.tv_total_price), price + "");
            holder.setText(R.id.item_num, new StringBuilder().append(String.format("共%s件商品，合计", map.get("num"))));
            // item_price takes goods_money from goods_info, while tv_total_price above uses
            // real_price from the goods map itself.
            holder.setText(R.id.item_price, new StringBuilder().append(String.format("¥%s", "" + ((Map) map.get("goods_info")).get("goods_money"))));

        }

        @Override
        protected int getLayoutId(int type) {
            return R.layout.lay_order_list_goods_after_item;
        }
    }
}
