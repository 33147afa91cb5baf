// Stand-in for UltimateRecyclerView's swipe.SwipeItemManagerInterface (com.marshalchen.ultimaterecyclerview 0.7.x), not served.
package com.marshalchen.ultimaterecyclerview.swipe;

import java.util.List;

public interface SwipeItemManagerInterface {
    enum Mode {Single, Multiple}

    void openItem(int position);

    void closeItem(int position);

    void closeAllExcept(SwipeLayout layout);

    List<Integer> getOpenItems();

    List<SwipeLayout> getOpenLayouts();

    void removeShownLayouts(SwipeLayout layout);

    boolean isOpen(int position);

    Mode getMode();

    void setMode(Mode mode);
}
