/*
 * Bottom popup for choosing delivery in two steps. The first list shows the types passed to the
 * constructor. Picking a type either completes the choice or fills the second list from that
 * type's "options". Both adapters write into the shared inputs map, post it on EventBus as code
 * 1235 tagged with ConfirmOrderFragment's simple name and dismiss the popup. The second list stays
 * hidden after show() until a type with options is clicked.
 */
package com.yc.ycshop.popup;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.pupupwindow.BasePopupWindow;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZSelectableAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.yc.ycshop.shopping.ConfirmOrderFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SelectLogisticsPopup extends BasePopupWindow {
    private TypeAdapter typeAdapter;
    private CompanyAdapter companyAdapter;

    /**
     * One map for the popup's whole lifetime. Every post sends this same instance, and keys set by
     * an earlier click stay in it until a later click overwrites them.
     */
    private Map inputs = new HashMap();
    /**
     * These initializers run after the BasePopupWindow constructor returns and before the
     * constructor body, so findView runs once super(...) has received the layout.
     */
    private RecyclerView firstList = (RecyclerView) findView(R.id.first_list);
    private RecyclerView secondList = (RecyclerView) findView(R.id.second_list);

    public SelectLogisticsPopup(Context context, List<Map<String, Object>> data) {
        super(context, R.layout.lay_popup_select_logistics, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstList.setLayoutManager(new LinearLayoutManager(getContext()));
        secondList.setLayoutManager(new LinearLayoutManager(getContext()));

        typeAdapter = new TypeAdapter(getContext());
        companyAdapter = new CompanyAdapter(getContext());

        firstList.setAdapter(typeAdapter);
        secondList.setAdapter(companyAdapter);

        typeAdapter.addData(data);
        // Setting position -1, which matches no row, makes every type start unhighlighted.
        typeAdapter.setSelectedPosition(-1);
    }

    @Override
    protected void initViews() {
        this.setAnimationStyle(R.style.TransBottomAnim);
    }

    @Override
    protected void initData() {

    }

    public void show(View anchor) {
        setWindowAlpha(0.3);
        this.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // Hidden on every show, so reopening starts at the type step even if a type with options
        // was chosen the last time.
        secondList.setVisibility(View.GONE);
    }

    private class TypeAdapter extends BZSelectableAdapter<Map<String, Object>> {
        public TypeAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.lay_popup_shop_goods_list_item_item;
        }

        @Override
        protected void convert(final Map<String, Object> item, final BZViewHolder holder, final int position,boolean selected) {
            holder.setText4(R.id.tv_name, item.get("type_name"));
            // The selected row gets the main colour background with white text, and other rows get
            // a transparent background with color_999999 text.
            if (selected) {
                holder.setBackgroundColor(R.id.tv_name, getResources2().getColor(R.color.main));
                holder.setTextColor2(R.id.tv_name, Color.WHITE);
            } else {
                holder.setBackgroundColor(R.id.tv_name, Color.TRANSPARENT);
                holder.setTextColor2(R.id.tv_name, getResources2().getColor(R.color.color_999999));
            }
            holder.findView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedPosition(position);
                    inputs.put("out", BZValue.stringValue(item.get("type")));
                    inputs.put("in_name", BZValue.stringValue(item.get("type_name")));
                    holder.setText4(R.id.tv_name, item.get("type_name"));
                    firstList.setVisibility(View.VISIBLE);
                    secondList.setVisibility(View.VISIBLE);
                    // A type whose "options" is empty has nothing to pick at the second level, so
                    // the event is posted at once, carrying "out" and the type name as "in_name".
                    if(BZUtils.isEmpty(item.get("options"))){
                        EventBus.getDefault().post(BZEventMessage.getEventMessage(ConfirmOrderFragment.class.getSimpleName(),1235,inputs));
                        dismiss();
                    }else{
                        // Otherwise the type's options become the second list with no row
                        // selected, and the popup stays open for the second click.
                        companyAdapter.setData((List<Map<String, Object>>) item.get("options"),true);
                        companyAdapter.setSelectedPosition(-1);
                    }
                }
            });
        }

    }

    private class CompanyAdapter extends BZSelectableAdapter<Map<String, Object>> {
        public CompanyAdapter(Context context) {
            super(context);
        }

        @Override
        protected void convert(final Map<String, Object> item, final BZViewHolder holder, final int position, boolean selected) {
            // An entry with "company_name" is labelled by it, and any other entry falls back to
            // "address". The same test picks "in_name" on click.
            holder.setText4(R.id.tv_name, item.get(item.containsKey("company_name") ? "company_name" : "address"));
            if (selected) {
                holder.setBackgroundColor(R.id.tv_name, getResources2().getColor(R.color.main));
                holder.setTextColor2(R.id.tv_name, Color.WHITE);
            } else {
                holder.setBackgroundColor(R.id.tv_name, Color.TRANSPARENT);
                holder.setTextColor2(R.id.tv_name, getResources2().getColor(R.color.color_999999));
            }
            holder.findView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedPosition(position);
                    // "in" is the entry's "id" when that key exists, else its "shop_id".
                    inputs.put("in", BZValue.stringValue(item.containsKey("id") ? item.get("id") : item.get("shop_id")));
                    inputs.put("in_name", BZValue.stringValue(item.containsKey("company_name") ? item.get("company_name") : item.get("address")));
                    holder.setText4(R.id.tv_name, item.get(item.containsKey("company_name") ? "company_name" : "address"));
                    firstList.setVisibility(View.VISIBLE);
                    secondList.setVisibility(View.VISIBLE);
                    // Each second-level click ends the choice. At this point the map holds "out"
                    // from the type and "in"/"in_name" from this entry.
                    EventBus.getDefault().post(BZEventMessage.getEventMessage(ConfirmOrderFragment.class.getSimpleName(),1235,inputs));
                    dismiss();
                }
            });

        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.lay_popup_shop_goods_list_item_item;
        }
    }

}
