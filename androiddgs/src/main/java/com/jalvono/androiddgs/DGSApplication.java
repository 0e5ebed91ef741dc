/*
 * Keeps the one Application object in a static field so any code can reach it and its context, and
 * holds a list of activities that add themselves in onCreate and remove themselves in onDestroy.
 * At startup it also registers a receiver for screen-on, screen-off and unlock broadcasts.
 */
package com.jalvono.androiddgs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalvono.androiddgs.receiver.KeepLiveReceiver;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用对象：保存全局实例，记录已打开的activity
 */
public class DGSApplication extends Application {
    private static DGSApplication instance;
    private List<Activity> activityList = new LinkedList<Activity>();

    public static DGSApplication getInstance() {
        return instance;
    }

    public static Context getContextObject() {
        // Valid only after onCreate has set instance; called earlier, instance is null and this
        // throws.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 亮屏、灭屏、解锁广播只发给运行时注册的接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(new KeepLiveReceiver(), filter);
    }

    public void addActivity(Activity activity) {
        // The list keeps duplicates; remove deletes only the first matching entry.
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }
}
