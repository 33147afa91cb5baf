// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), not served on Maven Central.
package com.scwang.smartrefresh.layout.api;

/** The layout handle that onInitialized hands a header or footer; the app's headers ask nothing of it. */
public interface RefreshKernel {
}
