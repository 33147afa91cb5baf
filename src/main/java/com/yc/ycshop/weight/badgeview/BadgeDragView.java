/*
 * A full-screen overlay that draws a badge being dragged away from its anchor, with a stretching
 * neck between them, and decides whether the drag dismisses the badge. BadgeViewHelper supplies
 * sizes, colors and the text or bitmap, and receives the outcome through endDragWithDismiss or
 * endDragWithoutDismiss. A touch-down attaches the view to the WindowManager and sizes the radii,
 * moves update the dragged point and the dismissing flag, and release either explodes the badge
 * from a bitmap captured off this view, springs it back, or just resets. reset detaches the view,
 * and the explosion animator is cleared shortly after, which allows the next drag.
 */
package com.yc.ycshop.weight.badgeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.WeakReference;

class BadgeDragView extends View {
    private static final String TAG = "e";
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private BadgeViewHelper helper;
    /**
     * Tangent points on the anchor circle and the dragged circle, recomputed on every draw to
     * build the neck.
     */
    private PointF[] anchorBounds = new PointF[]{new PointF(0.0F, 0.0F), new PointF(0.0F, 0.0F)};
    private PointF[] dragBounds = new PointF[]{new PointF(0.0F, 0.0F), new PointF(0.0F, 0.0F)};
    private PointF controlPoint = new PointF(0.0F, 0.0F);
    private PointF dragPoint = new PointF(0.0F, 0.0F);
    private Paint paint;
    /**
     * Set through setAnchor before a drag; drawing and every distance check dereference it.
     */
    private PointF anchorPoint;
    private int badgeX;
    private int badgeY;
    private float minRadius;
    /**
     * dragRadius, minRadius and maxDragDistance are recomputed from the badge width at each
     * touch-down.
     */
    private float dragRadius;
    private int maxRadius;
    private int radiusStep;
    private int maxDragDistance;
    /**
     * Set once the finger passes maxDragDistance; while set, the neck and the anchor circle are
     * not drawn.
     */
    private boolean dismissing;
    private boolean exploding;
    /**
     * While non-null, this animator draws instead of the drag shape and blocks new drags, until
     * ResetRunnable clears it.
     */
    private ExplosionAnimator explosionAnimator;
    private ResetRunnable resetRunnable;

