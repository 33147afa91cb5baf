/*
 * Provides a LoadMoreListLayout whose list is a GridView. applyDefaultConfig creates the grid and
 * keeps it in gridView. initAttributes then reads padding, scrollbar and column attributes from
 * XML and applies them to that grid rather than to the outer layout, so it relies on gridView
 * already being set. The setters afterwards forward changes to the same inner grid, with spacing
 * given in dp.
 */
package com.quavitec.bzframeworkcomponent.gridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.listview.LoadMoreListLayout;
import com.quavitec.bzframeworkfoundation.ScreenInfo;

/**
 * 简单的GridView ,用法同 {@link android.widget.GridView}自带的属性
 */
public class ReloadGridView extends LoadMoreListLayout {

    public ReloadGridView(Context context) {
        this(context, null);
    }

    public ReloadGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReloadGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected GridView gridView;

    @Override
    protected AbsListView applyDefaultConfig() {
        // The grid is stored in the field so that initAttributes and the setters can reach it;
        // subclasses override this method to supply a different grid type.
        return gridView = new GridView(getContext());
    }

    @Override
    protected void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.ReloadGridView);

        int padding = a.getDimensionPixelSize(R.styleable.ReloadGridView_android_padding, 0);
        // Each side falls back to android:padding, then to 0. For example, padding 8px with
        // paddingTop 2px gives left 8, top 2, right 8, bottom 8.
        int paddingLeft = a.getDimensionPixelSize(R.styleable.ReloadGridView_android_paddingLeft, padding);
        int paddingTop = a.getDimensionPixelSize(R.styleable.ReloadGridView_android_paddingTop, padding);
        int paddingRight = a.getDimensionPixelSize(R.styleable.ReloadGridView_android_paddingRight, padding);
        int paddingBottom = a.getDimensionPixelSize(R.styleable.ReloadGridView_android_paddingBottom, padding);
        gridView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // The scrollbar settings change only when the attribute is present; 0x200 enables the
        // vertical bar and 0x100 the horizontal bar, so "vertical|horizontal" enables both.
        if (a.hasValue(R.styleable.ReloadGridView_android_scrollbars)) {
            int scrollbars = a.getInt(R.styleable.ReloadGridView_android_scrollbars,
                    0x200 /* View.SCROLLBARS_VERTICAL */);
            gridView.setVerticalScrollBarEnabled((scrollbars & 0x200 /* View.SCROLLBARS_VERTICAL */) != 0);
            gridView.setHorizontalScrollBarEnabled((scrollbars & 0x100 /* View.SCROLLBARS_HORIZONTAL */) != 0);
        }

        // Uses one column when android:numColumns is not set.
        setNumColumns(a.getInt(R.styleable.ReloadGridView_android_numColumns, 1));
        a.recycle();
    }

    public void setNumColumns(int columns) {
        this.gridView.setNumColumns(columns);
    }

    public void setVerticalSpacing(int verticalSpacing) {
        // The argument is in dp and is converted to pixels before being applied.
        gridView.setVerticalSpacing((int) ScreenInfo.dp2px(verticalSpacing));
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        gridView.setHorizontalSpacing((int) ScreenInfo.dp2px(horizontalSpacing));
    }

}
