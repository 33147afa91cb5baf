/*
 * Shows tiered prices as a one-row grid. setSteps drops tiers whose price is zero, sets one column
 * per remaining tier, and hands the list to an inner adapter. The adapter renders each tier's
 * price and quantity range. The unit is set on the adapter before items are appended, so every
 * cell uses it.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.listview.adapter.ListDataAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.List;
import java.util.Map;

//阶梯价样式定义
public class PriceStepView extends RelativeLayout {

    public PriceStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.diy_price_class, this);
    }

    public void setSteps(List<Map> steps, String unitName) {
        // When BZUtils.isEmpty reports steps empty, the early return leaves the grid as it was.
        if (BZUtils.isEmpty(steps)) return;

//        移除价格为0的阶梯
        for (int i = 0; i < steps.size(); i++) {
            // Removal changes the caller's list in place, and i-- re-checks the element that slid
            // into slot i. For example, prices [10, 0, 0, 5]: i=1 is removed, i returns to 1, the
            // next 0 is removed too, and 5 stays, leaving [10, 5].
            if (BZValue.toDouble(steps.get(i).get("pic")) == 0d) {
                steps.remove(i);
                i--;
            }
        }

        GridView gridView = (GridView) findViewById(R.id.gv);
        // One column per remaining tier, so all tiers sit in a single row.
        gridView.setNumColumns(steps.size());
        // A fresh adapter is built on each call, so tiers from an earlier call are not carried
        // over.
        StepPriceAdapter adapter = new StepPriceAdapter(getContext());
        adapter.setUnit(unitName);
        adapter.appendItems(steps);
        gridView.setAdapter(adapter);
    }

    /**
     * 阶梯价适配器
     */
    private class StepPriceAdapter extends ListDataAdapter<Map> {
        private String unit;

        protected StepPriceAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindView(Map data, ViewHolderApi viewHolderApi, int position, int itemViewType) {
            viewHolderApi.setText(R.id.tv_price, BZValue.toStringValue(data.get("pic")));

            // Only the last tier is open-ended. With mix 50 and unit 件 it reads "≥50件", while
            // earlier tiers read mix~max, such as "10~49件".
            if (position == getCount() - 1) {
                viewHolderApi.setText(R.id.stepprice_num, String.format("≥%s%s", data.get("mix"), unit));
            } else {
                viewHolderApi.setText(R.id.stepprice_num, String.format("%s~%s%s", data.get("mix"), data.get("max"), unit));
            }
        }

        public void setUnit(String unit) {
            // Falls back to 件 when BZUtils.isAnyEmpty reports the given unit empty.
            this.unit = BZUtils.isAnyEmpty(new Object[]{unit}) ? "件" : unit;
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.diy_price_class_item;
        }
    }
}
