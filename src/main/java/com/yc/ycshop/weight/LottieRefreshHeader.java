/*
 * Pull-to-refresh header for SmartRefreshLayout that drives a Lottie animation's progress with a
 * ValueAnimator. onStartAnimator moves the progress from 0 to 0.5 over 1500 ms. onFinish cancels
 * that animator, runs the progress back to 0 and returns the same 1500 ms so the layout waits for
 * the reverse run. The drag, state and color callbacks are empty, so the animation does not follow
 * the finger.
 */
package com.yc.ycshop.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.velmevia.yxgongying.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.zhy.autolayout.AutoLinearLayout;

public class LottieRefreshHeader extends AutoLinearLayout implements RefreshHeader {
    LottieAnimationView lottieView;
    /**
     * Holds the forward animator so onFinish can cancel it; each refresh creates a new one.
     */
    private ValueAnimator animator;
    public LottieRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates directly into this layout, so the Lottie view is a child of the header.
        View mHeaderView = mInflater.inflate(R.layout.loading_lottie, this);
        lottieView = mHeaderView.findViewById(R.id.loading_lottie);

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the header together with the content as it is pulled.
        return SpinnerStyle.Translate  ;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }
    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        // The range 0 to 0.5 covers only the first half of the animation's progress.
        animator = ValueAnimator.ofFloat(0.0f, 0.5f).setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lottieView.setProgress((float)animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        if (animator != null) {
            animator.cancel();
        }
        ValueAnimator finishAnimator = ValueAnimator.ofFloat(0.5f, 0.0f).setDuration(1500);
        finishAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lottieView.setProgress((float)animation.getAnimatedValue());
            }
        });
        finishAnimator.start();

        // Tells the layout how many milliseconds to wait before closing, matching the finish
        // animation.
        return 1500;
    }
}
