/*
 * Draws a red badge dot, with a white count when the count is positive, at the top right of the
 * text, and enlarges the measured size so the badge has room. onMeasure grows badgeRadius to fit
 * the count text, onDraw paints the circle and count before the normal text, and the public badge
 * setters call refresh to redraw and remeasure. The paint is created in applyAttributes, so that
 * hook must run before the first measure or draw.
 */
package com.quavitec.bzframeworkcomponent.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import com.quavitec.bzframeworkfoundation.Compatible;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkpublic.GraphicsUtil;

/**
 * Description:带小红点的Textview
 */
public class BadgeTextView extends TypefaceTextView {

    private Paint paint;
    private int badgeCount = 0;
    /**
     * Starts at 4 dip; onMeasure may enlarge it to fit the count.
     */
    private float badgeRadius = ScreenInfo.dip2Px(4.0F);
    /**
     * Zero means the badge text size is derived from the view's own text size.
     */
    private float badgeTextSize = 0;
    private boolean badgeVisible = true;

    public BadgeTextView(Context context) {
        super(context);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        super.applyAttributes(context, attrs, defStyleAttr);
        paint = new Paint();
        // Keeps text vertically centered; setGravity below also forces this on every later call.
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeVisible) {
            paint.setColor(Color.RED);
            // Without a set size the badge text is 2/5 of the text size, e.g. 30 px text gives 12
            // px.
            float textSize = badgeTextSize != 0 ? Compatible.compatTextSize(badgeTextSize) : getTextSize() * 2 / 5;
            paint.setTextSize(textSize);
            // The circle's center sits one radius inside the right padding; y adds the negative
            // ascent to the baseline plus 3 px, e.g. baseline 40 and ascent -30 give 13, near the
            // top of the text.
            float baseX = getWidth() - getPaddingRight() - badgeRadius;
            float baseY = getBaseline() + getPaint().getFontMetricsInt().ascent + 3;
            canvas.drawCircle(baseX, baseY, badgeRadius, paint);
            if (badgeCount > 0) {
                paint.setColor(Color.WHITE);
                Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                // Example: baseY 20, font top -11 and bottom 3 give (20 * 2 - 3 + 11)
                // / 2 = 24.
                float top = (baseY * 2 - fontMetrics.bottom - fontMetrics.top) / 2;
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(String.valueOf(badgeCount), baseX, top, paint);
            }
        }
        // Called after the badge is drawn, so the text is painted on top of it.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (badgeVisible) {
            // Measures with the text size left in paint by the last onDraw; the first measure uses
            // the Paint default.
            float textW = GraphicsUtil.getPaintFontWidth(paint, String.valueOf(badgeCount));
            float textH = GraphicsUtil.getPaintFontHeight(paint);
            // Takes the larger of width and height, so the circle's diameter covers the count
            // text.
            float nW = Math.max(textW, textH);
            float offset = badgeRadius * 2;
            offset = Math.max(offset, nW);
            // The radius becomes half the larger of the current diameter and the text extent,
            // truncated to whole pixels, e.g. radius 6 and extent 16 give 8; apart from that
            // truncation it only grows on later passes.
            badgeRadius = (int) (offset / 2);
            // Adds one radius to both the measured width and height to leave room for the badge.
            setMeasuredDimension((int) (getMeasuredWidth() + badgeRadius), (int) (getMeasuredHeight() + badgeRadius));
        }
    }

    /**
     * 设置标记图标半径
     *
     * @param badgeRadius
     */
    public void setBadgeRadius(int badgeRadius) {
        this.badgeRadius = Compatible.compatibleSize(badgeRadius);
        refresh();
    }

    /**
     * 设置图标次数
     *
     * @param badgeCount
     */
    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
        // A hidden badge is shown, which also refreshes; a count of 0 still shows the plain dot.
        if (!isBadgeVisible()) {
            setBadgeVisible(true);
        } else {
            refresh();
        }
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeTextSize(int badgeTextSize) {
        this.badgeTextSize = badgeTextSize;
        refresh();
    }

    private void setBadgeGravity(int gravity) {
    }

    @Override
    public void setGravity(int gravity) {
        // CENTER_VERTICAL is ORed in, so callers cannot drop vertical centering.
        super.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    /**
     * 设置标记图标是否可见
     *
     * @param badgeVisible
     */
    public void setBadgeVisible(boolean badgeVisible) {
        this.badgeVisible = badgeVisible;
        refresh();
    }

    private void refresh() {
        // Both calls are needed: the badge changes the drawing and, through onMeasure, the size.
        invalidate();
        requestLayout();
    }

    public boolean isBadgeVisible() {
        return badgeVisible;
    }
}
