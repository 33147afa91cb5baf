/*
 * Pairs a row of tabs with a ViewPager of fragments and keeps tab colors in step with the shown
 * page. init adds three children in order: the tab strip, a RelativeLayout holding a divider and a
 * sliding indicator, and the pager, which takes the remaining height. The style setters and add
 * methods only store values that setFragments reads, so they must run before it. setFragments
 * checks list sizes, builds text tabs in mode 0 or icon-and-text items moved below the pager in
 * mode 1, and attaches a FragmentListAdapter. Page changes reach setIndicatorPosition through
 * IndicatorPageListener, and a tab click sends its Integer tag back to the pager.
 */
package com.quavitec.bzframeworkcomponent.viewpager;

import android.content.Context;
import android.graphics.Color;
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
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.Compatible;
import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavigationTabLayout extends LinearLayout implements View.OnClickListener {
    private final Context context;
    private LinearLayout navigationLayout;  //底部模块容器
    private ViewPager viewPager;  //整个页面逻辑的主导viewpager
    private View indicatorView;  //一条移动的指示器
    private View dividerView;  //一条分割线
    private int indicatorWidth;  //指示器的宽度
    /**
     * In dip; converted with ScreenInfo.dip2Px when setFragments sizes the indicator.
     */
    private int indicatorHeight = 1; //指示器的高度
    private int indicatorColor; //指示器颜色
    /**
     * Field initializers may call getResources() because they run after the LinearLayout
     * constructor has stored the context. These two colors are read both when tabs are built and
     * on every page change, so a later setSelectedAndNormalColors shows only from the next page
     * change.
     */
    private int selectedColor = getResources().getColor(R.color.color_theme);  //选中的颜色
    private int normalColor = getResources().getColor(R.color.c_343434);  //普通状态的颜色
    private int dividerColor = getResources().getColor(R.color.c_e5e5e5);  //分割线的颜色
    /**
     * In dip like indicatorHeight; used for the divider above or below the strip in both modes.
     */
    private int dividerHeight = 1;  //分割线的高度
    /**
     * Written on page selection by setIndicatorPosition or the setViewPager listener; addTab reads
     * it to decide whether a new tab starts selected.
     */
    private int selectedPosition;  //选中的Tab位置
    private boolean showDivider = true;
    /**
     * Run through Compatible.compatTextSize and applied as pixels to text tabs only; icon items
     * use fixed sizes.
     */
    private float textSize = 50;  //默认字体的大小
    private boolean showNavigationDivider = true;  //底部模块是否显示分隔线
    private int switcherMode = 0;  //自定义切换模式，0--线版的Indicator, 1--字体Icon的模式
    /**
     * 0 means unset: text tabs keep a wrap-content strip, while icon mode falls back to 166
     * through Compatible.compatHeight.
     */
    private int navigationViewHeight = 0;  //导航栏的高度
    private int navigationBackgroundColor = Color.WHITE;  //导航栏的背景颜色
    private List<String> navigationTexts;  //底部显示的文字
    private List<String> normalIconTexts;  //默认icon 集合
    private List<String> selectedIconTexts;  //选中 的icon集合
    /**
     * Holds the text view of each tab in both modes, in page order; setIndicatorPosition and
     * onClick look tabs up here by page index.
     */
    private List<TextView> navigationViews;  //文字导航栏列表
    /**
     * Filled only in icon mode, index-aligned with navigationViews.
     */
    private List<TypefaceTextView> navigationIconViews;  //icon导航栏列表
    private OnNavigationClickListener navigationClickListener;
    private boolean colorLinkage = true;

    public NavigationTabLayout(Context context) {
        this(context, null);
    }

    public NavigationTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        navigationViews = new ArrayList<>();
        navigationTexts = new ArrayList<>();
        normalIconTexts = new ArrayList<>();
        navigationIconViews = new ArrayList<>();
        selectedIconTexts = new ArrayList<>();

        setOrientation(VERTICAL);
        navigationLayout = new LinearLayout(context);
        navigationLayout.setOrientation(HORIZONTAL);
        navigationLayout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        navigationLayout.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        dividerView = new View(context);
        indicatorView = new View(context);
        indicatorColor = this.getResources().getColor(R.color.color_theme);
        // The indicator is added after the divider, so it draws on top where both sit at the
        // top-left of the RelativeLayout.
        relativeLayout.addView(dividerView);
        relativeLayout.addView(indicatorView);

        viewPager = new ViewPager(context);
        viewPager.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // FragmentPagerAdapter places fragments into its container by id and rejects a container
        // without one, so the pager needs an id before setFragments sets the adapter.
        viewPager.setId(android.R.id.tabcontent);

        // The icon-mode branch of setFragments relies on this order when it removes the first two
        // children.
        addView(navigationLayout);
        addView(relativeLayout);
        addView(viewPager);
    }

    /**
     * 设置Fragment集合
     *
     * @param fragmentList Fragment List
     * @param manager FragmentManager 根据判断当前的fragment类型配置不同的manager
     */
    public NavigationTabLayout setFragments(List<Fragment> fragmentList, FragmentManager manager) {

        // For example, three added texts and four fragments throw here, before any view changes.
        if (fragmentList.size() != navigationTexts.size()) {
            throw new IllegalArgumentException(
                    "Fragment list size must be as same as navigation text list size."
                            + "Fragment size="
                            + fragmentList.size()
                            + " Text size="
                            + navigationTexts.size());
        }

        if (switcherMode == 0) { //纯TextView切换
            indicatorView.setBackgroundColor(indicatorColor);
            // The cast holds because adding the indicator to a RelativeLayout gave it
            // RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams indicatorLp =
                    (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
            // Each tab gets an equal share of the screen width: 1080 px over 4 fragments gives a
            // 270 px indicator, the distance onPageScrolled moves it per page.
            indicatorWidth = ScreenInfo.getWidth() / fragmentList.size();
            indicatorLp.width = indicatorWidth;
            indicatorLp.height = (int) ScreenInfo.dip2Px(indicatorHeight);
            indicatorView.setLayoutParams(indicatorLp);

            if (showDivider)  {
                dividerView.setLayoutParams(
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) ScreenInfo.dip2Px(dividerHeight)));
                dividerView.setBackgroundColor(dividerColor);
            } else {
                dividerView.setVisibility(View.GONE);
            }
            buildTextTabs();

        } else { //加入Navigation

            // Only the normal icon list is checked, since buildNavigationItems reads one normal
            // icon per text.
            if (navigationTexts.size() != normalIconTexts.size()) {
                throw new IllegalArgumentException(
                        "Navigation text list size must be as same as navigation icon text list size");
            }

            // Removes the strip, leaving the RelativeLayout as child 0.
            removeViewAt(0);  //移除第一个视图(导航栏容器)
            ViewGroup firstView = (ViewGroup) getChildAt(0);
            // The children must be detached first, because dividerView is added to this layout
            // below, and a view that still has a parent cannot be added again.
            firstView.removeAllViews();
            removeView(firstView);
            // The divider and then the strip go after the pager, so in icon mode the navigation
            // sits at the bottom with the divider above it.
            if (showDivider) {
                addView(dividerView);  //分割线
                dividerView.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) ScreenInfo.dip2Px(dividerHeight)));
                dividerView.setBackgroundColor(dividerColor);
            } else {
                dividerView.setVisibility(View.GONE);
            }
            addView(navigationLayout);
            buildNavigationItems();
        }

        // Applied in both modes, after the strip is in its final place.
        navigationLayout.setBackgroundColor(navigationBackgroundColor);

        FragmentListAdapter viewPagerAdapter = new FragmentListAdapter(manager, fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        // A limit equal to the page count keeps every fragment alive, since ViewPager keeps that
        // many pages on each side of the current one.
        setOffscreenPageLimit(fragmentList.size());
        // Drives the indicator and the tab colors; setViewPager does not move it to a replacement
        // pager.
        viewPager.addOnPageChangeListener(new IndicatorPageListener());
        return this;
    }

    /**
     * 设置缓存数量
     *
     * @see ViewPager#setOffscreenPageLimit(int)
     */
    public void setOffscreenPageLimit(int limit) {
        // Acts on whichever pager is current, including one set through setViewPager.
        viewPager.setOffscreenPageLimit(limit);
    }

    /** bottomNavigationItem */
    private void buildNavigationItems() {
        // Sets the strip height before items are added; 166 is used when setNavigationViewHeight
        // was never called.
        Compatible.compatHeight(navigationLayout, navigationViewHeight == 0 ? 166 : navigationViewHeight);
        for (int i = 0; i < navigationTexts.size(); i++) {
            LinearLayout itemlayout = new LinearLayout(context);
            itemlayout.setOrientation(LinearLayout.VERTICAL);
            // Width 0 with weight 1 gives every item an equal share of the strip.
            itemlayout.setLayoutParams(
                    new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
            itemlayout.setGravity(Gravity.CENTER);

            TypefaceTextView icon = new TypefaceTextView(context);
            // setTextSize(float) takes sp, so these sizes are fixed and ignore the textSize field.
            icon.setTextSize(80);
            icon.setGravity(Gravity.CENTER);

            TextView text = new TextView(context);
            text.setText(navigationTexts.get(i));
            text.setTextSize(34);
            text.setGravity(Gravity.CENTER);

            itemlayout.addView(icon);
            itemlayout.addView(text);
            itemlayout.setOnClickListener(this);
            // The tag is the page index onClick reads; the click lands on the item container, not
            // on the text view.
            itemlayout.setTag(i);
            navigationLayout.addView(itemlayout);

            navigationViews.add(text);
            navigationIconViews.add(icon);

            if (i == 0) { //默认选中为第一个
                // The selected icon glyph is used only when a selected list was supplied;
                // otherwise the first item keeps its normal glyph but still takes the selected
                // color.
                if (selectedIconTexts.size() != 0) {
                    icon.setText(selectedIconTexts.get(i));
                } else {
                    icon.setText(normalIconTexts.get(i));
                }
                text.setTextColor(selectedColor);
                icon.setTextColor(selectedColor);
            } else {  //初始化
                icon.setText(normalIconTexts.get(i));
                text.setTextColor(normalColor);
                icon.setTextColor(normalColor);
            }
        }
    }

    /**
     * 0 builds text tabs with a sliding indicator, and 1 builds icon items below the pager;
     * setFragments and the page listeners read it, so set it before setFragments and leave it.
     */
    public void setSwitcherMode(int switcherMode) {
        this.switcherMode = switcherMode;
    }

    /** 设置指示器的高度 */
    public NavigationTabLayout setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        return this;
    }

    /** 设置分割线的颜色 */
    public void setDivideColor(int color) {
        this.dividerColor = color;
    }

    /** 设置分割线的高度 */
    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    /**
     * 设置ViewPager的选中
     *
     * @param index Item位置索引
     */
    public void setCurrentItem(int index) {
        // Tab colors follow from the pager's page-change listener, not from this call.
        viewPager.setCurrentItem(index);
    }

    /**
     * 是否显示NavigationTab的分割线
     *
     * @param showNavigationDivider boolean
     */
    public NavigationTabLayout setShowNavigationDivider(boolean showNavigationDivider) {
        // Affects only text tabs built in mode 0.
        this.showNavigationDivider = showNavigationDivider;
        return this;
    }

    /**
     * 设置导航栏的文字大小
     *
     * @param textSize float
     */
    public NavigationTabLayout setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    /**
     * 添加导航栏的模块
     *
     * @param navigationText String[]
     */
    public NavigationTabLayout addNavigationTexts(String[] navigationText) {
        // Appends rather than replaces, and skips arrays that BZUtils.isEmptyArray reports empty.
        if (BZUtils.isEmptyArray(navigationText)) return this;
        navigationTexts.addAll(Arrays.asList(navigationText));
        return this;
    }

    /**
     * 添加导航栏的图标文字, 图标模式下与导航文字一一对应
     *
     * @param normalIconText String[]
     */
    public NavigationTabLayout addNormalIconTexts(String[] normalIconText) {
        if (BZUtils.isEmptyArray(normalIconText)) return this;
        normalIconTexts.addAll(Arrays.asList(normalIconText));
        return this;
    }

    /**
     * 设置导航栏的高度
     *
     * @param navigationViewHeight int
     */
    public void setNavigationViewHeight(int navigationViewHeight) {
        this.navigationViewHeight = navigationViewHeight;
    }

    /**
     * 使用TextView来建立Tab, 纯色切换
     */
    private void buildTextTabs() {
        // Only an explicit height is applied; with 0 the strip wraps the padded text views.
        if (navigationViewHeight != 0) {
            Compatible.compatHeight(navigationLayout, navigationViewHeight);
        }
        // Clearing the strip and the list first keeps navigationViews in step with the tabs
        // actually shown.
        navigationLayout.removeAllViews();
        navigationViews.clear();
        for (int i = 0; i < navigationTexts.size(); i++) {
            TextView textView = new TextView(context);
            textView.setLayoutParams(
                    new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
            textView.setGravity(Gravity.CENTER);
            textView.setText(navigationTexts.get(i));
            textView.setPadding(0, (int) ScreenInfo.dip2Px(10), 0, (int) ScreenInfo.dip2Px(10));
            float fontSize = Compatible.compatTextSize(textSize);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            // The tag is the page index onClick reads.
            textView.setTag(i);
            textView.setOnClickListener(this);
            navigationLayout.addView(textView);

            //Divider
            if (showNavigationDivider) {
                View dividerView = new View(context);
                LinearLayout.LayoutParams divider =
                        new LayoutParams((int) ScreenInfo.dip2Px(1), ViewGroup.LayoutParams.MATCH_PARENT);
                divider.setMargins(0, (int) ScreenInfo.dip2Px(8), 0, (int) ScreenInfo.dip2Px(8)); //上下间隔
                dividerView.setLayoutParams(divider);
                dividerView.setBackgroundColor(getResources().getColor(R.color.c_e5e5e5));
                navigationLayout.addView(dividerView);
            }

            navigationViews.add(textView);
            // Before the adapter is set the pager reports item 0, so the first tab starts
            // selected.
            if (getCurrentItem() == i) {
                textView.setTextColor(selectedColor);
            } else {
                textView.setTextColor(normalColor);
            }
        }
    }

    /**
     * 设置指示器的颜色
     *
     * @param indicatorColor indicatorColor
     */
    public NavigationTabLayout setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        return this;
    }

    /**
     * 设置底部模块
     *
     * @param selectedColor 选中的颜色
     * @param normalColor 默认颜色
     */
    public NavigationTabLayout setSelectedAndNormalColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        return this;
    }

    /**
     * 设置NavigationView的visibility
     *
     * @param visibility int
     */
    public void setNavigationVisibility(int visibility) {
        // Affects only the strip; the indicator row and divider keep their own visibility.
        navigationLayout.setVisibility(visibility);
    }

    /**
     * Colors every tab against position and, in icon mode, swaps the glyph text when the matching
     * icon list is non-empty; navigationViews sets the loop bound, so in mode 1
     * navigationIconViews must be at least as long.
     */
    private void setIndicatorPosition(int position) {
        for (int i = 0; i < navigationViews.size(); i++) {
            TextView navigationView = navigationViews.get(i);
            if (position == i) {
                if (switcherMode == 1) {
                    TypefaceTextView typefaceTextView = navigationIconViews.get(i);
                    typefaceTextView.setTextColor(selectedColor);
                    if (selectedIconTexts.size() != 0) {
                        typefaceTextView.setText(selectedIconTexts.get(i));
                    }
                }
                navigationView.setTextColor(selectedColor);

            } else {
                if (switcherMode == 1) {
                    TypefaceTextView typefaceTextView = navigationIconViews.get(i);
                    typefaceTextView.setTextColor(normalColor);
                    if (normalIconTexts.size() != 0) {
                        typefaceTextView.setText(normalIconTexts.get(i));
                    }
                }
                navigationView.setTextColor(normalColor);
            }
        }
        selectedPosition = position;
    }

    public List<TypefaceTextView> getNavigationIconViewList() {
        return navigationIconViews;
    }

    /**
     * Returns the internal list itself, so changes to it alter which views setIndicatorPosition
     * colors.
     */
    public List<TextView> getNavigationViewList() {
        return navigationViews;
    }

    @Override
    public void onClick(View v) {
        // The tag set in buildTextTabs, buildNavigationItems or addTab is the page index, and it
        // must be an Integer for this cast.
        int index = (int) v.getTag();
        // Recoloring happens in the page-change listener, so a click on the tab already shown
        // changes no colors but still notifies navigationClickListener.
        setCurrentItem(index);
        if (navigationClickListener != null) {
            // 图标模式下点击的是条目容器, 取其文字视图
            TextView currentView = v instanceof TextView ? (TextView) v
                    : index < navigationViews.size() ? navigationViews.get(index) : null;
            // currentView is null for a non-TextView tab whose index has no entry in
            // navigationViews, such as one added through addTab.
            navigationClickListener.onNavigationItemClick(currentView, index);
        }
    }

    public void setOnNavigationClickListener(OnNavigationClickListener navigationClickListener) {
        this.navigationClickListener = navigationClickListener;
    }

    /**
     * Forwards pager events to the tabs: scrolling moves the line indicator in mode 0, and
     * selection recolors the tabs.
     */
    private class IndicatorPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (switcherMode == 0) { //线版的Indicator
                RelativeLayout.LayoutParams indicatorLp =
                        (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
                // Either way the pager reports the page to the left of the offset: with width 270,
                // position 1 and offset 0.5, leftMargin = 270 + 135 = 405.
                indicatorLp.leftMargin =
                        (int) (indicatorWidth * position + indicatorWidth * positionOffset);
                // Setting the params again requests a layout, so the new margin takes effect.
                indicatorView.setLayoutParams(indicatorLp);
            }
        }

        @Override
        public void onPageSelected(int position) {
            setIndicatorPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    }

    /** 底部导航栏点击事件 */
    public interface OnNavigationClickListener {
        void onNavigationItemClick(TextView currentView, int position);
    }


    public View getNavigationView() {
        return navigationLayout;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * 获取当前viewpager所在的fragment
     */
    public Fragment getCurrentFragment() {
        return getFragmentAt(viewPager.getCurrentItem());
    }

    /**
     * 获取指定位置的fragment
     */
    public Fragment getFragmentAt(int position) {
        // Valid only once setFragments has set a FragmentListAdapter; any other adapter, such as
        // one on a pager passed to setViewPager, fails this cast.
        return ((FragmentListAdapter)viewPager.getAdapter()).getItem(position);
    }

    public FragmentPagerAdapter getAdapter() {
        return (FragmentPagerAdapter) viewPager.getAdapter();
    }

    /** 获取需要的 fragment 也可以跟着adapter 强转 */
    public Fragment getPagerFragment(int position) {
        // Accepts any FragmentPagerAdapter, so it also serves a pager passed to setViewPager when
        // that pager has one.
        return getAdapter().getItem(position);
    }

    /** 底部导航背景色 */
    public void setNavigationBackgroundColor(int navigationBackgroundColor) {
        // Read only in setFragments.
        this.navigationBackgroundColor = navigationBackgroundColor;
    }

    /**
     * Returns the live list; texts added after setFragments are not built into tabs.
     */
    public List<String> getNavigationTextList() {
        return navigationTexts;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setColorLinkage(boolean colorLinkage) {
        this.colorLinkage = colorLinkage;
    }

    /**
     * Drives a pager that lives outside this layout: it takes the place of the own one. The tab
     * of the page shown is marked selected.
     */
    public void setViewPager(ViewPager pager) {
        // Takes the built-in pager out of this layout; its adapter and IndicatorPageListener stay
        // with it, so the new pager gets only the listener below.
        removeView(viewPager);
        viewPager = pager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < navigationLayout.getChildCount(); i++) {
                    // Marks the tab through View.setSelected instead of colors, matching child
                    // index to page position, which assumes the strip holds only tabs in page
                    // order.
                    navigationLayout.getChildAt(i).setSelected(i == position);
                }
                selectedPosition = position;
            }
        });
    }

    /**
     * Adds a tab view; a click on it shows its page. The first tab starts selected.
     */
    public void addTab(View tab) {
        // The child count becomes the tab's page index, so tabs must be added in page order to a
        // strip with no other children. selectedPosition starts at 0, so the first tab added
        // starts selected.
        int index = navigationLayout.getChildCount();
        tab.setTag(index);
        tab.setOnClickListener(this);
        tab.setSelected(index == selectedPosition);
        navigationLayout.addView(tab);
    }
}
