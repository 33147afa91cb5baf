/*
 * Stacks a design-library TabLayout above a ViewPager and builds both from SwitcherTab pairs of a
 * title and a fragment. ensureTabLayout creates the tab layout on first use, so tab settings can
 * be called before or after setAdapter. The pager is created only by setAdapter. setAdapter
 * collects titles and fragments in order, installs a TitledPagerAdapter that serves the titles as
 * page titles, and links the tab layout to the pager with setupWithViewPager.
 */
package com.quavitec.bzframeworkcomponent.viewpager;

import android.content.Context;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quavitec.bzframeworkcomponent.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerSwitcher2 extends LinearLayout
{
	private ViewPager pager;
	/**
	 * Page titles indexed by page, replaced on each setAdapter call and read by
	 * TitledPagerAdapter.
	 */
	private String[] titles;
	private TabLayout tabLayout;

	public ViewPagerSwitcher2(Context context)
	{
		this(context, null);
	}

	public ViewPagerSwitcher2(Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ViewPagerSwitcher2(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public ViewPagerSwitcher2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init()
	{
		setOrientation(VERTICAL);
	}

	/**
	 * 设置ViewPager适配器
	 *
	 * @param list    标签集合
	 * @param manager Fragment管理器
	 * @return this
	 */
	public ViewPagerSwitcher2 setAdapter(List<SwitcherTab> list, FragmentManager manager)
	{
		ensureTabLayout();

		ensurePager();

		List<Fragment> fragments = new ArrayList<>();

		// titles[i] and fragments.get(i) come from the same SwitcherTab, so each title stays
		// paired with its page.
		this.titles = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			tabLayout.addTab(tabLayout.newTab());
			SwitcherTab tab = list.get(i);
			titles[i] = tab.getTitle();
			fragments.add(tab.getFragment());
		}

		pager.setAdapter(new TitledPagerAdapter(manager, fragments));
		pager.setOffscreenPageLimit(list.size()); //设置预加载界面
		// Links tab selection to the pager's pages and labels the tabs from the adapter's page
		// titles. The false argument turns off refreshing when the adapter changes.
		tabLayout.setupWithViewPager(pager, false);
		return this;
	}

	private void ensureTabLayout()
	{
		if (tabLayout == null) {
			tabLayout = new TabLayout(getContext());
			// Inserting at index 0 keeps the tabs above the pager whatever order the calls come
			// in.
			addView(tabLayout, 0);
			// These are only defaults; later calls to setTabMode or setSelectedTabIndicatorColor
			// override them.
			setTabMode(TabLayout.MODE_SCROLLABLE);
			setSelectedTabIndicatorColor(ResourcesCompat.getColor(getResources(), R.color.color_theme, getContext().getTheme()));
		}
	}

	private void ensurePager()
	{
		if (pager == null) {
			this.pager = new ViewPager(getContext());
			// FragmentPagerAdapter attaches fragments under the pager's view id, so the pager
			// needs one.
			pager.setId(R.id.bz_view_pager);
			addView(pager, new LayoutParams(MATCH_PARENT, 0, 1));
		}
	}

	public void setTabTextColors(@ColorInt int normalColor, @ColorInt int selectedColor)
	{
		ensureTabLayout();
		this.tabLayout.setTabTextColors(normalColor, selectedColor);
	}

	public void setSelectedTabIndicatorColor(@ColorInt int selectedTabIndicatorColor)
	{
		ensureTabLayout();
		this.tabLayout.setSelectedTabIndicatorColor(selectedTabIndicatorColor);
	}

	public void setTabMode(int tabMode)
	{
		ensureTabLayout();
		this.tabLayout.setTabMode(tabMode);
	}

	public void setSelectedPosition(int position)
	{
		ensureTabLayout();
		TabLayout.Tab tab = tabLayout.getTabAt(position);
		// getTabAt returns null for a position out of range, so such positions are ignored.
		if (tab != null) tab.select();
	}

	public int getSelectedPosition()
	{
		ensureTabLayout();
		// TabLayout reports -1 when no tab is selected.
		return tabLayout.getSelectedTabPosition();
	}

	/**
	 * 获取指定位置Fragment
	 *
	 * @param position 位置
	 * @return 指定位置Fragment
	 */
	public Fragment getFragmentAtPosition(int position)
	{
		return getAdapter().getItem(position);
	}

	public FragmentPagerAdapter getAdapter()
	{
		// pager is null until setAdapter, so this method and the ones built on it need setAdapter
		// first.
		return (FragmentPagerAdapter) pager.getAdapter();
	}

	public void addOnPageSwitchChangeListener(ViewPager.OnPageChangeListener listener)
	{
		pager.addOnPageChangeListener(listener); //直接代理原接口
	}

	///////////////////////////////

	private class TitledPagerAdapter extends FragmentListAdapter
	{
		TitledPagerAdapter(FragmentManager fm, List<Fragment> fragments)
		{
			super(fm, fragments);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// The position indexes the titles array built in setAdapter.
			return titles[position];
		}
	}

	public static class SwitcherTab
	{
		private String title;
		private Fragment fragment;

		public SwitcherTab(String title, Fragment fragment)
		{
			this.title = title;
			this.fragment = fragment;
		}

		public String getTitle()
		{
			return title;
		}

		public Fragment getFragment()
		{
			return fragment;
		}
	}
}
