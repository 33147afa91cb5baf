/*
 * Holds the animator, sizes and callback that the spinner drawables share. The constructor derives
 * the sizes from screen density and builds an endlessly restarting 0..1 animator. Each frame calls
 * the subclass's updateProgress and then invalidate, which reports through the callback that the
 * wrapper sets. start resets the subclass state before running the animator.
 */
package com.quavitec.bzframeworkcomponent.progress.drawable;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.quavitec.bzframeworkcomponent.progress.animator.ValueAnimatorCompat;

public abstract class ProgressDrawableBase {
    private final Context context;
    protected float arcRadius;
    protected float strokeWidth;
    protected float width;
    protected float height;
    private long duration;
    private Drawable.Callback callback;
    private ValueAnimator animator;

    public ProgressDrawableBase(Context context) {
        this.context = context;
        // This runs inside the subclass's super call, so overrides of getRepeatCount,
        // getRepeatMode and createInterpolator execute before the subclass's own fields are
        // initialized.
        initDimensions(context);
        initAnimator();
    }

    /**
     * 开始动画
     */
    public void start() {
        reset();
        // Applies the stored duration again before starting through ValueAnimatorCompat. It is
        // 1333 ms unless setDuration changed it.
        setDuration(duration);
        ValueAnimatorCompat.startAnimator(animator);
    }

    /**
     * 停止动画
     */
    public void stop() {
        animator.cancel();
    }

    /**
     * 是否正在运行
     */
    public boolean isRunning() {
        return animator.isRunning();
    }

    public abstract void reset();

    public abstract void updateProgress(float progress);

    public abstract void setAlpha(int alpha);

    public abstract void draw(Canvas canvas, Rect rect);

    public abstract void setColorFilter(ColorFilter colorFilter);

    public void setCallback(Drawable.Callback callback) {
        this.callback = callback;
    }

    protected void invalidate() {
        // setCallback must be called before the animator runs, because with no callback this
        // throws a NullPointerException. The drawable argument is null, and the wrapper's callback
        // ignores it.
        callback.invalidateDrawable(null);
    }

    private void initDimensions(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final float screenDensity = metrics.density;

        // Sizes are in dp converted to pixels. At density 2 the drawable is 112 px square, the
        // stroke is 5 px and the arc radius is 25 px.
        width = height = 56 * screenDensity;
        strokeWidth = 2.5f * screenDensity;
        arcRadius = 12.5f * screenDensity;
        duration = 1333;
    }

    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setRepeatCount(getRepeatCount());
        animator.setRepeatMode(getRepeatMode());
        animator.setInterpolator(createInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Progress first updates the fields that draw reads, and only then is the redraw
                // requested.
                updateProgress((Float) animation.getAnimatedValue());
                invalidate();
            }
        });
    }

    protected int getRepeatCount() {
        return ValueAnimator.INFINITE;
    }

    protected int getRepeatMode() {
        return ValueAnimator.RESTART;
    }

    @NonNull
    protected Interpolator createInterpolator() {
        return new LinearInterpolator();
    }

    protected void addAnimatorListener(Animator.AnimatorListener animatorListener) {
        animator.addListener(animatorListener);
    }

    public float getArcRadius() {
        return arcRadius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        animator.setDuration(this.duration);
    }

    public Context getContext() {
        return context;
    }
}
