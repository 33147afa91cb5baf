/*
 * Turns a click on a child view into a page change, reading the view's Integer tag as the page
 * index for the held ViewPager.
 */
package com.quavitec.bzframeworkcomponent.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

class PagerTabLayout extends LinearLayout implements View.OnClickListener {

    private ViewPager viewPager;

    enum TabMode {
        TAB,NAVI
    }

    protected PagerTabLayout() {
        super(null);
    }

    @Override public void onClick(final View v) {
        int position = (int) v.getTag();
        viewPager.setCurrentItem(position);
    }
}
