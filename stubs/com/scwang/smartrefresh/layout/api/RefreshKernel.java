// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), not served on Maven Central.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** What a header or footer may ask of the layout. */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();

    RefreshKernel setState(RefreshState state);

    RefreshKernel moveSpinner(int spinner, boolean isDragging);

    RefreshKernel animSpinner(int endSpinner);
}
