/*
 * Keeps a periodic JobScheduler job for JobSchedulerService registered while the heartbeat runs.
 * Each start command schedules the job under the same JOB_ID, which replaces any pending one
 * rather than adding another. START_STICKY asks the system to recreate the service after it is
 * killed. onCreate registers a receiver for ACTION_CANCEL_JOB_ALARM_SUB; when that broadcast
 * arrives and HeartbeatService.sShouldStopService is set, the job is cancelled and the service
 * stops. onDestroy unregisters the receiver.
 */
package com.jalvono.androiddgs.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.jalvono.androiddgs.log.MyLog;

/**
 * 守护服务：用JobScheduler定时执行JobSchedulerService，心跳服务不在运行时重新启动它。
 * 心跳服务停止（sShouldStopService）后收到其广播时取消该任务。
 */
@SuppressLint("NewApi")
public class HeartBeatDaemonService extends Service {
    private static final String ACTION_CANCEL_JOB_ALARM_SUB = "com.agiledgs.daemon.CANCEL_JOB_ALARM_SUB";
    /**
     * Shared by schedule and cancel, so cancelJob removes exactly the job onStartCommand created.
     */
    private static final int JOB_ID = 119;
    /** 执行间隔（毫秒），Android 7.0以上系统最短为15分钟 */
    private static final long JOB_INTERVAL = 60 * 1000;

    /**
     * Holds a reference to this service; it is registered in onCreate and removed in onDestroy, so
     * it lives only as long as the service.
     */
    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 轮询重启（间隔变化）时也会发出此广播，只有心跳服务停止时才取消
            if (HeartbeatService.sShouldStopService) {
                cancelJob();
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(cancelReceiver, new IntentFilter(ACTION_CANCEL_JOB_ALARM_SUB));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // JobScheduler exists from API 21. Below that nothing is scheduled and the service only
        // stays sticky.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(this, JobSchedulerService.class))
                    .setPeriodic(JOB_INTERVAL)
                    .build();
            JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.schedule(jobInfo);
            MyLog.i("HeartBeatDaemonService", "已安排心跳守护任务");
        }
        // After a sticky restart the intent may be null, which is harmless here because the intent
        // is never read.
        return START_STICKY;
    }

    private void cancelJob() {
        // Same API guard as scheduling, since below 21 no job was ever created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.cancel(JOB_ID);
            MyLog.i("HeartBeatDaemonService", "已取消心跳守护任务");
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate, so the receiver does not outlive the service.
        unregisterReceiver(cancelReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
