/*
 * Hosts a list or grid, built by a subclass, inside a pull-to-refresh frame and adds a load-more
 * footer that scroll events drive. setOnLoadMoreListener makes this layout the list's scroll
 * listener. onScroll records how far the list has scrolled. When the list comes to rest on its
 * last row, onScrollStateChanged shows the loading footer, sets loading and calls onLoadMore. The
 * caller ends that load with finishLoadMore, which clears loading and drops the footer, or with
 * applyShortConfig, which keeps the footer and shows the no-more text. Every scroll event is also
 * passed on to the listeners added through addScrollListener.
 */
package com.quavitec.bzframeworkcomponent.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.gridview.HeaderGridView;
import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreListLayout extends CompatPtrFrame implements OnScrollListener {

    // loadMore
    private TextView loadMoreText;
    /**
     * Footer row, inflated by setOnLoadMoreListener; it is attached to the list only when listView
     * is a ListView, though its text and progress bar are updated either way.
     */
    private View loadMoreView;
    private ProgressBar progressBar;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Read from string resources the first time they are shown, then cached in these fields.
     */
    private String loadingText, noMoreText;
    /**
     * loading stays true from the start of a load until finishLoadMore or applyShortConfig clears
     * it, which blocks a second onLoadMore in the meantime.
     */
    private boolean loadMoreEnabled, loading;
    private View headerView;
    private boolean headerParallax;
    private View footerView;
    /**
     * One past the index of the last visible row; onScroll sets it to firstVisibleItem +
     * visibleItemCount.
     */
    private int lastVisibleItem;

    /**
     * When true, setupPtrHandler leaves the footer attached; applyShortConfig sets it and the
     * start of each load clears it.
     */
    private boolean keepFooter;
    private int totalItemCount;
    /**
     * Created by the subclass in applyDefaultConfig; every list call in this class goes to it.
     */
    private AbsListView listView;

    /**
     * Listeners that receive every scroll event after this layout has handled it.
     */
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final ArrayList<View> footerViews = new ArrayList<>();
    private final ArrayList<View> headerViews = new ArrayList<>();

    public LoadMoreListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // applyDefaultConfig runs inside the constructor, before the subclass's own field
        // initializers, so it must not rely on them; the list exists by the time initAttributes
        // runs.
        setupMaterialHeader();
        initAttributes(attrs, defStyleAttr);
    }

    public LoadMoreListLayout(Context context) {
        // The one-argument and two-argument constructors both reach the three-argument one, with
        // null attributes and a default style of 0 as needed.
        this(context, null);
    }

    public LoadMoreListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setupMaterialHeader() {

        listView = applyDefaultConfig();
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setAbsListViewBackgroundColor(Color.WHITE);
        this.addView(listView);
    }

    protected abstract void initAttributes(final AttributeSet attrs, final int defStyle);

    protected abstract AbsListView applyDefaultConfig();

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    public void setEmptyView(int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View emptyView = inflater.inflate(layoutResId, this, false);
        setEmptyView(emptyView);
    }

    public void setEmptyView(View emptyView) {

        // Adds the empty view to this layout's parent with this layout's own layout params, so the
        // parent must already exist and be a ViewGroup; the AdapterView then shows either the list
        // or the empty view.
        ViewGroup mSwipeRefreshLayout = (ViewGroup) getParent();
        emptyView.setLayoutParams(getLayoutParams());
        mSwipeRefreshLayout.addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    public View getEmptyView() {
        return listView.getEmptyView();
    }

    @Override
    public void setVerticalScrollBarEnabled(final boolean enabled) {
        listView.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setScrollBarStyle(int paramInt) {
        listView.setScrollBarStyle(paramInt);

    }

    /**
     * Called when there is no more data: it keeps the footer in place, ends any load and shows the
     * no-more text. It does nothing while load-more is off.
     */
    public void applyShortConfig() {
        if (!loadMoreEnabled) {
            return;
        }
        keepFooter = true;
        loading = false;
        showNoMore();
    }

    /**
     * Removes the load-more footer from a ListView unless applyShortConfig asked for it to stay.
     */
    private void setupPtrHandler() {
        if (!keepFooter) {
            if (listView instanceof ListView) {
                ((ListView) listView).removeFooterView(loadMoreView);
            }
        }
    }

    public void addScrollListener(OnScrollListener listener) {
        // The first time, this layout becomes the list's single scroll listener; every other
        // listener is reached by forwarding.
        if (BZUtils.isEmpty((Object) scrollListeners)) {
            listView.setOnScrollListener(this);
        }
        // This layout is never added to its own forwarding list, so its callbacks cannot call
        // themselves again without end.
        if (!listener.equals(this))
            scrollListeners.add(listener);
    }

    /**
     * The cast is unchecked, so a caller that asks for the wrong subtype fails where the result is
     * assigned.
     */
    public <ALV extends AbsListView> ALV getAbsListView() {
        return (ALV) listView;
    }

    public void setAbsListViewBackgroundColor(int color) {
        listView.setBackgroundColor(color);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.listView.setOnItemLongClickListener(listener);
    }

    public void setLoadMoreEnable(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * Each call inflates a new footer and detaches the previous one; a ListView gets the footer
     * when a load starts.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        // Setting a listener turns load-more on and makes this layout listen to scrolling.
        setLoadMoreEnable(true);
        this.loadMoreListener = listener;
        this.addScrollListener(this);
        // Detaches the footer from the previous call before a new one replaces it, so a ListView
        // never holds two.
        if (loadMoreView != null && listView instanceof ListView) {
            ((ListView) listView).removeFooterView(loadMoreView);
        }
        loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.lay_load_more, this, false);
        loadMoreText = (TextView) loadMoreView.findViewById(R.id.tv_footer);
        progressBar = (ProgressBar) loadMoreView.findViewById(R.id.pro_bar);
    }

    /**
     * ListView 与 HeaderGridView 可添加头部
     */
    public void addHeaderView(View view) {
        if (view == null) {
            return;
        }
        // Only ListView and HeaderGridView take headers; for any other list the view is ignored
        // and not recorded.
        if (listView instanceof ListView) {
            ((ListView) listView).addHeaderView(view);
        } else if (listView instanceof HeaderGridView) {
            ((HeaderGridView) listView).addHeaderView(view);
        } else {
            return;
        }
        // headerView keeps only the most recent header, and that is the one the parallax effect
        // moves.
        headerView = view;
        headerViews.add(view);
    }

    /**
     * 只有 ListView 可添加尾部
     */
    public void addFooterView(View view) {
        // Footers are added only to a ListView; for other lists the view is silently dropped.
        if (view != null && listView instanceof ListView) {
            ((ListView) listView).addFooterView(view);
            footerView = view;
            footerViews.add(view);
        }
    }

    public void removeHeaderView(View view) {
        // headerViews is updated only if the ListView reports that it actually removed the view.
        if (listView instanceof ListView && ((ListView) listView).removeHeaderView(view)) {
            headerViews.remove(view);
        }
    }

    public void removeFooterView(View view) {
        if (listView instanceof ListView && ((ListView) listView).removeFooterView(view)) {
            footerViews.remove(view);
        }
    }

    /**
     * Returns the live internal list rather than a copy.
     */
    public ArrayList<View> getHeaderViewList() {
        return headerViews;
    }

    public ArrayList<View> getFooterViewList() {
        return footerViews;
    }

    public View getAbsFooterView() {
        return footerView;
    }

    public View getAbsHeaderView() {
        return headerView;
    }

    /**
     * Example: with firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15, lastVisibleItem
     * is 15, which equals 15. When the list then goes idle, a load starts, provided none is
     * running, no refresh is in progress and a listener is set.
     */
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // start loading more once the list has come to rest at its last item
        if (loadMoreEnabled && totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            if (!loading && !isRefreshInProgress() && loadMoreListener != null) {
                // Removing the footer before adding it again leaves exactly one copy, placed last.
                if (listView instanceof ListView) {
                    ((ListView) listView).removeFooterView(loadMoreView);
                    ((ListView) listView).addFooterView(loadMoreView);
                }
                // progressBar and loadMoreText exist here because loadMoreListener is non-null,
                // which only setOnLoadMoreListener can bring about, and that method inflates both.
                progressBar.setVisibility(View.VISIBLE);
                loadMoreText.setText(loadingText == null ?
                        (loadingText = getContext().getString(R.string.text_load_more)) : loadingText);
                loading = true;
                // Clearing keepFooter lets finishLoadMore remove the footer once this load is
                // done.
                keepFooter = false;
                loadMoreListener.onLoadMore();
            }
        }

        // Forwarding comes after this layout's own handling, in the order the listeners were
        // added.
        for (AbsListView.OnScrollListener listener : scrollListeners)
            listener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
        // This equals totalItemCount exactly when the last row is on screen, which is the test
        // onScrollStateChanged applies.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
        // The parallax only runs while the first row is at the top and a header exists.
        if (headerView != null && headerParallax && firstVisibleItem == 0)
            translateHeader(getFirstChildTop(view));

        for (AbsListView.OnScrollListener listener : scrollListeners)
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * Returns 0 when the list has no children, for example before its first layout.
     */
    private int getFirstChildTop(final AbsListView listView) {
        final View firstChild = listView.getChildAt(0);
        if (firstChild == null)
            return 0;

        return firstChild.getTop();
    }

    private void translateHeader(final int scrollY) {
        // The offset is clamped at minus the header height. With a height of 300 and a scrollY of
        // -450 it becomes -300, and the second setTranslationY, which is the one that takes
        // effect, puts the header at 100.
        final float headerTranslationY = Math.max(scrollY, -headerView.getHeight());

        headerView.setTranslationY(headerTranslationY);
        headerView.setTranslationY((-headerTranslationY / 3f));
    }

    /**
     * Ends the current load and removes the footer unless applyShortConfig asked for it to stay.
     */
    public void setupCustomHeader() {
        loading = false;
        setupPtrHandler();
    }

    /**
     * 加载更多完成
     */
    public void finishLoadMore() {
        // Call this after the data for onLoadMore has been added, so that the next scroll to the
        // end can start another load.
        setupCustomHeader();
    }

    /**
     * Called by onScrollStateChanged each time a load starts.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The null checks allow this to be called before setOnLoadMoreListener has inflated the
     * footer.
     */
    public void showNoMore() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (loadMoreText != null)
            loadMoreText.setText(noMoreText == null ? (noMoreText = getContext()
                    .getString(R.string.text_no_more)) : noMoreText);
    }
}
