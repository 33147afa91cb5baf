/*
 * Holds the ordered items of one row's menu; the list builds one button per item in this order,
 * and a click reports the item's index.
 */
package com.quavitec.bzframeworkcomponent.listview.swipemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个条目的侧滑菜单: 菜单项列表
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return menuItems.get(index);
    }
}
