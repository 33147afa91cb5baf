/*
 * Hosts one store's four tabs (information, addresses, staff, orders) in a ViewPagerSwitcher built
 * in code. Every tab gets the store id, and all tabs except information also get the owner flag.
 * The pager opens on the i_position tab. When the selected page implements OnPageChangeListener,
 * it is told of its selection. Activity results are handed to whichever tab is current.
 */
package com.yc.ycshop.own.store;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.quavitec.bzframeworkcomponent.viewpager.ViewPagerSwitcher;
import com.yc.ycshop.R;
import com.yc.ycshop.common.BaseNetFragment;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreAllDetailFrag extends BaseNetFragment {
    @Override
    protected int setContentView() {
        // No layout id is given here, because the content view comes from setCustomContentView;
        // that call must run before initView, which uses vp.
        return 0;
    }


    private ViewPagerSwitcher vp;

    @Override
    public View setCustomContentView() {
        vp = new ViewPagerSwitcher(getContext());
        vp.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        vp.setIndicatorColor(getColor(R.color.color_24C360));
        vp.setIndicatorHeight(2);
        vp.setNavigationColors(getColor(R.color.color_24C360), getColor(R.color.color_333333));
        vp.setNavigationTextSize(42);
        vp.setNavigationParryVisible(false);
        vp.setBackgroundColor(getColor(R.color.color_f5f5f5));
        AutoUtils.auto(vp);
        return vp;
    }

    @Override
    protected void initView() {
        setFlexTitle("门店详情");
        List<Fragment> fragments = new ArrayList<>();
        String storeId = (String) getArgument(new String[]{"s_store_id"}).get("s_store_id");
        String isOwner = (String) getArgument(new String[]{"s_is_owner"}).get("s_is_owner");
        fragments.add(new StoreDetailFrag().setArgument(new String[]{"s_store_id"}, new Object[]{storeId}));
        fragments.add(new StoreAddressFrag().setArgument(new String[]{"s_store_id", "s_is_owner"}, new Object[]{storeId, isOwner}));
        fragments.add(new StorePersonManager().setArgument(new String[]{"s_store_id", "s_is_owner"}, new Object[]{storeId, isOwner}));
        fragments.add(new StoreOrderFrag().setArgument(new String[]{"s_store_id", "s_is_owner"}, new Object[]{storeId, isOwner}));
        vp.setNavigationText(new String[]{"门店信息", "门店地址", "人员信息", "门店订单"});
        vp.setAdapter(fragments, getChildFragmentManager());
        // i_position must be an Integer argument, since a missing value fails when unboxed;
        // StoreManager passes 0 to 3, in the same order as these tabs.
        vp.setCurrentItem((Integer) getArgument(new String[]{"i_position"}).get("i_position"));
        vp.addOnPageSwitchChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment item = vp.getItem(position);
                if (item instanceof ViewPager.OnPageChangeListener) {
                    ((ViewPager.OnPageChangeListener) item).onPageSelected(position);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // StoreAddressFrag starts its add and edit screens through this parent, so their results
        // arrive here and go to whichever tab is showing.
        vp.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }
}
