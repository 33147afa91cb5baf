/*
 * Hosts the five order-list tabs (all, awaiting payment, awaiting shipment, awaiting receipt,
 * awaiting review) in a swipe pager. It opens on the tab given by the i_position argument and
 * passes each page selection on to any tab fragment that listens for page changes.
 */
package com.yc.ycshop.own.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.quavitec.bzframeworkcomponent.viewpager.ViewPagerSwitcher;
import com.yc.ycshop.common.BaseNetFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单列表
 */
public class OrderFrag extends BaseNetFragment {
	private ViewPagerSwitcher mVp;

	@Override
	public View setCustomContentView() {
		mVp = new ViewPagerSwitcher(getContext());
		mVp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		return mVp;
	}

	@Override
	public void initEvent(Bundle savedInstanceState) {
		List<Fragment> frags = new ArrayList<>();
		setFlexTitle("我的订单");
		// The order of these fragments must match the navigation labels set below.
		frags.add(new OrderListAllFrag().setLazyLoad(true).setLazyLoadCount(1));
		frags.add(new OrderListPaymentFrag().setLazyLoad(true).setLazyLoadCount(1));
		frags.add(new OrderListWaitDeliveryFrag().setLazyLoad(true).setLazyLoadCount(1));
		frags.add(new OrderListWaitReceivingFrag().setLazyLoad(true).setLazyLoadCount(1));
		frags.add(new OrderListReviewFrag().setLazyLoad(true).setLazyLoadCount(1));
		mVp.setNavigationText(new String[]{"全部","待付款","待发货","待收货","待评价"});
		mVp.setAdapter(frags,getFragmentManager());
		Map<String, Object> argument = getArgument("i_position");
		// The argument must hold an Integer under i_position; a missing value fails when it is
		// cast and unboxed.
		mVp.setCurrentItem((Integer) argument.get("i_position"));
		mVp.addOnPageSwitchChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Fragment item = mVp.getItem(position);
				// Only tab fragments that implement OnPageChangeListener are told when they become
				// the selected page.
				if (item instanceof ViewPager.OnPageChangeListener) {
					((ViewPager.OnPageChangeListener) item).onPageSelected(position);
				}
			}
		});
	}
}
