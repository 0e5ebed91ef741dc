/*
 * One file or folder in a document listing. toTreeNode converts it into the TreeNodeBean used by
 * the tree view, and TreeNodeBean.toDmFolderBean converts it back. Folders are told apart by flag
 * being the string "1", compared as text.
 */
package com.jalvono.androiddgs.listmain.bean;

/**
 * 我的文档/分类文档中的文件或文件夹（search 返回的 list），flag 为"1"的是文件夹
 */
public class DMFolderBean implements Cloneable {
    private String id;
    private String name;
    private String flag;
    private String hashCode;//文件MD5
    /**
     * There is a setter but no getter, so size leaves this object only through toTreeNode.
     */
    private long size;//文件大小

    public DMFolderBean() {
    }

    public DMFolderBean(String name, String flag, String id) {
        this.name = name;
        this.flag = flag;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getHashCode() {
        return hashCode;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * As a row of the document list: name becomes text; id, flag, hashCode and size are kept.
     */
    public TreeNodeBean toTreeNode() {
        TreeNodeBean treeNodeBean = new TreeNodeBean();
        treeNodeBean.setId(id);
        treeNodeBean.setText(name);
        treeNodeBean.setFlag(flag);
        treeNodeBean.setHashCode(hashCode);
        treeNodeBean.setSize(size);
        return treeNodeBean;
    }

    /**
     * super.clone copies each field value. All fields are Strings or a long, so the copy can be
     * changed through setters without touching the original.
     */
    @Override
    public DMFolderBean clone() {
        try {
            return (DMFolderBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch cannot be reached. AssertionError
            // marks it as impossible instead of returning null.
            throw new AssertionError(e);
        }
    }
}
