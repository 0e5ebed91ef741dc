/*
 * One approval task assigned to the current user. It carries the request, template and workflow
 * ids, the node grade and type, the status, whether finishing is allowed, and the applicant and
 * receiving company. It is Serializable, and its getters and setters only store values.
 */
package com.jalvono.androiddgs.listmain.bean;

import java.io.Serializable;

/**
 * 审批人列表中的一条外发审批记录（getApproveList 的 list）
 */
public class SafeOuterToMeRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;//审批记录ID
    private String fdRecordId;//外发申请记录ID
    private String fdTemplateId;//外发模板ID
    private String workflowId;//流程ID
    /**
     * grade and type are boxed and stay null when absent. status is a primitive and defaults to 0,
     * so a missing status cannot be told apart from an explicit 0.
     */
    private Integer grade;//节点等级
    private Integer type;//节点类型
    private int status;//审批状态 1审批中 2同意 3拒绝
    /**
     * Defaults to false when the data leaves it out.
     */
    private boolean allowFinish;//是否允许同意并完结
    private String applyName;//申请人
    /**
     * applyTime is kept as the string received; nothing here parses or checks it.
     */
    private String applyTime;//申请时间
    private String applyerId;//申请人ID
    private String departmentId;//申请人部门ID
    private String companyName;//接收单位

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFdRecordId() {
        return fdRecordId;
    }

    public void setFdRecordId(String fdRecordId) {
        this.fdRecordId = fdRecordId;
    }

    public String getFdTemplateId() {
        return fdTemplateId;
    }

    public void setFdTemplateId(String fdTemplateId) {
        this.fdTemplateId = fdTemplateId;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isAllowFinish() {
        return allowFinish;
    }

    public void setAllowFinish(boolean allowFinish) {
        this.allowFinish = allowFinish;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getApplyerId() {
        return applyerId;
    }

    public void setApplyerId(String applyerId) {
        this.applyerId = applyerId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
