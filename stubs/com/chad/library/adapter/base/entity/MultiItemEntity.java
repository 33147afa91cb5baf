// Stand-in for BaseRecyclerViewAdapterHelper 2.x entity.MultiItemEntity (com.chad.library.adapter.base), not served on Maven Central.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
}
