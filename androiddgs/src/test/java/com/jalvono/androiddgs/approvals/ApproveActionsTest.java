/*
 * Tests the approve screen opened from the pending list and the screen that picks the next
 * approver: agree, agree-and-finish, reject with a remark, edited days and classification, and
 * entrusted steps. Each test opens a list through ApprovalSteps.list, opens a row with approve and
 * presses each action's dialog with confirm. It checks the outcome by toast and by reading the
 * server's records through record. holdStandIn blocks the server so a screen can be driven before
 * its reply comes, and counting down the returned latch lets the reply go.
 */
package com.jalvono.androiddgs.approvals;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.listmain.activity.fd.ApproveActivity;
import com.jalvono.androiddgs.listmain.activity.fd.ApproveGetNextApprover;
import com.jalvono.androiddgs.listmain.activity.fd.SafeOuterActivty;
import com.jalvono.androiddgs.listmain.ui.MultiSpinner;
import com.jalvono.androiddgs.model.MessageWhat;
import com.jalvono.androiddgs.util.ToastUtil;

import com.unnamed.b.atv.model.TreeNode;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Approving from the pending list and choosing the next approver. */
public class ApproveActionsTest extends ApprovalSteps {

    @Test
    public void lastAgreeWithChangedClassificationMakesTheDocumentAndHistoryShows() throws Exception {
        // This user's pending row 0 is r5, the record's last step, which has no agree-and-finish
        // button.
        ApproveActivity approve = approve(list("zhaoliu", "zl@1234", 0), 0);
        assertEquals(View.GONE, approve.findViewById(R.id.approve_agree_finish).getVisibility());
        RecyclerView history = approve.findViewById(R.id.for_my_approve_approver_info_recy);
        waitUntil(() -> find(history, "李四") != null);
        ((MaterialSpinner) approve.findViewById(R.id.for_my_approve_scrity_level_spinner)).setSelection(0);
        ShadowLooper.idleMainLooper();
        approve.findViewById(R.id.approve_agree).performClick();
        confirm();
        waitToast("外发文件生成成功！");
        // The status of 5 is read once the document-made toast has come.
        assertEquals(1, record("r5").getInt("fdClassification"));
        assertEquals(5, record("r5").getInt("status"));
    }

    @Test
    public void agreeAndFinishThatCannotEndAndRejectNeedingARemark() throws Exception {
        SafeOuterActivty pending = list("lisi", "ls@1234", 0);
        ApproveActivity r4 = approve(pending, 1);
        EditText days = r4.findViewById(R.id.for_my_approve_days_edit);
        // The field keeps digits only and drops the leading zero: "01a5" becomes "15".
        days.setText("01a5");
        assertEquals("15", days.getText().toString());
        assertEquals(View.VISIBLE, r4.findViewById(R.id.approve_agree_finish).getVisibility());
        r4.findViewById(R.id.approve_agree_finish).performClick();
        confirm();
        // The record cannot be ended here, but the toast comes after the days were saved, as the
        // next line checks.
        waitToast("审批未能完结");
        assertEquals(15, record("r4").getJSONObject("template").getInt("days"));

        // Seeding the stored count at 2 shows that the reject below lowers it by one, to 1.
        app().getSharedPreferences("fdInfo", 0).edit().putInt("u2total", 2).commit();
        ApproveActivity r1 = approve(pending, 0);
        // its two top-level documents are in the tree once each
        waitUntil(() -> find(r1.findViewById(R.id.container), "报价单.txt") != null);
        // mRoot is private, so it is read by reflection to count the tree's top-level nodes: two,
        // with none repeated.
        Field root = ApproveActivity.class.getDeclaredField("mRoot");
        root.setAccessible(true);
        assertEquals(2, ((TreeNode) root.get(r1)).getChildren().size());
        // With the remark empty, reject only shows a hint dialog and sends nothing.
        r1.findViewById(R.id.approve_reject).performClick();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(find(hint.getWindow().getDecorView(), "请先填写审批意见再拒绝！"));
        hint.dismiss();
        ((EditText) r1.findViewById(R.id.approve_remark)).setText("材料不全");
        r1.findViewById(R.id.approve_reject).performClick();
        confirm();
        waitUntil(r1::isFinishing);
        assertEquals(3, record("r1").getInt("status"));
        // The remark is saved on the first step, the one this approver decided.
        assertEquals("材料不全", record("r1").getJSONArray("steps").getJSONObject(0).getString("remark"));
        assertEquals(1, app().getSharedPreferences("fdInfo", 0).getInt("u2total", 0));
    }

