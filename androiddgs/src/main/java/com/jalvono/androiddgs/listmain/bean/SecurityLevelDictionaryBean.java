/*
 * One entry of the security-level dictionary: a numeric key, a display name and a description.
 */
package com.jalvono.androiddgs.listmain.bean;

/**
 * 密级字典项（getDictItems?attribute=fdClassification）
 */
public class SecurityLevelDictionaryBean {
    /**
     * A primitive int, so an entry with no key reads as 0.
     */
    private int itemKey;//密级值
    private String itemValue;//密级名称
    private String remark;//密级说明

    public int getItemKey() {
        return itemKey;
    }

    public void setItemKey(int itemKey) {
        this.itemKey = itemKey;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
