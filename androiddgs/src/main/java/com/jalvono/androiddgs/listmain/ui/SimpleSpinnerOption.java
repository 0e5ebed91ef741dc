/*
 * One choice for MultiSpinner: name is the text shown in the dialog and the view, and value is a
 * separate string kept for the caller.
 */
package com.jalvono.androiddgs.listmain.ui;

/**
 * MultiSpinner 的一个选项：显示的名称和提交的值
 */
public class SimpleSpinnerOption {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
