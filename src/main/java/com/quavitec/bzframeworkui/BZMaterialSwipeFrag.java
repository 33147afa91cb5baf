/*
 * Material RecyclerView fragment whose rows can be swiped open. buildAdapter installs an inner
 * adapter that owns a SwipeItemManagerImpl and forwards every swipe-state query and command to it.
 * When a holder is created, its SwipeLayout is passed to buildSwipe for configuration. When a row
 * is bound, the manager first syncs that recycled view with the stored open or closed state for
 * its position.
 */
package com.quavitec.bzframeworkui;

import android.content.Context;

import com.marshalchen.ultimaterecyclerview.swipe.SwipeItemManagerImpl;
import com.marshalchen.ultimaterecyclerview.swipe.SwipeItemManagerInterface;
import com.marshalchen.ultimaterecyclerview.swipe.SwipeLayout;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;

import java.util.List;

/**
 * 可侧滑条目的Material RecyclerView Fragment基类
 */

public abstract class BZMaterialSwipeFrag<Adapter extends BZRecycleAdapter<Data>, Data> extends BZMaterialRecyclerFrag<Adapter, Data> {
    /**
     * This field is set only inside buildAdapter, so setMode throws a NullPointerException if it
     * is called before the adapter has been built.
     */
    private SwipeAdapter swipeAdapter;

    @Override
    public Adapter buildAdapter() {
        swipeAdapter = new SwipeAdapter(getContext());
        // An unchecked cast: it succeeds only when the subclass's Adapter type argument is
        // compatible with SwipeAdapter, otherwise the mismatch surfaces later where the adapter is
        // used.
        return (Adapter) swipeAdapter;
    }

    public void setMode(SwipeItemManagerInterface.Mode swipe) {
        swipeAdapter.setMode(swipe);
    }

    /**
     * The default opens rows from the right edge with the menu lying beneath the row. Subclasses
     * can override this to change the edge or show mode for every row.
     */
    protected void buildSwipe(SwipeLayout swipeLayout) {
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
    }

    private class SwipeAdapter extends SimpleRecyclerAdapter implements SwipeItemManagerInterface {
        public SwipeAdapter(Context context) {
            super(context);
        }

        /**
         * Created once per adapter, right after the superclass constructor runs, and shared by all
         * rows.
         */
        private final SwipeItemManagerImpl swipeManager = new SwipeItemManagerImpl(this);

        @Override
        protected void onCreateViewHolder(BZRecycleHolder holder) {
            SwipeLayout swipeLayout = holder.swipeLayout;
            BZMaterialSwipeFrag.this.buildSwipe(swipeLayout);
        }

        @Override
        protected void onBindViewHolder(Data data, BZRecycleHolder holder, int position) {
            // The swipe state for this position is restored before the row content is bound, so a
            // recycled view does not keep the open state of the row it showed earlier.
            swipeManager.updateConvertView(holder, position);
            super.onBindViewHolder(data, holder, position);
        }

        /**
         * This method and the ones after it are pure delegations to swipeManager, which holds the
         * only record of open rows and of the mode.
         */
        @Override
        public void openItem(int position) {
            swipeManager.openItem(position);
        }

        @Override
        public void closeItem(int position) {
            swipeManager.closeItem(position);
        }

        @Override
        public void closeAllExcept(SwipeLayout layout) {
            swipeManager.closeAllExcept(layout);
        }

        @Override
        public List<Integer> getOpenItems() {
            return swipeManager.getOpenItems();
        }

        @Override
        public List<SwipeLayout> getOpenLayouts() {
            return swipeManager.getOpenLayouts();
        }

        @Override
        public void removeShownLayouts(SwipeLayout layout) {
            swipeManager.removeShownLayouts(layout);
        }

        @Override
        public boolean isOpen(int position) {
            return swipeManager.isOpen(position);
        }

        @Override
        public SwipeItemManagerInterface.Mode getMode() {
            return swipeManager.getMode();
        }

        @Override
        public void setMode(SwipeItemManagerInterface.Mode mode) {
            swipeManager.setMode(mode);
        }
    }
}