    public BadgeDragView(Context context, BadgeViewHelper badgeViewHelper) {
        super(context);
        windowManager = (WindowManager)context.getSystemService("window");
        helper = badgeViewHelper;
        initPaint();
        initLayoutParams();
        initRadii();
        resetRunnable = new ResetRunnable(this);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(helper.getBadgeTextSize());
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = 51;
        layoutParams.flags = 8;
        layoutParams.format = -3;
        layoutParams.type = 2005;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    private void initRadii() {
        maxRadius = BadgeUtils2.dpToPx(getContext(), 11.0F);
        radiusStep = BadgeUtils2.dpToPx(getContext(), 1.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (explosionAnimator == null) {
                if (helper.isShowDrawable()) {
                    if (helper.getBadgeBgColor() == -65536) {
                        // For this one configured background value, the fill is sampled from the
                        // bitmap's center pixel so the neck and circles match the icon.
                        paint.setColor(helper.getBitmap().getPixel(helper.getBitmap().getWidth() / 2, helper.getBitmap().getHeight() / 2));
                    } else {
                        paint.setColor(helper.getBadgeBgColor());
                    }

                    drawDragShape(canvas);
                    drawIcon(canvas);
                } else {
                    paint.setColor(helper.getBadgeBgColor());
                    drawDragShape(canvas);
                    drawBadgeText(canvas);
                }
            } else {
                explosionAnimator.draw(canvas);
            }
        } catch (Exception e) {
            // Any drawing failure ends the drag instead of propagating.
            cancelDrag();
        }

    }

    private void drawIcon(Canvas canvas) {
        canvas.drawBitmap(helper.getBitmap(), (float)badgeX, (float)badgeY, paint);
    }

    private void drawBadgeText(Canvas canvas) {
        String text = helper.getBadgeText() == null ? "" : helper.getBadgeText();
        paint.setColor(helper.getBadgeBgColor());
        // A corner radius of half the height gives pill ends. The text is centered horizontally,
        // with its baseline set above the bottom by the helper's offset.
        canvas.drawRoundRect(new RectF(badgeX, badgeY, badgeX + helper.getBadgeRectF().width(), badgeY + helper.getBadgeRectF().height()),
                helper.getBadgeRectF().height() / 2.0F, helper.getBadgeRectF().height() / 2.0F, paint);
        paint.setColor(helper.getBadgeTextColor());
        canvas.drawText(text, badgeX + helper.getBadgeRectF().width() / 2.0F, badgeY + helper.getBadgeRectF().height() - helper.getBadgeTextOffset(), paint);
    }

    private void drawDragShape(Canvas canvas) {
        float currentRadius = calculateCurrentRadius();
        float deltaY = anchorPoint.y - dragPoint.y;
        float deltaX = anchorPoint.x - dragPoint.x;
        Double slope;
        if (deltaX != 0.0F) {
            // Equal x values make the anchor-to-drag line vertical with no finite slope, so null
            // is passed and calculateTangentPoints falls back to horizontal offsets.
            slope = (double)(deltaY / deltaX);
        } else {
            slope = null;
        }

        dragBounds = BadgeUtils.calculateTangentPoints(dragPoint, dragRadius, slope);
        anchorBounds = BadgeUtils.calculateTangentPoints(anchorPoint, currentRadius, slope);
        controlPoint = BadgeUtils.midpoint(dragPoint, anchorPoint);
        canvas.save();
        // Touch points are raw screen coordinates. Shifting up by the status bar height lines the
        // shape up with the badge, whose top clampY also reduces by that height.
        canvas.translate(0.0F, (float)(-BadgeUtils.getStatusBarHeight(helper.getTargetView())));
        if (!exploding) {
            if (!dismissing) {
                // The neck is made of two quadratic curves, both bending toward the midpoint,
                // joining the tangent points of both circles. It thins as the anchor radius
                // shrinks.
                Path path = new Path();
                path.moveTo(anchorBounds[0].x, anchorBounds[0].y);
                path.quadTo(controlPoint.x, controlPoint.y, dragBounds[0].x, dragBounds[0].y);
                path.lineTo(dragBounds[1].x, dragBounds[1].y);
                path.quadTo(controlPoint.x, controlPoint.y, anchorBounds[1].x, anchorBounds[1].y);
                path.close();
                canvas.drawPath(path, paint);
                canvas.drawCircle(anchorPoint.x, anchorPoint.y, currentRadius, paint);
            }

            canvas.drawCircle(dragPoint.x, dragPoint.y, dragRadius, paint);
        }

        canvas.restore();
    }

    private float calculateCurrentRadius() {
        // Example: with minRadius 7 px and maxDragDistance 70 px, a 35 px drag gives fraction 0.5
        // and a radius of 7 + 0.5·(1.4 − 7) = 4.2. Any drag of 70 px or more stays at 1.4.
        float distance = Math.min(BadgeUtils.distance(dragPoint, anchorPoint), (float)maxDragDistance);
        float fraction = distance / (float)maxDragDistance;
        return BadgeUtils.lerp(fraction, minRadius, minRadius * 0.2F);
    }

    public void setAnchor(float x, float y) {
        anchorPoint = new PointF(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onActionDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onActionMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onActionUp(event);
            }
        } catch (Exception e) {
            cancelDrag();
        }

        return true;
    }

    private void onActionDown(MotionEvent event) {
        // Starts only when no explosion is pending and the overlay is not attached, so touches
        // during an animation or before the delayed reset are ignored.
        if (explosionAnimator == null && getParent() == null) {
            // Example: a 16 px wide badge where 11 dp exceeds 8 px gives dragRadius 8. If 1 dp
            // converts to 1 px, minRadius becomes 7 and maxDragDistance 70.
            dragRadius = Math.min(helper.getBadgeRectF().width() / 2.0F, (float)maxRadius);
            minRadius = dragRadius - (float)radiusStep;
            maxDragDistance = (int)(minRadius * 10.0F);
            dismissing = false;
            exploding = false;
            // Attaching first means the postInvalidate in updatePosition draws on the overlay.
            windowManager.addView(this, layoutParams);
            updatePosition(event.getRawX(), event.getRawY());
        }
    }

    private void onActionMove(MotionEvent event) {
        if (explosionAnimator == null && getParent() != null) {
            updatePosition(event.getRawX(), event.getRawY());
            // Once past the limit, dismissing stays true even if the finger comes back, unless the
            // helper allows restoring on return.
            if ((double)BadgeUtils.distance(dragPoint, anchorPoint) > (double)maxDragDistance) {
                dismissing = true;
                postInvalidate();
            } else if (helper.isRestoreOnReturn()) {
                dismissing = false;
                postInvalidate();
            }
        }
    }

    private void onActionUp(MotionEvent event) {
        // Applies the release position first so the decision below uses the final point.
        onActionMove(event);
        if (dismissing) {
            if ((double)BadgeUtils.distance(dragPoint, anchorPoint) > (double)maxDragDistance) {
                try {
                    exploding = true;
                    // clampX and clampY give the badge's top-left corner, so adding half the size
                    // yields its center, around which explode crops.
                    explode(clampX(event.getRawX()) + (int)helper.getBadgeRectF().width() / 2, clampY(event.getRawY()) + (int)helper.getBadgeRectF().height() / 2);
                } catch (Exception e) {
                    reset();
                    helper.endDragWithDismiss();
                }
            } else {
                // Reached only when the drag was marked dismissing but was released back inside
                // the limit, which needs restore-on-return off. The drag ends without dismissing
                // and without animation.
                reset();
                helper.endDragWithoutDismiss();
            }
        } else {
            try {
                springBack();
            } catch (Exception e) {
                reset();
                helper.endDragWithoutDismiss();
            }
        }

    }

