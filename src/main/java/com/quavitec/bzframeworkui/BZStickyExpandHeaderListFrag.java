/*
 * Switches the sticky-header list fragment to an expandable list layout and narrows the list
 * getters to the expandable types. Header clicks and the expand or collapse animation go to the
 * reloadable list view. setDefaultAnimExecutor installs an animator that grows or shrinks a view's
 * height over 200 ms. It remembers each view's full height in a weak map so later toggles reuse
 * it.
 */
package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.quavitec.bzframeworkcomponent.listview.ReloadExpandStickyHeaderListView;
import com.quavitec.bzframeworkcomponent.listview.adapter.StickyHeaderListAdapter;

import java.util.WeakHashMap;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public abstract class BZStickyExpandHeaderListFrag<Adapter extends StickyHeaderListAdapter<Data>, Data>
        extends BZStickyHeaderListFrag<Adapter, Data> {

    /**
     * Full height of each animated view, recorded the first time that view is animated; weak keys
     * let an entry go once the view is no longer referenced elsewhere.
     */
    private final WeakHashMap<View, Integer> originalHeights = new WeakHashMap<>();

    @Override
    public int setContentView() {
        return R.layout.lay_simple_reload_expandstickyheaderlistview;
    }

    @Override
    public ExpandableStickyListHeadersListView getStickyHeaderListView() {
        // Both casts rely on the layout from setContentView holding the expandable list types.
        return (ExpandableStickyListHeadersListView) super.getStickyHeaderListView();
    }

    @Override
    public ReloadExpandStickyHeaderListView getReloadStickyHeaderListView() {
        return (ReloadExpandStickyHeaderListView) super.getReloadStickyHeaderListView();
    }

    public void setOnHeaderClickListener(StickyListHeadersListView.OnHeaderClickListener listener) {
        getReloadStickyHeaderListView().setOnHeaderClickListener(listener);
    }

    public void setAnimExecutor(ExpandableStickyListHeadersListView.IAnimationExecutor animExecutor) {
        getReloadStickyHeaderListView().setAnimExecutor(animExecutor);
    }

    public void setDefaultAnimExecutor() {
        getReloadStickyHeaderListView().setAnimExecutor(new HeightAnimExecutor());
    }

    private class HeightAnimExecutor implements ExpandableStickyListHeadersListView.IAnimationExecutor {

        // animType: 0 展开, 1 收起
        @Override
        public void executeAnim(final View target, final int animType) {
            // Nothing to do when asked to expand a view that is already visible or to collapse one
            // that is not; an animType other than 0 or 1 passes both checks and is animated as a
            // collapse.
            if (0 == animType && target.getVisibility() == View.VISIBLE) {
                return;
            }
            if (1 == animType && target.getVisibility() != View.VISIBLE) {
                return;
            }

            // The height is captured only once, so a later call made after the height was animated
            // to 0 still uses the full value.
            if (originalHeights.get(target) == null) {
                originalHeights.put(target, target.getHeight());
            }

            final int height = originalHeights.get(target);
            float startValue, endValue;
            // With a recorded height of 120, expanding animates 0 to 120 and collapsing animates
            // 120 to 0.
            if (0 == animType) {
                startValue = 0;
                endValue = height;
            } else {
                startValue = height;
                endValue = 0;
            }

            final ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
            ValueAnimator va = ValueAnimator.ofFloat(startValue, endValue);
            va.setDuration(200);
            // Made visible before starting, so the view is drawn throughout the animation in both
            // directions.
            target.setVisibility(View.VISIBLE);
            va.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (0 == animType) {
                        target.setVisibility(View.VISIBLE);
                    } else {
                        target.setVisibility(View.GONE);
                    }
                    // After the view is shown or hidden, its layout height is set back to the
                    // recorded pixel value, so a collapsed view is not left at height 0 for the
                    // next expand.
                    target.getLayoutParams().height = height;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The float is truncated, so 59.7 becomes a height of 59.
                    layoutParams.height = ((Float) animation.getAnimatedValue()).intValue();
                    target.setLayoutParams(layoutParams);
                    target.requestLayout();
                }
            });
            va.start();
        }
    }
}
