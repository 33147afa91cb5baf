/*
 * A bottom-animated popup for choosing a date and time on five wheels. Submit builds a
 * "year-month-day hour:minute" string from the wheels' current items and parses it with the
 * pattern yyyy-MM-dd HH:mm. It then passes the Date, together with the popup's tag and tag id, to
 * the listener. Both submit and cancel dismiss the popup.
 */
package com.quavitec.bzframeworkcomponent.pupupwindow;

import android.view.View;
import android.view.ViewGroup;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.wheel.WheelView;
import com.quavitec.bzframeworkfoundation.BZDateUtil;
import com.quavitec.bzframeworkfoundation.Compatible;
import com.quavitec.bzframeworkfoundation.ViewUtils;

import java.util.Date;

public class TimePopupWindow extends BasePopupWindow implements View.OnClickListener{

	//条件选择器
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;

	private OnTimeSelectListener onTimeSelectListener;

	public enum Type {
		ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN
	}

	/**
	 * Year shown at index 0 of the year wheel; the wheel index is added to it.
	 */
	private int startYear;

	protected TimePopupWindow() {
		super(null, 0, 0, 0);
	}

	@Override
	public void initViews() {
		setAnimationStyle(R.style.TransBottomAnim);
		setOnClickListeners(this , R.id.tv_submit , R.id.tv_cancel);

		//获取head父容器
		ViewGroup head = (ViewGroup) findView(R.id.tv_submit).getParent();
		Compatible.compatHeight(head, 150);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// ViewUtils.prepareAnchor runs on the parent before every show.
		ViewUtils.prepareAnchor(parent);
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.tv_submit){
			if(onTimeSelectListener!=null){
				String time = getSelectedTime();
				onTimeSelectListener.onTimeSelect(BZDateUtil.parseDate(time, "yyyy-MM-dd HH:mm"), getTag2() , getTagId());
			}
		}
		// Reached for both buttons, so cancel and submit both close the popup, submit only after
		// notifying.
		dismiss();
	}

	public String getSelectedTime(){
		StringBuffer sb = new StringBuffer();
			// Month and day wheels are zero-based, so 1 is added to each, while hour and minute
			// are used as they are, with no zero padding: month index 0 gives 1, hour index 8
			// gives 8 and minute index 5 gives 5, so the tail reads "8:5".
			sb.append((yearWheel.getCurrentItem()+startYear))
			.append("-").append((monthWheel.getCurrentItem()+1))
			.append("-").append((dayWheel.getCurrentItem()+1))
			.append(" ").append(hourWheel.getCurrentItem())
			.append(":").append(minuteWheel.getCurrentItem());
		return sb.toString();
	}

	public static interface OnTimeSelectListener {
		public void onTimeSelect(Date date , Object tag , int tagId);
	}


	@Override
	public void initData() {

	}
}
