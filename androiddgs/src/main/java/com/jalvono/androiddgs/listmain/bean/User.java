/*
 * A candidate approver for the next step, as an id with its display name.
 */
package com.jalvono.androiddgs.listmain.bean;

/**
 * 下一节点可选审批人
 */
public class User {
    private String approverId;
    private String approverName;

    public String getApproverId() {
        return approverId;
    }

    public void setApproverId(String approverId) {
        this.approverId = approverId;
    }

    public String getApproverName() {
        return approverName;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }
}
