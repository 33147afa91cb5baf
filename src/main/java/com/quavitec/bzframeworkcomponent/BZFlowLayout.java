/*
 * Arranges visible children left to right and wraps them onto a new row when the next one would
 * pass the width inside the padding. onMeasure adds up row widths and heights to size the layout.
 * onLayout repeats the same wrap test on the measured sizes, records each row's children and
 * height in rows and rowBreaks, then places them row by row. Each child's slot is its measured
 * size plus margins, plus horizontalSpacing across and verticalSpacing down, so spacing is also
 * counted after the last item of a row and below the last row.
 */
package com.quavitec.bzframeworkcomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来实现流式布局的ViewGroup
 */

public class BZFlowLayout extends ViewGroup {
    /**
     * Pixels added to the right of every child's slot, read from the horizontalSpacing attribute
     * with a default of 0.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * Rebuilt on every onLayout call: rows.get(i) holds the children of row i, and
     * rowBreaks.get(i) holds that row's height in pixels.
     */
    private final List<List<View>> rows = new ArrayList<>();
    private final List<Integer> rowBreaks = new ArrayList<>();

    public BZFlowLayout(Context context) {
        this(context, null);
    }

    public BZFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BZFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the super constructor, so the spacing comes from the XML attributes or the
        // given default style.
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BZFlowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.BZFlowLayout, defStyleAttr, defStyleRes);
        horizontalSpacing =
                typedArray.getDimensionPixelOffset(R.styleable.BZFlowLayout_horizontalSpacing, 0);
        verticalSpacing =
                typedArray.getDimensionPixelOffset(R.styleable.BZFlowLayout_verticalSpacing, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // With no children the base ViewGroup measure is used, which sizes from the specs and the
        // minimum size alone.
        if (count <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int totalWidth = 0;
        int totalHeight = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();
            int width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + horizontalSpacing;
            int height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + verticalSpacing;

            // Worked example: a width of 320 with padding 10 on each side leaves 300. Children 100
            // wide with no margins and spacing 10 take 110 each, so the third gives 330 > 300 and
            // starts a new row, which puts two on each row. A child wider than 300 on an empty row
            // adds 0 to totalHeight and starts its own row.
            if (lineWidth + width > measuredWidth - getPaddingLeft() - getPaddingRight()) {
                // Closing a row: its width feeds the widest-row maximum, and its tallest slot is
                // added to the height.
                totalWidth = Math.max(totalWidth, lineWidth);
                totalHeight += lineHeight;

                lineWidth = width;
                lineHeight = height;
            } else {
                lineWidth += width;
                lineHeight = Math.max(lineHeight, height);
            }

        }

        // The last row never reaches the wrap branch, so it is closed here.
        totalWidth = Math.max(lineWidth, totalWidth);
        totalHeight += lineHeight;

        // EXACTLY uses the given size as it is; other modes use the content size plus padding.
        if (widthMode == MeasureSpec.EXACTLY) {
            totalWidth = measuredWidth;
        } else {
            totalWidth = totalWidth + getPaddingLeft() + getPaddingRight();
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            totalHeight = measuredHeight;
        } else {
            totalHeight = totalHeight + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(totalWidth, totalHeight);
    }

    /**
     * Regroups children into rows from their measured sizes. This wrap test counts the new child's
     * margins and spacing, as onMeasure does.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count <= 0) {
            return;
        }

        rows.clear();
        rowBreaks.clear();

        // Uses the width from the current layout, which equals r minus l.
        int totalWidth = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        List<View> row = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // When the first child is already too wide, an empty row of height 0 is stored before
            // it; that row places nothing and moves top by 0.
            if (lineWidth + childWidth + lp.leftMargin + lp.rightMargin + horizontalSpacing > totalWidth - getPaddingLeft() - getPaddingRight()) {
                rowBreaks.add(lineHeight);
                rows.add(row);

                lineWidth = 0;
                // A new row starts from the wrapping child's height without spacing, and the max
                // on the next lines then raises it to include verticalSpacing.
                lineHeight = lp.topMargin + childHeight + lp.bottomMargin;
                row = new ArrayList<>();
            }

            lineWidth = lineWidth + childWidth + lp.leftMargin + lp.rightMargin + horizontalSpacing;
            lineHeight = Math.max(lineHeight, lp.topMargin + childHeight + lp.bottomMargin + verticalSpacing);
            row.add(child);
        }

        // Stores the row still open when the loop ends, so rows is never empty after this point.
        rowBreaks.add(lineHeight);
        rows.add(row);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            List<View> rowViews = rows.get(i);
            // rowBreaks holds heights rather than positions; top advances by each one in turn at
            // the end of its row.
            lineHeight = rowBreaks.get(i);

            int viewCount = rowViews.size();
            for (int j = 0; j < viewCount; j++) {
                View child = rowViews.get(j);
                // GONE children are not placed and took no part in row breaking above.
                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();
                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin;

                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                // Advances the x cursor by the full slot, matching the width counted in the wrap
                // test.
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + horizontalSpacing;
            }

            left = getPaddingLeft();
            top += lineHeight;
        }
    }

    /**
     * Children inflated from XML get MarginLayoutParams, so the casts in onMeasure and onLayout
     * succeed and their margins are read.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Params that are not MarginLayoutParams are converted through
     * generateLayoutParams(LayoutParams) when a child is added.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    /**
     * Takes effect on the next measure and layout pass, since both read this field.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }
}
