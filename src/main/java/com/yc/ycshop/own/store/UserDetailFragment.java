/*
 * Builds a four-tab pager for one store: info, addresses, staff and orders. Every child gets
 * "s_store_id", and all but the first also get "s_is_owner". The pager is built in code by
 * createView, so getLayoutId returns 0, and initViews then fills it and selects the tab given by
 * "i_position". Page changes and activity results are forwarded to the child fragments.
 */
package com.yc.ycshop.own.store;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.viewpager.NavigationTabLayout;
import com.zhy.autolayout.utils.AutoUtils;
import com.yc.ycshop.common.PlainFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserDetailFragment extends PlainFragment {

	private NavigationTabLayout tabPager;

	@Override
	public View createView() {
		// tabPager is created here and used by initViews and onActivityResult, so createView has
		// to run before them.
		tabPager = new NavigationTabLayout(getContext());
		tabPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tabPager.setIndicatorColor(getResColor(R.color.color_24C360));
		tabPager.setIndicatorHeight(2);
		tabPager.setSelectedAndNormalColors(getResColor(R.color.color_24C360), getResColor(R.color.color_333333));
		tabPager.setTextSize(42.0F);
		tabPager.setShowNavigationDivider(false);
		tabPager.setBackgroundColor(getResColor(R.color.color_f5f5f5));
		AutoUtils.auto(tabPager);

		return tabPager;
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initViews() {
		setTitle("用户详情");
		List<Fragment> fs = new ArrayList<>();

		Map<String, Object> data = getArgumentMap(new String[] {"s_store_id"});
		String u1 = (String) data.get("s_store_id");
		// s_is_owner is read as a String, so a caller must pass it in that form;
		// StoreManagerFragment forwards the raw is_owner value.
		String u2 = (String) getArgumentMap(new String[] {"s_is_owner"}).get("s_is_owner");
		fs.add(new StoreDetailFragment().withArguments(new String[] {"s_store_id"}, new Object[] {u1}));
		fs.add(new StoreAddressListFragment().withArguments(new String[] {"s_store_id", "s_is_owner"}, new Object[] {u1, u2}));
		fs.add(new StaffListFragment().withArguments(new String[] {"s_store_id", "s_is_owner"}, new Object[] {u1, u2}));
		fs.add(new StoreOrderListFragment().withArguments(new String[] {"s_store_id", "s_is_owner"}, new Object[] {u1, u2}));
		// The labels must stay in the same order as the fs list, because i_position 0 to 3 indexes
		// both.
		tabPager.addNavigationTexts(new String[] {"用户信息", "用户地址", "人员信息", "用户订单"});
		tabPager.setFragments(fs, getChildFragmentManager());

		Map<String, Object> tmap = getArgumentMap(new String[] {"i_position"});
		// The unboxing cast needs an Integer; a missing "i_position" would throw a
		// NullPointerException here.
		int pos = (Integer) tmap.get("i_position");
		tabPager.setCurrentItem(pos);
		tabPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only children that implement OnPageChangeListener are told they were selected.
				Fragment f = tabPager.getPagerFragment(position);
				if (f instanceof ViewPager.OnPageChangeListener) {
					((ViewPager.OnPageChangeListener) f).onPageSelected(position);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to whichever tab is showing, for example the staff tab after
		// StaffListFragment starts its add (10) or edit (11) screen through this parent.
		tabPager.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
	}
}
