/*
 * A one-pixel window pinned to the top-left corner. Its live instance sits in a weak static
 * reference so other code can close it with finishSelf, and onDestroy clears that reference only
 * while it still points to this activity, so destroying an older instance leaves a newer one's
 * reference in place.
 */
package com.jalvono.androiddgs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * 灭屏时显示的一像素activity，使进程保持前台优先级；解锁时由KeepLiveReceiver关闭
 */
public class KeepLiveActivity extends Activity {
    /**
     * Null when no instance has been created or the last one was destroyed; get() may also return
     * null once the activity is collected.
     */
    public static WeakReference<KeepLiveActivity> instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = new WeakReference<KeepLiveActivity>(this);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
    }

    public void finishSelf() {
        // Skips finish when the activity is already closing, so repeated calls do nothing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance != null && instance.get() == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
