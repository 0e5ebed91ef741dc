package com.jalvono.androiddgs.start;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.StandInTestBase;
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.activity.LoginActivity;
import com.jalvono.androiddgs.activity.WelcomeActivity;
import com.jalvono.androiddgs.model.MessageWhat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher screen logs in by itself, goes offline or to the login screen, and asks its permissions.
 */
public class WelcomeActivityTest extends StandInTestBase {
    private static final String[] PERMISSIONS = {android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.WRITE_CONTACTS, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_FINE_LOCATION};

    /** Job 1: saved account with autoLogin "1" → logs in at the saved address and opens the main screen with the user's components. */
    @Test
    public void launchLogsInAutomatically() throws Exception {
        saved("sunqi", "sq@1234", 0, false);
        Intent next = launchUntilNext();
        assertEquals(ListMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("isDG"));
        assertEquals("1", next.getStringExtra("isDM"));
        assertEquals("0", next.getStringExtra("isMDM"));
        assertTrue(prefs().getBoolean("loginSuccess", false));
        assertFalse(prefs().getBoolean("offLineLogin", true));
    }

    /** The other ways out of init(): new install, offline after an earlier login, and an automatic login the server refuses. */
    @Test
    public void launchOfflineLoginOrFailed() throws Exception {
        assertEquals(LoginActivity.class.getName(), launchUntilNext().getComponent().getClassName());

        saved("sunqi", "sq@1234", MessageWhat.STATUSSUCCESS, true);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent next = launchUntilNext();
        assertEquals(ListMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("offLineLogin", false));
        assertTrue(prefs().getBoolean("offLineLogin", false));

        // logged in for real, then the password changed at the server: refused, not offline
        shadowOf(cm).setActiveNetworkInfo(online);
        login("sunqi", "sq@1234");
        server.data().getJSONArray("users").getJSONObject(4).put("password", "sq@5678");
        WelcomeActivity welcome = launch();
        waitUntil(() -> "用户名或密码错误".equals(toastText()));
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 2: permissions refused → the error toast, then init(); refused for good → the dialog that opens the app's settings. */
    @Test
    public void permissionsRefused() throws Exception {
        shadowApp().denyPermissions(PERMISSIONS);
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals(4, shadowOf(welcome).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        welcome.onRequestPermissionsResult(0, PERMISSIONS, denied());
        assertEquals(app().getString(R.string.welcome_permission_denied_error), toastText());
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        welcome = Robolectric.setupActivity(WelcomeActivity.class);
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], false);
        welcome.onRequestPermissionsResult(0, PERMISSIONS, denied());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.jalvono.androiddgs", settings.getDataString());
    }

    private int[] denied() {
        return new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
    }

    private android.content.SharedPreferences prefs() {
        return app().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
    }

    /** What an earlier login on this device left: the account (autoLogin "1"), the server address and registration status. */
    private void saved(String account, String password, int status, boolean loginSuccess) {
        prefs().edit().putString("autoLogin", "1").putString("userName", account).putString("password", password)
                .putBoolean("loginSuccess", loginSuccess).commit();
        app().getSharedPreferences("onregister", Context.MODE_PRIVATE).edit().putString("url", server.url())
                .putInt("status", status).putString("dgsVersion", "1.70").commit();
    }

    private WelcomeActivity launch() {
        shadowApp().grantPermissions(PERMISSIONS);
        return Robolectric.setupActivity(WelcomeActivity.class);
    }

    /** Launches as the launcher does, the permissions granted, and returns the screen it goes on to. */
    private Intent launchUntilNext() throws Exception {
        final WelcomeActivity welcome = launch();
        waitUntil(() -> welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }
}
