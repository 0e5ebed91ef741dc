/*
 * A mutable record of one approval step: who approved, when, the remark, the node grade and the
 * outcome status.
 */
package com.jalvono.androiddgs.listmain.bean;

/**
 * 审批记录中的一条审批信息（approveList）
 */
public class ApproveListItemBean {
    private String approverName;//审批人
    private String approveTime;//审批时间
    private String remark;//审批意见
    /**
     * grade and status are boxed, so they stay null when the data leaves them out. Unboxing either
     * into an int would then throw NullPointerException.
     */
    private Integer grade;//节点等级
    private Integer status;//审批状态 1审批中 2同意 3拒绝

    public String getApproverName() {
        return approverName;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    public String getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(String approveTime) {
        this.approveTime = approveTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
