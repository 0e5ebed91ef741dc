/*
 * Thin static wrappers that pass a tag and message to android.util.Log at error, info and warning
 * levels, with no filtering.
 */
package com.jalvono.androiddgs.log;

import android.util.Log;

/**
 * 统一的日志输出
 */
public class MyLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
