// Stand-in for UltimateRecyclerView's swipe.SwipeItemManagerImpl (com.marshalchen.ultimaterecyclerview 0.7.x), not served.
// Remembers which rows of an adapter are swiped open; in Single mode opening one row closes the others.
package com.marshalchen.ultimaterecyclerview.swipe;

import android.support.v7.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwipeItemManagerImpl implements SwipeItemManagerInterface {
    private Mode mode = Mode.Single;
    private final Set<Integer> openPositions = new HashSet<>();
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();
    private final RecyclerView.Adapter adapter;

    public SwipeItemManagerImpl(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /** Binds the row's swipe layout to its position: restores its open state and tracks later swipes. */
    public void updateConvertView(UltimateRecyclerviewViewHolder holder, int position) {
        final SwipeLayout layout = holder.swipeLayout;
        if (layout == null) return;
        holder.position = position;
        Object tag = layout.getTag(android.R.id.custom);
        PositionListener listener;
        if (tag instanceof PositionListener) {
            listener = (PositionListener) tag;
        } else {
            listener = new PositionListener();
            layout.addSwipeListener(listener);
            layout.setTag(android.R.id.custom, listener);
        }
        shownLayouts.add(layout);
        listener.position = position;
        if (openPositions.contains(position)) layout.open(false);
        else layout.close(false, false);
    }

    private class PositionListener implements SwipeLayout.SwipeListener {
        int position;

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mode == Mode.Single) closeAllExcept(layout);
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Mode.Single) openPositions.clear();
            openPositions.add(position);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    }

    @Override
    public void openItem(int position) {
        if (mode == Mode.Single) openPositions.clear();
        openPositions.add(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void closeItem(int position) {
        openPositions.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : shownLayouts)
            if (s != layout) s.close();
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<>(openPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> open = new ArrayList<>();
        for (SwipeLayout s : shownLayouts)
            if (s.getOpenStatus() == SwipeLayout.Status.Open) open.add(s);
        return open;
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        openPositions.clear();
        shownLayouts.clear();
        adapter.notifyDataSetChanged();
    }
}
