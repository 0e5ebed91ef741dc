/*
 * Holds which app opens files of one suffix: the package, the activity class, a Base64 PNG icon
 * and a display name. All values are set once in the constructor and never change.
 */
package com.jalvono.androiddgs.listmain.bean;

import java.io.Serializable;

/**
 * 文件默认打开App信息，序列化后以Base64保存在"defaultAppInfo"中，键为"<后缀>_defaultAppInfo"
 */
public class AppInfoBean implements Serializable {
    /**
     * The fixed serialVersionUID lets stored serialized copies still deserialize after a
     * recompile, as long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String fileSuffix;//文件后缀
    private String pkg;//包名
    private String cls;//Activity类名
    private String appIcon;//图标PNG的Base64
    private String appName;//App名称

    public AppInfoBean(String fileSuffix, String pkg, String cls, String appIcon, String appName) {
        this.fileSuffix = fileSuffix;
        this.pkg = pkg;
        this.cls = cls;
        this.appIcon = appIcon;
        this.appName = appName;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public String getPkg() {
        return pkg;
    }

    public String getCls() {
        return cls;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
