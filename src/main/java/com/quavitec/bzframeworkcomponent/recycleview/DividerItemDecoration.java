/*
 * Paints a divider next to each attached child of a RecyclerView and reserves room for it. The
 * constructor picks the drawable and thickness, either from the theme's listDivider and
 * dividerHeight or from its arguments. onDraw then sends vertical lists to drawVertical, which
 * paints a strip under each child, and horizontal lists to drawHorizontal, which paints one to the
 * right of each child. getItemOffsets inserts a dividerSize gap on that same side, so the strip
 * does not overlap the next child.
 */
package com.quavitec.bzframeworkcomponent.recycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavitec.bzframeworkcomponent.R;

/**
 * RecyclerView 分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The orientation of the list. 方向
     */
    private final int orientation;

    /**
     * 分割线属性
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider, //listDivider—列表的分隔符。
            android.R.attr.dividerHeight//当前主题用于列表分隔符的高度 dividerHeight—默认情况下分隔符的高度。
    };

    /**
     * One drawable serves every divider: both draw loops reset its bounds right before each draw
     * call.
     */
    private final Drawable divider;
    //分割线的尺寸（宽、高）
    private int dividerSize;
    //分割线的左偏移量
    private int leftOffset = 0;
    //分割线的右侧偏移量
    private int rightOffset = 0;
    //是否显示第一条分割线。
    private boolean showFirstDivider = true;
    //是否显示最后一条分割线
    private boolean showLastDivider = true;

    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, -1);
    }

    public DividerItemDecoration(Context context, int orientation, int dividerSize) {
        this(context, orientation, dividerSize, -1);
    }

    /**
     * A value of -1 for dividerSize or dividerColor means "take it from the theme", and the
     * shorter constructors pass -1 for both. The color is compared as a plain int, so 0xFFFFFFFF
     * (opaque white, whose int value is -1) also selects the theme drawable.
     */
    public DividerItemDecoration(Context context, int orientation, int dividerSize, @ColorInt int dividerColor) {
        this.orientation = orientation;
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("\u8bf7\u4f20\u5165\u6b63\u786e\u7684\u53c2\u6570");
        }
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        //设置分割线颜色
        if (dividerColor == -1) {
            divider = a.getDrawable(0);
        } else {
            divider = new ColorDrawable(dividerColor);
        }
        //设置分割线的大小
        if (dividerSize == -1) {
            // The theme height falls back to 1 pixel when dividerHeight is not set.
            this.dividerSize = a.getDimensionPixelSize(1, 1);
        } else {
            // An explicit size goes through AutoUtils.getPercentHeightSize rather than being used
            // as raw pixels.
            this.dividerSize = com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(dividerSize);
        }
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft() + leftOffset;
        int right = parent.getMeasuredWidth() - parent.getPaddingRight() - rightOffset;
        // getChildCount counts only attached children, so i is a child index rather than an
        // adapter position, and the first/last flags apply to the visible ends.
        final int itemCount = parent.getChildCount();
        // Middle children always get a divider; index 0 needs showFirstDivider and the last index
        // needs showLastDivider. With a single child both tests apply to it, so either flag is
        // enough.
        for (int i = 0; i < itemCount; i++) {
            //设置显示第一和最后一个分割线
            if ((i > 0 && i < itemCount - 1) || (i == 0 && showFirstDivider) || (i == itemCount - 1 && showLastDivider)) {
                final View child = parent.getChildAt(i);
                // Children carrying the footer id get no divider, and getItemOffsets gives them no
                // gap in vertical lists.
                if (child.getId() != R.id.ultimate_recycler_footer) {
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The strip starts below the child's bottom margin: a child ending at 200 with
                    // a 10 px margin and dividerSize 2 gets a divider from 210 to 212.
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + dividerSize;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Horizontal dividers span only the padded height; leftOffset, rightOffset and the footer
        // check play no part here.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //设置显示第一和最后一个分割线
            if ((i > 0 && i < childCount - 1) || (i == 0 && showFirstDivider) || (i == childCount - 1 && showLastDivider)) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + dividerSize;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // pos is the view's index among attached children, while the last-item test compares it
        // with the adapter total from state.getItemCount().
        int pos = parent.indexOfChild(view);
        if ((pos == 0 && showFirstDivider) || pos == state.getItemCount() - 1 && showLastDivider ||
                (pos > 0 && pos < state.getItemCount() - 1)) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                if (view.getId() != R.id.ultimate_recycler_footer && !(view instanceof FooterView)) {
                    // Only a bottom inset is added, which is where drawVertical paints; horizontal
                    // lists get a right inset for the same reason.
                    outRect.set(0, 0, 0, dividerSize);
                }
            } else {
                outRect.set(0, 0, dividerSize, 0);
            }
        }
    }
}
