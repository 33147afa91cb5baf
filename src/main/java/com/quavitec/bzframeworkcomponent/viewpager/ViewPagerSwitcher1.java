/*
 * Shows a ViewPager of fragments above a NavigationTabLayout bar whose tabs are described by
 * SwitcherTab objects. Callers add tabs with addSwitcherTab, then call setAdapter, which creates
 * the pager and bar, makes one TabView per tab and installs the fragment adapter. The pager and
 * bar exist only after setAdapter, so every method that uses them needs it to have run. A
 * SwitcherTab keeps its texts, sizes, colors and notification count, and invalidates its TabView
 * whenever one changes, so later updates redraw the tab.
 */
package com.quavitec.bzframeworkcomponent.viewpager;

import android.content.Context;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitec.bzframeworkfoundation.Compatible;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerSwitcher1 extends LinearLayout implements View.OnClickListener
{
	private NavigationTabLayout navigationBar;
	private int navigationBackgroundColor = Color.WHITE;
	private final Context context;
	private ViewPager pager; //页面
	private OnNavigationClickListener navigationClickListener;
	/**
	 * Tab order is page order: the tab at index i goes with the fragment at index i.
	 */
	private List<SwitcherTab> tabs = new ArrayList<>(2);

	public ViewPagerSwitcher1(Context context)
	{
		this(context, null);
	}

	public ViewPagerSwitcher1(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init()
	{
		setOrientation(VERTICAL);
	}

	/**
	 * 设置ViewPager适配器
	 *
	 * @param list    Fragment集合
	 * @param manager Fragment管理器
	 * @return this
	 */
	public ViewPagerSwitcher1 setAdapter(List<Fragment> list, FragmentManager manager)
	{
		// An empty tab list with an empty fragment list passes this check.
		if (list.size() != tabs.size()) {
			throw new IllegalArgumentException("Fragment list size must be as same as navigation tab list size. "
					+ "Fragment size=" + list.size() + " Tab size=" + tabs.size());
		}

		pager = new ViewPager(context);
		pager.setLayoutParams(new LayoutParams(MATCH_PARENT, 0, 1));
		pager.setId(android.R.id.tabcontent);

		navigationBar = new NavigationTabLayout(context);
		navigationBar.setViewPager(pager);

		// Adding the pager before the bar puts the bar below the pages.
		addView(pager); //添加ViewPager
		addView(navigationBar); //添加导航条

		//添加导航标签
		for (SwitcherTab tab : tabs) {
			// createTab throws IllegalArgumentException for a tab with neither title nor describe.
			navigationBar.addTab(tab.createTab(getContext()));
		}

		// The stored color is read only here, so setNavigationBackgroundColor must come before
		// setAdapter.
		navigationBar.setBackgroundColor(navigationBackgroundColor);
		pager.setAdapter(new FragmentListAdapter(manager, list));
		pager.setOffscreenPageLimit(list.size()); //设置预加载界面
		return this;
	}

	public void notifyTabNum(int position, int notify)
	{
		// The position indexes tabs. Once the TabView exists, setNotifyNum redraws it through
		// invalidateTab.
		tabs.get(position).setNotifyNum(notify);
	}

	public void addSwitcherTab(SwitcherTab tab)
	{
		// SwitcherTab does not override equals, so contains compares identity. The same instance
		// is skipped, but a second instance with equal values is added.
		if (tab == null || tabs.contains(tab)) return;
		tabs.add(tab);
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

	public void setNavigationVisibility(int visibility)
	{
		navigationBar.setVisibility(visibility);
	}

	/**
	 * 文本描述点击事件
	 *
	 * @param view 视图 TextView
	 */
	@Override
	public void onClick(View view)
	{
		// Expects the clicked view to be a TextView carrying an Integer tag.
		int position = (int) view.getTag(); //获取当前位置
		setCurrentItem(position); //切换到对应页面
		if (navigationClickListener != null) { //回调接口
			navigationClickListener.onNavigationClick((TextView) view, position);
		}
	}

	public void setOnNavigationClickListener(OnNavigationClickListener listener)
	{
		navigationClickListener = listener;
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
		return ((FragmentListAdapter) pager.getAdapter()).getItem(position);
	}

	public FragmentPagerAdapter getAdapter()
	{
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
		navigationBackgroundColor = backgroundColor;
	}

	public void addOnPageSwitchChangeListener(ViewPager.OnPageChangeListener listener)
	{
		pager.addOnPageChangeListener(listener); //直接代理原接口
	}

	public void setColorLinkage(boolean colorLinkage)
	{
		// Passed straight to the bar, so setAdapter must have run first.
		navigationBar.setColorLinkage(colorLinkage);
	}

	///////////////////////////////
	//				接口
	///////////////////////////////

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

	/**
	 * 导航标签
	 */
	public static class SwitcherTab
	{
		/**
		 * Sizes are stored raw; the getters pass them through Compatible.compatTextSize.
		 */
		private float describeSize = 34; //描述文字大小 34
		private float titleSize = 80;//标题文字大小 80
		private int color = Color.parseColor("#999999"); //文字默认颜色
		private int selectedColor = Color.parseColor("#18b4ed"); //选中颜色
		private String title; //标题
		private String selectedTitle; //选中状态的标题
		private String describe; //描述
		private Typeface typeface; //标题字体
		/**
		 * Set by createTab and null until then, so setters called before setAdapter only store
		 * values.
		 */
		private TabView tab;
		private int notifyNum;

		String getTitle()
		{
			return title;
		}

		public SwitcherTab setTitle(String title)
		{
			this.title = title;
			invalidateTab();
			return this;
		}

		String getSelectedTitle()
		{
			return selectedTitle;
		}

		public SwitcherTab setSelectedTitle(String selectedTitle)
		{
			this.selectedTitle = selectedTitle;
			invalidateTab();
			return this;
		}

		String getDescribe()
		{
			return describe;
		}

		public SwitcherTab setDescribe(String describe)
		{
			this.describe = describe;
			invalidateTab();
			return this;
		}

		Typeface getTypeface()
		{
			return typeface;
		}

		public SwitcherTab setTypeface(Typeface typeface)
		{
			this.typeface = typeface;
			invalidateTab();
			return this;
		}

		float getDescribeSize()
		{
			return Compatible.compatTextSize(describeSize);
		}

		public SwitcherTab setDescribeSize(float describeSize)
		{
			this.describeSize = describeSize;
			invalidateTab();
			return this;
		}

		float getTitleSize()
		{
			return Compatible.compatTextSize(titleSize);
		}

		public SwitcherTab setTitleSize(float titleSize)
		{
			this.titleSize = titleSize;
			invalidateTab();
			return this;
		}

		int getColor()
		{
			return color;
		}

		public SwitcherTab setColor(int color)
		{
			this.color = color;
			invalidateTab();
			return this;
		}

		int getSelectedColor()
		{
			return selectedColor;
		}

		public SwitcherTab setSelectedColor(int selectedColor)
		{
			this.selectedColor = selectedColor;
			invalidateTab();
			return this;
		}

		public int getNotifyNum()
		{
			return notifyNum;
		}

		public SwitcherTab setNotifyNum(int notifyNum)
		{
			this.notifyNum = notifyNum;
			invalidateTab();
			return this;
		}

		private void invalidateTab()
		{
			TabView tab = getTab();
			if (tab != null) {
				// invalidate requests a redraw only, not a new layout.
				tab.invalidate();
			}
		}

		public TabView getTab()
		{
			return tab;
		}

		protected TabView createTab(Context context)
		{
			// At least one of the two texts is required; a tab with only selectedTitle still
			// throws.
			if (this.getTitle() == null && this.getDescribe() == null) {
				throw new IllegalArgumentException("Must have one of title or describe.");
			}

			TabView tab = new TabView(context);
			// Zero width with weight 1 gives every tab an equal share of the bar.
			tab.setLayoutParams(new LayoutParams(0, MATCH_PARENT, 1));
			tab.setSwitcherTab(this);
			// Each call replaces the stored view, so later setter calls redraw only the newest
			// one.
			return this.tab = tab;
		}
	}
}
