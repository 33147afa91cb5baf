/*
 * Feeds a TagFlowLayout with one checkable label per SKU map, each showing its "sku_name" value. A
 * label is checked when its "sku_id" string equals the remembered selection. The selection is set
 * first by the constructor and later by notifiSku, which rebuilds every label so the check moves
 * to the new match.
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

public class AdapterERPTabFlow extends TagAdapter<Map<String,Object>> {

    private TagFlowLayout tagFlowLayout ;
    private Context context ;
    private String mSelectSku ;

    public AdapterERPTabFlow(Context context,ArrayList<Map<String,Object>> datas,TagFlowLayout tagFlowLayout,String sku)
    {
        super(datas);
        this.context = context ;
        this.tagFlowLayout = tagFlowLayout ;
        this.mSelectSku = sku ;
    }

    /**
     * Replaces the selected id and asks TagAdapter to rebuild all views, so the previously checked
     * label comes back unchecked.
     */
    public  void notifiSku(String sku){
        this.mSelectSku = sku ;
        notifyDataChanged();
    }

    @Override
    public View getView(FlowLayout parent, int position, Map<String,Object> map)
    {
        // Inflated against tagFlowLayout with attachToRoot false, so layout params are built from
        // it but TagFlowLayout adds the view itself.
        CheckBox tv = (CheckBox) LayoutInflater.from(context).inflate(R.layout.selectlabel_item,
                tagFlowLayout, false);
        tv.setText(BZValue.stringValue(map.get("sku_name")));
        // A null mSelectSku checks no label, because String.equals(null) is false.
        tv.setChecked(BZValue.stringValue(map.get("sku_id")).equals(mSelectSku));
        AutoUtils.auto(tv);
        return tv;
    }
}
