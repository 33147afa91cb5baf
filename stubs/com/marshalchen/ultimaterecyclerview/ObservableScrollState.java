// Stand-in for UltimateRecyclerView's ObservableScrollState (com.marshalchen.ultimaterecyclerview 0.7.x), not served.
package com.marshalchen.ultimaterecyclerview;

public enum ObservableScrollState {
    STOP, UP, DOWN
}
