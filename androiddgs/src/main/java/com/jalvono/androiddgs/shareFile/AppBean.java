/*
 * Holds one share target: its icon, package name, activity class name and label, filled from a
 * package query.
 */
package com.jalvono.androiddgs.shareFile;

import android.graphics.drawable.Drawable;

public class AppBean {
    public Drawable icon;
    public String pkgName;
    /**
     * <activity android:name="cn.wps.moffice.main.cloud.drive.upload.UploadFileActivity"</activity>
     */
    public String appLauncherClassName;
    public String appName;

}
