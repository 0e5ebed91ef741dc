/*
 * Undoes from the record detail: revoking one's own approval, and withdrawing one's own
 * application, each through the 撤销 button and a confirm dialog. A refusal shows a toast and leaves
 * the screen open and the record unchanged. An accepted request finishes the detail and changes
 * the record on the server. One case clicks before the detail's data has arrived, with the
 * server's reply held back by a latch.
 */
package com.jalvono.androiddgs.approvals;

import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.listmain.activity.fd.ApplyOrApprovedRecordsDetailActivity;
import com.jalvono.androiddgs.listmain.activity.fd.SafeOuterActivty;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Revoking my approval and withdrawing my application from the record detail. */
public class RevokeTest extends ApprovalSteps {

    @Test
    public void revokeMyApprovalAfterTheDialogUnlessALaterStepDecided() throws Exception {
        SafeOuterActivty records = list("lisi", "ls@1234", 2);
        ApplyOrApprovedRecordsDetailActivity r2 = open(records, 0, ApplyOrApprovedRecordsDetailActivity.class);
        // This revoke is refused, so only a toast follows and the detail stays open.
        undo(r2);
        waitToast("不允许撤销该审批！");
        assertFalse(r2.isFinishing());

        ApplyOrApprovedRecordsDetailActivity r5 = open(records, 2, ApplyOrApprovedRecordsDetailActivity.class);
        undo(r5);
        waitUntil(r5::isFinishing);
        // The static APPROVEBACK flag is set after a successful revoke.
        assertTrue(SafeOuterActivty.APPROVEBACK);
        JSONObject steps = record("r5");
        // Revoking removes lisi's step, so r5 keeps one step, and that step's status is 1.
        assertEquals(1, steps.getJSONArray("steps").length());
        assertEquals(1, steps.getJSONArray("steps").getJSONObject(0).getInt("status"));
    }

    @Test
    public void withdrawMyApplicationInApprovalOnlyWhileNoOneDecided() throws Exception {
        SafeOuterActivty mine = list("wangwu", "ww@1234", 1);
        ApplyOrApprovedRecordsDetailActivity r5 = open(mine, 0, ApplyOrApprovedRecordsDetailActivity.class);
        undo(r5);
        waitToast("不允许撤销该申请！");
        // The refused withdrawal leaves r5's status at 1.
        assertEquals(1, record("r5").getInt("status"));

        mine = list("zhangsan", "zs@1234", 1);
        ApplyOrApprovedRecordsDetailActivity r2 = open(mine, 1, ApplyOrApprovedRecordsDetailActivity.class);
        undo(r2);
        waitToast("不允许撤销该申请！");
        // before its detail has come, r1 is refused in the same way
        tapUntilStarted(mine, R.id.safeouter_recyview_records, 0, null);
        // Until countDown the detail's reply stays pending, so the click and the confirm below
        // happen before the detail has come.
        CountDownLatch release = holdStandIn();
        ApplyOrApprovedRecordsDetailActivity early = next(mine, ApplyOrApprovedRecordsDetailActivity.class);
        early.findViewById(R.id.my_approved_records_undo_approve).performClick();
        confirm();
        release.countDown();
        waitToast("不允许撤销该申请！");
        ApplyOrApprovedRecordsDetailActivity r1 = open(mine, 0, ApplyOrApprovedRecordsDetailActivity.class);
        undo(r1);
        waitUntil(r1::isFinishing);
        // A successful withdrawal sets r1 to status 4, while the refused r2 stays at 2.
        assertEquals(4, record("r1").getInt("status"));
        assertEquals(2, record("r2").getInt("status"));
    }

    /** Once the detail has come: 撤销 and the dialog's 确定. */
    private void undo(ApplyOrApprovedRecordsDetailActivity detail) throws Exception {
        // The strategy text fills only when the detail arrives, so a non-empty length shows the
        // detail's data is loaded before 撤销 is pressed.
        TextView strategy = detail.findViewById(R.id.my_apply_or_approved_records_strategy);
        waitUntil(() -> strategy.length() > 0);
        detail.findViewById(R.id.my_approved_records_undo_approve).performClick();
        confirm();
    }
}
