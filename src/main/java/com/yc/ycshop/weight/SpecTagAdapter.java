/*
 * Adapter for a TagFlowLayout that renders each spec-value map as a checkable tag labelled
 * spec_value_name. A tag is checked when its spec_id:spec_value_id key equals the current
 * selection string. setSelected replaces that string and notifies the layout so every tag is
 * rebuilt.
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

public class SpecTagAdapter extends TagAdapter<Map<String,Object>> {
    private Context context;
    private TagFlowLayout flowLayout;
    private String selectedSpec;

    public SpecTagAdapter(Context context, ArrayList<Map<String,Object>> data, TagFlowLayout flowLayout, String selectedSpec) {
        super(data);
        this.context = context;
        this.flowLayout = flowLayout;
        this.selectedSpec = selectedSpec;
    }

    // selectedSpec eg:  "4:1"
    public void setSelected(String selectedSpec) {
        this.selectedSpec = selectedSpec;
        notifyDataChanged();
    }

    @Override
    public View getView(FlowLayout parent, int position, Map<String,Object> map) {
        // Inflating against flowLayout without attaching gives the CheckBox layout params, which
        // the width check below reads.
        CheckBox tag = (CheckBox) LayoutInflater.from(context).inflate(R.layout.selectlabel_item,flowLayout,false);

        // String.valueOf turns a missing id into "null", giving keys like "null:1" that match only
        // a selection spelled the same way.
        String spec_id = String.valueOf(map.get("spec_id"));
        String spec_value_id = String.valueOf(map.get("spec_value_id"));

        tag.setText(BZValue.toStringValue(map.get("spec_value_name")));
        // With spec_id 4 and spec_value_id 1 the key is "4:1". It is compared as a whole string,
        // so a null selection checks no tag.
        tag.setChecked((spec_id+":"+spec_value_id).equals(selectedSpec));

        AutoUtils.auto(tag);
        // Tags below the AutoUtils-scaled 160-unit minimum are widened to it. Wider ones are left
        // alone.
        int minW = AutoUtils.getPercentWidthSize(160);
        ViewGroup.LayoutParams layoutParams = tag.getLayoutParams();
        if (layoutParams.width < minW) {
            layoutParams.width = minW;
            tag.setLayoutParams(layoutParams);
        }

        return tag;
    }
}
