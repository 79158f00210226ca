package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (com.chad.library), which no registry serves here:
 * an item of a BaseMultiItemQuickAdapter names the row type it is drawn with.
 */
public interface MultiItemEntity {
    int getItemType();
}
