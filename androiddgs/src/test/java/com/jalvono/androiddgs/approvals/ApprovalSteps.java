package com.jalvono.androiddgs.approvals;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.StandInTestBase;
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.listmain.activity.fd.SafeOuterActivty;
import com.jalvono.androiddgs.util.ToastUtil;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;

import static org.robolectric.Shadows.shadowOf;

/** The user's steps through the approval tab, shared by the tests of this package. */
abstract class ApprovalSteps extends StandInTestBase {
    protected ListMainActivity main;

    /** Logs in and opens the approval tab's entry (0 待我审批的, 1 我发起的, 2 审批记录) once the tab has loaded. */
    protected SafeOuterActivty list(String account, String password, int entry) throws Exception {
        main = login(account, password);
        return tapUntilStarted(main, R.id.safeouter_recyview_records, entry, SafeOuterActivty.class);
    }

    /** Opens a record of the list screen. */
    protected <T extends Activity> T open(SafeOuterActivty list, int row, Class<T> type) throws Exception {
        return tapUntilStarted(list, R.id.safeouter_recyview_records, row, type);
    }

    /**
     * Taps the row of a list (again, until its data has come and the tap starts a screen) and returns that screen, or
     * leaves it unbuilt for a null type.
     */
    protected <T extends Activity> T tapUntilStarted(final Activity a, final int list, final int row, Class<T> type)
            throws Exception {
        waitUntil(() -> {
            ViewGroup view = a.findViewById(list);
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 4000);
            if (view.getChildCount() > row) {
                view.getChildAt(row).performClick();
            }
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        return type == null ? null : next(a, type);
    }

    /** Presses the confirm button of the app's own dialog (my_custom_dialog_laout) shown last. */
    protected void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.my_custom_dialog_agree_or_reject).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the document-tree node showing this text. */
    protected void tapNode(Activity a, String text) throws Exception {
        waitUntil(() -> find(a.findViewById(R.id.container), text) != null);
        View v = find(a.findViewById(R.id.container), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    protected static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for ToastUtil's message, then clears it so that a later wait sees only a new one. */
    protected void waitToast(String text) throws Exception {
        waitUntil(() -> text.equals(toastText()));
        ToastUtil.getInstance().cancel();
        ToastUtil.getInstance().reset();
    }

    /** Holds the stand-in, so that it answers nothing, until the returned latch is counted down. */
    static CountDownLatch holdStandIn() throws InterruptedException {
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (server) {
                held.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
        held.await();
        return release;
    }

    /** A record of the stand-in's state by id. */
    static JSONObject record(String id) throws Exception {
        for (int i = 0; i < server.data().getJSONArray("records").length(); i++) {
            JSONObject r = server.data().getJSONArray("records").getJSONObject(i);
            if (r.getString("id").equals(id)) {
                return r;
            }
        }
        return null;
    }
}
