/*
 * Wraps a subclass-built AbsListView inside a pull-to-refresh frame and adds headers, footers, an
 * empty view, a parallax header and load-more paging. The view registers itself as the list's
 * scroll listener, records visible and total item counts in onScroll, and in onScrollStateChanged
 * starts a load when the list comes to rest at its end. It then forwards both scroll events to the
 * listeners added through addOnScrollListener. The loading and noMore flags link that trigger with
 * onLoadMoreComplete and onLoadMoreError, which the caller must invoke when its load ends so that
 * a new load can start.
 */
package com.quavitec.bzframeworkcomponent.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.gridview.HeaderGridView;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.log.BZLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * ReloadListView
 * 此抽象类只作为拉下刷新与{@link ListView},{@link GridView}等二次开发使用
 */

public abstract class ReloadAbsListView extends CompatPtrFrame implements AbsListView.OnScrollListener {
    /**
     * Built once by buildAbsListView; the delegate methods below forward to it.
     */
    private AbsListView listView;
    /**
     * Last values seen in onScroll; lastVisibleItem is one past the last visible position, so it
     * equals totalItemCount exactly when the list's end is on screen.
     */
    private int totalItemCount;
    private int lastVisibleItem;

    /**
     * Listeners that receive each scroll event after this view has handled it; this view itself is
     * never stored here.
     */
    private final List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<>();
    /**
     * Set by onLoadMoreError so the footer keeps its no-more text instead of being removed on
     * completion; cleared when a new load starts.
     */
    private boolean noMore;
    private boolean loadMoreEnabled;
    /**
     * True from the moment the load-more listener is called until onLoadMoreComplete or
     * onLoadMoreError clears it, blocking a second load meanwhile.
     */
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;
    private View absFooterView;
    private String noMoreText;
    private String loadMoreText;
    /**
     * Footer inflated by setOnLoadMoreListener, holding footerTextView and progressBar.
     */
    private View loadMoreView;
    private TextView footerTextView;
    private ProgressBar progressBar;
    private View absHeaderView;
    private final ArrayList<View> footerViews = new ArrayList<>();
    private final ArrayList<View> headerViews = new ArrayList<>();
    private boolean parallaxEnabled;


    public ReloadAbsListView(Context context) {
        this(context, null);
    }

