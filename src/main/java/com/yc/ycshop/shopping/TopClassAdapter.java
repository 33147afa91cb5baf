/*
 * Shows the top category tabs as a selectable list, and each row shows the item's category_name.
 * The adapter's selected flag switches a row between white text on the tab background drawable and
 * gray text with no background. The constructor stores a position and a scale, which otherwise
 * default to 0 and 4.7.
 */
package com.yc.ycshop.shopping;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZSelectableAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;

import java.util.Map;

public class TopClassAdapter extends BZSelectableAdapter<Map<String, Object>> {
    private int position = 0;
    private double scale = 4.7;
    public TopClassAdapter(Context context, int position, double scale) {
        super(context);
        this.position = position;
        this.scale = scale;
    }

    @Override
    protected void convert(Map<String, Object> item, BZViewHolder holder, int position, boolean selected) {
        holder.setText4(R.id.topclass_name, item.get("category_name"));
        if(selected){
            ((TextView)holder.findView(R.id.topclass_name)).setTextColor(ResourcesCompat.getColor(this.getContext2().getResources(),R.color.color_ffffff, getContext2().getTheme()));
            // The selected drawable is loaded from this adapter's context for each bind.
            holder.setBackground(R.id.topclass_name,this.getContext2().getResources().getDrawable(R.drawable.quickbuy_topmenu_item_bg));
        }else {
            ((TextView)holder.findView(R.id.topclass_name)).setTextColor(Color.parseColor("#666666"));
            // The background is cleared explicitly because a recycled holder may still carry the
            // selected drawable from an earlier bind.
            holder.setBackground(R.id.topclass_name, (Drawable)null);
        }
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.lay_icon_topclass;
    }
}
