/*
 * Pull-to-refresh frame wrapping a StickyListHeadersListView, adding load-more paging, a parallax
 * header and scroll-listener fan-out. The frame is its own OnScrollListener: onScroll records the
 * visible range, starts a load when the list end is reached after an upward drag, moves the
 * parallax header, then forwards the event to listeners added through addScrollListener.
 * dispatchTouchEvent samples the finger Y positions that the load-more check compares. A load
 * stays locked by the loading flag until the caller reports back, and a new refresh clears the
 * no-more-data state.
 */
package com.quavitec.bzframeworkcomponent.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ReloadStickyHeaderListView extends CompatPtrFrame implements AbsListView.OnScrollListener {
    private StickyListHeadersListView listView;
    private View headerView;
    private View footerView;
    private TextView loadMoreText;
    private ProgressBar loadMoreProgress;
    private final ArrayList<View> footerViewList = new ArrayList<>();
    private final ArrayList<View> headerViewList = new ArrayList<>();
    private final List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<>();
    /**
     * System scaled touch slop: the minimum upward drag, in pixels, that counts as a pull-up.
     */
    private int touchSlop;
    /**
     * Index one past the last visible row, computed in onScroll.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * True from triggerLoadMore until loadMoreComplete, loadMoreEnd or loadMoreNoData runs; while
     * true, no further load can start.
     */
    private boolean loading;
    private boolean loadMoreEnabled;
    private boolean stickyHeaderEnabled;
    private boolean pendingLoad;
    /**
     * Set by loadMoreNoData and cleared by notifyRefreshStart; while true, no load-more starts.
     */
    private boolean noMoreData;
    private View loadMoreView;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Raw screen Y of the last ACTION_DOWN and ACTION_MOVE. Both are kept after the finger lifts,
     * so a fling that reaches the end still sees the last drag.
     */
    private int touchDownY;
    private int touchLastY;
    /**
     * When true, reaching the end by any scroll can load, including a fling with no qualifying
     * drag.
     */
    private boolean canInertiaLoad = false;

    public ReloadStickyHeaderListView(Context context) {
        this(context, null);
    }

    public ReloadStickyHeaderListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReloadStickyHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initListView();
    }

    private void initListView() {
        listView = createListView();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        listView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        addView(listView);
    }

    /**
     * 创建列表控件
     *
     * @return listView
     */
    protected StickyListHeadersListView createListView() {
        return new StickyListHeadersListView(getContext());
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public StickyListHeadersListView getStickyHeaderListView() {
        return listView;
    }

    public View getEmptyView() {
        return listView.getEmptyView();
    }

    /**
     * 设置List空值显示页
     */
    public void setEmptyView(int resource) {
        View view = LayoutInflater.from(getContext()).inflate(resource, this, false);
        setEmptyView(view);
    }

    /**
     * 设置List空值显示页, 添加到父view中
     */
    public void setEmptyView(View view) {
        // Precondition: this frame must already have a ViewGroup parent; otherwise the lookup
        // returns null and addView throws. The empty view is added beside the frame and uses the
        // frame's own layout params.
        ViewGroup parent = (ViewGroup) ReloadStickyHeaderListView.this.getParent();
        view.setLayoutParams(getLayoutParams());
        parent.addView(view);
        listView.setEmptyView(view);
    }

    /**
     * 获取头部View
     *
     * @return header view
     */
    @Override
    public View getHeaderView() {
        // Overrides the frame's getter: it returns the most recently added list header, not the
        // pull-to-refresh header view.
        return headerView;
    }

    /**
     * 获取尾部View
     *
     * @return footer view
     */
    public View getFooterView() {
        return footerView;
    }

    public ArrayList<View> getHeaderViewList() {
        return headerViewList;
    }

    public ArrayList<View> getFooterViewList() {
        return footerViewList;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        listView.setOnItemClickListener(itemClickListener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener itemLongClickListener) {
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    public void setOnHeaderClickListener(StickyListHeadersListView.OnHeaderClickListener headerClickListener) {
        listView.setOnHeaderClickListener(headerClickListener);
    }

    public void refresh() {
        notifyRefreshStart();
    }

    /**
     * 通知刷新控件进行刷新
     */
    @Override
    public void notifyRefreshStart() {
        // Runs the callbacks first, then clears noMoreData so paging works again after each
        // refresh. Pull refreshes also come through this override, so they clear the flag too.
        super.notifyRefreshStart();
        noMoreData = false;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    private void triggerLoadMore() {
        // Does nothing until setOnLoadMoreListener has run; that call also creates the footer
        // views that setLoadItemState writes to.
        if (loadMoreListener != null) {
            setLoadItemState(true);
            loading = true;
            pendingLoad = false;
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Example: first 15 and visible 5 give lastVisibleItem 20; with a total of 20 they are
        // equal, so the list is at its end.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
        // All six conditions must hold, so a load never starts during a pull-to-refresh or while
        // an earlier load has not been answered.
        if (loadMoreEnabled && isAtListEnd() && isPullUpEnough() && !loading && !isRefreshInProgress() && !noMoreData) {
            triggerLoadMore();
        }
        if (headerView != null && stickyHeaderEnabled) {
            // The parallax runs only while position 0 is visible; once that row scrolls away, the
            // header keeps its last translation.
            if (firstVisibleItem == 0) {
                translateHeader(getFirstChildTop(view));
            }
        }
        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchLastY = (int) ev.getRawY();
                break;
        }
        // Only samples coordinates; the event always continues to the frame unchanged.
        return super.dispatchTouchEvent(ev);
    }


    private boolean isPullUpEnough() {
        // Example: down at 800, last move at 760, slop 24 gives 800 - 760 = 40 >= 24, so the
        // gesture counts. Before any touch both values are 0, which fails for a positive slop.
        return canInertiaLoad || touchDownY - touchLastY >= touchSlop;
    }

    private boolean isAtListEnd() {
        return totalItemCount == lastVisibleItem;
    }

    public void setCanInertiaLoad(boolean canInertiaLoad) {
        this.canInertiaLoad = canInertiaLoad;
    }

    private int getFirstChildTop(final AbsListView view) {
        final View firstChild = view.getChildAt(0);
        if (firstChild == null) {
            return 0;
        }
        return firstChild.getTop();
    }

    private void translateHeader(int scrollY) {
        // The child top is clamped at minus the header height, and the header ends at a third of
        // that offset in the opposite direction. Example: top -90 with a 300px header gives
        // translationY 30; top -400 is clamped to -300 and gives 100.
        float translation = Math.max(scrollY, -headerView.getHeight());
        headerView.setTranslationY(translation);
        headerView.setTranslationY(-translation / 3);
    }

    public void loadMoreEnd() {
        if (loadMoreEnabled) {
            // noMoreData stays false, so the next pull-up to the end retries the load; meanwhile
            // the footer shows the no-more string.
            pendingLoad = true;
            loading = false;
            showNoMoreText();
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnabled = enable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        // Call once: each call inflates another footer, adds it to the list and rebinds the footer
        // text and progress to the newest copy. addScrollListener(this) routes the list's scroll
        // events to this frame.
        setLoadMoreEnable(true);
        this.loadMoreListener = loadMoreListener;
        addScrollListener(this);
        loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.lay_load_more, null);
        try {
            // If adding the footer fails, the exception is printed and ignored; the text and
            // progress views are still looked up on the inflated layout.
            listView.addFooterView(loadMoreView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadMoreText = (TextView) loadMoreView.findViewById(R.id.tv_footer);
        loadMoreProgress = (ProgressBar) loadMoreView.findViewById(R.id.pro_bar);
    }

    private void showNoMoreText() {
        loadMoreProgress.setVisibility(View.GONE);
        loadMoreText.setText(getContext().getString(R.string.text_no_more));
    }

    public void loadMoreComplete() {
        loading = false;
        setLoadItemState(false);
    }

    public void loadMoreNoData() {
        // Unlike loadMoreEnd, this blocks further loads until notifyRefreshStart clears the flag.
        noMoreData = true;
        loading = false;
        loadMoreProgress.setVisibility(View.GONE);
        loadMoreText.setText("没有更多数据了");
    }

    public void setLoadItemState(boolean isLoading) {
        // Requires setOnLoadMoreListener to have run, because the footer views are only assigned
        // there.
        if (isLoading) {
            loadMoreProgress.setVisibility(View.VISIBLE);
            loadMoreText.setText("正在加载...");
        } else {
            loadMoreProgress.setVisibility(View.GONE);
            loadMoreText.setText("上拉加载更多");
        }
    }


    @Override
    public void setScrollBarStyle(int scrollBarStyle) {
        // Forwards to the list instead of styling the frame.
        listView.setScrollBarStyle(scrollBarStyle);
    }

    public void addScrollListener(AbsListView.OnScrollListener listener) {
        // While the forwarding list is empty, the list's listener is set to this frame. The frame
        // itself is never added to the list, so it is not called twice per event. Once any other
        // listener is added, later calls skip the setter.
        if (BZUtils.isEmpty((Object) scrollListeners)) {
            listView.setOnScrollListener(this);
        }
        if (!listener.equals(ReloadStickyHeaderListView.this)) {
            scrollListeners.add(listener);
        }
    }

    public void addHeaderView(View view) {
        // headerView tracks only the latest header, which is the one the parallax moves and
        // getHeaderView returns.
        headerView = view;
        headerViewList.add(view);
        listView.addHeaderView(view);
    }

    /**
     * 添加随列表滚动产生视差的头部
     */
    public void addParallaxView(View view) {
        addHeaderView(view);
        stickyHeaderEnabled = true;
        addScrollListener(this);
    }

    public void addFooterView(View view) {
        footerView = view;
        footerViewList.add(view);
        listView.addFooterView(view);
    }

    public void removeHeaderView(View view) {
        headerViewList.remove(view);
        listView.removeHeaderView(view);
        // Removing the latest header clears headerView even if other headers remain, which stops
        // the parallax.
        if (view == headerView) {
            headerView = null;
        }
    }

    public void removeFooterView(View view) {
        footerViewList.remove(view);
        listView.removeFooterView(view);
        if (view == footerView) {
            footerView = null;
        }
    }

    public void stopRefresh() {
        // stopRefresh, setRefreshCallback and the load-more aliases below map alternative method
        // names onto the refresh and load-more calls above.
        finishRefreshing();
    }

    public void setRefreshCallback(Callback callback) {
        addRefreshListener(callback);
    }

    public void onLoadMoreComplete() {
        loadMoreComplete();
    }

    public void onLoadMoreOver() {
        loadMoreNoData();
    }

    /**
     * 加载失败: 显示提示, 再次上拉可重新加载
     */
    public void onLoadMoreError() {
        loadMoreEnd();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
