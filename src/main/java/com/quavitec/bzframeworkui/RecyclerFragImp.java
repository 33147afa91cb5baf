/*
 * Extends the list contract for fragments built on a RecyclerView inside an
 * UltimateRefreshRecyclerView. It adds the layout manager, the item animator and its durations,
 * decorations, and scroll, touch and load-more listeners. Item click listeners are typed to Data
 * instead of being AdapterView callbacks. The Adapter type is bound to BZRecycleAdapter over the
 * same Data, so setAdapter and getAdapter stay within that type.
 */
package com.quavitec.bzframeworkui;

import android.support.v7.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.UltimateRefreshRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;

import java.util.List;

public interface RecyclerFragImp<Adapter extends BZRecycleAdapter<Data>, Data> extends ListFragImp<Data> {

    void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

    void setLayoutManager(RecyclerView.LayoutManager manager);

    RecyclerView.LayoutManager getLayoutManager();

    void setItemAnimator(RecyclerView.ItemAnimator animator);

    RecyclerView.ItemAnimator getItemAnimator();

    void setAdapter(Adapter adapter);

    Adapter getAdapter();

    RecyclerView.LayoutManager genLayoutManager();

    Adapter buildAdapter();

    <UR extends UltimateRefreshRecyclerView> UR getUltimateRecycler();

    RecyclerView getRecyclerView();

    void setAnimAddDuration(long add);

    void setAnimRemoveDuration(long remove);

    void addOnScrollListener(RecyclerView.OnScrollListener listener);

    void setOnLoadMoreListener(UltimateRecyclerView.OnLoadMoreListener listener);

    /**
     * These listeners are BZRecycleAdapter's own types parameterized by Data, not the AdapterView
     * listeners that the list fragments take.
     */
    void setOnItemClickListener(BZRecycleAdapter.OnItemClickListener<Data> listener);

    void setOnItemLongClickListener(BZRecycleAdapter.OnItemLongClickListener<Data> listener);

    List<RecyclerView.ItemDecoration> getItemDecorations();

    void addItemDecoration(RecyclerView.ItemDecoration decoration);

    void removeItemDecoration(RecyclerView.ItemDecoration decoration);

    void setHasFixedSize(boolean fixed_size);

    void addOnItemTouchListener(RecyclerView.OnItemTouchListener touchListener);

    void hideEmptyView();

    void showEmptyView();

    void showOnLoadMore();

    RecyclerView.ItemDecoration getCurrentItemDecoration();

    void removeCurrentItemDecoration();
}
