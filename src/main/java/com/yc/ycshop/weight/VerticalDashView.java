/*
 * Draws one vertical dashed line centred in the padded content area. The stroke is as thick as
 * that area, so the view's width sets the line's thickness and its height sets the line's length.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A vertical dashed line down the middle of the view, as wide as the view.
 */
public class VerticalDashView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public VerticalDashView(Context context) {
        this(context, null);
    }

    public VerticalDashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalDashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 3dp converted to pixels, used for both the dash length and the gap.
        float dash = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#DDDDDD"));
        // Phase 0 starts the pattern with a full dash at the top padding edge.
        paint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Math.max keeps the stroke at least 1 when the padding leaves no content width.
        paint.setStrokeWidth(Math.max(1, width));
        // Dividing by 2f keeps a half-pixel centre. For example, a width of 5 puts the line at
        // left padding plus 2.5.
        float x = getPaddingLeft() + width / 2f;
        // The path is reused across draws, so it must be cleared first or old segments would
        // accumulate.
        path.reset();
        path.moveTo(x, getPaddingTop());
        path.lineTo(x, getHeight() - getPaddingBottom());
        canvas.drawPath(path, paint);
    }
}
