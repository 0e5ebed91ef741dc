/*
 * Carries one template record as a plain mutable object: 25 private fields, each read and written
 * only through its own getter and setter, with no validation or logic between them. No constructor
 * is declared, so Java's implicit no-argument constructor creates instances with every reference
 * field null, every int zero and every boolean false until setters run.
 */
package com.jalvono.androiddgs.listmain.bean;

//公文模板
public class FdTemplateBean {

    private String id;
    private String creatorId;
    private String creatorName;
    private String creatorIp;
    /**
     * creatorTime (String) and createTime (Object) are separate fields with separate accessors;
     * setting one leaves the other unchanged.
     */
    private String creatorTime;
    /**
     * Typed Object, like remark and type, so any value can be stored here; readers must check or
     * cast the returned type themselves.
     */
    private Object createTime;
    private String modifyTime;
    private Object remark;
    private String deleteFlag;
    private String oldTemplateId;
    private String name;
    /**
     * applyGrade and isEdited are boxed Integer, so they stay null when never set; unboxing a null
     * one, as in int g = getApplyGrade(), throws NullPointerException.
     */
    private Integer applyGrade;
    private Integer isEdited;
    /**
     * Primitive ints such as days, times and fdAuth default to 0 when unset, so a stored 0 cannot
     * be told apart from a missing value.
     */
    private int days;
    private int times;
    private int fdAuth;
    private int isAddFdCompany;
    /**
     * The three boolean flags start false; their getters use the is prefix (isPrint, isModify,
     * isCapture), while the Integer isEdited is read through getIsEdited.
     */
    private boolean print;
    private boolean modify;
    private boolean capture;
    private String workFlowId;
    private String fdRecordId;
    private int version;
    private Object type;
    private int mailSenderType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorIp() {
        return creatorIp;
    }

    public void setCreatorIp(String creatorIp) {
        this.creatorIp = creatorIp;
    }

    public String getCreatorTime() {
        return creatorTime;
    }

    public void setCreatorTime(String creatorTime) {
        this.creatorTime = creatorTime;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getOldTemplateId() {
        return oldTemplateId;
    }

    public void setOldTemplateId(String oldTemplateId) {
        this.oldTemplateId = oldTemplateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored reference unchanged, which may be null.
     */
    public Integer getApplyGrade() {
        return applyGrade;
    }

    public void setApplyGrade(Integer applyGrade) {
        this.applyGrade = applyGrade;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getFdAuth() {
        return fdAuth;
    }

    public void setFdAuth(int fdAuth) {
        this.fdAuth = fdAuth;
    }

    public boolean isPrint() {
        return print;
    }

    public void setPrint(boolean print) {
        this.print = print;
    }

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public boolean isCapture() {
        return capture;
    }

    public void setCapture(boolean capture) {
        this.capture = capture;
    }

    public String getWorkFlowId() {
        return workFlowId;
    }

    public void setWorkFlowId(String workFlowId) {
        this.workFlowId = workFlowId;
    }

    public String getFdRecordId() {
        return fdRecordId;
    }

    public void setFdRecordId(String fdRecordId) {
        this.fdRecordId = fdRecordId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns whatever object setType last stored, with no conversion; null if never set.
     */
    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public int getMailSenderType() {
        return mailSenderType;
    }

    public void setMailSenderType(int mailSenderType) {
        this.mailSenderType = mailSenderType;
    }

    public Integer getIsEdited() {
        return isEdited;
    }

    public void setIsEdited(Integer isEdited) {
        this.isEdited = isEdited;
    }

    /**
     * Despite its is prefix this is a plain int, and the setter accepts any int value, not only 0
     * or 1.
     */
    public int getIsAddFdCompany() {
        return isAddFdCompany;
    }

    public void setIsAddFdCompany(int isAddFdCompany) {
        this.isAddFdCompany = isAddFdCompany;
    }
}
