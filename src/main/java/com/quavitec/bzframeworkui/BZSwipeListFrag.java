/*
 * Turns the list fragment into one whose rows have swipe menus. It swaps in the swipe list layout
 * and sends the menu, swipe and open/close calls to the ReloadSwipeListView that this layout
 * provides. Every method reaches that view through getReloadAbsListView, which narrows the base
 * class's reload view to the swipe type.
 */
package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.listview.ReloadSwipeListView;
import com.quavitec.bzframeworkcomponent.listview.swipemenu.MenuCreator;
import com.quavitec.bzframeworkcomponent.listview.swipemenu.SwipeMenuListView;

public abstract class BZSwipeListFrag extends BZListFrag {

    @Override
    public int setContentView() {
        return R.layout.lay_simple_reload_swipelistview;
    }

    @Override
    public ReloadSwipeListView getReloadAbsListView() {
        return (ReloadSwipeListView) super.getReloadAbsListView();
    }

    /**
     * Sets the {@link com.quavitec.bzframeworkcomponent.listview.swipelistview.SwipeMenuCreator} of the swipe list.
     *
     * @param creator The {@link com.quavitec.bzframeworkcomponent.listview.swipelistview.SwipeMenuCreator} creator
     */
    public void setMenuCreator(MenuCreator creator) {
        getReloadAbsListView().setMenuCreator(creator);
    }

    /**
     * Sets an {@link com.quavitec.bzframeworkcomponent.listview.swipelistview.SwipeMenuListView.OnMenuItemClickListener menu item click listener}.
     *
     * @param onMenuItemClickListener the {@link com.quavitec.bzframeworkcomponent.listview.swipelistview.SwipeMenuListView.OnMenuItemClickListener} instance to be
     * called
     */
    public void setOnMenuItemClickListener(SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener) {
        getReloadAbsListView().setOnMenuItemClickListener(onMenuItemClickListener);
    }

    public void setOnSwipeListener(SwipeMenuListView.OnSwipeListener listener) {
        getReloadAbsListView().setOnSwipeListener(listener);
    }

    public void smoothOpenMenu(int position) {
        getReloadAbsListView().smoothOpenMenu(position);
    }

    public void smoothCloseMenu(int position) {
        getReloadAbsListView().smoothCloseMenu(position);
    }

    /**
     * The positions reach the view as one int array; a call with no arguments passes an empty
     * array.
     */
    public void setItemUnableSwipe(int... positions) {
        getReloadAbsListView().setItemUnableSwipe(positions);
    }
}
