/*
 * A Runnable that, each time it runs, asks ActivityManager whether this app owns the top activity
 * of the most recent task, and starts KeepLiveActivity when it does not. startForeground is
 * static, so it can also be called without a task instance.
 */
package com.jalvono.androiddgs.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.jalvono.androiddgs.activity.KeepLiveActivity;

import java.util.List;

/**
 * 灭屏后检查应用是否在前台，不在时拉起一像素的KeepLiveActivity，提高进程优先级
 */
public class CheckTopTask implements Runnable {
    private Context mContext;

    public CheckTopTask(Context context) {
        this.mContext = context;
    }

    /**
     * 启动KeepLiveActivity
     */
    public static void startForeground(Context context) {
        Intent intent = new Intent(context, KeepLiveActivity.class);
        // The context may be a service or the application. Starting an activity from a
        // non-activity context without NEW_TASK throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void run() {
        if (!isForeground()) {
            startForeground(mContext);
        }
    }

    /**
     * 最上层任务的顶部activity是否属于本应用
     */
    private boolean isForeground() {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is needed for the comparison.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        // An empty list or a missing top activity counts as not in the foreground, so run starts
        // KeepLiveActivity.
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && mContext.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }
}