    private void springBack() {
        final PointF startPoint = new PointF(dragPoint.x, dragPoint.y);
        // The animated fraction runs from 0 to 1 between the release point and the anchor. The
        // overshoot interpolator carries the point past the anchor before settling, and a repeat
        // count of 1 plays the animation a second time.
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{1.0F});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator updatedAnimator) {
                float fraction = updatedAnimator.getAnimatedFraction();
                PointF point = BadgeUtils.interpolatePoint(startPoint, anchorPoint, fraction);
                updatePosition(point.x, point.y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator finishedAnimator) {
                reset();
                helper.endDragWithoutDismiss();
            }

            @Override
            public void onAnimationCancel(Animator cancelledAnimator) {
                reset();
                helper.endDragWithoutDismiss();
            }
        });
        animator.setInterpolator(new OvershootInterpolator(4.0F));
        animator.setRepeatCount(1);
        animator.setRepeatMode(-1);
        animator.setDuration(150L);
        animator.start();
    }

    private void explode(int centerX, int centerY) {
        int width = (int)helper.getBadgeRectF().width();
        int height = (int)helper.getBadgeRectF().height();
        Rect rect = new Rect(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        // Failures to allocate are retried once; see captureBitmap.
        Bitmap bitmap = BadgeUtils.captureBitmap(this, rect, 1);
        if (bitmap == null) {
            reset();
            helper.endDragWithDismiss();
        } else if (explosionAnimator != null) {
            reset();
            helper.endDragWithDismiss();
        } else {
            explosionAnimator = new ExplosionAnimator(this, rect, bitmap);
            explosionAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator finishedAnimator) {
                    reset();
                    helper.endDragWithDismiss();
                }

                @Override
                public void onAnimationCancel(Animator cancelledAnimator) {
                    reset();
                    helper.endDragWithDismiss();
                }
            });
            explosionAnimator.start();
        }
    }

    private void reset() {
        if (getParent() != null) {
            // removeView runs only while the view is attached, so repeated resets do not call it
            // twice.
            windowManager.removeView(this);
        }

        dismissing = false;
        exploding = false;
        // explosionAnimator is not cleared here. ResetRunnable clears it after 60 ms, and until
        // then onActionDown ignores new touches.
        postDelayed(resetRunnable, 60L);
    }

    private void updatePosition(float x, float y) {
        badgeX = clampX(x);
        badgeY = clampY(y);
        // dragPoint keeps the raw finger position while badgeX and badgeY are clamped, so the
        // badge stays on screen while the neck follows the finger.
        dragPoint.set(x, y);
        postInvalidate();
    }

    private int clampX(float x) {
        int width = (int)helper.getBadgeRectF().width();
        // Example: on a 1080 px wide display with a 40 px badge, x 1070 gives left 1030; x 1100
        // gives 1060, clamped to 1040; x 10 gives −10, clamped to 0.
        int left = (int)x - width / 2;
        if (left < 0) {
            left = 0;
        }
        if (left > windowManager.getDefaultDisplay().getWidth() - width) {
            left = windowManager.getDefaultDisplay().getWidth() - width;
        }

        return left;
    }

    private int clampY(float y) {
        int height = (int)helper.getBadgeRectF().height();
        int maxTop = this.getHeight() - height;
        // The top is the finger y minus half the badge height and the status bar height. It is at
        // least 0 and at most the overlay height minus the badge height.
        int top = Math.max(0, (int)y - height / 2 - BadgeUtils.getStatusBarHeight(helper.getTargetView()));
        return Math.min(top, maxTop);
    }

    private void cancelDrag() {
        reset();
        // After a failure, the outcome follows how far the badge had been dragged.
        if ((double)BadgeUtils.distance(dragPoint, anchorPoint) > (double)maxDragDistance) {
            helper.endDragWithDismiss();
        } else {
            helper.endDragWithoutDismiss();
        }

    }

    /**
     * Static and holding a weak reference, so the delayed post does not keep a detached overlay
     * alive.
     */
    private static class ResetRunnable implements Runnable {
        private final WeakReference<BadgeDragView> ownerRef;

        public ResetRunnable(BadgeDragView owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            BadgeDragView owner = ownerRef.get();
            if (owner != null) {
                owner.explosionAnimator = null;
            }

        }
    }
}
