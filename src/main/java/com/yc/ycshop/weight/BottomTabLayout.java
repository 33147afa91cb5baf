/*
 * Builds a bottom-navigation screen: a ViewPager of fragments above a tab bar whose tabs are
 * generated from TabItem descriptions. Callers must first add every TabItem with addTab, then call
 * setup once with a fragment list of the same size. setup creates the pager and the bar, so most
 * other methods need it to have run first. Tab clicks move the pager. The pager's page-change
 * callback then restyles the tabs, so swipes and clicks follow the same path. TabBar reads the
 * outer tabs list by index, so tab views, TabItems and fragments must stay in the same order.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.viewpager.FragmentListAdapter;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.yc.ycshop.weight.badgeview.BadgeLayout;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;

import java.util.ArrayList;
import java.util.List;
import com.zhy.autolayout.utils.AutoUtils;

public class BottomTabLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Kept from the constructor because the pager and bar are created later, in setup.
     */
    private final Context context;
    private ViewPager viewPager;
    private TabBar tabBar;
    private OnTabClickListener listener;
    /**
     * This is read only once, in setup, so setNavigationBackgroundColor has no effect after setup.
     */
    private int navigationBackgroundColor = Color.WHITE;
    /**
     * Filled by addTab. Its order fixes each tab's position in the bar and the index passed to
     * listeners.
     */
    private List<TabItem> tabs = new ArrayList<>();

    public BottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init();
    }

    public BottomTabLayout(Context context) {
        this(context, null);
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public TabItem newTab() {
        return new TabItem();
    }

    /**
     * Throws if the counts differ: for example, 4 tabs with 3 fragments fails. Tabs added after
     * this call are never drawn.
     */
    public BottomTabLayout setup(List<Fragment> fragments, FragmentManager fm) {
        if (fragments.size() != this.tabs.size()) {
            throw new IllegalArgumentException("Fragment list size must be as same as navigation tab list size."
                    + " Fragment size=" + fragments.size()
                    + " Tab size=" + this.tabs.size());
        } else {
            this.viewPager = new ViewPager(this.context);
            // A height of 0 with weight 1 makes the pager take all vertical space left over after
            // the tab bar.
            this.viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            // FragmentPagerAdapter uses the container's id to tag and find its fragments, so the
            // pager needs an id before the adapter is set.
            this.viewPager.setId(android.R.id.tabcontent);
            this.tabBar = new TabBar(this.context);
            this.tabBar.bindViewPager(this.viewPager);
            this.addView(this.viewPager);
            this.addView(this.tabBar);
            // The tab views are built here from the current tabs list, after the bar is attached.
            this.tabBar.buildTabs(this.tabs);
            this.tabBar.setBackgroundColor(this.navigationBackgroundColor);
            FragmentListAdapter adapter = new FragmentListAdapter(fm, fragments);
            this.viewPager.setAdapter(adapter);
            // With the limit equal to the page count, every fragment page is kept alive instead of
            // being destroyed when off-screen.
            this.viewPager.setOffscreenPageLimit(fragments.size());
            return this;
        }
    }

    /**
     * The stored count and the drawn badge are updated together. The tab's first child is the
     * BadgeLayout created in buildTabs. Counts over 99 are shown as "99+": for example, 150 shows
     * "99+" and 7 shows "7". A count of 0 or below hides the badge. The method needs setup to have
     * run, and the index must be a valid tab.
     */
    public void setBadgeCount(int index, int count) {
        this.tabs.get(index).setBadgeCount(count);
        ViewGroup tabView = (ViewGroup) tabBar.tabContainer.getChildAt(index);
        BadgeLayout badgeLayout = (BadgeLayout) tabView.getChildAt(0);
        if (count > 0) {
            String str = count > 99 ? "99+" : BZValue.toString(Integer.valueOf(count));
            badgeLayout.setBadgeText(str);
        } else {
            badgeLayout.hideBadge();
        }

    }

    /**
     * Null and an instance already in the list are ignored. TabItem does not override equals, so
     * only the same object counts as a duplicate.
     */
    public void addTab(TabItem tab) {
        if (tab != null && !tabs.contains(tab)) {
            tabs.add(tab);
        }
    }

    public void setCurrentItem(int position) {
        this.viewPager.setCurrentItem(position);
    }

    public void setNavigationVisibility(int visibility) {
        this.tabBar.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // This listener expects a view whose tag is an Integer index and that is itself a
        // TextView.
        int index = (Integer) v.getTag();
        this.setCurrentItem(index);
        if (this.listener != null) {
            this.listener.onTabClick((TextView) v, index);
        }

    }

    public void setOnNavigationClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return this.viewPager.getCurrentItem();
    }

    public Fragment getCurrentFragment() {
        return this.getFragment(this.viewPager.getCurrentItem());
    }

    /**
     * Goes through the pager's adapter, so it works only after setup.
     */
    public Fragment getFragment(int pos) {
        FragmentListAdapter adapter = (FragmentListAdapter) this.viewPager.getAdapter();
        return adapter.getItem(pos);
    }

    public FragmentPagerAdapter getAdapter() {
        return (FragmentPagerAdapter) this.viewPager.getAdapter();
    }

    public Fragment getFragmentAt(int position) {
        return getAdapter().getItem(position);
    }

    public void setNavigationBackgroundColor(int backgroundColor) {
        this.navigationBackgroundColor = backgroundColor;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.viewPager.addOnPageChangeListener(listener);
    }

    public void setColorLinkage(boolean isColorLinkage) {
        this.tabBar.setColorLinkage2(isColorLinkage);
    }

    /**
     * An inner class, so it shares the outer tabs list and listener. selectedIndex starts at 0,
     * which makes the first tab the selected one when the tabs are built.
     */
    class TabBar extends LinearLayout implements OnClickListener {
        private ViewPager viewPager;
        private LinearLayout tabContainer;
        private int selectedIndex;
        private boolean colorLinkage;

        public TabBar(Context context) {
            this(context, null);
        }

        public TabBar(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabBar(Context context, AttributeSet attrs, int style) {
            super(context, attrs, style);
            this.colorLinkage = true;
            this.init();
        }

        private void init() {
            this.setOrientation(LinearLayout.VERTICAL);
            View line = new View(this.getContext());
            line.setBackgroundColor(this.getResources().getColor(R.color.color_dddddd));
            // A 2-pixel divider is drawn above the row of tabs.
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
            this.addView(line);
            this.tabContainer = new LinearLayout(this.getContext());
            this.tabContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.tabContainer.setOrientation(LinearLayout.HORIZONTAL);
            this.addView(this.tabContainer);
        }

        public void bindViewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
            // This registration is the only path that restyles the tabs when the page changes.
            this.viewPager.addOnPageChangeListener(new BottomTabLayout.TabBar.TabPageListener());
        }

        public void buildTabs(List<TabItem> list) {
            List<TabItem> items = list;

            for (int i = 0; i < items.size(); ++i) {
                Context context = this.getContext();
                LinearLayout tabLayout = new LinearLayout(context);
                tabLayout.setOrientation(LinearLayout.VERTICAL);
                // A width of 0 with weight 1 splits the bar evenly: for example, 4 tabs each get a
                // quarter of the width. The height is 98 before AutoUtils adjusts it.
                tabLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 98, 1));
                // 17 is Gravity.CENTER.
                tabLayout.setGravity(17);
                tabLayout.setPadding(0, 10, 0, 10);
                BadgeLayout badgeLayout = new BadgeLayout(context);
                // A height of 0 with weight 1 lets the icon area fill the tab's height above the
                // title.
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1);
                badgeLayout.setLayoutParams(layoutParams);
                ImageView imageView = new ImageView(context);
                imageView.setId(R.id.iv_img);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // -1 is RelativeLayout.TRUE, which turns on each centering rule.
                layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                imageView.setLayoutParams(layoutParams1);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The icon is chosen by comparing with selectedIndex. The resource id is passed to
                // the loader as an Integer with the DRAWABLE load type.
                BZImageLoader.getInstance().displayImage(Integer.valueOf(i == selectedIndex ? items.get(i).getSelectedIcon() : items.get(i).getNormalIcon()), imageView, BZImageLoader.LoadType.DRAWABLE);
                badgeLayout.addView(imageView);
                badgeLayout.getBadgeViewHelper().setBadgeMargin(BadgeUtils2.dp2px(getContext(), 50.0F));

                TextView textView = new TextView(context);
                // selectTab finds the title again by the android.R.id.text1 id, and finds the icon
                // by R.id.iv_img.
                textView.setId(android.R.id.text1);
                textView.setText(items.get(i).getTitle());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.0F);
                textView.setSingleLine();
                textView.setGravity(17);
                textView.setPadding(0, 10, 0, 0);
                // selected: theme color, otherwise: gray
                textView.setTextColor(new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_selected},
                                new int[]{}
                        },
                        new int[]{
                                ResourcesCompat.getColor(this.getResources(), R.color.color_theme, context.getTheme()),
                                ResourcesCompat.getColor(this.getResources(), R.color.color_666666, context.getTheme())
                        }
                ));
                textView.setSelected(i == this.selectedIndex);
                // The first tab's title starts hidden. This matches selectTab, which hides that
                // title while tab 0 is selected and shows it otherwise.
                if (i == 0){
                    textView.setVisibility(GONE);
                }
                tabLayout.addView(badgeLayout);
                tabLayout.addView(textView);
                tabLayout.setOnClickListener(this);
                // onClick reads this tag as the tab's index.
                tabLayout.setTag(i);
                // AutoUtils.auto runs after the sizes, padding and text size are set, so it works
                // on the final values.
                AutoUtils.auto(tabLayout);
                this.tabContainer.addView(tabLayout);
                AutoUtils.auto(imageView);
                AutoUtils.auto(textView);
            }

        }

        /**
         * Does nothing if the tab is already selected. Otherwise the old tab gets its normal icon
         * and unselected title color, and the new tab gets its selected icon and theme-colored
         * title. For example, going from 0 to 2: tab 0's icon area is set to height 60 and its
         * title appears, then tab 2 is highlighted.
         */
        private void selectTab(int index) {
            if (this.selectedIndex != index) {
                ViewGroup oldTab = (ViewGroup) this.tabContainer.getChildAt(this.selectedIndex);
                int oldIconResId = tabs.get(this.selectedIndex).getNormalIcon();
                BZImageLoader.getInstance().displayImage(Integer.valueOf(oldIconResId), (ImageView) oldTab.findViewById(R.id.iv_img), BZImageLoader.LoadType.DRAWABLE);
                TextView oldText = (TextView) oldTab.findViewById(android.R.id.text1);
                oldText.setSelected(false);

                // The first tab shows only its icon, at full size, while it is selected.
                if (selectedIndex == 0){
                    oldTab.findViewById(R.id.iv_img).setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 60));
                    oldText.setVisibility(VISIBLE);
                }

                // Updated before the new tab is looked up, because the lines below index by
                // selectedIndex.
                selectedIndex = index;
                ViewGroup newTab = (ViewGroup) this.tabContainer.getChildAt(this.selectedIndex);
                int id = tabs.get(this.selectedIndex).getSelectedIcon();
                BZImageLoader.getInstance().displayImage(Integer.valueOf(id), (ImageView) newTab.findViewById(R.id.iv_img), BZImageLoader.LoadType.DRAWABLE);
                TextView textView = (TextView) newTab.findViewById(android.R.id.text1);
                textView.setSelected(true);

                if (selectedIndex == 0){
                    newTab.findViewById(R.id.iv_img).setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    textView.setVisibility(GONE);
                }
            }
        }

        public void setColorLinkage2(boolean isColorLinkage) {
            this.colorLinkage = isColorLinkage;
        }

        @Override
        public void onClick(View v) {
            // This moves the pager and notifies the registered listener; the visual change
            // follows through onPageSelected.
            int index = (Integer) v.getTag();
            this.viewPager.setCurrentItem(index);
            if (BottomTabLayout.this.listener != null) {
                BottomTabLayout.this.listener.onTabClick((TextView) v.findViewById(android.R.id.text1), index);
            }
        }

        /**
         * onPageSelected fires for swipes and for setCurrentItem calls, so both reach selectTab.
         */
        private class TabPageListener extends ViewPager.SimpleOnPageChangeListener {
            private TabPageListener() {
            }

            @Override
            public void onPageSelected(int position) {
                TabBar.this.selectTab(position);
            }
        }
    }

    /**
     * The constructor is package-private, so code outside this package gets instances from newTab.
     * The setters return this so calls can be chained.
     */
    public static class TabItem {
        private int badgeCount;
        private int normalIcon;
        private int selectedIcon;
        private String title;
        private String subtitle;

        private float iconSize = 34.0F;
        private float textSize = 19.0F;

        TabItem() {

        }

        String getTitle() {
            return this.title;
        }

        public TabItem setTitle(String title) {
            this.title = title;
            this.refresh();
            return this;
        }

        public TabItem setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            this.refresh();
            return this;
        }

        public int getNormalIcon() {
            return this.normalIcon;
        }

        public TabItem setNormalIcon(int normalIconId) {
            this.normalIcon = normalIconId;
            return this;
        }

        public int getSelectedIcon() {
            return this.selectedIcon;
        }

        public TabItem setSelectedIcon(int selectedIconId) {
            this.selectedIcon = selectedIconId;
            return this;
        }

        public TabItem setBadgeCount(int count) {
            this.badgeCount = count;
            this.refresh();
            return this;
        }

        private void refresh() {
        }
    }

    /**
     * Receives the clicked tab's title TextView and its index, after the pager has been asked to
     * move.
     */
    public interface OnTabClickListener {
        void onTabClick(TextView textView, int index);
    }
}
