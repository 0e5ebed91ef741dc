/*
 * Uses reflection on the InputMethodManager obtained from the given context to null out three
 * hidden View fields. A field is cleared only when the View it holds belongs to that same context,
 * so views of other, live screens are left alone.
 */
package com.jalvono.androiddgs.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * InputMethodManager持有已关闭activity的View，造成内存泄漏
 */
public class InputMeothdManagerLeak {

    /**
     * 把InputMethodManager中属于destContext的View引用置空；系统版本没有这些字段时什么也不做
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Private framework fields. A release that lacks one throws NoSuchFieldException, which
        // the catch below swallows before the loop moves on.
        String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (String fieldName : fieldNames) {
            try {
                Field field = imm.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                Object obj = field.get(imm);
                // Compared by identity: a view created with a wrapper around destContext rather
                // than destContext itself is left in place.
                if (obj instanceof View && ((View) obj).getContext() == destContext) {
                    field.set(imm, null);
                }
            } catch (Throwable t) {
                // 该版本没有此字段或不可访问
            }
        }
    }
}
