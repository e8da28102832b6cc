package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (not served): an item that
 * tells its adapter which layout type it is shown with.
 */
public interface MultiItemEntity {
    int getItemType();
}
