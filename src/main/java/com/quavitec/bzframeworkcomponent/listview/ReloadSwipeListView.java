/*
 * ReloadListView whose list is a SwipeMenuListView, so rows get swipe menus while keeping the
 * padding, divider and scrollbar styling from ReloadListView. applyDefaultConfig creates the list
 * and stores it in swipeListView, and every menu method forwards to that list.
 */
package com.quavitec.bzframeworkcomponent.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.quavitec.bzframeworkcomponent.listview.swipemenu.MenuCreator;
import com.quavitec.bzframeworkcomponent.listview.swipemenu.SwipeMenuListView;

public class ReloadSwipeListView extends ReloadListView {
    /**
     * Assigned in applyDefaultConfig; the delegating methods throw NullPointerException if called
     * before that hook has run.
     */
    private SwipeMenuListView swipeListView;

    public ReloadSwipeListView(Context context) {
        this(context, null);
    }

    public ReloadSwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReloadSwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected AbsListView applyDefaultConfig() {
        swipeListView = new SwipeMenuListView(getContext());
        return swipeListView;
    }

    @Override
    public SwipeMenuListView getAbsListView() {
        // Safe only because applyDefaultConfig returns the SwipeMenuListView stored in
        // swipeListView.
        return (SwipeMenuListView) super.getAbsListView();
    }

    public void setOnMenuItemClickListener(final SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener) {
        swipeListView.setOnMenuItemClickListener(onMenuItemClickListener);
    }

    public void setMenuCreator(MenuCreator menuCreator) {
        swipeListView.setMenuCreator(menuCreator);
    }

    public void setOnSwipeListener(final SwipeMenuListView.OnSwipeListener onSwipeListener) {
        swipeListView.setOnSwipeListener(onSwipeListener);
    }

    public void smoothOpenMenu(int position) {
        swipeListView.smoothOpenMenu(position);
    }

    public void smoothCloseMenu(int position) {
        swipeListView.smoothCloseMenu(position);
    }

    /**
     * All given positions are passed to the list together as one int array.
     */
    public void setItemUnableSwipe(int... position) {
        swipeListView.setItemUnableSwipe(position);
    }
}
