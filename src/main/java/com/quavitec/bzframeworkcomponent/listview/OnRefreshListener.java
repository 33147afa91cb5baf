/*
 * Redeclares the support-library swipe-refresh callback under this package's own listener type.
 */
package com.quavitec.bzframeworkcomponent.listview;

import android.support.v4.widget.SwipeRefreshLayout;

public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    void onRefresh();
}
