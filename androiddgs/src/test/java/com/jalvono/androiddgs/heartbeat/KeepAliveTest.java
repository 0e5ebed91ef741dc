/*
 * Tests of the chain that keeps the heartbeat alive. Starting HeartbeatService asks for
 * HeartBeatDaemonService, the daemon schedules a job for JobSchedulerService, and removing or
 * destroying the heartbeat asks for both services again. Started intents are read from the shadow
 * application's queue in order, so each check consumes one request and the assertions must follow
 * the order of starts. The screen case goes through the application's broadcast receiver and the
 * main looper.
 */
package com.jalvono.androiddgs.heartbeat;

import android.app.ActivityManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalvono.androiddgs.activity.KeepLiveActivity;
import com.jalvono.androiddgs.service.HeartBeatDaemonService;
import com.jalvono.androiddgs.service.HeartbeatService;
import com.jalvono.androiddgs.service.JobSchedulerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeepAliveTest extends HeartbeatTestBase {

    /** The heartbeat starts the daemon, which schedules the job; ending the heartbeat starts both again; a restart keeps the job, a stop cancels it. */
    @Test
    public void heartbeatAndDaemonComeBack() throws Exception {
        ServiceController<HeartbeatService> heart = Robolectric.buildService(HeartbeatService.class).create().startCommand(0, 1);
        Intent daemonStart = shadowApp().getNextStartedService();
        assertEquals(HeartBeatDaemonService.class.getName(), daemonStart.getComponent().getClassName());
        // The daemon is built from the very intent the heartbeat sent, so it starts as it would
        // from that request.
        ServiceController<HeartBeatDaemonService> daemon = Robolectric.buildService(HeartBeatDaemonService.class, daemonStart).create().startCommand(0, 1);
        JobScheduler jobs = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(JobSchedulerService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());

        // A null intent is passed; removing the task must queue a start for both services.
        heart.get().onTaskRemoved(null);
        assertStarted(HeartbeatService.class, HeartBeatDaemonService.class);
        heart.destroy();
        assertStarted(HeartbeatService.class, HeartBeatDaemonService.class);
        // Destroying the heartbeat records the offline start time in outtime.
        assertTrue(prefs("outtime").contains("outtime"));

        // a slow reply changes the interval and restarts the poll: the job stays
        set(heart.get(), "startDate", new Date(0));
        set(heart.get(), "endDate", new Date(3000));
        // 3000 ms is slower than 2000 ms, so the interval doubles and the poll is restarted.
        call(heart.get(), "adjustHeartInterval");
        // Work that the restart posts to the main thread runs only when the looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(119, jobs.getAllPendingJobs().get(0).getId());
        assertFalse(shadowOf(daemon.get()).isStoppedBySelf());

        // stopService here is the heartbeat's own method; unlike a restart, it cancels the job and
        // stops the daemon.
        heart.get().stopService();
        ShadowLooper.idleMainLooper();
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        assertTrue(shadowOf(daemon.get()).isStoppedBySelf());
    }

    /** The scheduled job starts the heartbeat only when it is not running; the notification helper posts 119 and stops. */
    @Test
    public void jobAndNotificationService() {
        JobSchedulerService job = Robolectric.buildService(JobSchedulerService.class).create().get();
        job.onStartJob(null);
        assertStarted(HeartbeatService.class);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), HeartbeatService.class);
        // The shadow ActivityManager now reports the heartbeat as running, so the second job run
        // must not start it again.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        job.onStartJob(null);
        assertNull(shadowApp().getNextStartedService());

        // The nested notification service is started and checked on its own: it goes foreground
        // with id 119 and then stops itself.
        HeartbeatService.HeartBeatNotificationService tip = Robolectric.buildService(HeartbeatService.HeartBeatNotificationService.class)
                .create().startCommand(0, 1).get();
        assertEquals(119, shadowOf(tip).getLastForegroundNotificationId());
        assertTrue(shadowOf(tip).isStoppedBySelf());
    }

    /** The receiver the application registers: screen on restarts the heartbeat, screen off brings up the one-pixel page, unlock closes it. */
    @Test
    public void screenEvents() {
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertStarted(HeartbeatService.class);

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals(KeepLiveActivity.class.getName(), shadowApp().getNextStartedActivity().getComponent().getClassName());
        // Idling 3 s lets a delayed step start the one-pixel page again; this second intent is the
        // one used to build the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent checked = shadowApp().getNextStartedActivity();
        assertEquals(KeepLiveActivity.class.getName(), checked.getComponent().getClassName());

        KeepLiveActivity page = Robolectric.buildActivity(KeepLiveActivity.class, checked).setup().get();
        // The unlock broadcast reaches the receiver once the looper idles, and the receiver
        // finishes the page.
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    /**
     * Each class consumes the next queued start in order; if there are fewer starts than classes,
     * the check fails on a null intent.
     */
    private void assertStarted(Class<?>... services) {
        for (Class<?> service : services) {
            assertEquals(service.getName(), shadowApp().getNextStartedService().getComponent().getClassName());
        }
    }
}