    public ReloadAbsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReloadAbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //create
        initListView();
        initReloadAbsListView(attrs, defStyle);
    }

    protected abstract AbsListView buildAbsListView();

    protected abstract void initReloadAbsListView(AttributeSet attrs, int defStyle);

    private void initListView() {
        //default
        listView = buildAbsListView();
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setAbsListViewBackgroundColor(Color.WHITE);
        addView(listView);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }


    public void setEmptyView(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View emptyView = inflater.inflate(layoutId, this, false);
        setEmptyView(emptyView);
    }

    public void setEmptyView(View emptyView) {
        // The empty view is added as a sibling in this view's parent with the same layout params,
        // so this view must already be attached to a ViewGroup parent when this is called.
        ViewGroup wrapWindowView = (ViewGroup) getParent();
        emptyView.setLayoutParams(this.getLayoutParams());
        wrapWindowView.addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    public View getEmptyView() {
        return listView.getEmptyView();
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        listView.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setScrollBarStyle(int style) {
        listView.setScrollBarStyle(style);
    }

    /**
     * 添加滚动事件监听，之所以做2次处理是为了使加载更多功能其作用
     */
    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        // The list's listener is set to this view whenever no extra listener is stored yet, so
        // load-more and parallax handling run ahead of added listeners; passing this view itself
        // performs only that step.
        if (BZUtils.isCollectionEmpty(this.scrollListeners)) {
            listView.setOnScrollListener(this);
        }
        if (!listener.equals(this)) {
            scrollListeners.add(listener);
        }
    }

    /**
     * 设置背景色
     */
    public void setAbsListViewBackgroundColor(int color) {
        listView.setBackgroundColor(color);
    }

    /**
     * 用于获取具体的ListView对象，例如你调用{@link android.widget.ListView#setSelection(int)}等具体类事件
     */
    @SuppressWarnings("unchecked")
    public <ALV extends AbsListView> ALV getAbsListView() {
        // The cast is unchecked; asking for the wrong subtype fails with ClassCastException where
        // the result is assigned.
        return (ALV) listView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        listView.setOnItemLongClickListener(listener);
    }

    public void addHeaderView(View view) {
        if (view == null) {
            return;
        }
        // Every non-null view is recorded here, even when the list type cannot show headers.
        headerViews.add(view);
        if (listView instanceof ListView) {
            ListView listView = (ListView) this.listView;
            // The latest header added becomes the one moved by the parallax effect.
            absHeaderView = view;
            listView.addHeaderView(view);
        } else if (listView instanceof HeaderGridView) {
            HeaderGridView headerGridView = (HeaderGridView) listView;
            absHeaderView = view;
            headerGridView.addHeaderView(view);
        } else {
            BZLogger.d(this.listView.getClass().getSimpleName() + " not support to add header.");
        }
    }

    public ArrayList<View> getHeaderViewList() {
        return headerViews;
    }

    public ArrayList<View> getFooterViewList() {
        return footerViews;
    }

    public void removeHeaderView(View view) {
        if (this.listView instanceof ListView) {
            ListView listView = (ListView) this.listView;
            // The recorded list changes only if ListView actually removed the view; for other list
            // types nothing happens.
            boolean removed = listView.removeHeaderView(view);
            if (removed) {
                headerViews.remove(view);
            }
        }
    }

    public void removeFooterView(View view) {
        if(this.listView instanceof android.widget.ListView) {

        }
    }

    public View getAbsFooterView() {
        return absFooterView;
    }

    public View getAbsHeaderView() {
        return absHeaderView;
    }

    public void addParallaxView(View view) {
        addHeaderView(view);
        // Registering this view makes sure onScroll runs, which is where the header is moved.
        addOnScrollListener(this);
        parallaxEnabled = true;
    }

    public void addFooterView(View view) {
        if (view == null) {
            return;
        }
        footerViews.add(view);
        if (listView instanceof ListView) {
            ListView listView = (ListView) this.listView;
            absFooterView = view;
            listView.addFooterView(view);
        } else {
            BZLogger.d(this.listView.getClass().getSimpleName() + " not support to add footer.");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (loadMoreEnabled) {
            // Example: firstVisibleItem 10, 5 visible and 15 total gives lastVisibleItem 15, equal
            // to the total, so a load starts once scrolling stops.
            if (lastVisibleItem == totalItemCount && scrollState == SCROLL_STATE_IDLE) {
                // 是否不在加载中
                boolean isLoading = !loading;
                if (isLoading
                        && !isRefresh()
                        && loadMoreListener != null) {
                    // Removing before adding keeps the load-more footer attached only once, since
                    // this runs for every load.
                    if (listView instanceof ListView) {
                        ((ListView) listView).removeFooterView(loadMoreView);
                        ((ListView) listView).addFooterView(loadMoreView);
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    // The default text is read from resources on first use and cached in the
                    // field.
                    footerTextView.setText(loadMoreText == null
                            ? loadMoreText = getContext().getString(R.string.text_load_more)
                            : loadMoreText);
                    loading = true;
                    noMore = false;
                    loadMoreListener.onLoadMore();
                }
            }
        }
        for (AbsListView.OnScrollListener scrollListener : scrollListeners) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
        // 此处实现Header视差功能
        if (absHeaderView != null) {
            if (parallaxEnabled) {
                // Parallax only applies while the first adapter position is on screen, using the
                // top of the first visible child.
                if (firstVisibleItem == 0) {
                    translateHeader(getFirstChildTop(view));
                }
            }
        }
        for (AbsListView.OnScrollListener scrollListener : scrollListeners) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private int getFirstChildTop(AbsListView view) {
        View child = view.getChildAt(0);
        // An empty list has no children, so the offset is taken as zero.
        if (child == null) {
            return 0;
        }
        return child.getTop();
    }

    /**
     * 移动header，添加header视差功能
     */
    private void translateHeader(int top) {
        float ratio = 3;
        float height = absHeaderView.getHeight();
        // The offset is clamped at the header height; the final translation is the negated clamped
        // offset divided by three. Example: height 300 and top -90 give -90 and a translation of
        // 30; top -600 clamps to -300 and gives 100.
        float translationY = Math.max(top, -height);
        absHeaderView.setTranslationY(translationY);
        absHeaderView.setTranslationY(-translationY / ratio);
    }


    /**
     * 加载更多错误
     */
    public void onLoadMoreError() {
        // Does nothing unless load-more is enabled; otherwise it shows the no-more text and clears
        // loading, so a later scroll to the end can start a new load.
        if (loadMoreEnabled) {
            noMore = true;
            loading = false;
            showNoMoreText();
        }
    }


    /**
     * 移除加载更多view
     */
    private void removeLoadMoreView() {
        // After an error the footer is kept so its no-more text stays visible.
        if (!noMore) {
            if (listView instanceof ListView) {
                ((ListView) listView).removeFooterView(loadMoreView);
            }
        }
    }


    /**
     * 设置是否包含加载更多功能
     */
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnabled = loadMoreEnable;
    }


    /**
     * 加载更多监听事件
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    /**
     * 设置加载更多监听事件
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        // Enabling load-more and inflating its footer both happen here; the footer's progress bar
        // and text view used by onScrollStateChanged and showNoMoreText are created only by this
        // call.
        setLoadMoreEnable(true);
        this.loadMoreListener = loadMoreListener;
        addOnScrollListener(this);
        loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.lay_load_more, this, false);
        footerTextView = (TextView) loadMoreView.findViewById(R.id.tv_footer);
        progressBar = (ProgressBar) loadMoreView.findViewById(R.id.pro_bar);
    }


    private void showNoMoreText() {
        progressBar.setVisibility(View.GONE);
        footerTextView.setText(noMoreText == null
                ? noMoreText = getContext().getString(R.string.text_no_more)
                : noMoreText);
    }


    /**
     * 加载更多完成
     */
    public void onLoadMoreComplete() {
        // Must be called when a load ends successfully, or loading stays true and no further load
        // starts.
        loading = false;
        removeLoadMoreView();
    }

    /**
     * 触发刷新
     */
    public void backgroundRefresh() {
        onRefresh();
    }
}
