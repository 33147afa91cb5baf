/*
 * LoadMoreListLayout variant whose list is a plain ListView styled from the ReloadListView
 * attributes. applyDefaultConfig supplies the ListView. initAttributes copies the padding, divider
 * and scrollbar attributes onto the list that getAbsListView returns, and the divider setters
 * forward to that same list.
 */
package com.quavitec.bzframeworkcomponent.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quavitec.bzframeworkcomponent.R;

public class ReloadListView extends LoadMoreListLayout {
    /**
     * Cached in initAttributes; setDivider and setDividerHeight rely on it, so they need
     * initAttributes to have run first.
     */
    private ListView listView;

    public ReloadListView(Context context) {
        this(context, null);
    }

    public ReloadListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReloadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected AbsListView applyDefaultConfig() {
        return new ListView(getContext());
    }

    @Override
    protected void initAttributes(AttributeSet attrs, int defStyle) {
        Context context = getContext();
        listView = getAbsListView();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReloadListView);
        // android:padding is the fallback for each side. Example: padding 8px and paddingTop 16px
        // give (8, 16, 8, 8). With neither set, all sides become 0, replacing any padding the list
        // already had.
        int attrsPadding = a.getDimensionPixelSize(R.styleable.ReloadListView_android_padding, 0);
        int attrsPaddingLeft = a.getDimensionPixelSize(R.styleable.ReloadListView_android_paddingLeft, attrsPadding);
        int attrsPaddingTop = a.getDimensionPixelSize(R.styleable.ReloadListView_android_paddingTop, attrsPadding);
        int attrsPaddingRight = a.getDimensionPixelSize(R.styleable.ReloadListView_android_paddingRight, attrsPadding);
        int attrsPaddingBottom = a.getDimensionPixelSize(R.styleable.ReloadListView_android_paddingBottom, attrsPadding);

        // The divider attributes change the list only when present; otherwise the ListView keeps
        // its own defaults.
        if (a.hasValue(R.styleable.ReloadListView_android_divider)) {
            listView.setDivider(a.getDrawable(R.styleable.ReloadListView_android_divider));
        }
        if (a.hasValue(R.styleable.ReloadListView_android_dividerHeight)) {
            int dividerHeight = a.getDimensionPixelSize(R.styleable.ReloadListView_android_dividerHeight, 1);
            listView.setDividerHeight(dividerHeight);
        }

        listView.setPadding(attrsPaddingLeft, attrsPaddingTop, attrsPaddingRight, attrsPaddingBottom);
        // The flags are tested separately: scrollbars "vertical|horizontal" gives 0x300 and
        // enables both, while "none" gives 0 and disables both. If the attribute is absent, the
        // scrollbars are left untouched.
        if (a.hasValue(R.styleable.ReloadListView_android_scrollbars)) {
            int scrollBarStyle = a.getInt(R.styleable.ReloadListView_android_scrollbars, 0x200 /* View.SCROLLBARS_VERTICAL */);
            listView.setVerticalScrollBarEnabled((scrollBarStyle & 0x200 /* View.SCROLLBARS_VERTICAL */) != 0);
            listView.setHorizontalScrollBarEnabled((scrollBarStyle & 0x100 /* View.SCROLLBARS_HORIZONTAL */) != 0);
        }
        a.recycle();
    }

    public void setDividerHeight(int dividerHeight) {
        listView.setDividerHeight(dividerHeight);
    }

    public void setDivider(Drawable divider) {
        listView.setDivider(divider);
    }

    @Override
    public ListView getAbsListView() {
        // The cast holds only while applyDefaultConfig returns a ListView, so a subclass
        // overriding that hook must return a ListView subclass.
        return (ListView) super.getAbsListView();
    }
}
