/*
 * A variant of the refresh recycler that inflates its own layout, with a CompatPtrFrame
 * pull-to-refresh container in place of the swipe refresh layout. Refreshing runs through that
 * frame. initViews replaces the parent's setup: it inflates the layout into this view and looks up
 * the list, the empty-view stub and the floating-button stub. It also applies padding and
 * scrollbars, clears mSwipeRefreshLayout and adds a vertical divider. Refresh state lives in the
 * inherited refreshing flag: startRefresh and execute set it, and stopRefreshing clears it and
 * tells the frame to finish. Registering either kind of refresh listener also adds this view to
 * the frame as a Callback.
 */
package com.quavitec.bzframeworkcomponent.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.ui.floatingactionbutton.FloatingActionButton;
import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.listview.CompatPtrFrame;

import java.lang.reflect.Field;

public class UltimateMaterialRecyclerView extends UltimateRefreshRecyclerView implements com.quavitec.bzframeworkcomponent.listview.Callback {

    /**
     * Compared with the parent's private scrollbar style read by reflection: 1 enables the
     * vertical scrollbar and 2 the horizontal one.
     */
    private final int modeVertical = 1;
    private final int modeHorizontal = 2;
    private CompatPtrFrame refreshFrame;

    public UltimateMaterialRecyclerView(Context context) {
        super(context);
    }

    public UltimateMaterialRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public UltimateMaterialRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children directly to it, so the
        // lookups below find them.
        View v = inflater.inflate(R.layout.lay_material_recyclerview, this);

        //material的刷新容器
        refreshFrame = (CompatPtrFrame) findViewById(R.id.store_house_ptr_frame);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.ultimate_list);

        setScrollbars();

        // With no swipe layout, the parent's setRefreshCallback skips its whole setup, since it
        // acts only when mSwipeRefreshLayout is non-null; refreshing goes through refreshFrame
        // instead.
        mSwipeRefreshLayout = null;

        if (mRecyclerView != null) {
            mRecyclerView.setClipToPadding(mClipToPadding);
            // When mPadding differs from -1.1f it is applied to all four sides; otherwise the
            // per-side values are used.
            if (mPadding != -1.1f) {
                mRecyclerView.setPadding(mPadding, mPadding, mPadding, mPadding);
            } else {
                mRecyclerView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
            }
        }


        //floatingbutton
        defaultFloatingActionButton = (FloatingActionButton) v.findViewById(R.id.defaultFloatingActionButton);
        setDefaultScrollListener();

        mEmpty = (ViewStub) v.findViewById(R.id.emptyview);
        // An empty-view layout is inflated only when an id was set, and it starts hidden.
        if (mEmptyId != 0) {
            mEmpty.setLayoutResource(mEmptyId);
            mEmptyView = mEmpty.inflate();
            mEmpty.setVisibility(GONE);
        }


        mFloatingButtonViewStub = (ViewStub) v.findViewById(R.id.floatingActionViewStub);
        // The stub only gets its layout here and is not inflated.
        mFloatingButtonViewStub.setLayoutResource(mFloatingButtonId);

        // This initViews does not call super, so this is the one divider it adds; the parent's
        // addItemDecoration override also records it in the decoration list.
        addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

    }

    @Override
    protected void setScrollbars() {
        try {
            // The scrollbar style is a private field of UltimateRecyclerView; any reflection
            // failure is printed and leaves the scrollbars unchanged.
            Field mScrollbarsStyle = UltimateRecyclerView.class.getDeclaredField("mScrollbarsStyle");
            mScrollbarsStyle.setAccessible(true);
            int sc = mScrollbarsStyle.getInt(this);
            switch (sc) {
                case modeVertical:
                    mRecyclerView.setVerticalScrollBarEnabled(true);
                    break;
                case modeHorizontal:
                    mRecyclerView.setHorizontalScrollBarEnabled(true);
                    break;
                default:

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void setOnRefreshListener(com.quavitec.bzframeworkcomponent.listview.Callback listener) {
        // Each call adds the given listener and then this view, so calling twice registers this
        // view twice.
        refreshFrame.addRefreshListener(listener);
        refreshFrame.addRefreshListener(this);
    }

    public void setOnRefreshListener(com.quavitec.bzframeworkcomponent.listview.OnRefreshListener listener) {
        refreshFrame.addOnRefreshListener(listener);
        refreshFrame.addRefreshListener(this);
    }

    public void stopRefreshing() {
        refreshing = false;
        refreshFrame.finishRefreshing();
    }

    @Override
    public void setRefreshingState(boolean refreshing) {
        // The frame shows the state here instead of the swipe layout, and the refreshing flag is
        // left unchanged.
        refreshFrame.autoRefresh(refreshing);
    }

    @Override
    public void setRefreshEnable(boolean refreshEnable) {
        // Updates both the parent's flag and the frame's own switch.
        super.setRefreshEnable(refreshEnable);
        refreshFrame.setRefreshEnable(refreshEnable);
    }

    @Override
    public void execute() {
        refreshing = true;
    }

    @Override
    public void autoRefresh(boolean refresh) {
        // Unlike the parent's version, this sets no indicator state directly: true notifies the
        // frame, and false stops and finishes it.
        if (refresh)
            startRefresh();
        else
            stopRefreshing();
    }

    public void onRefreshComplete() {
        stopRefreshing();
    }

    /**
     * 没有布局管理器时使用纵向线性布局
     */
    public void initRecycler() {
        // Adds a layout manager only when none exists, so one set earlier is kept.
        if (null == getLayoutManager())
            setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void startRefresh() {
        refreshing = true;
        // Unlike the parent, no refreshCallback is called; the frame is notified instead, which is
        // skipped while refreshFrame is null.
        if (refreshFrame != null)
            refreshFrame.notifyRefreshStart();
    }
}
