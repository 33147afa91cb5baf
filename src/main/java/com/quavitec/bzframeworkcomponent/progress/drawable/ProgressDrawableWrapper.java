/*
 * Adapts a ProgressDrawableBase to the Drawable and Animatable interfaces and forwards drawing,
 * alpha, color filter and animation control to it. The delegate's invalidations come back through
 * drawableCallback as invalidateSelf on this drawable.
 */
package com.quavitec.bzframeworkcomponent.progress.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class ProgressDrawableWrapper extends Drawable implements Animatable {

    /**
     * 委托内部回调给此包装类，再由此包装类通知外面。
     */
    private final Callback drawableCallback = new Callback() {
        @Override
        public void invalidateDrawable(Drawable d) {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(Drawable d, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable d, Runnable what) {
            unscheduleSelf(what);
        }
    };
    private ProgressDrawableBase delegate;

    public ProgressDrawableWrapper(ProgressDrawableBase delegate) {
        this.delegate = delegate;
        // Without this the delegate's invalidate has no callback to call.
        this.delegate.setCallback(drawableCallback);
    }

    @Override
    public void draw(Canvas canvas) {
        delegate.draw(canvas, getBounds());
    }

    @Override
    public void setAlpha(int alpha) {
        delegate.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        delegate.setColorFilter(cf);
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void stop() {
        delegate.stop();
    }

    @Override
    public boolean isRunning() {
        return delegate.isRunning();
    }

    @Override
    public int getIntrinsicHeight() {
        // The float size is truncated after adding one. A 56 dp delegate at density 1.5 is 84 px
        // and is reported as 85.
        return (int) (delegate.getHeight() + 1);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (delegate.getWidth() + 1);
    }

    @Override
    public int getOpacity() {
        // The arcs are drawn with partial alpha, so the drawable is reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }


}
