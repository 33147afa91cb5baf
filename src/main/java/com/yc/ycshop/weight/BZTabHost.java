/*
 * Builds a bottom tab bar under a ViewPager of fragments, with one tab per BZTabSpec. Callers
 * create specs with newTab, register them with addTab and set the bar colour. Only then do they
 * call setAdapter, which creates the pager and the BZTabContainer, turns the spec list into tab
 * views and attaches the fragment adapter. Tapping a tab moves the pager, and the pager's
 * page-change listener then swaps the highlighted icon and title, so taps and swipes update the
 * bar through the same path. Badge counts are set per tab position through notifyTabNum.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.viewpager.FragmentListAdapter;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.Compatible;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.yc.ycshop.R;
import com.yc.ycshop.weight.badgeview.BadgeLayout;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class BZTabHost extends LinearLayout implements View.OnClickListener{
    private ViewPager mVp;
    private final Context mContext ;
    private OnNavigationClickListener mListener;
    private int mCurrentIndex ;
    /**
     * Created in setAdapter; every method that touches it or mVp needs setAdapter to have run
     * first.
     */
    private BZTabContainer mNavigationViews;
    /**
     * Read only inside setAdapter, so setNavigationBackgroundColor takes effect only when called
     * before it.
     */
    private int mNavigationBackgroundColor = android.graphics.Color.WHITE;

    /**
     * Ordered tab descriptions: index i here is tab i in the bar and page i in the pager.
     */
    private List<BZTabSpec> mTabSpecs = new ArrayList<>();

    public BZTabHost(Context context) {
        this(context, null);
    }

    public BZTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context ;
        init();
    }


    private void init() {
        setOrientation(VERTICAL);
    }

    public BZTabSpec newTab(){
        return new BZTabSpec();
    }

    /**
     * Tab count and fragment count must match, or an IllegalArgumentException naming both sizes is
     * thrown; for example, 4 fragments with 3 tabs fails. Tab views are built once here, so tabs
     * added afterwards get no view.
     */
    public BZTabHost setAdapter(List<Fragment> fragmentList, FragmentManager fragMgr){
        if(fragmentList.size()!=mTabSpecs.size()){
            throw new IllegalArgumentException("Fragment list size must be as same as navigation tab list size." + " Fragment size="+fragmentList.size()+" Tab size="+mTabSpecs.size());
        }
        mVp = new ViewPager(mContext);
        // Height 0 with weight 1 lets the pager take all the height left over by the navigation
        // bar beneath it.
        mVp.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0,1));
        // The pager gets a fixed id, which FragmentPagerAdapter uses when naming and finding its
        // fragments.
        mVp.setId(android.R.id.tabcontent);
        mNavigationViews = new BZTabContainer(mContext);
        mNavigationViews.setupViewPager(mVp);
        // The pager is added first and the bar second, so the bar sits at the bottom of this
        // vertical layout.
        addView(mVp);
        addView(mNavigationViews);
        mNavigationViews.setupTabSpaces(mTabSpecs);
        mNavigationViews.setBackgroundColor(mNavigationBackgroundColor);
        mVp.setAdapter(new FragmentListAdapter(fragMgr, fragmentList));
        // A limit equal to the page count keeps every fragment alive instead of destroying
        // off-screen ones.
        mVp.setOffscreenPageLimit(fragmentList.size());
        return this ;
    }

    /**
     * Stores the count on the spec and updates that tab's badge. Counts above 99 show "99+",
     * counts from 1 to 99 show the number, and 0 or negative hides the badge; for example, 120
     * gives "99+" and 7 gives "7".
     */
    public void notifyTabNum(int position,int notifyNum){
        BZTabSpec switcherTab = mTabSpecs.get(position);
        switcherTab.setNotifyNum(notifyNum) ;
        // Each tab column's first child is the BadgeLayout built in setupTabSpaces, which holds
        // the icon.
        BadgeLayout rl = (BadgeLayout)((ViewGroup) mNavigationViews.mContainer.getChildAt(position)).getChildAt(0);
        if(notifyNum > 0){
            rl.setBadgeText(notifyNum > 99?"99+": BZValue.stringValue(notifyNum));
        }else{
            rl.hideBadge();
        }
    }

    public void addTab(BZTabSpec tab){
        // Null and an already registered spec are ignored. contains relies on equals, which
        // BZTabSpec does not override, so only the same instance counts as a duplicate.
        if(tab!=null&&!mTabSpecs.contains(tab)){
            mTabSpecs.add(tab);
        }
    }

    /**
     * The tab highlight follows through the pager's page-change listener, not here.
     */
    public void setCurrentItem(int position){
        mVp.setCurrentItem(position);
    }

    public void setNavigationVisibility(int visibility){
        mNavigationViews.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // The tag holds the tab index stored on the view.
        int position = (Integer)v.getTag();
        setCurrentItem(position);
        if(mListener!=null){
            mListener.onNavigationClick((TextView) v,position);
        }
    }

    public void setOnNavigationClickListener(OnNavigationClickListener listener){
        mListener = listener;
    }

    public int getCurrentItem ( ) {
        return mVp.getCurrentItem();
    }

    /**
     * Resolves the fragment through the adapter's getItem at the pager's current page.
     */
    public Fragment getCurrentFragment(){
        return getFragmentAtPosition(mVp.getCurrentItem());
    }

    public Fragment getFragmentAtPosition(int position){
        return ((FragmentListAdapter)mVp.getAdapter()).getItem(position);
    }

    public FragmentPagerAdapter getAdapter(){
        return (FragmentPagerAdapter)mVp.getAdapter();
    }

    public Fragment getItem(int item){
        return getAdapter().getItem(item) ;
    }

    public void setNavigationBackgroundColor(int color) {
        this.mNavigationBackgroundColor = color;
    }

    public void addOnPageSwitchChangeListener(ViewPager.OnPageChangeListener listener){
        mVp.addOnPageChangeListener(listener);
    }

    public void setColorLinkage(boolean linkage){
        mNavigationViews.setColorLinkage(linkage);
    }

    /**
     * Vertical strip holding a 2 px divider line and a horizontal row of tab columns. It tracks
     * which tab is highlighted and keeps that in step with the pager.
     */
    class BZTabContainer extends LinearLayout implements View.OnClickListener{
        private LinearLayout mContainer;
        private ViewPager mViewPager;
        /**
         * Starts at 0, so tab 0 gets the selected icon and selected text state when the tabs are
         * first built.
         */
        private int mSelectedTab;
        private boolean mColorLinkage = true;

        public void setColorLinkage(boolean colorLinkage) {
            this.mColorLinkage = colorLinkage;
        }

        public BZTabContainer(Context context) {
            this(context,null);
        }

        public BZTabContainer(Context context, AttributeSet attrs) {
            this(context,attrs,0);
        }

        public BZTabContainer(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public BZTabContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            init();
        }

        private void init() {
            setOrientation(VERTICAL);
            // The divider is added before the tab row, so it draws as a line along the top of the
            // bar.
            View divide = new View(getContext());
            divide.setBackgroundColor(getResources().getColor(R.color.color_dddddd));
            divide.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
            addView(divide);
            mContainer = new LinearLayout(getContext());
            mContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mContainer.setOrientation(HORIZONTAL);
            addView(mContainer);
        }

        public void setupViewPager(ViewPager viewPager){
            this.mViewPager = viewPager;
            // This listener makes every page change call setTabSelected, whether it comes from a
            // tap, setCurrentItem or a swipe.
            viewPager.addOnPageChangeListener(new ViewPagerTabChangerListener());
        }

        public void setupTabSpaces(List<BZTabSpec> tabSpecs){
            for(int i =0;i<tabSpecs.size();i++){
                Context context = getContext();
                LinearLayout lin = new LinearLayout(context);
                lin.setOrientation(LinearLayout.VERTICAL);
                lin.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                lin.setGravity(Gravity.CENTER);
                lin.setPadding(0, 10, 0, 10);
                BadgeLayout rl = new BadgeLayout(context);
                ImageView iv = new ImageView(context);
                iv.setId(R.id.iv_img);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(52, 52);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Only the tab at mSelectedTab loads its selected icon; every other tab loads its
                // normal icon.
                BZImageLoader.getInstance().loadImage(i == mSelectedTab?tabSpecs.get(i).getIconSelected():tabSpecs.get(i).getIcon(), iv, BZImageLoader.LoadType.DRAWABLE);
                rl.addView(iv);
                // The badge's horizontal margin is 50 px converted to dp.
                rl.getBadgeViewHelper().setBadgeHorizontalMarginDp(BadgeUtils2.px2dp(getContext(), 50));
                TextView tv = new TextView(context);
                tv.setId(android.R.id.text1);
                tv.setText(tabSpecs.get(i).getTitle());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
                tv.setSingleLine();
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, 10, 0, 0);
                // Text colour follows the selected state: the theme colour when selected, grey
                // 666666 otherwise. The empty state set is the fallback and has to come last in
                // the list.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_selected},// selected
                        new int[]{}
                };
                int[] colors = new int[]{ResourcesCompat.getColor(getResources(), R.color.color_theme, context.getTheme()), ResourcesCompat.getColor(getResources(), R.color.color_666666, context.getTheme())};
                ColorStateList list = new ColorStateList(states, colors);
                tv.setTextColor(list);
                // Selecting the TextView is what switches its colour through the state list.
                tv.setSelected(i == mSelectedTab);
                lin.addView(rl);
                lin.addView(tv);
                lin.setOnClickListener(this);
                lin.setTag(i);
                mContainer.addView(lin);
                // The pixel sizes above are passed through AutoUtils, together with the column
                // padding.
                AutoUtils.auto(iv);
                AutoUtils.auto(tv);
                AutoUtils.autoPadding(lin);
            }

        }

        public int getTabCount(){
            return mContainer.getChildCount();
        }

        /**
         * Does nothing when the position is already selected. Otherwise it restores the normal
         * icon and unselected text on the old tab, then gives the new tab its selected icon and
         * selected text. mSelectedTab is updated between the two steps so the second lookup finds
         * the new column.
         */
        private void setTabSelected(int position){
            if(mSelectedTab != position){
                ViewGroup tab = (ViewGroup)mContainer.getChildAt(mSelectedTab);
                BZImageLoader.getInstance().loadImage(mTabSpecs.get(mSelectedTab).getIcon(),(ImageView) tab.findViewById(R.id.iv_img), BZImageLoader.LoadType.DRAWABLE);
                ((TextView)tab.findViewById(android.R.id.text1)).setSelected(false);
                mSelectedTab = position;
                tab = (ViewGroup)mContainer.getChildAt(mSelectedTab);
                BZImageLoader.getInstance().loadImage(mTabSpecs.get(mSelectedTab).getIconSelected(),(ImageView) tab.findViewById(R.id.iv_img), BZImageLoader.LoadType.DRAWABLE);
                ((TextView)tab.findViewById(android.R.id.text1)).setSelected(true);
            }
        }

        @Override
        public void onClick(View v) {
            // Moves the pager and notifies the navigation listener. The highlight changes through onPageSelected.
            mViewPager.setCurrentItem((int)v.getTag());
            if(mListener!=null){
                mListener.onNavigationClick((TextView) v.findViewById(android.R.id.text1),(int)v.getTag());
            }
        }

        @SuppressWarnings("deprecation")
        private class ViewPagerTabChangerListener extends ViewPager.SimpleOnPageChangeListener {
            @Override
            public void onPageSelected(final int position) {
                setTabSelected(position);
            }
        }
    }

    /**
     * Builder-style description of one tab; each setter returns the spec so calls can be chained.
     * BZTabHost reads only the title, both icons and the badge count.
     */
    public static class BZTabSpec{
        private String mTitle;
        private String mSelectedTitle;
        private Typeface mTypeface;
        private float mDescribeSize = 34;
        private float mTitleSize = 19;
        /**
         * The icon fields hold resource ids, which are loaded through BZImageLoader with
         * LoadType.DRAWABLE.
         */
        private int mIcon;
        private int mIconSelected;
        private int mNotifyNum ;

        /**
         * The package-private constructor means outside code obtains specs through newTab.
         */
        BZTabSpec(){
        }

        private void notifyInvalidateIfNeed(){
        }

        String getTitle (){
            return mTitle;
        }

        public BZTabSpec setTitle(String title) {
            this.mTitle = title;
            notifyInvalidateIfNeed();
            return this;
        }

        String getSelectedTitle() {
            return mSelectedTitle;
        }

        public BZTabSpec setSelectedTitle(String selectedTitle) {
            this.mSelectedTitle = selectedTitle;
            notifyInvalidateIfNeed();
            return this;
        }

        public int getIcon() {
            return mIcon;
        }

        public BZTabSpec setIcon(int icon) {
            this.mIcon = icon;
            return this;
        }

        public int getIconSelected() {
            return mIconSelected;
        }

        public BZTabSpec setIconSelected(int iconSelected) {
            this.mIconSelected = iconSelected;
            return this;
        }

        Typeface getTypeface() {
            return mTypeface;
        }

        public BZTabSpec setTypeface(Typeface typeface) {
            this.mTypeface = typeface;
            notifyInvalidateIfNeed();
            return this;
        }

        float getDescribeSize() {
            return Compatible.compatTextSize(mDescribeSize);
        }

        public BZTabSpec setDescribeSize(float describeSize) {
            this.mDescribeSize = describeSize;
            notifyInvalidateIfNeed();
            return this;
        }

        float getTitleSize() {
            return Compatible.compatTextSize(mTitleSize);
        }

        public BZTabSpec setTitleSize(float titleSize) {
            this.mTitleSize = titleSize;
            notifyInvalidateIfNeed();
            return this;
        }

        public int getNotifyNum() {
            return mNotifyNum;
        }

        public BZTabSpec setNotifyNum(int notifyNum) {
            this.mNotifyNum = notifyNum;
            notifyInvalidateIfNeed();
            return this;
        }
    }

    public interface OnNavigationClickListener{
        void onNavigationClick(TextView tv, int index);
    }
}
