/*
 * Feeds a TagFlowLayout with one checkable label per spec-value map, each showing
 * "spec_value_name". A label is checked when "spec_id:spec_value_id" equals the selection string.
 * notifiSku swaps that string and rebuilds every label so only the new match is checked.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.quavitec.bzframeworkfoundation.BZValue;
import com.yc.ycshop.R;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Map;

public class AdapterTabFlow extends TagAdapter<Map<String,Object>> {

    private TagFlowLayout tagFlowLayout ;
    private Context context ;
    private String mSelectSku ;

    public AdapterTabFlow(Context context,ArrayList<Map<String,Object>> datas,TagFlowLayout tagFlowLayout,String sku)
    {
        super(datas);
        this.context = context ;
        this.tagFlowLayout = tagFlowLayout ;
        this.mSelectSku = sku ;
    }

    /**
     * Expects the selection in the same "specId:valueId" form built in getView; notifyDataChanged
     * then rebuilds all labels.
     */
    public  void notifiSku(String sku){
        this.mSelectSku = sku ;
        notifyDataChanged();
    }

    @Override
    public View getView(FlowLayout parent, int position, Map<String,Object> map)
    {
        CheckBox tv = (CheckBox) LayoutInflater.from(context).inflate(R.layout.selectlabel_item,
                tagFlowLayout, false);
        // String.valueOf turns a missing key into "null", so a map without spec_id builds
        // "null:12" and matches only a selection spelled that way.
        String spec_id = String.valueOf(map.get("spec_id"));
        String spec_value_id = String.valueOf(map.get("spec_value_id"));
        tv.setText(BZValue.stringValue(map.get("spec_value_name")));
        // Example: spec_id 3 and spec_value_id 12 give "3:12", which must equal mSelectSku exactly
        // for the box to be checked.
        tv.setChecked((spec_id+":"+spec_value_id).equals(mSelectSku));
        AutoUtils.auto(tv);
        return tv;
    }
}
