/*
 * A mutable node of the document tree attached to an outgoing request. Nodes point to each other
 * only through parent, which holds another node's id, not through object references.
 */
package com.jalvono.androiddgs.listmain.bean;

/**
 * 外发申请附带的文档树节点（getApplyDocumentDetail 返回的 nodes）
 */
public class ApplyDocumentBean {
    private String id;//节点ID
    private String text;//文件或文件夹名
    private String parent;//父节点ID
    /**
     * This is a plain String property. getHashCode does not override Object.hashCode, so it has no
     * effect on equality or hash collections.
     */
    private String hashCode;//文件MD5，文件夹为空
    /**
     * Left false when absent, so a node with no leaf value reads as a folder.
     */
    private boolean leaf;//是否文件

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getHashCode() {
        return hashCode;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }
}
