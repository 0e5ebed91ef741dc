/*
 * Watches a path with Android's FileObserver and keeps only the code of the most recent event in
 * lastEvent, while the handler given to the constructor is stored in a public field.
 */
package com.jalvono.androiddgs.util;

import android.os.FileObserver;
import android.os.Handler;

/**
 * 通用工具类的文件观察者
 */
public class MyFileObserver extends FileObserver {
    /**
     * 文件被占用的通知
     */
    public static final int FILEOCCUPIEDNOTE = 0x022B;
    int lastEvent;
    public String filePath = null;
    public Handler outHandler;

    public MyFileObserver(String path, Handler outHandler) {
        super(path);
        this.outHandler = outHandler;
    }

    @Override
    public void onEvent(int event, String filePath) {
        lastEvent = event;
    }

}
