/*
 * Shared setup for heartbeat tests. Before each test the RxJava computation scheduler is
 * redirected, and the service's static stop flag and subscription are cleared, because statics
 * outlive a single test in the same JVM. After each test any subscription left is unsubscribed and
 * the hooks are reset. Subclasses start the service with loginAndBeat and reach its private
 * members through set and call.
 */
package com.jalvono.androiddgs.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvono.androiddgs.StandInTestBase;
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.service.HeartbeatService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The heartbeat's RxJava interval runs on a TestScheduler (through RxJavaHooks), so a test moves time on instead of waiting.
 */
public abstract class HeartbeatTestBase extends StandInTestBase {
    protected final TestScheduler scheduler = new TestScheduler();

    @Before
    public void hookInterval() {
        // The hook must be in place before the service is created, so that its interval subscribes
        // on the TestScheduler.
        RxJavaHooks.setOnComputationScheduler(s -> scheduler);
        HeartbeatService.sShouldStopService = false;
        HeartbeatService.sSubscription = null;
    }

    @After
    public void unhookInterval() {
        if (HeartbeatService.sSubscription != null) {
            HeartbeatService.sSubscription.unsubscribe();
        }
        RxJavaHooks.reset();
    }

    /** Logs in, starts the HeartbeatService that the main screen asks for and lets its first interval pass. */
    protected HeartbeatService loginAndBeat(String account, String password) throws Exception {
        ListMainActivity main = login(account, password);
        // getNextStartedService takes the intent off the queue. The main screen's request is
        // checked here, and the service is then built by hand, since Robolectric does not run
        // started services itself.
        assertEquals(HeartbeatService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        HeartbeatService service = Robolectric.buildService(HeartbeatService.class).create().startCommand(0, 1).get();
        scheduler.advanceTimeBy(60, TimeUnit.SECONDS);
        return service;
    }

    protected SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** Calls one of the service's private helpers by name. */
    protected static Object call(Object target, String name, Object... args) throws Exception {
        // Matches on name only and invokes the first method found, so overloaded names are
        // ambiguous. A byte[] argument is passed as one varargs element, not spread out.
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
