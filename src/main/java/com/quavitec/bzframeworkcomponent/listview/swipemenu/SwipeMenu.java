package com.quavitec.bzframeworkcomponent.listview.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个条目的侧滑菜单: 菜单项列表
 */
public class SwipeMenu {
    private final Context context;
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();
    private int viewType;

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
        menuItems.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return menuItems.get(index);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
