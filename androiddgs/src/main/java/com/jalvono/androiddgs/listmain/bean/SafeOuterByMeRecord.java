/*
 * One outgoing request the user created, as shown in a list. It is Serializable so it can be
 * stored or passed in serialized form, and SafeOuterByMeListAdapter renders it as a row.
 */
package com.jalvono.androiddgs.listmain.bean;

import java.io.Serializable;

/**
 * 我发起的一条外发申请记录（fdRecord/getList 的 list）
 */
public class SafeOuterByMeRecord implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized copies readable after recompiling.
     */
    private static final long serialVersionUID = 1L;
    private String id;//外发申请记录ID
    private String fdTemplateId;//外发模板ID
    private String applyName;//申请人
    private String creatorTime;//申请时间
    private String companyName;//接收单位
    /**
     * A primitive, so a missing status reads as 0. The adapter colours only 2 and 3 specially and
     * shows 0 like the pending value 1.
     */
    private int status;//申请状态 1申请中 2同意 3拒绝

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFdTemplateId() {
        return fdTemplateId;
    }

    public void setFdTemplateId(String fdTemplateId) {
        this.fdTemplateId = fdTemplateId;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getCreatorTime() {
        return creatorTime;
    }

    public void setCreatorTime(String creatorTime) {
        this.creatorTime = creatorTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
