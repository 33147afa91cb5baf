/*
 * Splits a bitmap into an 8 by 8 grid of coloured particles and animates them flying outward while
 * they shrink and fade. The constructor samples one pixel per grid cell and gives each particle a
 * random start inside the bound and a random end point. The inherited ValueAnimator drives a
 * fraction from 0 to 1 over 300 ms. The host calls draw from its own drawing on every frame. draw
 * moves each particle to that fraction, paints it and invalidates the container, which asks for
 * the next frame until the animation stops.
 */
package com.yc.ycshop.weight.badgeview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.Random;

/**
 * Breaks the captured badge bitmap into particles of its own colours that fly apart and fade out,
 * redrawing the host view on each frame.
 */
class ExplosionAnimator extends ValueAnimator {
    /**
     * Cells per side, so there are 8 × 8 = 64 particles; the bound's shorter side is also divided
     * by it to size each particle.
     */
    private static final int PARTICLE_GRID = 8;
    private static final long DURATION = 300L;

    private final View container;
    private final Rect bound;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Particle[] particles;

    public ExplosionAnimator(View container, Rect bound, Bitmap bitmap) {
        setFloatValues(0.0F, 1.0F);
        setInterpolator(new AccelerateInterpolator(0.6F));
        setDuration(DURATION);
        this.container = container;
        // Copied, so a later change to the caller's Rect does not move the explosion or the region
        // start invalidates.
        this.bound = new Rect(bound);
        particles = new Particle[PARTICLE_GRID * PARTICLE_GRID];
        // Seeded from the clock, so each explosion scatters differently.
        Random random = new Random(System.currentTimeMillis());
        // A bitmap narrower than 8 px would give 5 / 8 = 0; the floor of 1 keeps cells one pixel
        // wide.
        int cellWidth = Math.max(1, bitmap.getWidth() / PARTICLE_GRID);
        int cellHeight = Math.max(1, bitmap.getHeight() / PARTICLE_GRID);
        for (int row = 0; row < PARTICLE_GRID; row++) {
            for (int column = 0; column < PARTICLE_GRID; column++) {
                // Samples the cell's centre, clamped to the last column: width 80 gives cellWidth
                // 10 and column 3 reads x = 35, while width 5 gives cellWidth 1 and column 7 reads
                // 7, clamped to 4.
                int x = Math.min(bitmap.getWidth() - 1, column * cellWidth + cellWidth / 2);
                int y = Math.min(bitmap.getHeight() - 1, row * cellHeight + cellHeight / 2);
                // Row-major index, so each grid cell fills exactly one slot of the 64.
                particles[row * PARTICLE_GRID + column] = new Particle(bitmap.getPixel(x, y), random);
            }
        }
    }

    /** Draws every particle at the current fraction; nothing once the animation has ended. */
    public boolean draw(Canvas canvas) {
        // After the animation ends isStarted is false, so the caller gets false and stops drawing
        // the explosion.
        if (!isStarted()) {
            return false;
        }
        // Already passed through the accelerate interpolator, so particles start slowly and speed
        // up toward the end.
        float fraction = (Float) getAnimatedValue();
        for (Particle particle : particles) {
            particle.advance(fraction);
            // alpha is 1 − fraction, so nothing is painted on the final frame at fraction 1.
            if (particle.alpha > 0F) {
                paint.setColor(particle.color);
                // Scales the sampled pixel's own alpha, so a pixel of alpha 200 at fraction 0.25
                // is painted at 150 and transparent pixels stay invisible.
                paint.setAlpha((int) (Color.alpha(particle.color) * particle.alpha));
                canvas.drawCircle(particle.cx, particle.cy, particle.radius, paint);
            }
        }
        // Invalidates the whole container rather than bound, because particles travel up to 1.5
        // times the bound's longer side beyond their start.
        container.invalidate();
        return true;
    }

    @Override
    public void start() {
        super.start();
        // Invalidates the bound so the host redraws and makes the first draw call.
        container.invalidate(bound);
    }

    /**
     * Inner, not static, because the constructor reads the enclosing animator's bound.
     */
    private class Particle {
        final int color;
        final float baseRadius;
        final float startX;
        final float startY;
        final float endX;
        final float endY;
        float cx;
        float cy;
        float radius;
        float alpha;

        Particle(int color, Random random) {
            this.color = color;
            // Shorter side / 8, at least 1: a 40 × 24 bound gives 3.
            baseRadius = Math.max(1.0F, Math.min(bound.width(), bound.height()) / (float) PARTICLE_GRID);
            startX = bound.left + random.nextFloat() * bound.width();
            startY = bound.top + random.nextFloat() * bound.height();
            double angle = random.nextDouble() * Math.PI * 2;
            // Travel is 0.5 to 1.5 times the longer side: a 40 × 24 bound gives 20 to 60 px, in a
            // random direction.
            float distance = (0.5F + random.nextFloat()) * Math.max(bound.width(), bound.height());
            endX = startX + (float) (Math.cos(angle) * distance);
            endY = startY + (float) (Math.sin(angle) * distance);
        }

        void advance(float fraction) {
            cx = startX + (endX - startX) * fraction;
            cy = startY + (endY - startY) * fraction;
            // The radius shrinks linearly to half its base at fraction 1.
            radius = baseRadius * (1.0F - fraction * 0.5F);
            alpha = 1.0F - fraction;
        }
    }
}
