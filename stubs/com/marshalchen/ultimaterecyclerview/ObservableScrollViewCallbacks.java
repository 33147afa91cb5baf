// Stand-in for UltimateRecyclerView's ObservableScrollViewCallbacks (com.marshalchen.ultimaterecyclerview 0.7.x), not served.
package com.marshalchen.ultimaterecyclerview;

public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);
}
