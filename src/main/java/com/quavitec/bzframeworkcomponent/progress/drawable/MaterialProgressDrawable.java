/*
 * Draws a three-layer arc spinner from the 0..1 progress of the base class animator.
 * updateProgress moves startTrim through up to 288 degrees in the first half and endTrim in the
 * second, then derives three sweep lengths and a canvas rotation. draw paints the three arcs from
 * endTrim in a dark, a mid and a full-alpha shade of one color. The repeat listener carries the
 * trims over and counts cycles modulo 5 for the rotation.
 */
package com.quavitec.bzframeworkcomponent.progress.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.quavitec.bzframeworkcomponent.R;

public class MaterialProgressDrawable extends ProgressDrawableBase {

    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    private static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();
    private static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private final Paint paint = new Paint();
    private final RectF arcBounds = new RectF();
    private final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationRepeat(Animator animation) {
            super.onAnimationRepeat(animation);
            // startTrim is set to endTrim before the state is stored, so both stored trims begin
            // the next cycle at the point endTrim reached.
            startTrim = endTrim;
            storePreviousState();
            rotationCount = (rotationCount + 1) % (NUM_POINTS);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            rotationCount = 0;
        }
    };
    private float previousEndTrim;
    private float previousStartTrim;
    private float previousArrowRotation;
    private float startTrim;
    private float endTrim;
    private float rotationCount;
    private int arcColorDark;
    private int arcColorMid;
    private int arcColorBase;
    private int paintAlpha = 255;
    private float groupRotation;
    private float arrowRotation;
    private float strokeInset;
    private float arcSweepFirst;
    private float arcSweepSecond;
    private float arcSweepThird;

    public MaterialProgressDrawable(Context context) {
        super(context);
        initAnimator();
        addAnimatorListener(animatorListener);
    }

    private void initAnimator() {
        final TypedArray array = getContext().obtainStyledAttributes(new int[]{R.attr.colorPrimary});
        // The random color is used only when the theme has no colorPrimary value.
        int argb = Color.argb((int) (Math.random() * 255), (int) (Math.random() * 255), (int) (Math.random() * 255), (int) (Math.random() * 255));
        int color = array.getColor(0, argb);
        array.recycle();

        setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getStrokeWidth());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setSizes((int) getWidth(), (int) getHeight());
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {
        final int saveCount = canvas.save();
        canvas.rotate(groupRotation, bounds.exactCenterX(), bounds.exactCenterY());

        RectF arcBounds = this.arcBounds;
        arcBounds.set(bounds);
        arcBounds.inset(strokeInset, strokeInset);

        paint.setColor(arcColorDark);
        // Each shade's own alpha is scaled by the alpha from setAlpha. A shade alpha of 85 with
        // paintAlpha 128 draws at 85*128/255 = 42.
        paint.setAlpha(Color.alpha(arcColorDark) * paintAlpha / 255);
        // All three arcs start at endTrim and differ only in sweep. Each later arc is painted over
        // the earlier ones.
        canvas.drawArc(arcBounds, endTrim, arcSweepFirst, false, paint);
        paint.setColor(arcColorMid);
        paint.setAlpha(Color.alpha(arcColorMid) * paintAlpha / 255);
        canvas.drawArc(arcBounds, endTrim, arcSweepSecond, false, paint);
        paint.setColor(arcColorBase);
        paint.setAlpha(Color.alpha(arcColorBase) * paintAlpha / 255);
        canvas.drawArc(arcBounds, endTrim, arcSweepThird, false, paint);

        canvas.restoreToCount(saveCount);
    }

    @Override
    public void updateProgress(float progress) {
        if (progress <= 0.5f) {
            // In the first half, startTrim moves up to 288 degrees past its stored value on a
            // fast-out-slow-in curve while endTrim holds still.
            final float sweepAngle = MAX_TRIM_ANGLE * FAST_OUT_SLOW_IN_INTERPOLATOR.getInterpolation(progress / 0.5f);
            startTrim = previousStartTrim + sweepAngle;
        }

        if (progress > 0.5f) {
            final float sweepAngle = MAX_TRIM_ANGLE * FAST_OUT_SLOW_IN_INTERPOLATOR.getInterpolation((progress - 0.5f) / 0.5f);
            endTrim = previousEndTrim + sweepAngle;
        }

        if (progress <= 0.5f) {
            // endTrim minus startTrim is negative while startTrim is ahead, so the sweeps below
            // use -length. A length within 0.1 of zero becomes 0.1, so ratio is never zero.
            float length = endTrim - startTrim; // leads until start of the circle
            if (Math.abs(length) <= 0.1f) {
                length = 0.1f;
            }

            float ratio = Math.abs(length) / MAX_TRIM_ANGLE;

            float space1 = DECELERATE_INTERPOLATOR.getInterpolation(ratio) - LINEAR_INTERPOLATOR.getInterpolation(ratio);
            float space2 = ACCELERATE_INTERPOLATOR.getInterpolation(ratio) - LINEAR_INTERPOLATOR.getInterpolation(ratio);

            // At progress 0.5 with equal stored trims, length is -288 and ratio is 1, and both
            // interpolators give 1. The sweeps are then 288, 252 (0.875 of 288) and 180 (0.625 of
            // 288), the values the second half starts from.
            float first = -length * (space1 + 1);

            float second = -length * 0.875f;

            float third = -length * 0.625f * (space2 + 1);

            arcSweepFirst = first;
            arcSweepSecond = second;
            arcSweepThird = third;
        }

        if (progress > 0.5f) {
            float length = endTrim - startTrim; // leads until start of the circle
            if (Math.abs(length) <= 0.1f) {
                length = 0.1f;
            }
            float ratio = Math.abs(length) / MAX_TRIM_ANGLE;

            float first;
            float second;
            float third;
            // In the second half endTrim catches up and -length shrinks. It is handed from the
            // first sweep to the second once ratio drops to 0.875 (252 degrees), and to the third
            // at 0.625 (180 degrees). The other sweeps are held at 252, 180 or the 0.1 minimum.
            if (ratio > 0.875f) {
                first = -length;
                second = 252f;
                third = 180f;
            } else if (ratio > 0.625f) {
                first = MIN_ARC_ANGLE;
                second = -length;
                third = 180f;
            } else {
                first = MIN_ARC_ANGLE;
                second = MIN_ARC_ANGLE;
                third = -length;
            }
            arcSweepFirst = first;
            arcSweepSecond = second;
            arcSweepThird = third;
        }

        // 1080 divided by 5 is 216, so the rotation is 216 times (progress + rotationCount), and
        // the end of one cycle equals the start of the next. After five cycles it reaches 1080, a
        // multiple of 360, and the count wraps to 0.
        float rotationValue = getRotationValue(progress);
        groupRotation = rotationValue;
        arrowRotation = previousArrowRotation + progress * 90;
    }

    @Override
    public void setAlpha(int alpha) {
        paintAlpha = alpha;
        invalidate();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidate();
    }

    @Override
    public void reset() {
        resetState();
    }

    public void setColor(int color) {
        arcColorDark = reduceAlphaByThird(color);
        arcColorMid = reduceAlphaByTwoThirds(color);
        arcColorBase = color;
    }

    public void setSizes(int width, int height) {
        float minSize = Math.min(width, height);
        if (getArcRadius() <= 0 || minSize < 0) {
            // At density 1 this gives 56/2.2 - 12.5, about 12.95.
            strokeInset = (float) Math.ceil(getStrokeWidth() / 2.2f);
        } else {
            strokeInset = minSize / 2.2f - getArcRadius();
        }
    }

    private void storePreviousState() {
        previousEndTrim = endTrim;
        previousStartTrim = startTrim;
        previousArrowRotation = arrowRotation;
    }

    private float getRotationValue(float progress) {
        return 216f * progress + rotationCount / NUM_POINTS * 1080f;
    }

    private void resetState() {
        previousEndTrim = 0f;
        previousStartTrim = 0f;
        previousArrowRotation = 0f;
        endTrim = 0f;
        startTrim = 0f;
        arrowRotation = 0f;

        arcSweepFirst = MIN_ARC_ANGLE;
        arcSweepSecond = MIN_ARC_ANGLE;
        arcSweepThird = MIN_ARC_ANGLE;
    }

    private int reduceAlphaByThird(int argb) {
        int a = Color.alpha(argb);
        int r = Color.red(argb);
        int g = Color.green(argb);
        int b = Color.blue(argb);
        // Keeps red, green and blue and cuts alpha to a third by integer division, so alpha 255
        // becomes 85.
        a = a / 3 << 24;
        r = r << 16;
        g = g << 8;
        return a | r | g | b;
    }

    private int reduceAlphaByTwoThirds(int argb) {
        // Uses the same channel layout but cuts alpha to two thirds, so 255 becomes 170.
        return (argb >> 24 & 0xff) * 2 / 3 << 24 | (argb >> 16 & 0x000000FF) << 16 | (argb >> 8 & 0x000000FF) << 8 | (argb &
                0x000000FF);
    }

    /**
     * rotationCount wraps modulo this value, and the rotation formula also divides by it.
     */
    private static final float NUM_POINTS = 5f;
    /**
     * 一条圆弧的最小扫过角度。
     */
    private static final float MIN_ARC_ANGLE = 0.1f;
    /**
     * 圆弧首尾在半个周期内移动的最大角度。
     */
    private static final float MAX_TRIM_ANGLE = 288f;

}
