/*
 * Plain serializable holder for one MDM policy template: destroy and offline flags, the allowed
 * offline duration, a handling type and a safe time window. Each field has a matching getter and
 * setter, and there is no other logic. Within this code, MDMTaskUtil reads only the two safe-time
 * strings.
 */
package com.jalvono.androiddgs.mdm;

import java.io.Serializable;

/**
 * MDM策略模板，由JsonUtil.convertToObj从服务器的mdmTemplate填充，键名即字段名
 */
public class MDMTemplateStrategy implements Serializable {
    /**
     * Kept at 1 so copies serialized earlier still deserialize after compatible changes. Changing
     * it makes those copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** 终端是否被标记为销毁（丢失） */
    private boolean destroy;
    /** 离线后是否继续检查 */
    private boolean offline;
    /** 允许离线的时长，单位小时 */
    private Integer offLineTime;
    /** 处理方式，2为执行任务 */
    private int handelType;
    /** 安全时间段，"HH:mm"，为空时全天都是安全时间 */
    private String safeStartTime;
    /**
     * Same "HH:mm" form as the start. An end earlier than the start makes MDMTaskUtil treat the
     * window as crossing midnight.
     */
    private String safeEndTime;

    public MDMTemplateStrategy() {
    }

    public boolean isDestroy() {
        return destroy;
    }

    public void setDestroy(boolean destroy) {
        this.destroy = destroy;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * Integer rather than int, so a template without this value leaves it null, and unboxing that
     * null throws.
     */
    public Integer getOffLineTime() {
        return offLineTime;
    }

    public void setOffLineTime(Integer offLineTime) {
        this.offLineTime = offLineTime;
    }

    public int getHandelType() {
        return handelType;
    }

    public void setHandelType(int handelType) {
        this.handelType = handelType;
    }

    public String getSafeStartTime() {
        return safeStartTime;
    }

    public void setSafeStartTime(String safeStartTime) {
        this.safeStartTime = safeStartTime;
    }

    public String getSafeEndTime() {
        return safeEndTime;
    }

    public void setSafeEndTime(String safeEndTime) {
        this.safeEndTime = safeEndTime;
    }
}
