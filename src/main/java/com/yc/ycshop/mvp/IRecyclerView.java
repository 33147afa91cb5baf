/*
 * View contract for a paged list that a presenter fills, finishes, refreshes or empties.
 */
package com.yc.ycshop.mvp;

import java.util.List;

public interface IRecyclerView<T> extends IView {
    void loadComplete();

    void loadMoreNoData();

    void refresh();

    void insertAllData(List<T> data,boolean isRefresh);

    void showEmptyView();
}
