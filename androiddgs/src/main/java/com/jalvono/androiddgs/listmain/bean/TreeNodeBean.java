/*
 * A document-library node, either filled from tree data or built from a DMFolderBean through
 * toDmFolderBean. toDmFolderBean and DMFolderBean.toTreeNode copy id, name/text, flag, hashCode
 * and size both ways. metaDataId, type and module exist only here and are lost on a round trip.
 * flag, type and module have setters but no getters.
 */
package com.jalvono.androiddgs.listmain.bean;

/**
 * 文档库树节点（getMyDocTree 返回的数组元素），hashCode 为空的是文件夹
 */
public class TreeNodeBean implements Cloneable {
    private String id;//节点ID
    private String text;//名称
    private String hashCode;//文件MD5
    private long size;//文件大小
    private String metaDataId;//记录文件夹的元数据ID
    private String flag;//"1"为文件夹（我的文档）
    private String type;//节点类型
    private String module;//所属模块

    public TreeNodeBean() {
    }

    /**
     * The node as requested from getMyDocTree.
     */
    public TreeNodeBean(String node, String type, String module) {
        // The node parameter becomes id. text, hashCode and metaDataId stay null, flag stays null
        // and size stays 0 until set.
        this.id = node;
        this.type = type;
        this.module = module;
    }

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

    public String getHashCode() {
        return hashCode;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMetaDataId() {
        return metaDataId;
    }

    public void setMetaDataId(String metaDataId) {
        this.metaDataId = metaDataId;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Back to the "my documents" item it was made from, keeping id, name, flag, hashCode and size.
     */
    public DMFolderBean toDmFolderBean() {
        // The constructor takes (name, flag, id), an order unlike the field order. text is passed
        // first as the name, and id last.
        DMFolderBean dmFolderBean = new DMFolderBean(text, flag, id);
        dmFolderBean.setHashCode(hashCode);
        dmFolderBean.setSize(size);
        return dmFolderBean;
    }

    @Override
    public TreeNodeBean clone() {
        try {
            // A field-by-field copy. Every field is a String or a long, so changing the copy
            // leaves the original as it was.
            return (TreeNodeBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
