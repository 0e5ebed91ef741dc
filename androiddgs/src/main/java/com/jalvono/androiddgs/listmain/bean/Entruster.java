/*
 * Holds four string fields for one person record (ID, account, name, department) behind plain
 * getters and setters, plus a toString that prints all four values.
 */
package com.jalvono.androiddgs.listmain.bean;

/**
 * 代理申请人信息
 */
public class Entruster {
    private String entrustedId;//代理申请人的员工ID
    private String entrustedAccount;//申请人账号
    private String entrustedName;//委托者名字
    private String entrustedDepart;//部门

    @Override
    public String toString() {
        // Each value is wrapped in single quotes; a field that was never set prints as the text
        // null, because string concatenation converts a null reference that way.
        return "Entruster{" +
                "entrustedId='" + entrustedId + '\'' +
                ", entrustedAccount='" + entrustedAccount + '\'' +
                ", entrustedName='" + entrustedName + '\'' +
                ", entrustedDepart='" + entrustedDepart + '\'' +
                '}';
    }

    public String getEntrustedId() {
        return entrustedId;
    }

    public void setEntrustedId(String entrustedId) {
        this.entrustedId = entrustedId;
    }

    public String getEntrustedAccount() {
        return entrustedAccount;
    }

    public void setEntrustedAccount(String entrustedAccount) {
        this.entrustedAccount = entrustedAccount;
    }

    public String getEntrustedName() {
        return entrustedName;
    }

    public void setEntrustedName(String entrustedName) {
        this.entrustedName = entrustedName;
    }

    public String getEntrustedDepart() {
        return entrustedDepart;
    }

    public void setEntrustedDepart(String entrustedDepart) {
        this.entrustedDepart = entrustedDepart;
    }

    /**
     * Sets only account, name and department; entrustedId stays null until setEntrustedId is
     * called.
     */
    public Entruster(String entrustedAccount, String entrustedName, String entrustedDepart) {
        this.entrustedAccount = entrustedAccount;
        this.entrustedName = entrustedName;
        this.entrustedDepart = entrustedDepart;
    }

    /**
     * Leaves all four fields null, for callers that fill the object through the setters
     * afterwards.
     */
    public Entruster() {
    }
}
