/*
 * Callback that fills the empty SwipeMenu of each newly built row.
 */
package com.quavitec.bzframeworkcomponent.listview.swipemenu;

/**
 * 为每个条目创建侧滑菜单
 */
public interface MenuCreator {
    void create(SwipeMenu menu);
}
