/*
 * Shows a bottom popup for a two-step choice: a first list of types and, when the tapped type has
 * options, a second list of those options. Each tap writes into the shared map mSelectLogistics. A
 * type sets out and in_name, and an option sets in and in_name. The choice ends either with a type
 * that has no options or with any option tap. Both post a SELECT_LOGISTICS event carrying the map
 * to ConfirmOrderFrag and dismiss the popup.
 */
package com.yc.ycshop.orderCreate;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.quavitec.bzframeworkcomponent.pupupwindow.BasePopupWindow;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleSingleChooseAdapter;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.yc.ycshop.R;
import com.yc.ycshop.shopping.ConfirmOrderFrag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SelectLogistics extends BasePopupWindow {
    /**
     * Event flag under which ConfirmOrderFrag receives the selection map.
     */
    public static final int SELECT_LOGISTICS = 1235;
    /**
     * Reused across taps and never cleared, so a value from an earlier pick stays unless a later
     * tap overwrites it. For example, picking an option sets in, and a later option-less type
     * keeps that in.
     */
    private Map mSelectLogistics = new HashMap();
    /**
     * Field initializers run after the super constructor returns and before the constructor body,
     * so findView here can only work if the super constructor has already set up the layout.
     */
    private RecyclerView mRvFirst = (RecyclerView) findView(R.id.first_list);
    private RecyclerView mRvSecond = (RecyclerView) findView(R.id.second_list);
    private FirstAdapter mFirstAdapter;
    private SecondAdapter mSecondAdapter;

    public SelectLogistics(Context context, List<Map<String, Object>> data) {
        super(context, R.layout.lay_popup_select_logistics, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRvFirst.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvSecond.setLayoutManager(new LinearLayoutManager(getContext()));
        mFirstAdapter = new FirstAdapter(getContext());
        mSecondAdapter = new SecondAdapter(getContext());
        mRvFirst.setAdapter(mFirstAdapter);
        mRvSecond.setAdapter(mSecondAdapter);
        mFirstAdapter.insertAll(data);
        // -1 is no row position, so no type starts highlighted.
        mFirstAdapter.chooseItem(-1);
    }

    public void show(View parent) {
        setWindowAlpha(0.3);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // On each show the second list stays hidden until a type is tapped.
        mRvSecond.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        setAnimationStyle(R.style.TransBottomAnim);
    }

    private class FirstAdapter extends BZRecycleSingleChooseAdapter<Map<String, Object>> {

        public FirstAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_popup_shop_goods_list_item_item;
        }

        @Override
        protected void onBindViewHolder(Map<String, Object> map, BZRecycleHolder holder, int position, boolean isChoose) {
            holder.setText(R.id.tv_name, map.get("type_name"));
            // isChoose marks the row last picked through chooseItem, which gets the main colour
            // with white text.
            if (isChoose) {
                holder.setBackgroundColor(R.id.tv_name, SelectLogistics.this.getResources2().getColor(R.color.main));
                holder.setTextColor(R.id.tv_name, Color.WHITE);
            } else {
                holder.setBackgroundColor(R.id.tv_name, Color.TRANSPARENT);
                holder.setTextColor(R.id.tv_name, SelectLogistics.this.getResources2().getColor(R.color.color_999999));
            }
            holder.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseItem(position);
                    // out is the type code; in_name gets the type name here and is overwritten if
                    // an option is picked later.
                    mSelectLogistics.put("out", BZValue.stringValue(map.get("type")));
                    mSelectLogistics.put("in_name", BZValue.stringValue(map.get("type_name")));
                    holder.setText(R.id.tv_name, map.get("type_name"));
                    mRvFirst.setVisibility(View.VISIBLE);
                    mRvSecond.setVisibility(View.VISIBLE);
                    // A type with options opens the second list and waits. A type without options
                    // ends the choice at once, with only out and in_name set by this tap.
                    if (!BZUtils.isCollectionEmpty(map.get("options"))) {
                        // The cast expects options to be a list of maps; chooseItem(-1) drops any
                        // highlight left from a previously shown type.
                        mSecondAdapter.insertAll((List<Map<String, Object>>) map.get("options"), true);
                        mSecondAdapter.chooseItem(-1);
                    }else {
                        EventBus.getDefault().post(BZEventMessage.getEventMessage(ConfirmOrderFrag.class.getSimpleName(), SELECT_LOGISTICS, mSelectLogistics));
                        dismiss();
                    }
                }
            });
        }
    }

    private class SecondAdapter extends BZRecycleSingleChooseAdapter<Map<String, Object>> {
        public SecondAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_popup_shop_goods_list_item_item;
        }

        @Override
        protected void onBindViewHolder(Map<String, Object> map, BZRecycleHolder holder, int position, boolean isChoose) {
            // Option rows show company_name when that key exists, otherwise address.
            holder.setText(R.id.tv_name, map.get(map.containsKey("company_name") ? "company_name" : "address"));
            if (isChoose) {
                holder.setBackgroundColor(R.id.tv_name, SelectLogistics.this.getResources2().getColor(R.color.main));
                holder.setTextColor(R.id.tv_name, Color.WHITE);
            } else {
                holder.setBackgroundColor(R.id.tv_name, Color.TRANSPARENT);
                holder.setTextColor(R.id.tv_name, SelectLogistics.this.getResources2().getColor(R.color.color_999999));
            }
            holder.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseItem(position);
                    // Example: {shop_id: 7, address: "A"} gives in "7" and in_name "A"; when id or
                    // company_name is present, that key wins.
                    mSelectLogistics.put("in", BZValue.stringValue(map.get(map.containsKey("id") ? "id" : "shop_id")));
                    mSelectLogistics.put("in_name", BZValue.stringValue(map.get(map.containsKey("company_name") ? "company_name" : "address")));
                    holder.setText(R.id.tv_name, map.get(map.containsKey("company_name") ? "company_name" : "address"));
                    mRvFirst.setVisibility(View.VISIBLE);
                    mRvSecond.setVisibility(View.VISIBLE);
                    // The shared map is posted as it stands, so it carries out from the type
                    // tapped first along with in and in_name from this option.
                    EventBus.getDefault().post(BZEventMessage.getEventMessage(ConfirmOrderFrag.class.getSimpleName(), SELECT_LOGISTICS, mSelectLogistics));
                    dismiss();
                }
            });
        }
    }
}
