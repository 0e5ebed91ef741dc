package com.jalvono.androiddgs.approvals;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.listmain.activity.fd.ApproveActivity;
import com.jalvono.androiddgs.listmain.activity.fd.ApproveGetNextApprover;
import com.jalvono.androiddgs.listmain.activity.fd.SafeOuterActivty;
import com.jalvono.androiddgs.listmain.ui.MultiSpinner;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import fr.ganfra.materialspinner.MaterialSpinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Approving from the pending list and choosing the next approver (issue 6, jobs 9 and 10). */
public class ApproveActionsTest extends ApprovalSteps {

    @Test
    public void lastAgreeWithChangedClassificationMakesTheDocumentAndHistoryShows() throws Exception {
        ApproveActivity approve = approve(list("zhaoliu", "zl@1234", 0), 0);
        assertEquals(View.GONE, approve.findViewById(R.id.approve_agree_finish).getVisibility());
        RecyclerView history = approve.findViewById(R.id.for_my_approve_approver_info_recy);
        waitUntil(() -> find(history, "李四") != null);
        ((MaterialSpinner) approve.findViewById(R.id.for_my_approve_scrity_level_spinner)).setSelection(0);
        ShadowLooper.idleMainLooper();
        approve.findViewById(R.id.approve_agree).performClick();
        confirm();
        waitToast("外发文件生成成功！");
        assertEquals(1, record("r5").getInt("fdClassification"));
        assertEquals(5, record("r5").getInt("status"));
    }

    @Test
    public void agreeAndFinishThatCannotEndAndRejectNeedingARemark() throws Exception {
        SafeOuterActivty pending = list("lisi", "ls@1234", 0);
        ApproveActivity r4 = approve(pending, 1);
        EditText days = r4.findViewById(R.id.for_my_approve_days_edit);
        days.setText("01a5");
        assertEquals("15", days.getText().toString());
        assertEquals(View.VISIBLE, r4.findViewById(R.id.approve_agree_finish).getVisibility());
        r4.findViewById(R.id.approve_agree_finish).performClick();
        confirm();
        waitToast("审批未能完结");
        assertEquals(15, record("r4").getJSONObject("template").getInt("days"));

        app().getSharedPreferences("fdInfo", 0).edit().putInt("u2total", 2).commit();
        ApproveActivity r1 = approve(pending, 0);
        r1.findViewById(R.id.approve_reject).performClick();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(find(hint.getWindow().getDecorView(), "请先填写审批意见再拒绝！"));
        hint.dismiss();
        ((EditText) r1.findViewById(R.id.approve_remark)).setText("材料不全");
        r1.findViewById(R.id.approve_reject).performClick();
        confirm();
        waitUntil(r1::isFinishing);
        assertEquals(3, record("r1").getInt("status"));
        assertEquals("材料不全", record("r1").getJSONArray("steps").getJSONObject(0).getString("remark"));
        assertEquals(1, app().getSharedPreferences("fdInfo", 0).getInt("u2total", 0));
    }

    @Test
    public void nextApproverChosenNoneOrTheOnlyOneSentAtOnce() throws Exception {
        // r5 before 李四 decided: its next node has one candidate besides the applicant
        JSONArray r5 = record("r5").getJSONArray("steps");
        r5.remove(1);
        r5.getJSONObject(0).put("status", 1);
        SafeOuterActivty pending = list("lisi", "ls@1234", 0);
        Intent next = agree(approve(pending, 0));
        ApproveGetNextApprover choose = Robolectric.buildActivity(ApproveGetNextApprover.class, next).setup().get();
        MultiSpinner spinner = choose.findViewById(R.id.approve_get_next_approver_spinner);
        waitUntil(() -> spinner.getVisibility() == View.VISIBLE);
        spinner.performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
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
        choose.findViewById(R.id.approve_get_next_approver_have_not_next_approver).performClick();
        waitUntil(() -> steps.length() == 4);

        ApproveGetNextApprover only = Robolectric.buildActivity(ApproveGetNextApprover.class, agree(approve(pending, 2)))
                .setup().get();
        waitUntil(only::isFinishing);
        waitUntil(() -> r5.length() == 2);
        assertEquals("u4", r5.getJSONObject(1).getString("approverId"));
        assertEquals(1, record("r5").getInt("status"));
    }

    /** Opens a pending record and waits for its detail. */
    private ApproveActivity approve(SafeOuterActivty pending, int row) throws Exception {
        ApproveActivity approve = open(pending, row, ApproveActivity.class);
        TextView strategy = approve.findViewById(R.id.for_my_approve_strategy_name);
        waitUntil(() -> strategy.length() > 0);
        return approve;
    }

    /** 同意 after its dialog; the next-approver screen it starts. */
    private Intent agree(ApproveActivity approve) throws Exception {
        approve.findViewById(R.id.approve_agree).performClick();
        confirm();
        waitUntil(approve::isFinishing);
        Intent next = shadowOf(approve).getNextStartedActivity();
        assertEquals(ApproveGetNextApprover.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
