/*
 * A mutable holder of an outgoing mail's title, recipients and cc. Each is a single string that is
 * stored as given, with no splitting or checks.
 */
package com.jalvono.androiddgs.listmain.bean;

/**
 * 外发邮件信息
 */
public class FdMailBean {
    private String mailTitle;//邮件标题
    private String addressee;//收件人
    private String cc;//抄送

    public String getMailTitle() {
        return mailTitle;
    }

    public void setMailTitle(String mailTitle) {
        this.mailTitle = mailTitle;
    }

    public String getAddressee() {
        return addressee;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }
}
