/*
 * Adapter for a TagFlowLayout that renders each SKU map as a checkable tag labelled with its
 * sku_name. A tag is checked when its sku_id string equals the current selection. setSelected
 * swaps the selection and notifies the layout so the tags are rebuilt.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Map;
import com.zhy.autolayout.utils.AutoUtils;

public class SkuTagAdapter extends TagAdapter<Map<String, Object>> {
    private Context context;
    private TagFlowLayout flowLayout;
    private String selectedSku;

    public SkuTagAdapter(Context context, ArrayList<Map<String,Object>> data, TagFlowLayout flowLayout, String selectedSku) {
        super(data);
        this.context = context;
        this.flowLayout = flowLayout;
        this.selectedSku = selectedSku;
    }

    public void setSelected(String selectedSku) {
        this.selectedSku = selectedSku;
        notifyDataChanged();
    }

    @Override
    public View getView(FlowLayout parent, int position, Map<String, Object> map) {
        // Inflating against flowLayout without attaching gives the CheckBox layout params, which
        // the width check below reads.
        CheckBox tag = (CheckBox) LayoutInflater.from(context).inflate(R.layout.selectlabel_item,flowLayout,false);

        tag.setText(BZValue.toStringValue(map.get("sku_name")));
        // Compared as strings. A null selectedSku checks no tag.
        tag.setChecked(BZValue.toStringValue(map.get("sku_id")).equals(selectedSku));

        AutoUtils.auto(tag);
        // Tags narrower than the 160-unit design width, scaled by AutoUtils, are widened to it.
        // Wider tags keep their own width.
        int minW = AutoUtils.getPercentWidthSize(160);
        ViewGroup.LayoutParams layoutParams = tag.getLayoutParams();
        if (layoutParams.width < minW) {
            layoutParams.width = minW;
            tag.setLayoutParams(layoutParams);
        }

        return tag;
    }
}
