/*
 * Serializable key/value record; the fixed serialVersionUID lets records that were stored earlier
 * be read back while the fields stay compatible.
 */
package com.jalvono.androiddgs.listmain.activity.dm.data.bean;

import java.io.Serializable;

/**
 * 下载记录：key 为文件的MD5(hashCode)，value 为文件下载到本地的路径
 */
public class DownloadRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    private String key;
    private String value;

    /**
     * Only the key is set, for contains/delete look-ups.
     */
    public DownloadRecord(String key) {
        // value stays null in records built this way.
        this.key = key;
    }

    public DownloadRecord(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
