/*
 * Mutable, Serializable value holder that gathers many unrelated settings: user and approval data,
 * version numbers, component flags, slot and template identifiers, and watermark display options.
 * Each field is reached through a plain getter and setter, and nothing here validates values or
 * links one field to another. Two members break that pattern: mapObj accumulates entries one key
 * at a time, and toString prints only part of the state, leaving out the watermark,
 * display-condition, path, password-length, time and server-pool fields.
 */
package com.jalvono.androiddgs.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ReponseMessage implements Serializable {

    /**
     * Fixed so the serialized form stays readable across recompiles; changing it makes previously
     * serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -6430718071454541709L;
    private String clientPerPath;
    /**
     * Kept as a String rather than a number, so any numeric comparison first needs parsing, which
     * throws NumberFormatException on text such as "abc" or an empty value.
     */
    private String passwordMinLength;
    /**
     * Wrapper types (Integer, Boolean) start as null, meaning "never set", while primitive fields
     * start at 0 or false; auto-unboxing a null wrapper into int or boolean throws
     * NullPointerException.
     */
    private Integer securityClassification;
    /**
     * The two int versions default to 0 when unset, while dgsVersion further down is a String that
     * defaults to null.
     */
    private int mdmVersion;

    private String entrustedName;

    private int dgVersion;

    private int approveNum;

    private Integer nextGrade;

    private String userId;

    private String fullName;

    private Boolean needGetNextApprover;

    private Integer nextType;

    private Integer noApproveNum;

    private int status;

    /**
     * Capitalised field name; its setters assign it without "this." and still compile, because
     * Java names are case-sensitive and the parameter managerHardID is a different identifier.
     */
    private String ManagerHardID;

    private String ManagerIP;

    private Integer timeType;

    private String endTime;

    /**
     * The accessors drop the "is" prefix on the setter side: setOffline writes this field and
     * isOffline reads it.
     */
    private boolean isOffline = false;// 判断是否离线解密

    /**
     * A primitive long, so an unset value reads as 0, not null.
     */
    private long offLineTime;

    private String decryptSlot;

    private String cryptoSlot;

    private String enterpriseId;

    private String templateVersion;

    private String templateId;

    /**
     * Primitive, so it reads false until setOffline-style explicit setting via setSuccess, whereas
     * retcode stays null until set.
     */
    private boolean success;//是否成功

    private Integer retcode;//返回的code

    /**
     * These three flags are Integer, so a check such as getIsDM() == 1 unboxes and throws
     * NullPointerException when the flag was never set.
     */
    private Integer isDM;//是否存在DM组件 1存

    private Integer isDG;//是否存在DG组件 1存

    private Integer isMDM;//是否存在MDM（手机安全管理）组件 1存

    /**
     * Despite the name, this holds an org.json JSONArray; the getter returns the same instance it
     * was given, so changes made through it are seen by every holder.
     */
    private JSONArray arrayList;

    private Boolean modifyPassword;

    private String dgsVersion;

    private String docPreviewPath;

    /**
     * Created eagerly, so getMapObj never returns null even before any entry is added.
     */
    private Map<String, Object> mapObj = new HashMap<String, Object>();

    /**
     * Both watermark switches default to false, so no watermark is indicated unless a setter turns
     * one on.
     */
    private boolean watermark = false; // 是否显示水印

    private boolean dotWatermark = false; // 是否显示打点式的水印

    private String watermarkContent;

    private String watermarkImg;

    /**
     * The array reference is stored and returned as is, so changing its bytes after
     * setWatermarkImgBlob also changes what getWatermarkImgBlob returns.
     */
    private byte[] watermarkImgBlob;

    private String watermarkText;

    private String watermarkTextClass;

    /**
     * The only primitive among the layout fields, so an unset style reads as 0, while position,
     * counts, font size, format and transparency read as null.
     */
    private int watermarkStyle;

    private Integer watermarkPosition;

    private Integer horizontalCount;

    private Integer verticalCount;

    private String watermarkFont;
    private Integer watermarkFontSize;
    private String watermarkColor;
    private Integer watermarkFormat;
    private Integer watermarkTransparency;

    private Integer displayCondition;

    /**
     * Defaults to false; its getter is named getStoreDecryptFile rather than isStoreDecryptFile.
     */
    private boolean storeDecryptFile; // 是否存储解密文件

    private String serverPool;

    public String getClientPerPath() {
        return clientPerPath;
    }

    public void setClientPerPath(String clientPerPath) {
        this.clientPerPath = clientPerPath;
    }

    public String getPasswordMinLength() {
        return passwordMinLength;
    }

    public void setPasswordMinLength(String passwordMinLength) {
        this.passwordMinLength = passwordMinLength;
    }

    public Integer getSecurityClassification() {
        return securityClassification;
    }

    public void setSecurityClassification(Integer securityClassification) {
        this.securityClassification = securityClassification;
    }

    public int getMdmVersion() {
        return mdmVersion;
    }

    public void setMdmVersion(int mdmVersion) {
        this.mdmVersion = mdmVersion;
    }

    public String getEntrustedName() {
        return entrustedName;
    }

    public void setEntrustedName(String entrustedName) {
        this.entrustedName = entrustedName;
    }

    public int getDgVersion() {
        return dgVersion;
    }

    public void setDgVersion(int dgVersion) {
        this.dgVersion = dgVersion;
    }

    public int getApproveNum() {
        return approveNum;
    }

    public void setApproveNum(int approveNum) {
        this.approveNum = approveNum;
    }

    public Integer getNextGrade() {
        return nextGrade;
    }

    public void setNextGrade(Integer nextGrade) {
        this.nextGrade = nextGrade;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public Boolean getNeedGetNextApprover() {
        return needGetNextApprover;
    }

    public void setNeedGetNextApprover(Boolean needGetNextApprover) {
        this.needGetNextApprover = needGetNextApprover;
    }

    public Integer getNextType() {
        return nextType;
    }

    public void setNextType(Integer nextType) {
        this.nextType = nextType;
    }

    public Integer getNoApproveNum() {
        return noApproveNum;
    }

    public void setNoApproveNum(Integer noApproveNum) {
        this.noApproveNum = noApproveNum;
    }

    @Override
    public String toString() {
        // arrayList is printed through JSONArray's own toString, so a large array makes this
        // string long.
        return "ReponseMessage{" +
                "docPreviewPath='" + docPreviewPath + '\'' +
                ", status=" + status +
                ", ManagerHardID='" + ManagerHardID + '\'' +
                ", ManagerIP='" + ManagerIP + '\'' +
                ", offLineTime=" + offLineTime +
                ", decryptSlot='" + decryptSlot + '\'' +
                ", cryptoSlot='" + cryptoSlot + '\'' +
                ", enterpriseId='" + enterpriseId + '\'' +
                ", templateVersion='" + templateVersion + '\'' +
                ", templateId='" + templateId + '\'' +
                ", approveNum=" + approveNum +
                ", mdmVersion=" + mdmVersion +
                ", dgVersion=" + dgVersion +
                ", dgsVersion='" + dgsVersion + '\'' +
                ", retcode=" + retcode +
                ", isDM=" + isDM +
                ", isDG=" + isDG +
                ", isMDM=" + isMDM +
                ", fullName='" + fullName + '\'' +
                ", securityClassification='" + securityClassification + '\'' +
                ", storeDecryptFile='" + storeDecryptFile + '\'' +
                ", userId='" + userId + '\'' +
                ", success=" + success +
                ", noApproveNum=" + noApproveNum +
                ", modifyPassword=" + modifyPassword +
                ", needGetNextApprover=" + needGetNextApprover +
                ", nextType=" + nextType +
                ", nextGrade=" + nextGrade +
                ", entrustedName='" + entrustedName + '\'' +
                ", arrayList=" + arrayList +
                ", isOffline=" + isOffline +
                '}';
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getManagerHardID() {
        return ManagerHardID;
    }

    /**
     * Assigns the capitalised field directly; "this." is not needed because the parameter's
     * lowercase first letter makes it a separate name.
     */
    public void setManagerHardID(String managerHardID) {
        ManagerHardID = managerHardID;
    }

    public String getManagerIP() {
        return ManagerIP;
    }

    public void setManagerIP(String managerIP) {
        ManagerIP = managerIP;
    }

    public Integer getTimeType() {
        return timeType;
    }

    public void setTimeType(Integer timeType) {
        this.timeType = timeType;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isOffline() {
        return isOffline;
    }

    /**
     * The parameter offline is copied into the isOffline field; the matching reader is
     * isOffline().
     */
    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public long getOffLineTime() {
        return offLineTime;
    }

    public void setOffLineTime(long offLineTime) {
        this.offLineTime = offLineTime;
    }


    public String getDecryptSlot() {
        return decryptSlot;
    }

    public void setDecryptSlot(String decryptSlot) {
        this.decryptSlot = decryptSlot;
    }

    public String getCryptoSlot() {
        return cryptoSlot;
    }

    public void setCryptoSlot(String cryptoSlot) {
        this.cryptoSlot = cryptoSlot;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Integer getRetcode() {
        return retcode;
    }

    public void setRetcode(Integer retcode) {
        this.retcode = retcode;
    }

    public Integer getIsDM() {
        return isDM;
    }

    public void setIsDM(Integer isDM) {
        this.isDM = isDM;
    }

    public Integer getIsDG() {
        return isDG;
    }

    public void setIsDG(Integer isDG) {
        this.isDG = isDG;
    }

    public Integer getIsMDM() {
        return isMDM;
    }

    public void setIsMDM(Integer isMDM) {
        this.isMDM = isMDM;
    }

    public JSONArray getArrayList() {
        return arrayList;
    }

    public void setArrayList(JSONArray arrayList) {
        this.arrayList = arrayList;
    }

    public Boolean getModifyPassword() {
        return modifyPassword;
    }

    public void setModifyPassword(Boolean modifyPassword) {
        this.modifyPassword = modifyPassword;
    }

    public String getDgsVersion() {
        return dgsVersion;
    }

    public void setDgsVersion(String dgsVersion) {
        this.dgsVersion = dgsVersion;
    }

    public String getDocPreviewPath() {
        return docPreviewPath;
    }

    public void setDocPreviewPath(String docPreviewPath) {
        this.docPreviewPath = docPreviewPath;
    }

    /**
     * Returns the live internal map, not a copy, so callers can add or remove entries directly and
     * the changes are kept.
     */
    public Map<String, Object> getMapObj() {
        return mapObj;
    }

    /**
     * Despite its setter name, this adds or overwrites a single entry instead of replacing the
     * map. Calling it twice with key "a" leaves one entry holding the second value, while a new
     * key grows the map by one.
     */
    public void setMapObj(String key, Object value) {
        this.mapObj.put(key, value);
    }

    public boolean isWatermark() {
        return watermark;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    public boolean isDotWatermark() {
        return dotWatermark;
    }

    public void setDotWatermark(boolean dotWatermark) {
        this.dotWatermark = dotWatermark;
    }

    public String getWatermarkContent() {
        return watermarkContent;
    }

    public void setWatermarkContent(String watermarkContent) {
        this.watermarkContent = watermarkContent;
    }

    public String getWatermarkImg() {
        return watermarkImg;
    }

    public void setWatermarkImg(String watermarkImg) {
        this.watermarkImg = watermarkImg;
    }

    public byte[] getWatermarkImgBlob() {
        return watermarkImgBlob;
    }

    /**
     * Stores the caller's array without copying it.
     */
    public void setWatermarkImgBlob(byte[] watermarkImgBlob) {
        this.watermarkImgBlob = watermarkImgBlob;
    }

    public String getWatermarkText() {
        return watermarkText;
    }

    public void setWatermarkText(String watermarkText) {
        this.watermarkText = watermarkText;
    }

    public String getWatermarkTextClass() {
        return watermarkTextClass;
    }

    public void setWatermarkTextClass(String watermarkTextClass) {
        this.watermarkTextClass = watermarkTextClass;
    }

    public int getWatermarkStyle() {
        return watermarkStyle;
    }

    public void setWatermarkStyle(int watermarkStyle) {
        this.watermarkStyle = watermarkStyle;
    }

    public Integer getWatermarkPosition() {
        return watermarkPosition;
    }

    public void setWatermarkPosition(Integer watermarkPosition) {
        this.watermarkPosition = watermarkPosition;
    }

    public Integer getHorizontalCount() {
        return horizontalCount;
    }

    public void setHorizontalCount(Integer horizontalCount) {
        this.horizontalCount = horizontalCount;
    }

    public Integer getVerticalCount() {
        return verticalCount;
    }

    public void setVerticalCount(Integer verticalCount) {
        this.verticalCount = verticalCount;
    }

    public String getWatermarkFont() {
        return watermarkFont;
    }

    public void setWatermarkFont(String watermarkFont) {
        this.watermarkFont = watermarkFont;
    }

    public Integer getWatermarkFontSize() {
        return watermarkFontSize;
    }

    public void setWatermarkFontSize(Integer watermarkFontSize) {
        this.watermarkFontSize = watermarkFontSize;
    }

    public String getWatermarkColor() {
        return watermarkColor;
    }

    public void setWatermarkColor(String watermarkColor) {
        this.watermarkColor = watermarkColor;
    }

    public Integer getWatermarkFormat() {
        return watermarkFormat;
    }

    public void setWatermarkFormat(Integer watermarkFormat) {
        this.watermarkFormat = watermarkFormat;
    }

    public Integer getWatermarkTransparency() {
        return watermarkTransparency;
    }

    public void setWatermarkTransparency(Integer watermarkTransparency) {
        this.watermarkTransparency = watermarkTransparency;
    }

    public Integer getDisplayCondition() {
        return displayCondition;
    }

    public void setDisplayCondition(Integer displayCondition) {
        this.displayCondition = displayCondition;
    }

    public void setStoreDecryptFile(boolean storeDecryptFile) {
        this.storeDecryptFile = storeDecryptFile;
    }

    /**
     * Reads the primitive flag, so it returns false when setStoreDecryptFile was never called.
     */
    public boolean getStoreDecryptFile() {
        return this.storeDecryptFile;
    }

    public String getServerPool() {
        return serverPool;
    }

    public void setServerPool(String serverPool) {
        this.serverPool = serverPool;
    }
}
