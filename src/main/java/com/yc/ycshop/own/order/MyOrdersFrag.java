/*
 * Hosts five order lists in a tabbed pager, each lazily loaded, and opens on the tab index passed
 * in the "i_position" extra. Tab labels are matched to fragments by position, so the label array
 * and the fragment list must keep the same order. When a page is selected, the listener forwards
 * the call to that page's fragment, and OrderListBaseFrag refreshes its list there. tabLayout is
 * created in createContentView and must exist before onViewCreated uses it.
 */
package com.yc.ycshop.own.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.quavitec.bzframeworkcomponent.viewpager.NavigationTabLayout;
import com.yc.ycshop.common.PlainFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersFrag extends PlainFragment {

    private NavigationTabLayout tabLayout;

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        List<Fragment> fs = new ArrayList<>();
        setTitle("我的订单");
        fs.add(new AllOrdersFrag().setLazyLoadEnabled(true).setVisibleHintCount(1));
        fs.add(new PendingPayOrdersFrag().setLazyLoadEnabled(true).setVisibleHintCount(1));
        fs.add(new ReceivingOrderFrag().setLazyLoadEnabled(true).setVisibleHintCount(1));
        fs.add(new CompletedOrderFrag().setLazyLoadEnabled(true).setVisibleHintCount(1));
        fs.add(new UncommentedGoodsFrag().setLazyLoadEnabled(true).setVisibleHintCount(1));

        tabLayout.addNavigationTexts(new String[] { "全部", "待付款", "待发货", "待收货", "待评价" });
        tabLayout.setFragments(fs, getFragmentManager());
        // The extra is cast to Integer, so a value of 2 opens the third tab, whose fragment is
        // ReceivingOrderFrag.
        tabLayout.setCurrentItem((Integer) getExtras(new String[] { "i_position" }).get("i_position"));

        // 切换页面时通知对应的订单列表
        tabLayout.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment f = tabLayout.getPagerFragment(position);
                if ((f instanceof ViewPager.OnPageChangeListener)) {
                    ((ViewPager.OnPageChangeListener) f).onPageSelected(position);
                }
            }
        });
    }

    @Override
    public View createContentView() {
        tabLayout = new NavigationTabLayout(getContext());
        tabLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return tabLayout;
    }
}
