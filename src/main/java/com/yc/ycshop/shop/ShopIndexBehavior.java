/*
 * CoordinatorLayout behavior that moves the content child (the parent's second child) up and down
 * over a shop header by changing its translationY, and restyles the header to match. Nested scroll
 * callbacks push the content with the finger, onStopNestedScroll and onNestedFling settle it at 0
 * (expanded) or collapsedOffset (resting), and expand and recover animate those moves while the
 * static recovering flag blocks finger input. Every move goes through applyOffset, which slides
 * the logo toward the center, fades the shop info and fades in the toolbar background.
 * onLayoutChild must run first, because it caches the views and sizes that the other methods read.
 */
package com.yc.ycshop.shop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velmevia.yxgongying.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.quavitec.bzframeworkpublic.log.Logger;

public class ShopIndexBehavior extends CoordinatorLayout.Behavior {
    private View searchInfoView;//上部店铺信息
    private ImageView logoView;
    private View contentView;
    private View searchBarContainer;
    private View toolbarView;
    private View searchBarView;

    /**
     * Used only as the first-layout flag: setup in onLayoutChild runs while it is null.
     */
    private ArgbEvaluator argbEvaluator;
    private int layoutWidth, layoutHeight;
    private int collapsedOffset, logoCenterOffset;//缩放后的偏移、logo的水平中心偏移
    private int searchBarWidth, searchBarStartWidth,
            searchBarHeight;
    /**
     * Defaults to false, which skips all search bar sizing and fading.
     */
    private boolean useSearchBar;

    private ValueAnimator recoverAnimator;
    private ValueAnimator expandAnimator;
    /**
     * Static, so shared by every instance: true while an expand or recover animation runs, and
     * during that time finger scrolls leave the content alone.
     */
    static boolean recovering;
    /**
     * A fling clears it, so the following nested scroll is declined and settling jumps without
     * animation; the next scroll start sets it back to true.
     */
    private boolean autoScroll = true;


    public ShopIndexBehavior() {
        super();
    }

    public ShopIndexBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Stacks every child at the parent's top-left with full width and its measured height;
        // position is then set only through translationY.
        for (int i = 0, len = parent.getChildCount(); i < len; ++i) {
            final View childs = parent.getChildAt(i);
            childs.layout(0, 0, parent.getWidth(),
                    Math.abs(childs.getMeasuredHeight()));
            if (i == 1){
                contentView = childs;
            }
        }

