/*
 * Draws a filled half-disc on a white background, facing the side chosen by the XML direction
 * string. The constructor reads the fill colour into paint and maps the direction string to a
 * code. onMeasure turns the spec sizes into a circle centre on one edge, with the radius spanning
 * the full width or height. onDraw paints white and then the circle, and the view's bounds cut
 * away the half that lies outside.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.yc.ycshop.R;

// 半圆
public class HalfCircleView extends View {
    /**
     * Written in onMeasure and read in onDraw. All three stay 0 while direction is 0.
     */
    private float radius, centerX, centerY;
    private Paint paint;
    /**
     * Stays 0 when the attribute is absent or matches none of the four strings, so radius stays 0
     * and only the white fill is drawn.
     */
    private int direction = 0; // 1=左边 2=右边 3=下边 4=上边

    public HalfCircleView(Context context) {
        this(context, null);
    }

    public HalfCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HalfCircleView);
        // Styleable index 0 is the fill colour, white when absent. Index 1, read below, is the
        // direction string.
        int color = typedArray.getColor(0, Color.WHITE);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        String direcTemp = typedArray.getString(1);
        // Recycled right after the last read, so typedArray must not be touched past this line.
        typedArray.recycle();
        if ("left".equals(direcTemp)) {
            direction = 1;
        } else if ("right".equals(direcTemp)) {
            direction = 2;
        } else if ("down".equals(direcTemp)) {
            direction = 3;
        } else if ("top".equals(direcTemp)) {
            direction = 4;
        }
    }

    public HalfCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Left puts the centre on the right edge at mid-height, with radius equal to the width.
        // For example, width 40 and height 80 give centre (40, 40) and radius 40, so the visible
        // half spans exactly 0 to 80 vertically. Any other height crops the curve or leaves blank
        // bands.
        if (direction == 1) {
            centerX = (float) MeasureSpec.getSize(widthMeasureSpec);
            // The height is halved in int before the float cast, so an odd height like 81 gives
            // 40, not 40.5.
            centerY = (float) (MeasureSpec.getSize(heightMeasureSpec) / 2);
            radius = MeasureSpec.getSize(widthMeasureSpec);
        } else if (direction == 2) {
            centerX = 0;
            centerY = (float) (MeasureSpec.getSize(heightMeasureSpec) / 2);
            radius = MeasureSpec.getSize(widthMeasureSpec);
        } else if (direction == 3) {
            centerX = (float) (MeasureSpec.getSize(widthMeasureSpec) / 2);
            centerY = 0;
            // Down and top use the height as radius, so a clean half-disc needs a width of twice
            // the height.
            radius = MeasureSpec.getSize(heightMeasureSpec);
        } else if (direction == 4) {
            centerX = (float) (MeasureSpec.getSize(widthMeasureSpec) / 2);
            centerY = MeasureSpec.getSize(heightMeasureSpec);
            radius = MeasureSpec.getSize(heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints the whole canvas white every frame before the circle, whatever the paint colour.
        canvas.drawColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
