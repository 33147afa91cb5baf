/*
 * Main screen that hosts four bottom tabs (home, quick buy, basket, mine) and handles app-wide
 * events. createContentView creates mainTabs, and initData then fills it, so those two calls must
 * run in that order. Event messages update the basket badge or register this activity for location
 * updates. onLocation compares the located city with the city stored in "user_info" and may show a
 * LocationChangeDialog. The location listener added on event 304 is removed again in onDestroy.
 */
package com.yc.ycshop.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocation;
import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.BZAppManager;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BaseFragment;
import com.quavitec.location.LocationManager;
import com.yc.ycshop.Application;
import com.yc.ycshop.common.BBCBaseActivity;
import com.yc.ycshop.own.OwnFragment;
import com.yc.ycshop.shopping.IndexFrag;
import com.yc.ycshop.shopping.QuickBuyFrag;
import com.yc.ycshop.shopping.ShoppingCartFrag;
import com.yc.ycshop.weight.BottomTabLayout;
import com.yc.ycshop.weight.LocationChangeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BBCBaseActivity implements LocationManager.LocationCallback {
    private BottomTabLayout mainTabs;
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it.
     */
    private long lastBackPressTime;// 返回事件按下时间
    @Override
    public View createContentView() {
        FrameLayout lay = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        lay.setLayoutParams(params);
        mainTabs = new BottomTabLayout(this);
        lay.addView(mainTabs);
        return lay;
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        // Tabs and fragments are added in pairs, so tab index i matches fragments.get(i); setup
        // relies on the two lists lining up.
        List<Fragment> fragments = new ArrayList<>();
        mainTabs.addTab(mainTabs.newTab()
                .setTitle("首页").setSubtitle("").setNormalIcon(R.drawable.ic_home_normal1)
                .setSelectedIcon(R.drawable.ic_home_selected1));
        fragments.add(new IndexFrag().setLazyLoadEnabled(true).setVisibleHintCount(1));
        mainTabs.addTab(mainTabs.newTab()
                .setTitle("快速购买").setNormalIcon(R.drawable.ic_quck_normal1)
                .setSelectedIcon(R.drawable.ic_quck_selected1));
        fragments.add(new QuickBuyFrag().setLazyLoadEnabled(true).setVisibleHintCount(1));
        mainTabs.addTab(mainTabs.newTab()
                .setTitle("购物篮").setNormalIcon(R.drawable.ic_shopping_cart_normal1)
                .setSelectedIcon(R.drawable.ic_shopping_cart_selected1));
        fragments.add(new ShoppingCartFrag().setLazyLoadEnabled(true).setVisibleHintCount(1));
        mainTabs.addTab(mainTabs.newTab()
                .setTitle("我的").setNormalIcon(R.drawable.ic_own_normal1)
                .setSelectedIcon(R.drawable.ic_own_selected1));
        fragments.add(new OwnFragment().setLazyLoadEnabled(true).setVisibleHintCount(1));

        // Called only after all four tabs and fragments exist.
        mainTabs.setup(fragments, getSupportFragmentManager());
        mainTabs.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment fragment = mainTabs.getFragmentAt(position);
                // Passes the selection on only to a fragment that implements OnPageChangeListener
                // itself and is still attached.
                if (fragment instanceof ViewPager.OnPageChangeListener && !fragment.isDetached()) {
                    ((ViewPager.OnPageChangeListener) fragment).onPageSelected(position);
                }
            }
        });
    }

    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage message) {
        super.onReceivedEventMessageWithMain(message);
        // A "CarNum" message sets the badge on index 2, the third tab (购物篮), to the message value.
        if (message.getTarget().equals("CarNum")) {
            mainTabs.setBadgeCount(2, message.getValue());
        } else if (message.getValue() == 304) {
            ((Application) BZApplication.getInstance()).getComponent().addListener(this).startLocation();
        }
    }
    public Fragment initJumpFragment()
    {
        // Returns the fragment of whichever tab is currently shown.
        return mainTabs.getCurrentFragment();
    }
    public void selectFragment(Class fragmentClass)
    {
        // Scans every tab without breaking, so if two tabs share a class, the last one wins. If
        // none matches, the current tab stays selected.
        for(int i=0,fCount=mainTabs.getAdapter().getCount();i<fCount;i++)
        {
            if(mainTabs.getFragmentAt(i).getClass().equals(fragmentClass))
            {
                mainTabs.setCurrentItem(i);
            }
        }
    }
    public Fragment findFragment(Class fragmentClass)
    {
        // Returns the first tab fragment whose class equals the argument exactly (subclasses don't
        // match), or null.
        for(int i=0,fCount=mainTabs.getAdapter().getCount();i<fCount;i++)
        {
            if(mainTabs.getFragmentAt(i).getClass().equals(fragmentClass))
            {
                return mainTabs.getFragmentAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the first down event of the back key; held-key repeats fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            Fragment frag = mainTabs.getCurrentFragment();
            // The double-press exit applies only when the current tab fragment is a visible
            // BaseFragment; otherwise back keeps its default behaviour.
            if (frag instanceof BaseFragment && frag.isVisible()) {
                long firstTime = System.currentTimeMillis();
                // Example: a press at 10000 ms with the last press at 0 gives 10000 > 2000, so it
                // shows the toast and records the time; a press at 11500 ms gives 1500, so the app
                // exits.
                if ((firstTime - lastBackPressTime) > 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    BZToast.show("再按一次退出");
                } else {
                    BZAppManager.getInstance().exitApp();
                }
                // The back press is consumed in both branches, so the activity is never finished
                // by super here.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        ((Application) BZApplication.getInstance()).getComponent().removeListener(this);
        super.onDestroy();
    }
    /**
     * Created on the first city mismatch and then reused, so repeated location results never stack
     * dialogs.
     */
    private LocationChangeDialog cityDialog;
    /**
     * 处理定位回调
     */
    @Override
    public void onLocation(AMapLocation location) {
        Map<String, Object> map = BZPreferenceHelper.read("user_info",
                new String[] { "s_city_name", "s_province_id" });
        // 已设置地区 && 设置地区与定位地区不同 && 已设置省份ID
        if (!BZUtils.isBlank(map.get("s_city_name"))
                && !location.getCity().equals(map.get("s_city_name"))
                && !BZUtils.isBlank(map.get("s_province_id"))) {
            if (cityDialog == null) {
                cityDialog = new LocationChangeDialog(this);
            }
            // Location can report more than once; this check keeps an already visible dialog from
            // being shown again.
            if (!cityDialog.isShowing()) {
                cityDialog.show();
            }
        }
    }
}
