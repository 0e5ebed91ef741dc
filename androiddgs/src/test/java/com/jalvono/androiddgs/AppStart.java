/*
 * Starts the app under Robolectric the way the launcher would. It points the saved server URL in
 * "onregister" at the local server, grants four runtime permissions and builds WelcomeActivity
 * from the launch intent. It then follows each activity the current one starts, up to 50 hops. At
 * the end it prints the final activity's class and visible texts and renders its decor view to
 * target/start-screen.png. print walks the view tree recursively and skips invisible branches.
 */
package com.jalvono.androiddgs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvono.androiddgs.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the app from its launcher against the stand-in server, as the device would —
 * the runtime permissions granted as the user would, the main looper run — then prints the screen it reached with its
 * visible texts and saves a PNG of it to target/start-screen.png. Not a test: surefire runs it only when named.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends StandInTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server on " + server.url());
        // Written before any activity exists, so the app reads this URL when it starts; commit
        // makes it visible at once.
        app().getSharedPreferences("onregister", 0).edit().putString("url", server.url()).commit();
        shadowApp().grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_CONTACTS,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup runs create, start, postCreate, resume and visible, so the first screen is fully
        // shown before its next intent is read.
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The cap of 50 ends the walk if screens keep starting one another. The loop ends sooner
        // when a screen starts nothing.
        for (int i = 0; i < 50; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // Resolves the started screen's class by name, so any activity in the chain can be
            // built without being listed here.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, next).setup();
            activity = c.get();
            // The short pause lets replies from background request threads arrive, and idling the
            // main looper then delivers their messages.
            Thread.sleep(100);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        print(root);
        // A view never laid out reports size 0. Math.max keeps the bitmap at least 1×1, because
        // createBitmap rejects zero dimensions.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        // The quality argument is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + png.getAbsolutePath());
    }

    private void print(View v) {
        // Returning here also skips every child of a hidden view.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView counts if it has text or a hint. An empty field with a hint prints the hint
        // in brackets.
        if (v instanceof TextView && ((TextView) v).length() + (((TextView) v).getHint() == null ? 0 : 1) > 0) {
            TextView t = (TextView) v;
            System.out.println("  " + v.getClass().getSimpleName() + ": " + (t.length() > 0 ? t.getText() : "[" + t.getHint() + "]"));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
