/*
 * Stand-in for com.chad.library.adapter.base.entity.MultiItemEntity of BaseRecyclerViewAdapterHelper 2.x (served
 * only by JitPack): a row of a BaseMultiItemQuickAdapter tells its view type, which picks the layout given to
 * addItemType.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
