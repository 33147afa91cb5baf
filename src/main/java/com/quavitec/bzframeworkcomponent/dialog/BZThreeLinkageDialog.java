/*
 * Shows a bottom-anchored dialog with three linked wheels, where picking an item on one wheel
 * rebuilds the list on the next. Callers set the three data lists, a title and an
 * OnLinkageChangeListener before show(), which refuses to open without them. A level 1 change
 * calls updateLevel2 to get wheel 2's list, and a wheel 2 change calls updateLevel3 to get wheel
 * 3's list. shownLevel2Data keeps wheel 2's current list so its change handler can look up the
 * picked item. Submit passes the three wheel positions and the full lists to an
 * OnDoneClickListener.
 */
package com.quavitec.bzframeworkcomponent.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.wheel.OnWheelChangedListener;
import com.quavitec.bzframeworkcomponent.wheel.WheelView;
import com.quavitec.bzframeworkcomponent.wheel.adapters.AbstractWheelTextAdapter;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.Compatible;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.log.BZLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BZThreeLinkageDialog<T> extends BaseDialog implements View.OnClickListener {

	/**
	 * Map key whose value becomes the item text when list items are maps.
	 */
	public static final String LINKAGE_TEXT = "s_text";

	private WheelView wheelLevel1, wheelLevel2, wheelLevel3;

	private List<T> level1Data, level2Data, level3Data;

	/**
	 * The list currently on wheel 2, as returned by updateLevel2, while level2Data stays the full
	 * list passed in.
	 */
	private List<T> shownLevel2Data;

	private OnLinkageChangeListener linkageChangeListener;

	private OnDoneClickListener doneClickListener;

	public BZThreeLinkageDialog(Context context) {
		this(context, R.style.DialogTransBottomStyle);
	}

	public BZThreeLinkageDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void builder() {
		setContentView(LayoutInflater.from(getContext()).inflate(R.layout.lay_ios_three_linkage_dialog, null));
		// Sets the height of the submit button's parent view through Compatible, with the value
		// 150.
		Compatible.compatHeight((View) findViewById(R.id.tv_submit).getParent(), 150);
		wheelLevel1 = (WheelView) findViewById(R.id.wheel_level_1);
		wheelLevel2 = (WheelView) findViewById(R.id.wheel_level_2);
		wheelLevel3 = (WheelView) findViewById(R.id.wheel_level_3);
		setCancelable(true);
		// The back key cancels the dialog, but touches outside it do not.
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		// Full screen width plus bottom gravity makes the dialog span the bottom edge.
		lp.width = ScreenInfo.getWidth();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setAttributes(lp);
		setOnClick(this, new int[] { R.id.tv_cancel, R.id.tv_submit });
	}

	public BZThreeLinkageDialog setTitleText(String title) {
		((TextView) findViewById(R.id.tv_title)).setText(title);
		return this;
	}

	@Override
	public final void onClick(View v) {
		// Cancel only reaches the dismiss step below, while submit reports the selection first.
		if (v.getId() == R.id.tv_submit && null != doneClickListener) {
			doneClickListener.onDone(wheelLevel1.getCurrentItem(), wheelLevel2.getCurrentItem(), wheelLevel3.getCurrentItem(),
					level1Data, level2Data, level3Data);
		}
		if (isAutoDismiss()) {
			dismiss();
		}
	}

	@Override
	public void show() {
		// Each check logs and returns without showing, so a dialog missing data, title or listener
		// never appears.
		if (BZUtils.isCollectionEmpty(level1Data) || BZUtils.isCollectionEmpty(level2Data)
				|| BZUtils.isCollectionEmpty(level3Data)) {
			BZLogger.d("请先设置数据");
			return;
		}
		if (TextUtils.isEmpty(((TextView) findViewById(R.id.tv_title)).getText())) {
			BZLogger.d("Title不能为空");
			return;
		}
		if (null == linkageChangeListener) {
			BZLogger.d("请设置Linkage监听");
			return;
		}
		// Only wheel 1 gets an adapter here, and wheels 2 and 3 get theirs through the change
		// chain.
		wheelLevel1.setViewAdapter(new ItemTextAdapter(getContext(), level1Data));
		wheelLevel1.addChangingListener(new Level1ChangeListener());
		wheelLevel2.addChangingListener(new Level2ChangeListener());
		wheelLevel3.addChangingListener(new Level3ChangeListener());
		// Moving to 1 and back to 0 makes the current item change, so Level1ChangeListener fires,
		// which fills wheel 2 and, through it, wheel 3.
		wheelLevel1.setCurrentItem(1);
		wheelLevel1.setCurrentItem(0);
		super.show();
	}

	public void setLevel1Data(List<T> level1Data) {
		this.level1Data = level1Data;
	}

	public void setLevel2Data(List<T> level2Data) {
		this.level2Data = level2Data;
	}

	public void setLevel3Data(List<T> level3Data) {
		this.level3Data = level3Data;
	}

	private void refreshLevel2(List<T> level2Data) {
		this.shownLevel2Data = level2Data;
		ItemTextAdapter adapter = new ItemTextAdapter(getContext(), level2Data);
		wheelLevel2.setViewAdapter(adapter);
		// For a non-empty list the same 1-then-0 move fires Level2ChangeListener to fill wheel 3.
		// For an empty list wheel 3 is cleared directly, since there is no level 2 item to pick.
		if (level2Data.size() > 0) {
			wheelLevel2.setCurrentItem(1);
			wheelLevel2.setCurrentItem(0);
		} else {
			wheelLevel3.setViewAdapter(new ItemTextAdapter(getContext(), new ArrayList<T>()));
		}
	}

	private void refreshLevel3(List<T> level3Data) {
		ItemTextAdapter adapter = new ItemTextAdapter(getContext(), level3Data);
		wheelLevel3.setViewAdapter(adapter);
		wheelLevel3.setCurrentItem(0);
	}

	public void setOnLinkageChangeListener(OnLinkageChangeListener listener) {
		this.linkageChangeListener = listener;
	}

	public void setOnDoneListener(OnDoneClickListener listener) {
		this.doneClickListener = listener;
	}

	private class Level1ChangeListener implements OnWheelChangedListener {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The picked level-1 item and the full level-2 list go to the callback, and its
			// returned list becomes wheel 2's content.
			refreshLevel2(linkageChangeListener.updateLevel2(level1Data.get(newValue), level2Data, oldValue, newValue));
		}
	}

	private class Level2ChangeListener implements OnWheelChangedListener {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// newValue indexes shownLevel2Data, not the full level2Data. For example, if
			// updateLevel2 returned two items, newValue 1 picks the second of those two.
			refreshLevel3(linkageChangeListener.updateLevel3(shownLevel2Data.get(newValue), level3Data, wheelLevel1.getCurrentItem(),
					newValue));
		}
	}

	private class Level3ChangeListener implements OnWheelChangedListener {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}
	}

	public interface OnDoneClickListener {
		/**
		 * The lists are raw types, so T is not carried through to the callers.
		 */
		void onDone(int currentItemLevel1, int currentItemLevel2, int currentItemLevel3, List level1Data,
				List level2Data, List level3Data);
	}

	public interface OnLinkageChangeListener {
		List updateLevel2(Object itemLevel1Data, List level2Data, int itemLevel1, int itemLevel2);

		List updateLevel3(Object itemLevel2Data, List level3Data, int itemLevel1, int itemLevel2);
	}

	private class ItemTextAdapter extends AbstractWheelTextAdapter {
		private final List<T> items;

		/**
		 * Constructor
		 *
		 * @param context
		 *            the current context
		 */
		protected ItemTextAdapter(Context context, List<T> items) {
			super(context);
			this.items = items;

		}

		@Override
		protected CharSequence getItemText(int index) {
			// An empty list yields null without calling get.
			Object object = items.size() == 0 ? null : items.get(index);
			if (index >= 0 && index < getItemsCount()) {
				// Strings are shown as they are, maps show their LINKAGE_TEXT value, and any other
				// type is logged and shows no text.
				if (object instanceof String) {
					return object.toString();
				}
				if (object instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> result = (Map<String, Object>) object;
					return BZValue.stringValue(result.get(LINKAGE_TEXT));
				}
				BZLogger.d("不匹配的数据类型");
				return null;
			}
			return null;
		}

		@Override
		protected void modifyTextView(TextView textView) {
			// TextView.setTextSize(float) takes scaled pixels, so this is 60sp.
			textView.setTextSize(60);
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}
	}
}
