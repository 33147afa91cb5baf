/*
 * Static geometry and view helpers for the badge drag: point distance, midpoint and linear
 * interpolation, tangent points on a circle for the neck shape, status bar height lookup, and
 * cropping a bitmap from the overlay's drawing cache.
 */
package com.yc.ycshop.weight.badgeview;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

public class BadgeUtils {

    /**
     * Tries three sources in turn, each only if the previous one gave 0: the platform
     * "status_bar_height" dimension, the top of the window's visible frame, then reflection on the
     * internal dimension class. It returns 0 if all three fail.
     */
    public static int getStatusBarHeight(View view) {
        int statusBarHeight = 0;
        try {
            int resId = view.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = view.getContext().getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (statusBarHeight == 0) {
            Rect frame = new Rect();
            view.getRootView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }

        if (statusBarHeight == 0) {
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
                statusBarHeight = view.getContext().getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return statusBarHeight;
    }

    public static Bitmap captureBitmap(BadgeDragView view, Rect rect, int retryCount) {
        try {
            view.setDrawingCacheEnabled(true);
            return Bitmap.createBitmap(view.getDrawingCache(), rect.left < 0 ? 0 : rect.left, rect.top < 0 ? 0 : rect.top, rect.width(), rect.height());
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError it collects garbage and tries again with one fewer retry, so a
            // count of 1 means two attempts before null. Other exceptions propagate to the caller.
            if (retryCount > 0) {
                System.gc();
                return captureBitmap(view, rect, --retryCount);
            } else {
                return null;
            }
        }
    }

    public static float distance(PointF first, PointF second) {
        // Euclidean distance; for example, (0,0) to (3,4) gives 5.
        return (float)Math.sqrt(Math.pow((double)(first.y - second.y), 2.0D) + Math.pow((double)(first.x - second.x), 2.0D));
    }

    public static PointF midpoint(PointF first, PointF second) {
        return new PointF((first.x + second.x) / 2.0F, (first.y + second.y) / 2.0F);
    }

    public static PointF interpolatePoint(PointF start, PointF end, float fraction) {
        return new PointF(lerp(fraction, start.x, end.x).floatValue(), lerp(fraction, start.y, end.y).floatValue());
    }

    /**
     * A fraction of 0 gives the start and 1 gives the end. Values past 1 extrapolate beyond the
     * end, which the overshoot spring-back relies on. For example, lerp(0.5, 7, 1.4) is 4.2.
     */
    public static Float lerp(float fraction, Number startValue, Number endValue) {
        float start = startValue.floatValue();
        return start + fraction * (endValue.floatValue() - start);
    }

    // 求圆上与连线斜率垂直方向的两个切点，斜率为空时按竖直连线处理
    public static PointF[] calculateTangentPoints(PointF center, float radius, Double slope) {
        PointF[] points = new PointF[]{null, null};
        float yOffset = 0.0F;
        float xOffset = radius;
        if (slope != null) {
            // Example: slope 0 gives angle 0 and offsets (0, r), so the points sit directly above
            // and below the center, across a horizontal line.
            double angle = (double)((float)Math.atan(slope));
            xOffset = (float)(Math.sin(angle) * (double)radius);
            yOffset = (float)(Math.cos(angle) * (double)radius);
        }

        points[0] = new PointF(center.x + xOffset, center.y - yOffset);
        points[1] = new PointF(center.x - xOffset, center.y + yOffset);
        return points;
    }
}