        // Caches views and sizes once, after the first layout has given them real bounds.
        if (argbEvaluator == null) {
            contentView = parent.getChildAt(1);
            argbEvaluator = new ArgbEvaluator();

            layoutWidth = parent.getWidth();
            layoutHeight = parent.getHeight();

            searchBarView = parent.findViewById(R.id.ll_search);
            searchInfoView = parent.findViewById(R.id.cl_shopinfo);

            logoView = (ImageView) parent.findViewById(R.id.shop_logo);
            toolbarView = parent.findViewWithTag("toolbar");
            searchBarContainer = parent.findViewById(R.id.ll_search);
            parent.findViewById(R.id.iv_shop_bg);
            toolbarView.getBackground().setAlpha(0);
            toolbarBottom = toolbarView.getBottom();
            logoBottom = logoView.getBottom();
            // Resting offset, where translationY + layoutHeight equals the logo's bottom; for
            // example layoutHeight 1000 and logoBottom 300 give -700.
            collapsedOffset = logoView.getBottom() - layoutHeight;
            contentView.setTranslationY(logoBottom - layoutHeight);
            // Horizontal distance from the logo's center to the parent's center; for example width
            // 1080 with a 200-wide logo at left 40 gives 540 - 40 - 100 = 400.
            logoCenterOffset = layoutWidth / 2 - logoView.getLeft() - logoView.getWidth() / 2;
            if (useSearchBar) {
                searchBarContainer.getBackground().setAlpha(0);
                searchBarWidth = searchBarView.getWidth();
                searchBarStartWidth = (int) parent.findViewById(R.id.rl_search).getWidth();
                searchBarHeight = searchBarView.getHeight();
            }

            parent.findViewById(R.id.appbar).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    Logger.debug("滑动了："+event.getY());
                    // Resets the reference on a new press or when it is unset, so the first event
                    // never counts as a drag.
                    if (lastTouchY==0 || event.getActionMasked()==MotionEvent.ACTION_DOWN){
                        lastTouchY = event.getY();
                    }
                    // A finger moving down more than 100 px between two events pulls the content
                    // back to collapsedOffset.
                    if (event.getY()-lastTouchY>100){
                        recover();
                    }
                    lastTouchY = event.getY();
                    // Consumes every touch on the app bar.
                    return true;
                }
            });
            parent.findViewById(R.id.iv_compress).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forces the animated path in recover even after a fling cleared autoScroll.
                    autoScroll = true;
                    recover();
                }
            });

        }
        return true;
    }

    /**
     * Placeholder values until the first layout replaces them with the toolbar and logo bottoms.
     */
    private int toolbarBottom = 100;
    private int logoBottom = 300;
    /**
     * Y of the previous app bar touch event, compared with the next one to spot a fast downward
     * drag.
     */
    float lastTouchY;

    /**
     * 滑动之前执行
     *
     * @param axes 支持的滑动方向
     */
    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View dependency, @NonNull View directTargetChild, int axes, int type) {
        Log.e("123", "这里是启动");
        // After a fling, autoScroll is set back to true and this one nested scroll is refused, so
        // the content stays where the fling put it.
        if (!autoScroll) {
            autoScroll = true;
            return false;
        }
        autoScroll = true;
        // A new finger scroll stops any settling animation, so the finger takes over from the
        // current offset.
        if (recoverAnimator != null && recoverAnimator.isStarted()) {
            recoverAnimator.cancel();
        }
        if (expandAnimator != null && expandAnimator.isStarted()) {
            expandAnimator.cancel();
        }

        // Only vertical nested scrolls are handled.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        if (!recovering) {
            Log.e("123", "这里是滑动前" + recovering);
            Log.i("overScroll", "onNestedPreScroll: dx=" + dx + " dy=" + dy + "   " + contentView.getTranslationY());
            // Room left before the content reaches the toolbar's bottom; for example translation
            // -700, layoutHeight 1000 and toolbarBottom 100 give 200.
            int touchDy = (int) (contentView.getTranslationY() + layoutHeight - toolbarBottom);
            // On upward scrolls the content moves up first, by at most the room left: dy 50 with
            // room 200 moves it 50 and reports 50 consumed, so the inner list stays still until
            // the content stops at the toolbar.
            if (dy > 0 && touchDy > 0) {
                int childs = coordinatorLayout.getChildCount();//子控件数量
                int currentIndex = coordinatorLayout.indexOfChild(child);
                final int scroll = Math.min(touchDy, dy);
                // Each child after this behavior's child feeds its own translation into
                // applyOffset, which always moves contentView.
                for (int index = 0; index < childs; ++index) {
                    View childView = coordinatorLayout.getChildAt(index);
                    if (index > currentIndex) {
                        applyOffset(childView.getTranslationY() - scroll);
                    }
                }
                // Reports the vertical distance taken here, so the scrolling child only gets what
                // is left over.
                consumed[1] = scroll;
            }
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        Log.i("overScroll", contentView.getTranslationY() + "onNestedScroll: dxConsumed=" + dxConsumed + " dyConsumed=" + dyConsumed + " dxUnconsumed=" + dxUnconsumed + " dyUnconsumed=" + dyUnconsumed);
        if (!recovering) {
            Log.e("123", "这里是滑动" + recovering);
            // A downward scroll the inner list could not use, because it is at its top, pulls the
            // content down; applyOffset stops it at 0.
            if (dyConsumed <= 0 && dyUnconsumed < 0) {
                int childs = coordinatorLayout.getChildCount();
                int currentIndex = coordinatorLayout.indexOfChild(child);
                for (int index = 0; index < childs; ++index) {
                    View childView = coordinatorLayout.getChildAt(index);
                    if (index > currentIndex) {
                        applyOffset(childView.getTranslationY() - dyUnconsumed);
                    }
                }
            }
        }
    }

    /**
     * 滑动停止之后执行
     */
    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        if (type == ViewCompat.TYPE_TOUCH) {//用户手指控制滑动
            // Content position measured from the parent's top, which is layoutHeight +
            // translationY.
            float moveOffset = layoutHeight+contentView.getTranslationY();
            if (autoScroll) {
                Log.e("123", "结束时的type:" + type);
                // Past half the height it expands to 0, below the logo bottom it stays put, and
                // between the two it returns to collapsedOffset; with height 1000 and logoBottom
                // 300, 600 expands, 250 stays and 400 recovers.
                if (moveOffset > layoutHeight / 2) {
                    expand();
                } else if (contentView.getTranslationY() + layoutHeight < logoBottom) {

                } else {
                    recover();
                }
            } else {
                // Same thresholds after a fling, but the content jumps straight to the target
                // without animation.
                if (moveOffset > layoutHeight / 2) {
                    applyOffset(0);
                } else if (contentView.getTranslationY() + layoutHeight < logoBottom) {

                } else {
                    applyOffset(collapsedOffset);
                }
            }

        }
    }

    /**
     * 惯性滑动
     */
    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        Log.e("123", "这里是飞速");
        // Marks a fling, so the next onStartNestedScroll is declined and settling jumps instead of
        // animating.
        autoScroll = false;
        float moveOffset = layoutHeight+contentView.getTranslationY();
        // Past the halfway point the content snaps to 0 at once; otherwise it is left where it is.
        if (moveOffset > layoutHeight/ 2) {
            if (moveOffset > layoutHeight / 2) {
                applyOffset(0);
            } else if (contentView.getTranslationY() + layoutHeight < logoBottom) {

            } else {
                applyOffset(collapsedOffset);
            }
        }
        // Returns false so the fling still reaches the scrolling child.
        return false;
    }


    private void expand() {
        // Ignored while another settle runs; the flag is cleared when the animation ends.
        if (recovering) {
            return;
        }
        recovering = true;
        Log.e("123", "这里是展开");
        if (autoScroll) {
            if (expandAnimator != null && expandAnimator.isStarted()) {
                expandAnimator.cancel();
            }
            if (recoverAnimator != null && recoverAnimator.isStarted()) {
                recoverAnimator.cancel();
            }

            // Animates translationY from its current value to 0 over 300 ms, and each frame goes
            // through applyOffset so the header follows.
            expandAnimator = ValueAnimator.ofFloat(contentView.getTranslationY(),0).setDuration(300);
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float offset = (float) animator.getAnimatedValue();
                    Log.e("123","  "+offset+"   ");
                    contentView.setTranslationY(offset);
                    applyOffset(offset);
                }
            });
            expandAnimator.addListener(new EmptyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    recovering = false;
                    Log.e("123", "恢复isRecovering =false");
                }
            });
            expandAnimator.start();
        } else {
            recovering = false;
            applyOffset(0);
        }

    }

    /**
     * Returns the content to collapsedOffset, animated over 300 ms when autoScroll is set and
     * otherwise at once; the app bar drag and the iv_compress click call it as well as the settle
     * logic.
     */
    final void recover() {
        if (recovering) {
            return;
        }
        recovering = true;
        Log.e("123", "恢复");
        if (autoScroll) {

            if (expandAnimator != null && expandAnimator.isStarted()) {
                expandAnimator.cancel();
            }

            if (recoverAnimator != null && recoverAnimator.isStarted()) {
                recoverAnimator.cancel();
            }
            recoverAnimator = ValueAnimator.ofFloat(contentView.getTranslationY(),collapsedOffset).setDuration(300);

            recoverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float offset = (float) animator.getAnimatedValue();
                    applyOffset(offset);

                }
            });
            recoverAnimator.addListener(new EmptyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    recovering = false;
                    Log.e("123", "恢复isRecovering =false");
                }
            });
            recoverAnimator.start();
        } else {
            recovering = false;
            applyOffset(collapsedOffset);
        }

    }

    private void applyOffset(float offset) {
        // Keeps translation at 0 or below, so 0 is the lowest point the content reaches.
        if (offset > 0) {
            return;//禁止下拉
        }
        contentView.setTranslationY(offset);

        // Between collapsedOffset and collapsedOffset + logoCenterOffset the logo slides right by
        // the distance moved and the shop info fades; with collapsed -700, logoCenterOffset 400
        // and offset -500, the logo shifts 200 and the info alpha is 0.5.
        if (collapsedOffset + logoCenterOffset > offset
                && offset - collapsedOffset >= 0) {
            logoView.setTranslationX(offset - collapsedOffset);
            float alpha = Math.abs(offset - collapsedOffset) / (float) logoCenterOffset;
            searchInfoView.setAlpha(1 - alpha);
        } else if (collapsedOffset + logoCenterOffset < offset) {
            // Further down, the logo stays centered, the shop info is hidden and the search bar is
            // transparent at full width; an offset exactly on the boundary matches neither branch
            // and leaves the logo as it was.
            logoView.setTranslationX(logoCenterOffset);
            searchInfoView.setAlpha(0);
            if (useSearchBar) {
                searchBarContainer.getBackground().setAlpha(0);
                toolbarView.getBackground().setAlpha(0);
                RelativeLayout.LayoutParams currParams = new RelativeLayout.LayoutParams(searchBarWidth, searchBarHeight);
                currParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.ll_search);
                searchBarView.getBackground().setAlpha(0);
                searchBarView.setLayoutParams(currParams);
            }
        }

        // Above the resting offset the toolbar background fades in across the span from the logo
        // bottom to the toolbar bottom: the divisor is logoBottom - toolbarBottom, so with 300 and
        // 100 an offset 100 past rest gives alpha 0.5, or 127.
        if (offset < collapsedOffset) {
            //toolbar的背景色过渡
            float alpha = Math.abs(offset - collapsedOffset) / (float) (Math.abs(collapsedOffset + layoutHeight) - (toolbarView.getBottom()));
            Drawable toolbarBackground = toolbarView.getBackground();
            toolbarBackground.setAlpha((int) (255 * alpha));
            if (useSearchBar) {
                searchBarContainer.getBackground().setAlpha((int) (255 * alpha));
                // Search bar width moves linearly from searchBarWidth at rest to
                // searchBarStartWidth at full alpha.
                float searchWidth = searchBarWidth + (searchBarStartWidth - searchBarWidth) * alpha;
                RelativeLayout.LayoutParams currParams = new RelativeLayout.LayoutParams((int) searchWidth, searchBarHeight);
                currParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.ll_search);
                searchBarView.getBackground().setAlpha((int) (255 * alpha));
                searchBarView.setLayoutParams(currParams);
            }
        } else {
            // At or below rest the toolbar background is fully transparent.
            toolbarView.getBackground().setAlpha(0);
        }

    }

    /**
     * No-op listener base, so the animators only override onAnimationEnd, which is where
     * recovering is cleared.
     */
    abstract class EmptyAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
