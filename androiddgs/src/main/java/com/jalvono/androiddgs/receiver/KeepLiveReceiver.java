/*
 * Reacts to screen broadcasts: screen on starts HeartbeatService unless the activity manager lists
 * it as running; screen off schedules a CheckTopTask three seconds later on the main thread;
 * unlock finishes any live KeepLiveActivity and cancels that task.
 */
package com.jalvono.androiddgs.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jalvono.androiddgs.activity.KeepLiveActivity;
import com.jalvono.androiddgs.service.HeartbeatService;
import com.jalvono.androiddgs.util.CheckTopTask;

public class KeepLiveReceiver extends BroadcastReceiver {
    public static final String TAG = KeepLiveReceiver.class.getSimpleName();

    /**
     * Bound to the main looper, so the delayed task runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private CheckTopTask mCheckTopTask;

    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored for isHeartBeatServiceRunning, which needs it to reach the activity manager.
        mContext = context;
        String action = intent.getAction();
        // Reuse the posted task so that USER_PRESENT can cancel it
        if (mCheckTopTask == null) {
            mCheckTopTask = new CheckTopTask(context);
        }
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            Log.d(TAG, "============开屏===============");

            if (!isHeartBeatServiceRunning()) {
                context.startService(new Intent(context, HeartbeatService.class));
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // 关闭屏幕
            CheckTopTask.startForeground(context);
            // An unlock within these 3000 ms cancels this run through removeCallbacks below.
            mHandler.postDelayed(mCheckTopTask, 3000);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            // The reference may be null or already cleared, so both cases are checked before
            // finishing.
            KeepLiveActivity activity = KeepLiveActivity.instance != null ? KeepLiveActivity.instance.get() : null;
            if (activity != null) {
                activity.finishSelf();
            }
            mHandler.removeCallbacks(mCheckTopTask);
        }
    }

    private boolean isHeartBeatServiceRunning() {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(
                Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            // Matches by fully qualified class name; the scan stops at the first hit, and an empty
            // list gives false.
            if (HeartbeatService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }
}
