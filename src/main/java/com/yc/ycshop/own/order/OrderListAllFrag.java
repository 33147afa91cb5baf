/*
 * Lists orders with status code "10", which is the all-orders tab. Each row also gets an extra
 * 25px grey TextView with id tv inside its lin container.
 */
package com.yc.ycshop.own.order;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.yc.ycshop.R;
import com.zhy.autolayout.utils.AutoUtils;

public class OrderListAllFrag extends OrderListFrag {

	@Override
	protected void onCreateViewHolder(BZRecycleHolder holder) {
		super.onCreateViewHolder(holder);
		// The row layout must contain a ViewGroup with id lin.
		ViewGroup lin = holder.getView(R.id.lin);
		TextView tv = new TextView(getContext());
		tv.setId(R.id.tv);
		tv.setTextColor(getColor(R.color.color_666666));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,25);
		lin.addView(tv);
		AutoUtils.auto(tv);
	}

	@Override
	protected String getOrderStatus() {
		return "10";
	}

}
