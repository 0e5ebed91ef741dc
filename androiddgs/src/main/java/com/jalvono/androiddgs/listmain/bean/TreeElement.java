/*
 * A node for an expandable tree adapter. Each folder keeps its children in childList, which the
 * adapter reads through getSubItems and shows or hides by the expanded flag. The depth is stored,
 * not computed, so whoever builds the tree sets it.
 */
package com.jalvono.androiddgs.listmain.bean;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档树（TreeViewAdapter）的一个节点：文件夹的子节点在展开时显示
 */
public class TreeElement implements MultiItemEntity, IExpandable<TreeElement> {
    private String id;//节点ID
    private String caption;//显示的名称
    private boolean hasChild;//是否文件夹
    /**
     * Starts false, so every node is collapsed until the adapter expands it.
     */
    private boolean expanded;
    private int level;//层级，根为0
    /**
     * Created eagerly, so getSubItems never returns null, even for files.
     */
    private List<TreeElement> childList = new ArrayList<>();

    public TreeElement(String id, String caption, boolean hasChild, int level) {
        this.id = id;
        this.caption = caption;
        this.hasChild = hasChild;
        this.level = level;
    }

    /**
     * TreeViewAdapter draws every node with its only item type, 0.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    /**
     * Children are added to this list; they show when the node is expanded.
     */
    public List<TreeElement> getChildList() {
        return childList;
    }

    @Override
    public List<TreeElement> getSubItems() {
        // Returns the same live list as getChildList, so children added through either one are
        // seen by the adapter.
        return childList;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getLevel() {
        // Fixed at construction. Nothing here derives it from the parent, so a child built as
        // level 1 under a level-0 root must be given 1 by its creator.
        return level;
    }
}
