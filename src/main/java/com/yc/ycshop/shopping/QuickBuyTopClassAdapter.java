/*
 * Shows top category tabs as a single-choice row with the "category_name" text. Each item is
 * width/count wide, so about count items fill the width. The selected tab gets green text and a
 * visible underline; the others get gray text and an invisible underline that still keeps its
 * space.
 */
package com.yc.ycshop.shopping;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleSingleChooseAdapter;
import com.yc.ycshop.R;

import java.util.Map;

class QuickBuyTopClassAdapter extends BZRecycleSingleChooseAdapter<Map<String , Object>> {

    private int width = 0;
    private double count = 4.7;

    public QuickBuyTopClassAdapter(Context context, int width, double count) {
        super(context);
        this.width = width;
        this.count = count;
    }

    @Override
    protected int getItemViewResource(int viewType) {
        return R.layout.lay_icon_topclass;
    }

    @Override
    protected void onBindViewHolder(Map<String, Object> data, BZRecycleHolder holder, int position, boolean isSelected) {
        holder.setText(R.id.topclass_name, data.get("category_name"));
        // The int cast drops the fraction: a width of 1080 with a count of 4.7 gives 229 pixels
        // per item.
        int itemWidth = (int) (this.width / count);
        // -1 is MATCH_PARENT, so each item fills the row's height.
        holder.getContentView().setLayoutParams(new LinearLayout.LayoutParams(itemWidth, -1));
        if (isSelected){
            ((TextView)holder.getView(R.id.topclass_name)).setTextColor(Color.parseColor("#0DBD68"));
            holder.getView(R.id.topclass_line).setVisibility(View.VISIBLE);
        }else {
            ((TextView)holder.getView(R.id.topclass_name)).setTextColor(Color.parseColor("#666666"));
            holder.getView(R.id.topclass_line).setVisibility(View.INVISIBLE);
        }
    }
}
