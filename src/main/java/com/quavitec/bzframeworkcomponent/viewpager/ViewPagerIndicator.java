/*
 * RelativeLayout that stacks a full-size auto-scrolling ViewPager under a CirclePageIndicator
 * pinned bottom-centre, and forwards its setters to those two children. The adapter setters build
 * or configure a pager adapter, passing the stored click listener and the infinite flag.
 * setAdapterInternal then attaches the adapter and rebinds the indicator, so setItemClickListener
 * has to come before them. AutoScrollPager replaces ViewPager's private scroller through
 * reflection so automatic flips get a scaled duration. It schedules each flip through
 * MessageHandler under its own task id, and touches pause or resume that schedule and decide
 * whether the parent may intercept.
 */
package com.quavitec.bzframeworkcomponent.viewpager;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.MessageHandler;
import com.quavitec.bzframeworkfoundation.MessageHandler.MessageInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

/**
 * 组件
 */
public class ViewPagerIndicator extends RelativeLayout {
    private CirclePageIndicator indicator;
    private AutoScrollPager pager;
    /**
     * Passed to BannerPagerAdapter.setInfinite whenever a banner adapter is installed.
     */
    private boolean stretchToFit = true;
    private boolean onlyIndicator = true; // 图片只有一张时是否显示指标
    /**
     * Copied into each adapter when it is created or set; changing it later does not reach an
     * adapter that is already attached.
     */
    private ItemClickListener itemClickListener;

    /**
     * 构造函数
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewPagerIndicator(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        // Four-argument RelativeLayout constructor, available only on API 21 and higher.
        super(context, attr, defStyleAttr, defStyleRes);
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);

        init();
    }

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    private void init() {
        pager = new AutoScrollPager(getContext());
        pager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new CirclePageIndicator(getContext());
        LayoutParams indicatorLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        indicatorLayoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        indicatorLayoutParams.bottomMargin = (int) ScreenInfo.dip2Px(5);
        indicator.setLayoutParams(indicatorLayoutParams);

        addView(pager);
        addView(indicator);

        // Installed once at construction with reverse drawing order; setPageTransformerInternal
        // can replace it.
        setPageTransformerInternal(true, new NonSwipeablePager());
    }

    /**
     * Set the indicator fill color.
     */
    public void setIndicatorFillColor(int color) {
        indicator.setFillColor(color);
    }

    /**
     * Set the indicator page color.
     */
    public void setIndicatorPageColor(int color) {
        indicator.setPageColor(color);
    }

    public void setImageAdapter(List<BannerPagerAdapter.BannerItem> imageList) {
        setImageAdapterInternal(imageList);
    }

    protected void setImageAdapterInternal(List<BannerPagerAdapter.BannerItem> imageList) {
        BannerPagerAdapter adapter = new BannerPagerAdapter(imageList);
        // Configured before it is attached, so the pager and the indicator see the final settings.
        adapter.setInfinite(stretchToFit);
        adapter.setItemClickListener(itemClickListener);
        setAdapterInternal(adapter);
    }

    /**
     * Call AutoScrollPager.setAdapter
     *
     * @param adapter A PagerAdapter that will provide pages to this pager.
     */
    public void setAdapter(PagerAdapter adapter) {
        // Only a BannerPagerAdapter receives the infinite flag and the click listener; other
        // adapters are used as given.
        if (adapter instanceof BannerPagerAdapter) {
            BannerPagerAdapter bannerPagerAdapter = (BannerPagerAdapter) adapter;
            bannerPagerAdapter.setInfinite(stretchToFit);
            bannerPagerAdapter.setItemClickListener(itemClickListener);
        }
        setAdapterInternal(adapter);
    }

    /**
     * Set the view list, allowing external customization.
     */
    public void setViewAdapter(List<View> viewList) {
        setViewAdapterInternal(viewList);
    }

    protected void setViewAdapterInternal(List<View> viewList) {
        ViewListPagerAdapter adapter = new ViewListPagerAdapter(viewList);
        adapter.setItemClickListener(itemClickListener);
        setAdapterInternal(adapter);
    }

    private void setAdapterInternal(PagerAdapter adapter) {
        pager.setAdapter(adapter);

        updateIndicator();
    }

    private void updateIndicator() { // 指示器起效
        // Set before setViewPager, because setViewPager's invalidate produces the first draw that
        // reads the flag.
        indicator.setOnlyShow(onlyIndicator);
        indicator.setViewPager(pager);

        // Update AutoScrollPager information after our changes to indicator
        if (pager.isAutoScrolling()) {
            // Re-arms the next flip from now with the same interval; scheduleScroll drops any
            // pending message first.
            pager.setInterval(pager.getInterval());
        }
    }

    /**
     * Call AutoScrollPager.setPageTransformer
     */
    public void setPageTransformerInternal(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    public ViewPagerIndicator setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
        return this;
    }

    @Override
    public void setTag(int key, Object tag) {
        // The tag is stored on the inner pager, not on this layout.
        pager.setTag(key, tag);
    }

