package com.jalvono.androiddgs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.activity.LoginActivity;
import com.jalvono.androiddgs.util.ToastUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's own code against the stand-in servers (stubs/), started once on 127.0.0.1 and reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {
    protected static StandInServer server;

    @Before
    public void startStandIn() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        server.reset();
        // Constant's folders and FileProvider's roots are fixed at first use in this sandbox: every test keeps that storage
        ShadowEnvironment.setExternalStorageDirectory(new File(Constant.LOCALFILEPATH).getParentFile().getParentFile().toPath());
    }

    /**
     * FileUtils.open works on a thread of its own that ends in Looper.loop(): let each reach its loop before the test
     * ends, or Robolectric's reset of that thread's looper waits for it for ever.
     */
    @After
    public void letFileThreadsSettle() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && fileThreadBusy()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static boolean fileThreadBusy() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            boolean file = false;
            boolean looping = false;
            for (StackTraceElement frame : stack) {
                file |= frame.getClassName().startsWith("com.jalvono.androiddgs.listmain.util.FileUtils");
                looping |= frame.getClassName().equals("android.os.Looper") && frame.getMethodName().startsWith("loop");
            }
            if (file && !looping) {
                return true;
            }
        }
        return false;
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds: replies come on HttpTask's threads. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Logs in through the app's login screen, as the user does, and returns the main screen it opens. */
    protected ListMainActivity login(String account, String password) throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_server_url)).setText(server.url());
        ((EditText) login.findViewById(R.id.login_user_name)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(ListMainActivity.class, next).setup().get();
    }

    /** The next activity the given one started, created and shown. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the message ToastUtil shows last. */
    protected String toastText() throws Exception {
        Field f = ToastUtil.class.getDeclaredField("mToastView");
        f.setAccessible(true);
        View v = (View) f.get(ToastUtil.getInstance());
        return v == null ? null : ((TextView) v.findViewById(R.id.toast_view_text)).getText().toString();
    }

    protected ShadowApplication shadowApp() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }
}
