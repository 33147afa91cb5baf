/*
 * Draws a four-arc spinner from the 0..1 progress that the base class animator delivers each
 * cycle. updateProgress grows the arcs during the first 30%, then moves the start angle and the
 * end angle while rotating the canvas up to 70%, and shrinks the arcs for the rest. draw only
 * reads the fields that this leaves. The repeat listener carries the angles into the next cycle
 * and counts cycles modulo 3.
 */
package com.quavitec.bzframeworkcomponent.progress.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class CircularProgressDrawable extends ProgressDrawableBase {

    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    private static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private final Paint paint = new Paint();
    private final RectF arcBounds = new RectF();
    private final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationRepeat(Animator animation) {
            super.onAnimationRepeat(animation);
            // The previous start is stored before startAngle is set to endAngle, so the 0.3 to 0.5
            // phase of the next cycle builds on the old start angle.
            storePreviousState();
            startAngle = endAngle;
            rotationCount = (rotationCount + 1) % 3;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            rotationCount = 0;
        }
    };
    private float previousEndAngle;
    private float previousStartAngle;
    private float previousArrowRotation;
    private float startAngle;
    private float endAngle;
    private float rotationCount;

    private int color = Color.WHITE;
    private float groupRotation;
    private float scale;
    private float arrowRotation;
    private float strokeInset;
    private float sweepAngle;

    public CircularProgressDrawable(Context context) {
        super(context);
        initPaint();
        addAnimatorListener(animatorListener);
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getStrokeWidth());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setSizes((int) getWidth(), (int) getHeight());
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {
        // 保存之前的canvas
        final int saveCount = canvas.save();

        // 旋转画布
        canvas.rotate(groupRotation, bounds.exactCenterX(), bounds.exactCenterY());

        RectF arcBounds = this.arcBounds;

        // 将圆弧的边界设为当前边界
        arcBounds.set(bounds);

        // 对边界进行insets
        arcBounds.inset(strokeInset, strokeInset);

        // 按缩放比例对圆弧边框进行insets处理
        arcBounds.inset(arcBounds.width() * (1 - scale) / 2, arcBounds.width() * (1 - scale) / 2);

        // 绘制圆弧
        paint.setColor(color);
        // Alpha and stroke width follow scale as well. At scale 0.5 the arc rectangle is inset by
        // a quarter of its width on each side, which halves its diameter, and it is drawn at alpha
        // 127 with half the stroke width.
        paint.setAlpha((int) (scale * 255));
        paint.setStrokeWidth(getStrokeWidth() * scale);

        // Four arcs with the same sweep are drawn 90 degrees apart, at startAngle and at 90, 180
        // and 270 degrees past it.
        for (int i = 0; i < 4; i++) {
            canvas.drawArc(arcBounds, startAngle + i * 90, sweepAngle, false, paint);
        }

        canvas.restoreToCount(saveCount);
    }

    @Override
    public void updateProgress(float progress) {
        // 0~0.3 放大，0.3~0.7 移动圆弧首尾并旋转，0.7~1 缩小
        if (progress <= 0.3f) {
            float deceleration = progress / 0.3f;
            scale = DECELERATE_INTERPOLATOR.getInterpolation(deceleration);
        }

        if (progress <= 0.5f && progress > 0.3f) {
            // Between 0.3 and 0.5 the start angle advances linearly by up to 61.2 degrees over the
            // stored start. At progress 0.4 it is previousStartAngle plus 30.6.
            float progressValue = LINEAR_INTERPOLATOR.getInterpolation((progress - 0.3f) / (0.5f - 0.3f));
            float spinnerStartAngle = 61.2f;
            float sweepAngle = spinnerStartAngle * progressValue;
            startAngle = previousStartAngle + sweepAngle;
        }

        if (progress <= 0.7f && progress > 0.5f) {
            float progressValue = LINEAR_INTERPOLATOR.getInterpolation((progress - 0.5f) / (0.7f - 0.5f));
            float spinnerEndAngle = 61.2f;
            float sweepAngle = spinnerEndAngle * progressValue;
            endAngle = previousEndAngle + sweepAngle;
        }

        // Past 0.7, scale falls from 1 to 0 on an accelerating curve. At 0.85 the input is 0.5,
        // AccelerateInterpolator gives 0.25, and scale is 0.75.
        if (progress > 0.7f) {
            float acceleration = (progress - 0.7f) / (1.0f - 0.7f);
            scale = 1.0f - ACCELERATE_INTERPOLATOR.getInterpolation(acceleration);
        }

        // The sweep keeps its last value while start and end are within 0.1 degrees of each other,
        // so the arcs never get a zero sweep.
        if (Math.abs(endAngle - startAngle) > 0.1f) {
            sweepAngle = endAngle - startAngle;
        }

        if (progress <= 0.7f && progress > 0.3f) {
            float rotationProgress = (progress - 0.3f) / (0.7f - 0.3f);
            float groupAngle = 360f * rotationProgress;
            // rotationCount divided by 3 times 1080 equals 360 times rotationCount. At progress
            // 0.7 the canvas therefore ends at 360 times (count + 1), the same value the next
            // cycle starts from at 0.3. Outside 0.3..0.7, groupRotation keeps its last value.
            float groupRotationValue = (360 * 3 * 1.0f * rotationCount / 3);
            groupRotation = groupRotationValue + groupAngle;
            arrowRotation = previousArrowRotation + rotationProgress * 90;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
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

    private void setSizes(int width, int height) {
        float minSize = Math.min(width, height);
        // At density 1 the size is 56 and the radius 12.5, so strokeInset is 56/2.3 - 12.5, about
        // 11.85. A radius that is not positive falls back to the stroke width over 2.3, rounded
        // up.
        if (getArcRadius() <= 0 || minSize < 0) {
            strokeInset = (float) Math.ceil(getStrokeWidth() / 2.3f);
        } else {
            strokeInset = minSize / 2.3f - getArcRadius();
        }
    }

    private void storePreviousState() {
        previousEndAngle = endAngle;
        previousStartAngle = startAngle;
        previousArrowRotation = arrowRotation;
    }

    /**
     * 重置为0
     */
    private void resetState() {
        // start calls reset, so each run begins at angle 0 with the minimum sweep. Scale and
        // groupRotation are not reset here.
        previousEndAngle = 0;
        previousStartAngle = 0;
        previousArrowRotation = 0;
        endAngle = 0f;
        startAngle = 0f;
        arrowRotation = 0f;
        sweepAngle = 0.1f;// sweepAngle永远不会是0
    }

}