    @Test
    public void nextApproverChosenNoneOrTheOnlyOneSentAtOnce() throws Exception {
        // r5 before 李四 decided: its next node has one candidate besides the applicant
        JSONArray r5 = record("r5").getJSONArray("steps");
        // Removing the second step and reopening the first puts r5 back to waiting for this
        // approver.
        r5.remove(1);
        r5.getJSONObject(0).put("status", 1);
        SafeOuterActivty pending = list("lisi", "ls@1234", 0);
        // Pending row 0 is r1; agreeing on it starts the next-approver screen, whose intent is
        // built again below for each case.
        Intent next = agree(approve(pending, 0));
        // Back before the approver list has come submits nothing
        ToastUtil.getInstance().cancel();
        ToastUtil.getInstance().reset();
        // The server is held while the screen is built, so its approver list cannot come before
        // Back is pressed.
        CountDownLatch release = holdStandIn();
        ApproveGetNextApprover early = Robolectric.buildActivity(ApproveGetNextApprover.class, next).setup().get();
        early.onBackPressed();
        release.countDown();
        View earlyList = early.findViewById(R.id.approve_get_next_approver_spinner);
        // The list still arrives after Back, and the 500 ms sleep leaves time for any send; no
        // toast means nothing was submitted.
        waitUntil(() -> earlyList.getVisibility() == View.VISIBLE);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(toastText());
        ApproveGetNextApprover choose = Robolectric.buildActivity(ApproveGetNextApprover.class, next).setup().get();
        MultiSpinner spinner = choose.findViewById(R.id.approve_get_next_approver_spinner);
        waitUntil(() -> spinner.getVisibility() == View.VISIBLE);
        spinner.performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Two candidates are offered; item 0 is the one whose name is checked and whose id, u3,
        // becomes the new step.
        assertEquals(2, options.getListView().getCount());
        shadowOf(options).clickOnItem(0);
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("王五", spinner.getText().toString());
        choose.findViewById(R.id.approve_get_next_approver_sure).performClick();
        assertTrue(choose.isFinishing());
        JSONArray steps = record("r1").getJSONArray("steps");
        waitUntil(() -> steps.length() == 2);
        assertEquals("u3", steps.getJSONObject(1).getString("approverId"));

        choose = Robolectric.buildActivity(ApproveGetNextApprover.class, next).setup().get();
        View none = choose.findViewById(R.id.approve_get_next_approver_spinner);
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        // Choosing no next approver is also sent; the wait expects four steps afterwards.
        choose.findViewById(R.id.approve_get_next_approver_have_not_next_approver).performClick();
        waitUntil(() -> steps.length() == 4);

        // Row 2 is r5, where one candidate is left, so the screen sends u4 and finishes without a
        // tap.
        ApproveGetNextApprover only = Robolectric.buildActivity(ApproveGetNextApprover.class, agree(approve(pending, 2)))
                .setup().get();
        waitUntil(only::isFinishing);
        waitUntil(() -> r5.length() == 2);
        assertEquals("u4", r5.getJSONObject(1).getString("approverId"));
        assertEquals(1, record("r5").getInt("status"));
    }