    @Override
    public void setTag(Object tag) {
        pager.setTag(tag);
    }

    public void setOnlyIndicator(boolean onlyIndicator) {
        this.onlyIndicator = onlyIndicator;
    }

    /**
     * Call AutoScrollPager.refreshAutoScroll
     */
    public void startAutoScroll() {
        // Starts only when the adapter has more than one page; otherwise it cancels any pending
        // flip and blocks move events.
        pager.refreshAutoScroll();
    }

    /**
     * Cancels the pending flip and turns auto scrolling off until startAutoScroll.
     */
    public void stopAutoScroll() {
        pager.stopAutoScrollTask();
        // Clearing the flag also stops touch release and reattachment from restarting the
        // schedule.
        pager.autoScrolling = false;
    }

    public PagerAdapter getAdapter() {
        return pager.getAdapter();
    }

    public void setIndicatorRadius(float radius) {
        // The indicator passes the value through ScreenInfo.dip2Px.
        indicator.setRadius(radius);
    }

    /**
     * 非侧滑限制动画器
     */
    public static class NonSwipeablePager extends com.viewpager.transforms.base.BaseTransformer {
        @Override
        protected boolean isPagingEnabled() {
            return false;
        }
    }

    /**
     * Scroller whose scroll duration can be scaled.
     */
    private class DurationScroller extends Scroller {
        private double durationScale = 1.0; // 该对象走完整个滚动过程所花时间的比例

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * 设置幻灯片滚动比例
         */
        public void setDurationScale(double scale) {
            durationScale = scale;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale)); // 按比例缩放滚动时长
        }
    }

    /**
     * 改进版的ViewPager，可以实现自动幻灯片
     */
    private class AutoScrollPager extends ViewPager {
        /**
         * Used only to seed baseDelay.
         */
        private final int defaultInterval = 3500; // 默认幻灯片滚动间隔
        /**
         * 0 means not yet set, in which case getInterval derives a value.
         */
        private long interval; // 幻灯片滚动间隔
        private long baseDelay = defaultInterval; // 间隔基数
        private int pageStep = 1; // 自动滚动页面的大小（每页每页地滑动）
        private boolean stopOnTouch = true; // 触摸时停止或恢复自动滚动
        private int touchMode = 0; // 触摸模式： 0 不处理，1、2 在首页和末页特别处理
        private boolean smoothScroll = true; // 是否平滑滚动
        private double durationDivisor = 10; // 自动翻页时的滚动时长比例
        private double durationMultiplier = 1.0; // 平时的滚动时长比例
        /**
         * Set true by setInterval and cleared only by stopAutoScroll; gates touch resume and the
         * restart in onAttachedToWindow.
         */
        private boolean autoScrolling = false;
        private boolean touchHeld = false;
        private float lastX = 0.0f;
        private float downX = 0.0f;
        // 替换ViewPager内部的mScroller，用于控制滚动时长
        private DurationScroller scroller = null;

        /**
         * Key under which this pager's flip message is sent and removed.
         */
        private final int taskId = new Random().nextInt(10000); // 该幻灯片ID
        private final MessageInfo scrollTask = MessageInfo.getMessageInfo(null, null, null, new ScrollTaskListener()); // 任务–幻灯片滚动
        /**
         * False when refreshAutoScroll finds one page or fewer; dispatchTouchEvent then swallows
         * ACTION_MOVE.
         */
        private boolean autoScrollAllowed = true;

        public AutoScrollPager(Context context) {
            this(context, null);
        }

        public AutoScrollPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            initScroller();
        }

        /**
         * Override the Scroller instance with our own class so we can change the
         * duration
         */
        private void initScroller() {
            replaceScroller();
        }

        private void replaceScroller() {
            try {
                // Reads the private fields mScroller and sInterpolator; if either lookup fails the
                // exception is printed and scroller stays null.
                Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
                scrollerField.setAccessible(true);
                Field flag = ViewPager.class.getDeclaredField("sInterpolator");
                flag.setAccessible(true);
                // Reuses ViewPager's own interpolator, so only the timing of a scroll changes.
                scroller = new DurationScroller(getContext(), (Interpolator) flag.get(null));
                scrollerField.set(this, scroller);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Start automatic scrolling if pager.
         */
        public void refreshAutoScroll() {
            final PagerAdapter adapter = getAdapter();
            if (adapter == null) {
                return;
            }
            if (adapter.getCount() > 1) { // 超过一个页面就开启幻灯片滚动
                startAutoScrollTask();
                setAutoScrollAllowed(true);
            } else { // 一个页面或以下
                cancelScheduledTask();
                setAutoScrollAllowed(false);
            }
        }

        public void stopAutoScrollTask() {
            if (getAdapter() == null) {
                return;
            }
            cancelScheduledTask();
        }

        public void startAutoScrollTask() {
            // Re-arms with the current interval, or with the derived one while interval is 0.
            setInterval(getInterval());
        }

        public void setInterval(long interval) {
            this.interval = interval;
            autoScrolling = true;
            scheduleScroll(interval);
        }

        public long getInterval() {
            // Example: baseDelay 3500 and a last scroll duration of 250 give 3500 + 250 / 10 × 1.0
            // = 3525 ms.
            return (interval == 0 ? (long) (baseDelay + scroller.getDuration() / durationDivisor * durationMultiplier) : interval);
        }

        public void cancelScheduledTask() {
            MessageHandler.removeMessages(scrollTask, taskId);
        }

        public void setAutoScrollAllowed(boolean autoScrollAllowed) {
            this.autoScrollAllowed = autoScrollAllowed;
        }

        /**
         * With no adapter or no pages, nothing is scheduled.
         */
        private void scheduleScroll(long delay) {
            if (getAdapter() == null) {
                return;
            }
            if (getAdapter().getCount() <= 0) {
                return;
            }
            // Removing first keeps at most one pending flip per task id.
            MessageHandler.removeMessages(scrollTask, taskId);
            MessageHandler.sendMessageDelayed(scrollTask, taskId, delay);
        }

        public void scrollToNextPage() {
            // Only a BannerPagerAdapter gets the special handling of the last index.
            PagerAdapter innerPagerAdapter = getAdapter();
            final int itemCount = innerPagerAdapter.getCount();
            if (itemCount <= 0) {
                return;
            }
            final boolean isBanner = innerPagerAdapter instanceof BannerPagerAdapter;
            final int realItemCount = isBanner ? ((BannerPagerAdapter) innerPagerAdapter).getItemCount() : itemCount;
            // Wraps at the end: 5 pages, current item 4 and step 1 give 0.
            final int nextPageIndex = (getCurrentItem() + pageStep) % itemCount;

            if (isBanner && nextPageIndex == itemCount - 1) {
                // Example: count 6 with 3 real items and current item 4 gives index 5, which jumps
                // to 2; the jump is smooth only when there are 2 real items.
                setCurrentItem(nextPageIndex % realItemCount, realItemCount == 2);
            } else {
                setCurrentItem(nextPageIndex, smoothScroll);
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            //^……Stop
            if (ev.getAction() == MotionEvent.ACTION_MOVE && !autoScrollAllowed) {
                // Swallow the move because auto scroll is not allowed
                return true;
            }

            //^……Recovery
            if (ev.getAction() != MotionEvent.ACTION_DOWN && ev.getAction() != MotionEvent.ACTION_MOVE && autoScrollAllowed && autoScrolling) {
                // Any action other than down or move, such as up or cancel, re-arms the flip while
                // auto scrolling is on and allowed.
                startAutoScrollTask();
            }

            final int action = MotionEventCompat.getActionMasked(ev);
            if (stopOnTouch) { // 触摸停止
                // A press cancels the pending flip so the page does not move under the finger; the
                // matching ACTION_UP restarts it.
                if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
                    touchHeld = true;
                    cancelScheduledTask();
                } else if (ev.getAction() == MotionEvent.ACTION_UP && touchHeld && autoScrolling) {
                    startAutoScrollTask();
                }
            }

            if (touchMode == 2 || touchMode == 1) { // 首页和末页越界时的特别处理
                lastX = ev.getX();
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = lastX;
                }

                int itemIndex = getCurrentItem(); // 目前所在页面的索引
                PagerAdapter adapter = getAdapter();
                final int itemCount = adapter == null ? 0 : adapter.getCount();

                if ((itemIndex == 0 && downX <= lastX) || (itemIndex == itemCount - 1 && downX >= lastX)) {
                    if (touchMode == 2) {
                        // 此时允许父类处理
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        if (itemCount > 1) {
                            setCurrentItem(itemCount - itemIndex - 1, smoothScroll);
                        }
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return super.dispatchTouchEvent(ev);
                }
            }

            getParent().requestDisallowInterceptTouchEvent(true); // 为True，父View就无法拦截此事件

            return super.dispatchTouchEvent(ev);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Cancels the pending flip but keeps autoScrolling set, so onAttachedToWindow can
            // resume it.
            stopAutoScrollTask();
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (isAutoScrolling()) {
                refreshAutoScroll();
            }
        }

        public boolean isAutoScrolling() {
            return autoScrolling;
        }

        private class ScrollTaskListener implements MessageInfo.OnMessageListener {
            @Override
            public void onMessageFinish(MessageInfo task, int id, int event) {
                // The automatic flip runs with its duration scaled by durationDivisor, then the
                // scale goes back to durationMultiplier for user swipes.
                scroller.setDurationScale(durationDivisor);
                scrollToNextPage();
                scroller.setDurationScale(durationMultiplier);
                // The next delay includes the scaled duration of the flip just started, so the
                // pause is measured from the end of the animation, e.g. a 6000 ms flip gives 9500
                // ms.
                scheduleScroll(baseDelay + scroller.getDuration());
            }
        }
    }
}
