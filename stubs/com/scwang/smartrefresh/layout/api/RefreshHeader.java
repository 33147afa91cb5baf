// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), not served on Maven Central.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
