/*
 * Builds a paged screen from a vertical stack: a tab strip, a row holding a divider and an
 * indicator, and a ViewPager of fragments. Callers first store tab texts, optional icon texts,
 * colors, sizes and a mode through the setters. They then call setAdapter, which checks list
 * sizes, builds either a text tab strip with a sliding indicator (MODE_NORMAL) or a bottom bar of
 * icon-over-label tabs (MODE_BOTTOM), and installs the fragment adapter. A tab click goes through
 * onClick to setCurrentItem, and page scrolls and selections come back through PageChangeListener,
 * which moves the indicator and recolors tabs. Most setters only store values, so they act only if
 * called before setAdapter.
 */
package com.quavitec.bzframeworkcomponent.viewpager;

import android.content.Context;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.textview.TypefaceTextView;
import com.quavitec.bzframeworkfoundation.Compatible;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewPagerSwitcher extends LinearLayout implements View.OnClickListener
{
	public static final int MODE_NORMAL = 0;
	public static final int MODE_BOTTOM = 1;

	/**
	 * Tab labels in tab order, so index i is page i. Parry separators are never added here, which
	 * keeps these indices aligned with the tags set on the tabs.
	 */
	private List<TextView> navigationViews;
	private List<String> navigationTexts;
	private List<String> navigationIconTexts;
	private List<String> navigationSelectedIconTexts;
	/**
	 * Filled only by buildIconNavigation, at the same indices as navigationViews.
	 */
	private List<TypefaceTextView> navigationIconViews;

	private View indicator; //指示器
	private View divider; //分割线
	private LinearLayout navigationView; //标签栏
	private ViewPager pager; //页面
	private int indicatorHeight = 1; //指示器高度 默认1dp
	private int indicatorColor;
	/**
	 * These initializers run after the LinearLayout constructor has returned, so getResources() is
	 * already usable.
	 */
	private int selectedColor = getResources().getColor(R.color.color_theme);
	private int normalColor = getResources().getColor(R.color.c_343434);
	private int divideColor = getResources().getColor(R.color.c_e5e5e5);
	private boolean divideVisible = true;
	private int dividerHeight = 1;
	/**
	 * Pixel width of one tab and of the indicator, set by setAdapter in MODE_NORMAL and used by
	 * onPageScrolled to place the indicator.
	 */
	private int tabWidth;
	private OnNavigationClickListener navigationClickListener;
	/**
	 * Raw size that buildTextNavigation passes through Compatible.compatTextSize and applies in
	 * pixels.
	 */
	private float navigationTextSize = 50;
	private boolean navigationParryVisible = true;
	/**
	 * Read by setAdapter, onPageScrolled, setIndicatorPosition and updateNavigationText, so it
	 * must be set before setAdapter.
	 */
	private int switcherMode = MODE_NORMAL;
	/**
	 * Zero means unset. buildTextNavigation then leaves the strip's own height alone, while
	 * buildIconNavigation uses 166 instead.
	 */
	private int navigationViewHeight = 0;
	private int navigationBackgroundColor = Color.WHITE;
	private final Context context;
	private boolean colorLinkage = true; //tab色彩变化联动

	public ViewPagerSwitcher(Context context)
	{
		this(context, null);
	}

	public ViewPagerSwitcher(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init()
	{
		// The children end up in this order: tab strip at 0, divider/indicator row at 1, pager at
		// 2. The MODE_BOTTOM branch of setAdapter depends on this order.
		navigationViews = new ArrayList<>();
		navigationTexts = new ArrayList<>();
		navigationIconTexts = new ArrayList<>();
		navigationIconViews = new ArrayList<>();
		navigationSelectedIconTexts = new ArrayList<>();
		setOrientation(VERTICAL);

		navigationView = new LinearLayout(context);
		navigationView.setOrientation(HORIZONTAL);
		navigationView.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
		navigationView.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout layout = new RelativeLayout(context);

		divider = new View(context);
		indicator = new View(context);
		indicatorColor = getResources().getColor(R.color.color_theme);
		layout.addView(divider);
		// Added after the divider, so the RelativeLayout draws the indicator over it. Both sit at
		// the row's top left, and only the indicator's left margin moves.
		layout.addView(indicator);

		pager = new ViewPager(context);
		// Zero height with weight 1 lets the pager fill whatever height the other rows leave.
		pager.setLayoutParams(new LayoutParams(MATCH_PARENT, 0, 1));
		// FragmentPagerAdapter attaches its fragments under the pager's view id, so the pager
		// needs an id.
		pager.setId(android.R.id.tabcontent);

		addView(navigationView); //添加默认导航控件
		addView(layout); //添加默认指示器
		addView(pager); //添加ViewPager
	}

	/**
	 * 设置ViewPager适配器
	 *
	 * @param list    Fragment集合
	 * @param manager Fragment管理器
	 * @return this
	 */
	public ViewPagerSwitcher setAdapter(List<Fragment> list, FragmentManager manager)
	{
		// For example, three fragments with two texts throw here, so navigation texts must be set
		// before this call.
		if (list.size() != navigationTexts.size()) {
			throw new IllegalArgumentException("Fragment list size must be as same as navigation text list size."
					+ "Fragment size=" + list.size() + " Text size=" + navigationTexts.size());
		}

		if (switcherMode == MODE_NORMAL) {
			indicator.setBackgroundColor(indicatorColor);
			// The cast holds because addView in init gave the indicator
			// RelativeLayout.LayoutParams.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
			// For example, a 1080 pixel screen with four pages gives 270 pixels per tab. An empty
			// list passes the size check but throws ArithmeticException here.
			tabWidth = ScreenInfo.getWidth() / list.size();
			layoutParams.width = tabWidth;
			layoutParams.height = (int) ScreenInfo.dip2Px(indicatorHeight);
			indicator.setLayoutParams(layoutParams);

			if (divideVisible) {
				divider.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, (int) ScreenInfo.dip2Px(dividerHeight)));
				divider.setBackgroundColor(divideColor);
			} else {
				divider.setVisibility(GONE);
			}
			buildTextNavigation();
		} else {
			// Selected icon texts are not counted here. Yet when that list is non-empty, it is
			// read at index 0 and at every selected index.
			if (navigationTexts.size() != navigationIconTexts.size()) {
				throw new IllegalArgumentException("Navigation text list size must be as same as navigation icon text list size");
			}

			// The tab strip is child 0 after init; once it is removed, the divider/indicator row
			// becomes child 0.
			removeViewAt(0); //删除原导航栏
			ViewGroup temp = (ViewGroup) getChildAt(0); //获取指示器容器
			// The divider must lose its parent before it can be added to this layout, or addView
			// throws IllegalStateException.
			temp.removeAllViews();
			removeView(temp); //删除指示器容器 重新构造分割线和导航栏
			if (divideVisible) {
				// Appending after the pager gives pager, divider, bar from top to bottom. The
				// indicator is left out of this layout.
				addView(divider); //添加分割线
				divider.setLayoutParams(new LayoutParams(MATCH_PARENT, (int) ScreenInfo.dip2Px(dividerHeight)));
				divider.setBackgroundColor(divideColor);
			} else {
				divider.setVisibility(GONE);
			}
			addView(navigationView); //添加导航栏
			buildIconNavigation();
		}

		navigationView.setBackgroundColor(navigationBackgroundColor);
		pager.setAdapter(new FragmentListAdapter(manager, list));
		// With the limit equal to the page count, every page stays alive once created.
		setOffscreenPageLimit(list.size());
		// This listener is what moves the indicator and recolors the tabs as pages change.
		pager.addOnPageChangeListener(new PageChangeListener());
		return this;
	}

	public void setOffscreenPageLimit(int limit)
	{
		pager.setOffscreenPageLimit(limit);
	}

	/**
	 * 构建导航
	 */
	private void buildIconNavigation()
	{
		// Each tab is a vertical column, icon over label, with weight 1 so the columns share the
		// width evenly. The column, not the label, gets the tag and click listener, yet onClick
		// still reports the label. Tab 0 starts selected and shows its selected icon text when
		// that list is non-empty.
		Compatible.compatHeight(navigationView, navigationViewHeight == 0 ? 166 : navigationViewHeight); //设置导航栏高度

		for (int i = 0; i < navigationTexts.size(); i++) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(VERTICAL);
			layout.setLayoutParams(new LayoutParams(0, MATCH_PARENT, 1));
			layout.setGravity(Gravity.CENTER);

			TypefaceTextView iconView = new TypefaceTextView(context); //创建图标view
			iconView.setTextSize(80);
			iconView.setGravity(Gravity.CENTER);
			TextView text = new TextView(context); //创建文字描述
			text.setText(navigationTexts.get(i));
			// The one-argument setTextSize takes sp, unlike the pixel size buildTextNavigation
			// applies.
			text.setTextSize(34);
			text.setGravity(Gravity.CENTER);
			layout.addView(iconView);
			layout.addView(text);
			layout.setOnClickListener(this);
			layout.setTag(i);
			navigationView.addView(layout); //添加导航描述
			navigationViews.add(text); //添加导航描述view
			navigationIconViews.add(iconView);

			if (i == 0) { //第一个默认选中 初始化文字颜色并设置selected图标
				if (navigationSelectedIconTexts.size() != 0) {
					iconView.setText(navigationSelectedIconTexts.get(i));
				} else {
					iconView.setText(navigationIconTexts.get(i));
				}
				text.setTextColor(selectedColor);
				iconView.setTextColor(selectedColor);
			} else {
				iconView.setText(navigationIconTexts.get(i));
				text.setTextColor(normalColor);
				iconView.setTextColor(normalColor);
			}
		}
	}

	public void setSwitcherMode(int switcherMode)
	{
		this.switcherMode = switcherMode;
	}

	public void update()
	{
	}

	//## 以下均为设置行为

	/**
	 * 设置指示器高度
	 *
	 * @param indicatorHeight dp
	 * @return this
	 */
	public ViewPagerSwitcher setIndicatorHeight(int indicatorHeight)
	{
		this.indicatorHeight = indicatorHeight;
		return this;
	}

	/**
	 * @param visible 分割线是否可见
	 * @return this
	 */
	public ViewPagerSwitcher setDivideViewVisible(boolean visible)
	{
		divideVisible = visible;
		return this;
	}

	/**
	 * 分割线颜色
	 *
	 * @param divideColor 颜色
	 */
	public void setDivideColor(@ColorInt int divideColor)
	{
		this.divideColor = divideColor;
	}

	/**
	 * 分割线高度
	 *
	 * @param dividerHeight dp
	 */
	public void setDividerHeight(int dividerHeight)
	{
		this.dividerHeight = dividerHeight;
	}

	/**
	 * 切换到position页面
	 *
	 * @param position 页面
	 */
	public void setCurrentItem(int position)
	{
		pager.setCurrentItem(position);
	}

	/**
	 * 设置导航项之间是否需要竖直分隔线
	 *
	 * @param parryVisible 分隔线是否可见 宽度1dp
	 * @return this
	 */
	public ViewPagerSwitcher setNavigationParryVisible(boolean parryVisible)
	{
		navigationParryVisible = parryVisible;
		return this;
	}

	/**
	 * 设置导航文字大小
	 *
	 * @param navigationTextSize 文字大小
	 * @return this
	 */
	public ViewPagerSwitcher setNavigationTextSize(float navigationTextSize)
	{
		this.navigationTextSize = navigationTextSize;
		return this;
	}

	/**
	 * 导航文字
	 *
	 * @param navigationTexts 导航文字数组
	 * @return this
	 */
	public ViewPagerSwitcher setNavigationText(String[] navigationTexts)
	{
		// Texts are appended to those already stored. Two calls with three texts each leave six,
		// and setAdapter then needs six fragments. When BZUtils.isArrayEmpty reports the array
		// empty, nothing is added.
		if (BZUtils.isArrayEmpty(navigationTexts)) {
			return this;
		}
		this.navigationTexts.addAll(Arrays.asList(navigationTexts));
		return this;
	}

	/**
	 * 新增导航文字
	 *
	 * @param navigationText 新增导航文字
	 */
	public void appendNavigationText(String navigationText)
	{
		navigationTexts.add(navigationText);
	}

	/**
	 * 新增导航文字
	 *
	 * @param navigationText 导航文字
	 * @param position       位置
	 */
	public void appendNavigationText(String navigationText, int position)
	{
		// List.add accepts positions from 0 to the current size and shifts later texts one place
		// right.
		navigationTexts.add(position, navigationText);
	}


	/**
	 * 更改指定位置导航文字描述
	 *
	 * @param navigationText 导航文字
	 * @param position       位置 不可越界 {@link IndexOutOfBoundsException}
	 */
	public void updateNavigationText(String navigationText, int position)
	{
		// Removing and then inserting at the same index replaces the text. An index outside the
		// list throws IndexOutOfBoundsException from remove before anything changes.
		navigationTexts.remove(position); //先删除
		navigationTexts.add(position, navigationText); //重新进位
		// Once the icon bar exists, only the label is updated in place. Otherwise the whole text
		// strip is rebuilt, which also builds it if setAdapter has not run yet.
		if (switcherMode == MODE_BOTTOM && !navigationIconViews.isEmpty()) {
			navigationViews.get(position).setText(navigationText);
		} else {
			buildTextNavigation(); //重新构造导航
		}
	}

	/**
	 * 导航图标文字
	 *
	 * @param navigationIconTexts 图标文字描述
	 * @return this
	 */
	public ViewPagerSwitcher setNavigationIconText(String[] navigationIconTexts)
	{
		if (BZUtils.isArrayEmpty(navigationIconTexts)) {
			return this;
		}
		this.navigationIconTexts.addAll(Arrays.asList(navigationIconTexts));
		return this;
	}

	/**
	 * 新增导航图标
	 *
	 * @param navigationIconText 图标文字描述
	 */
	public void appendNavigationIconText(String navigationIconText)
	{
		navigationIconTexts.add(navigationIconText);
	}

	/**
	 * 新增导航图标
	 *
	 * @param navigationIconText 图标文字描述
	 * @param position           添加位置 不可越界 {@link IndexOutOfBoundsException}
	 */
	public void appendNavigationIconText(String navigationIconText, int position)
	{
		navigationIconTexts.add(position, navigationIconText);
	}

	/**
	 * 选中状态导航图标位置 若不调用 默认使用navigationIconText 若调用 务必给每个导航设置资源
	 *
	 * @param navigationSelectedIconTexts 选中状态图标
	 * @return this
	 */
	public ViewPagerSwitcher setNavigationSelectedIconText(String[] navigationSelectedIconTexts)
	{
		// Appends like setNavigationText. Once non-empty, the list is indexed by tab, so it needs
		// one entry per tab.
		if (BZUtils.isArrayEmpty(navigationSelectedIconTexts)) {
			return this;
		}
		this.navigationSelectedIconTexts.addAll(Arrays.asList(navigationSelectedIconTexts));
		return this;
	}

	public void appendNavigationSelectedIconText(String navigationSelectedIconText)
	{
		navigationSelectedIconTexts.add(navigationSelectedIconText);
	}

	public void appendNavigationSelectedIconText(String navigationSelectedIconText, int position)
	{
		navigationSelectedIconTexts.add(position, navigationSelectedIconText);
	}

	/**
	 * 设置导航栏高度
	 *
	 * @param height 高度
	 */
	public void setNavigationViewHeight(int height)
	{
		navigationViewHeight = height;
	}

	/**
	 * 构建文本导航
	 */
	private void buildTextNavigation()
	{
		// The height is applied only when set; otherwise the strip wraps the padded labels.
		if (navigationViewHeight != 0) {
			Compatible.compatHeight(navigationView, navigationViewHeight);
		}

		// Clearing first lets updateNavigationText call this again without duplicating tabs.
		navigationView.removeAllViews();
		navigationViews.clear();

		for (int i = 0; i < navigationTexts.size(); i++) {
			TextView text = new TextView(context);
			// Zero width with weight 1 gives every label an equal share of the strip.
			text.setLayoutParams(new LayoutParams(0, WRAP_CONTENT, 1));
			text.setGravity(Gravity.CENTER);
			text.setText(navigationTexts.get(i));
			text.setPadding(0, (int) ScreenInfo.dip2Px(10), 0, (int) ScreenInfo.dip2Px(10));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Compatible.compatTextSize(navigationTextSize)); //导航文字大小设置
			text.setTag(i); //设置位置tag
			text.setOnClickListener(this);
			navigationView.addView(text); //添加导航描述

			// A 1dp separator with 8dp top and bottom margins follows every label, the last one
			// included. It goes into the strip but not into navigationViews.
			if (navigationParryVisible) {
				View parry = new View(context);
				LayoutParams layoutParams = new LayoutParams((int) ScreenInfo.dip2Px(1), MATCH_PARENT);
				layoutParams.setMargins(0, (int) ScreenInfo.dip2Px(8), 0, (int) ScreenInfo.dip2Px(8));
				parry.setLayoutParams(layoutParams);
				parry.setBackgroundColor(getResources().getColor(R.color.c_e5e5e5));
				navigationView.addView(parry);
			}
			navigationViews.add(text);

			// Coloring from the pager's current page keeps the selection through a rebuild.
			if (getCurrentItem() == i) { //当前页选中 初始化文字颜色
				text.setTextColor(selectedColor);
			} else {
				text.setTextColor(normalColor);
			}
		}
	}

	/**
	 * 设置指示器颜色
	 *
	 * @param indicatorColor 颜色
	 * @return this
	 */
	public ViewPagerSwitcher setIndicatorColor(@ColorInt int indicatorColor)
	{
		this.indicatorColor = indicatorColor;
		return this;
	}

	public ViewPagerSwitcher setNavigationColors(@ColorInt int selectedColor, @ColorInt int normalColor)
	{
		this.selectedColor = selectedColor;
		this.normalColor = normalColor;
		return this;
	}

	public void setNavigationVisibility(int visibility)
	{
		navigationView.setVisibility(visibility);
	}

	///////////////////////////////
	//				监听接口
	///////////////////////////////

	/**
	 * 内部类 page滑动事件
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			// Only MODE_NORMAL has an indicator to move, and it follows the page while it is
			// dragged.
			if (switcherMode == MODE_NORMAL) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
				// Either way position is the page to the left of the offset. For example, width 270,
				// position 1, offset 0.5 gives 270 + 135 = 405.
				layoutParams.leftMargin = (int) (tabWidth * position + tabWidth * positionOffset);
				indicator.setLayoutParams(layoutParams);
			}
		}

		@Override
		public void onPageSelected(int position)
		{
			// This only recolors tabs; the indicator's position comes from onPageScrolled.
			setIndicatorPosition(position);
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}
	}

	/**
	 * 切换指示器位置
	 *
	 * @param position 位置
	 */
	private void setIndicatorPosition(int position)
	{
		// For position 2 of four tabs, tab 2 gets selectedColor and tabs 0, 1 and 3 get
		// normalColor. In MODE_BOTTOM the icon at the same index is recolored and switched between
		// its selected and normal icon text.
		for (int i = 0; i < navigationViews.size(); i++) {
			TextView text = navigationViews.get(i); //获取指定位置文字
			if (position == i) {
				if (switcherMode == MODE_BOTTOM) {
					TextView iconTV = navigationIconViews.get(i);
					iconTV.setTextColor(selectedColor); //设置文字颜色
					if (navigationSelectedIconTexts.size() != 0) { //如果有selected状态icon文字资源则进行动态修改
						iconTV.setText(navigationSelectedIconTexts.get(i));
					}
				}
				text.setTextColor(selectedColor);
			} else {
				if (switcherMode == MODE_BOTTOM) {
					TextView iconTV = navigationIconViews.get(i);
					iconTV.setTextColor(normalColor); //设置文字颜色
					if (navigationIconTexts.size() != 0) { //恢复未选中状态图标
						iconTV.setText(navigationIconTexts.get(i));
					}
				}
				text.setTextColor(normalColor);
			}
		}
	}

	/**
	 * 获得所有icon
	 *
	 * @return iconViews
	 */
	public List<TypefaceTextView> getNavigationIconViewList()
	{
		// Returns the internal list itself, so changes to it reach this view.
		return navigationIconViews;
	}

	/**
	 * 获得所有导航Text
	 *
	 * @return textViews 导航TextView集合
	 */
	public List<TextView> getNavigationViewList()
	{
		return navigationViews;
	}

	/**
	 * 导航点击事件
	 *
	 * @param view 被点击的导航视图
	 */
	@Override
	public void onClick(View view)
	{
		// Both builders store an Integer position in the tag, which unboxes here.
		int position = (int) view.getTag(); //获取当前位置
		setCurrentItem(position); //切换到对应页面
		if (navigationClickListener != null) { //回调接口 传回对应位置的文字控件
			// Passes the label from navigationViews, even when the clicked view was an icon-bar
			// column.
			navigationClickListener.onNavigationClick(navigationViews.get(position), position);
		}
	}

	public void setOnNavigationClickListener(OnNavigationClickListener listener)
	{
		navigationClickListener = listener;
	}

	public View getNavigationView()
	{
		return this.navigationView;
	}

	public int getCurrentItem()
	{
		return pager.getCurrentItem();
	}

	/**
	 * 获取当前Fragment
	 *
	 * @return Fragment
	 */
	public Fragment getCurrentFragment()
	{
		return getFragmentAtPosition(pager.getCurrentItem());
	}

	/**
	 * 获取指定位置Fragment
	 *
	 * @param position 位置
	 * @return 指定位置Fragment
	 */
	public Fragment getFragmentAtPosition(int position)
	{
		// Valid only after setAdapter has installed a FragmentListAdapter.
		return ((FragmentListAdapter) pager.getAdapter()).getItem(position);
	}

	public FragmentPagerAdapter getAdapter()
	{
		// pager.getAdapter() is null until setAdapter has run.
		return (FragmentPagerAdapter) pager.getAdapter();
	}

	public Fragment getItem(int position)
	{
		return getAdapter().getItem(position);
	}

	/**
	 * 设置导航栏颜色
	 *
	 * @param backgroundColor 背景色
	 */
	public void setNavigationBackgroundColor(@ColorInt int backgroundColor)
	{
		// Applied to the strip only inside setAdapter, so it must be called before that.
		navigationBackgroundColor = backgroundColor;
	}

	/**
	 * 获得当前导航栏描述
	 *
	 * @return 导航栏描述List集合
	 */
	public List<String> getNavigationTextList()
	{
		return navigationTexts;
	}

	public void addOnPageSwitchChangeListener(ViewPager.OnPageChangeListener listener)
	{
		// Added alongside the internal PageChangeListener rather than replacing it.
		pager.addOnPageChangeListener(listener); //直接代理原接口
	}

	public void setColorLinkage(boolean colorLinkage)
	{
		this.colorLinkage = colorLinkage;
	}

	/**
	 * 导航栏展示文字点击事件
	 */
	public interface OnNavigationClickListener
	{
		/**
		 * 导航栏点击事件 传回文字控件和位置信息
		 *
		 * @param text     文字控件
		 * @param position 所在位置
		 */
		void onNavigationClick(TextView text, int position);
	}
}