    /** wangwu entrusted his approvals to lisi: agreeing on wangwu's row of r4 decides that step, not lisi's own. */
    @Test
    public void agreeOnAnEntrustedRowDecidesThatStep() throws Exception {
        // The third user now entrusts to u2, so r4 appears for u2 again at pending row 2, for that
        // user's step.
        server.data().getJSONArray("users").getJSONObject(2).put("entrustedId", "u2");
        ApproveActivity a402 = approve(list("lisi", "ls@1234", 0), 2);
        ((EditText) a402.findViewById(R.id.approve_remark)).setText("代王五同意");
        a402.findViewById(R.id.approve_agree).performClick();
        confirm();
        waitUntil(a402::isFinishing);
        JSONArray steps = record("r4").getJSONArray("steps");
        // Step 1 (a402) is the entrusted one: it is now agreed with the remark, while step 0, u2's
        // own, stays waiting.
        assertEquals("a402 2 代王五同意", steps.getJSONObject(1).getString("id") + " " + steps.getJSONObject(1).getInt("status")
                + " " + steps.getJSONObject(1).getString("remark"));
        assertEquals(1, steps.getJSONObject(0).getInt("status"));
    }

    /**
     * The detail's level comes between the first layout and the spinner's first selection event, as it can on a device:
     * agreeing without touching the spinner still keeps the record's own level.
     */
    @Test
    public void untouchedLevelStaysWhenTheDetailComesBeforeTheFirstSelection() throws Exception {
        SafeOuterActivty pending = list("zhaoliu", "zl@1234", 0);
        // A null type leaves the started intent in place, to build the screen by hand below.
        tapUntilStarted(pending, R.id.safeouter_recyview_records, 0, null);
        // the stand-in answers nothing until the screen's first traversal has begun
        CountDownLatch release = holdStandIn();
        ActivityController<ApproveActivity> c = Robolectric.buildActivity(ApproveActivity.class,
                shadowOf(pending).getNextStartedActivity()).create().start().postCreate(null).resume();
        Field field = ApproveActivity.class.getDeclaredField("safeOuterDetailHandler");
        field.setAccessible(true);
        // The detail reply handler is private and is read by reflection, so the listener can see
        // when the reply is queued.
        Handler detail = (Handler) field.get(c.get());
        // Attaching the window comes before the first layout. The server is released there, and
        // the code spins up to 10 s until the detail message is queued, so it lands before the
        // spinner's first selection event.
        c.get().getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                release.countDown();
                long end = System.currentTimeMillis() + 10000;
                while (!detail.hasMessages(MessageWhat.SUCESS) && System.currentTimeMillis() < end) {
                    Thread.yield();
                }
            }

            public void onViewDetachedFromWindow(View v) {
            }
        });
        ApproveActivity approve = c.visible().get();
        TextView strategy = approve.findViewById(R.id.for_my_approve_strategy_name);
        waitUntil(() -> strategy.length() > 0);
        approve.findViewById(R.id.approve_agree).performClick();
        confirm();
        waitToast("外发文件生成成功！");
        // The level is left untouched, so it stays at 3, the record's own value, and is not
        // overwritten by the spinner's first selection.
        assertEquals(3, record("r5").getInt("fdClassification"));
    }

    /** Opens a pending record and waits for its detail. */
    private ApproveActivity approve(SafeOuterActivty pending, int row) throws Exception {
        ApproveActivity approve = open(pending, row, ApproveActivity.class);
        TextView strategy = approve.findViewById(R.id.for_my_approve_strategy_name);
        // The strategy name is filled only from the detail reply, so text in it means the screen's
        // data has come.
        waitUntil(() -> strategy.length() > 0);
        return approve;
    }

    /** 同意 after its dialog; the next-approver screen it starts. */
    private Intent agree(ApproveActivity approve) throws Exception {
        approve.findViewById(R.id.approve_agree).performClick();
        confirm();
        // The approve screen finishes when it hands off, and the intent it leaves must start the
        // next-approver screen.
        waitUntil(approve::isFinishing);
        Intent next = shadowOf(approve).getNextStartedActivity();
        assertEquals(ApproveGetNextApprover.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
