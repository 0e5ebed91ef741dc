/*
 * Runs as a scheduled job on Android 5.0 and later; when HeartbeatService is not among the running
 * services, it starts it. The job never keeps work pending, since onStartJob always returns false.
 */
package com.jalvono.androiddgs.service;

import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.RequiresApi;

import java.util.List;

@RequiresApi(api = 21)
public class JobSchedulerService extends JobService {
    /*触发定时器执行某项工作*/
    @Override
    public boolean onStartJob(JobParameters params) {
        if (!isHeartBeatServiceRunning()) {
        startService(new Intent(JobSchedulerService.this, HeartbeatService.class));
        jobFinished(params, false);
        }
        // false tells the scheduler that nothing remains running for this job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // No work is running that could be cut off, so the job is not rescheduled.
        return false;
    }

    /**
     * 判断服务是否运行
     */
    private boolean isHeartBeatServiceRunning() {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo>  serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i=0; i<serviceList.size(); i++) {
            // Matches on a literal class name, which has to change if HeartbeatService is renamed
            // or moved.
            if (serviceList.get(i).service.getClassName().equals("com.jalvono.androiddgs.service.HeartbeatService")) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
