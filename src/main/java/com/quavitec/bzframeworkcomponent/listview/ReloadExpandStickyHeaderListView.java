/*
 * Replaces the inner list of ReloadStickyHeaderListView with an
 * ExpandableStickyListHeadersListView by overriding the createListView factory, and narrows
 * getStickyHeaderListView to that type so callers reach the expand and collapse API without a
 * cast. setAnimExecutor hands the section animation to that inner list.
 */
package com.quavitec.bzframeworkcomponent.listview;

import android.content.Context;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The reloadable sticky-header list whose sections expand and collapse: its inner list is an
 * ExpandableStickyListHeadersListView.
 */
public class ReloadExpandStickyHeaderListView extends ReloadStickyHeaderListView {

    public ReloadExpandStickyHeaderListView(Context context) {
        super(context);
    }

    public ReloadExpandStickyHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReloadExpandStickyHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected StickyListHeadersListView createListView() {
        // The cast in getStickyHeaderListView relies on this factory returning the expandable
        // type.
        return new ExpandableStickyListHeadersListView(getContext());
    }

    @Override
    public ExpandableStickyListHeadersListView getStickyHeaderListView() {
        // Safe to cast only while createListView keeps returning an
        // ExpandableStickyListHeadersListView.
        return (ExpandableStickyListHeadersListView) super.getStickyHeaderListView();
    }

    /**
     * The animation run when a section expands or collapses.
     */
    public void setAnimExecutor(ExpandableStickyListHeadersListView.IAnimationExecutor animExecutor) {
        getStickyHeaderListView().setAnimExecutor(animExecutor);
    }
}
