/*
 * Draws one outlined dot per page of a ViewPager plus a filled dot marking the current page, laid
 * out horizontally or vertically. setViewPager caches the pager and its adapter and registers this
 * view as page-change listener. onPageScrolled and onPageSelected then update currentPosition,
 * scrollPosition and positionOffset, and onDraw renders from those fields. With a
 * BannerPagerAdapter the dot count comes from getItemCount and positions are reduced modulo it, so
 * one dot stands for each real item. onMeasure sizes the row from the count, radius and
 * indicatorInterval, swapping axes in vertical mode, and the current position is kept across
 * instance-state save and restore.
 */
package com.quavitec.bzframeworkcomponent.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkfoundation.ScreenInfo;

/**
 * 圆形ViewPager索引.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Aliased to LinearLayout's constant so orientation values from XML or setOrientation compare
     * directly.
     */
    private static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    /**
     * Fills the unselected dots; skipped in onDraw when its alpha is 0.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Outline paint; a stroke width of 0 means no outline is drawn.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paints the selected dot; its xfermode is chosen by applyXfermode from mode.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PagerAdapter adapter;
    private ViewPager viewPager;
    private float radius;
    private int currentPosition;
    /**
     * Position used when snap is on; it changes only in onPageSelected and on restore, so the
     * selected dot jumps instead of sliding.
     */
    private int scrollPosition;
    /**
     * Fraction of the way from currentPosition to the next page, as given by onPageScrolled; used
     * only when snap is off.
     */
    private float positionOffset;
    private boolean snap;
    private int orientation;
    private int mode;
    /**
     * Last state from onPageScrollStateChanged; onPageSelected compares it with SCROLL_STATE_IDLE.
     */
    private int scrollState;
    // 每个指标点间隔
    private float indicatorInterval;
    /**
     * When false, a pager with exactly one page shows no dots.
     */
    private boolean onlyShow = true;

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) { // 带style的
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) { // 不带style
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        final int defaultPageColor = ContextCompat.getColor(context, R.color.c_c9c9c9);
        final int defaultFillColor = ContextCompat.getColor(context, R.color.color_theme);
        final int defaultStrokeColor = ContextCompat.getColor(context, R.color.c_343434);
        // Default radius passed through ScreenInfo.dip2Px; an XML radius is read with getDimension
        // instead.
        final float defaultRadius = ScreenInfo.dip2Px(3);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
        orientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation, HORIZONTAL);

        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, defaultPageColor));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, defaultStrokeColor));
        // Default stroke width 0, so onDraw keeps spacePx equal to radius and draws no outline
        // circle.
        strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_stroke_width, 0));

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, defaultFillColor));

        radius = a.getDimension(R.styleable.CirclePageIndicator_radius, defaultRadius);
        snap = a.getBoolean(R.styleable.CirclePageIndicator_snap, false);
        // 18 maps to SRC_OVER in applyXfermode.
        mode = a.getInt(R.styleable.CirclePageIndicator_mode, 18); // 默认使用SRC_OVER

        // Spacing starts equal to the radius, e.g. radius 6 gives a 6 px gap between adjacent
        // dots.
        indicatorInterval = radius;

        applyXfermode();

        a.recycle();
    }

    /**
     * Maps mode to the fill paint's transfer mode: 17 to SRC_ATOP, 18 to SRC_OVER, 19 to SRC. Any
     * other value leaves the previous xfermode in place.
     */
    private void applyXfermode() {
        switch (mode) {
            case 17:
                fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                break;
            case 18:
                fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                break;
            case 19:
                fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                break;
        }
    }

    /**
     * 修改指标点颜色
     */
    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * 修改未选中指标点颜色
     */
    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    /**
     * 修改方向
     */
    public void setOrientation(int orientation) {
        // Only LinearLayout.HORIZONTAL and VERTICAL are accepted. requestLayout is needed because
        // onMeasure swaps width and height by orientation.
        switch (orientation) {
            case HORIZONTAL:
            case LinearLayout.VERTICAL:
                this.orientation = orientation;
                requestLayout(); // 刷新布局
                break;
            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * 修改笔画颜色
     */
    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    /**
     * 修改笔画宽度
     */
    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    /**
     * 修改半径大小
     */
    public void setRadius(float radius) {
        // The argument is passed through ScreenInfo.dip2Px. indicatorInterval is left as it was,
        // and only a redraw is requested.
        this.radius = ScreenInfo.dip2Px(radius);
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    public void setIndicatorInterval(float interval) {
        // Stored as given, with no conversion, and used both in onDraw and in measureWidth.
        this.indicatorInterval = interval;
        invalidate();
    }

    /**
     * 修改对齐模式
     */
    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    /**
     * 修改指示器模式
     */
    public void setIndicatorMode(int modeType) {
        this.mode = modeType;
        // Reapplied at once so the next draw uses the new mode; values outside 17 to 19 keep the
        // old xfermode.
        applyXfermode();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setViewPager supplies a pager that has an adapter.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        final int realPageCount = getRealPageCount();
        if (realPageCount < 1 || (realPageCount == 1 && !onlyShow)) { // 没有页面，或只有一页且不要求显示时清空
            // With no pages, or a single page while onlyShow is false, the layer is cleared with a
            // CLEAR paint and nothing else is drawn.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            Paint indicatorPaint = new Paint();
            indicatorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(indicatorPaint);
            canvas.restoreToCount(layer);
            return;
        }

        final int width = getWidth();
        final int height = getHeight();

        // Everything is drawn into an offscreen layer so the fill paint's xfermode composites
        // against these dots rather than against the parent's pixels.
        final int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        final int paddingLeft;
        final int paddingTop;

        // In vertical mode the paddings are swapped so the same main-axis arithmetic runs down the
        // view instead of across it.
        if (orientation == HORIZONTAL) {
            paddingLeft = getPaddingLeft();
            paddingTop = getPaddingTop();
        } else {
            paddingLeft = getPaddingTop();
            paddingTop = getPaddingLeft();
        }
        // spaceLeft is the cross-axis centre and spaceTop the main-axis centre of the first dot,
        // e.g. padding 0 and radius 6 give 6 and 6.
        float spaceLeft = paddingTop + radius;
        float spaceTop = paddingLeft + radius;
        // The unselected fill shrinks by half the stroke so the stroke, which is centred on
        // radius, surrounds it: radius 6 and stroke 2 give a fill radius of 5 and a stroke
        // spanning 5 to 7.
        float spacePx = radius;
        if (strokePaint.getStrokeWidth() > 0) {
            spacePx -= strokePaint.getStrokeWidth() / 2.0f;
        }

        // 画轮廓
        for (int iPage = 0; iPage < realPageCount; iPage++) {
            // Centres step by 2 * radius plus the interval: spaceTop 6, radius 6, interval 6,
            // iPage 2 gives 6 + 12 + 24 = 42.
            final float dX = spaceTop + iPage * indicatorInterval + (radius * (iPage + 1) * 2 - radius * 2);
            // Every dot shares this cross-axis coordinate.
            final float dY = spaceLeft;

            final float cX;
            final float cY;

            if (orientation == HORIZONTAL) { // 如果为垂直模式，则将X轴和Y轴互换
                cX = dX;
                cY = dY;
            } else {
                cX = dY;
                cY = dX;
            }

            // 确保alpha滤镜大于0，避免多余的过度值
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(cX, cY, spacePx, pagePaint);
            }

            // 绘制笔画不等于半径的圆时，绘制一个轮廓
            if (spacePx != radius) {
                canvas.drawCircle(cX, cY, radius, strokePaint);
            }
        }

        // 绘制选择状态
        float cx;
        float cy;

        // The selected position comes from scrollPosition when snap is on, and from
        // currentPosition otherwise.
        final int position = snap ? scrollPosition : currentPosition;
        cx = spaceTop + position * indicatorInterval + (radius * (position + 1) * 2 - radius * 2);
        if (!snap) {
            // The dot slides between centres: with radius 6, interval 6 and offset 0.5 it moves
            // 0.5 × 18 = 9 px, halfway to the next dot.
            cx += positionOffset * ((radius * 2) + indicatorInterval);
        }
        // For vertical layouts the main-axis value becomes cy and the cross-axis centre becomes
        // cx.
        if (orientation == HORIZONTAL) {
            cy = spaceLeft;
        } else {
            float temp = cx;
            cx = spaceLeft;
            cy = temp;
        }

        // When the dot crosses the right edge, a second circle is drawn at cx - width - radius;
        // e.g. width 100, cx 98 and radius 6 put it at -8.
        if (cx + radius > getWidth()) {
            final float tempCx = cx - getWidth() - radius;
            canvas.drawCircle(tempCx, cy, radius, fillPaint);
        }
        canvas.drawCircle(cx, cy, radius, fillPaint);

        // Composites the layer, with the fill blended by its xfermode, back onto the canvas.
        canvas.restoreToCount(layer);
    }

    /**
     * view must be non-null and must already have an adapter, or an IllegalStateException is
     * thrown. The listener is removed before it is added so repeated calls register it only once.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager != view) {
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(this);
            }
            viewPager = view;
        }
        // The adapter is cached here, so after replacing the pager's adapter, setViewPager must
        // run again for the count to follow.
        if (adapter != viewPager.getAdapter()) {
            adapter = viewPager.getAdapter();
        }

        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
        }
        invalidate();
        requestLayout();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Saved only for onPageSelected's idle check.
        scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly during a drag or settle; the position is reduced modulo the real count
        // and the offset drives the sliding dot.
        currentPosition = getPagePosition(position);
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // A selection made while dragging or settling is ignored unless snap is on, because
        // onPageScrolled already tracks that motion.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPosition = getPagePosition(position);
            scrollPosition = currentPosition;
            invalidate();
        }
    }

    private int getRealPageCount() {
        // A BannerPagerAdapter reports its real item count through getItemCount; any other adapter
        // uses getCount.
        return (adapter instanceof BannerPagerAdapter) ? ((BannerPagerAdapter) adapter).getItemCount() : adapter.getCount();
    }

    private int getPagePosition(int position) {
        // Example: 3 real items and pager position 7 give 1. A count of 0 returns 0 instead of
        // dividing by zero.
        return getRealPageCount() <= 0 ? 0 : position % getRealPageCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In vertical mode the row's length becomes the height and its thickness the width.
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    private int measureWidth(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int width = View.MeasureSpec.getSize(measureSpec);
        if (mode == View.MeasureSpec.EXACTLY) { // 如果布局指定宽度
            return width;
        }
        // Without a pager, an AT_MOST or UNSPECIFIED spec returns the spec size unchanged.
        if (viewPager != null) { // 总宽度=指示点+间隔
            final int realPageCount = getRealPageCount();
            // Example: 3 pages, radius 6, interval 6 and no padding give 36 + 12 = 48 px.
            final int desiredWidth = (int) (getPaddingLeft() + getPaddingRight()
                    + ((realPageCount * radius * 2)
                    + (indicatorInterval * (realPageCount - 1)))
            );
            if (mode == View.MeasureSpec.AT_MOST) { // 不超过父布局给出的最大尺寸
                width = Math.min(desiredWidth, width);
            } else {
                width = desiredWidth;
            }
        }
        return width;
    }

    private int measureHeight(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int height = View.MeasureSpec.getSize(measureSpec);
        if (mode == View.MeasureSpec.EXACTLY) { // 如果布局指定高度
            return height;
        }
        // Example: radius 6 with no padding gives 13 px, the extra pixel added on top of the
        // diameter.
        final int desiredHeight = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
        if (mode == View.MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, height);
        } else {
            height = desiredHeight;
        }
        return height;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state was produced by onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.position;
        // Both positions take the saved value, so snap and non-snap drawing agree after a restore.
        scrollPosition = savedState.position;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only currentPosition is saved; positionOffset and scrollState start fresh.
        savedState.position = currentPosition;
        return savedState;
    }

    public void setOnlyShow(boolean onlyShow) {
        // No invalidate here; the flag takes effect at the next draw, such as the one setViewPager
        // requests.
        this.onlyShow = onlyShow;
    }

    /**
     * Adds the current position to the view's saved state; it is written after the super state and
     * read back in the same order.
     */
    private static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int position;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }
    }
}
