/*
 * An immutable pair of a navigation row's title and its icon resource id. Both are fixed in the
 * constructor.
 */
package com.jalvono.androiddgs.listmain.bean;

/**
 * 导航列表的一项：标题和图标资源
 */
public class Navigation {
    private String title;
    private int resId;

    public Navigation(String title, int resId) {
        this.title = title;
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public int getResId() {
        return resId;
    }
}
