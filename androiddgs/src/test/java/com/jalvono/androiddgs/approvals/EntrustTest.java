/*
 * Drives the entrust flow through the approvals screen and the entruster chooser against the
 * server's test data. A search narrows the chooser's list, and a search with no match shows the
 * empty hint. A refused pick leaves the chooser open, while an accepted pick returns RESULT_OK and
 * writes entrustedId on the server. That result is handed back to the main screen by hand, which
 * makes the title name the entrustee until cancel clears it.
 */
package com.jalvono.androiddgs.approvals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.listmain.activity.fd.ChooseEntruster;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Entrusting my approvals from the approval tab and cancelling it. */
public class EntrustTest extends ApprovalSteps {

    @Test
    public void searchPagePickRefusedThenEntrustAndCancelAfterTheDialog() throws Exception {
        // Set on the server's data before login, so every request the screens make afterwards
        // already sees user 1 entrusted to u1.
        server.data().getJSONArray("users").getJSONObject(1).put("entrustedId", "u1");
        main = login("zhangsan", "zs@1234");
        TextView title = main.findViewById(R.id.safeouter_head_title);
        // isShown also needs every parent to be visible, so this waits for the approvals head to
        // be fully up before the click.
        waitUntil(() -> main.findViewById(R.id.safeouter_head_entrust).isShown());
        main.findViewById(R.id.safeouter_head_entrust).performClick();
        // Robolectric only records the started intent. The same intent builds ChooseEntruster and
        // is later matched by receiveResult.
        Intent start = shadowOf(main).getNextStartedActivityForResult().intent;
        ChooseEntruster choose = Robolectric.buildActivity(ChooseEntruster.class, start).setup().get();
        ListView list = choose.findViewById(R.id.choose_entruster_listview_records);
        // Four rows are expected because the first row is the "姓名" header, followed by three
        // candidates. Every count below includes that header.
        waitUntil(() -> list.getCount() == 4);
        assertEquals(Arrays.asList("姓名", "李四", "王五", "赵六"), names(list));
        assertEquals("当前页 : 1/1", ((TextView) choose.findViewById(R.id.choose_entruster_head_curpage)).getText().toString());

        EditText search = choose.findViewById(R.id.choose_entruster_head_search_text);
        search.setText("王");
        choose.findViewById(R.id.choose_entruster_head_search).performClick();
        // One match for 王 plus the header row gives 2.
        waitUntil(() -> list.getCount() == 2);
        // no match: no row, and the empty hint shows
        search.setText("无此人");
        choose.findViewById(R.id.choose_entruster_head_search).performClick();
        // Zero rows, so the header only comes along with at least one match.
        waitUntil(() -> list.getCount() == 0);
        TextView empty = choose.findViewById(R.id.choose_entruster_listview_records_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("没有可委托的人员", empty.getText().toString());
        // Clearing the text and pressing last page reloads the unfiltered list, which is four rows
        // again.
        search.setText("");
        choose.findViewById(R.id.choose_entruster_bottom_lastpage).performClick();
        waitUntil(() -> list.getCount() == 4);

        // Position 1 is the first candidate after the header. The server refuses it, so only a
        // toast follows and the chooser does not finish.
        shadowOf(list).performItemClick(1);
        waitToast("不允许委托");
        assertFalse(choose.isFinishing());
        // after a refusal the search still fills the list
        search.setText("王");
        choose.findViewById(R.id.choose_entruster_head_search).performClick();
        waitUntil(() -> list.getCount() == 2);
        // After the search, position 1 is the single match, and this time the pick is accepted.
        shadowOf(list).performItemClick(1);
        waitUntil(choose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The accepted pick writes u3 on user 0, the logged-in user, and the title then names 王五,
        // the row that was picked.
        assertEquals("u3", server.data().getJSONArray("users").getJSONObject(0).getString("entrustedId"));
        // The result is delivered by hand to the main screen, which then reloads its title.
        shadowOf(main).receiveResult(start, Activity.RESULT_OK, new Intent());
        waitUntil(() -> title.getText().toString().equals("审批(已委托给:王五)"));

        main.findViewById(R.id.safeouter_head_cancelentrust).performClick();
        confirm();
        waitUntil(() -> title.getText().toString().equals("审批"));
        // Cancel removes the key instead of blanking it.
        assertFalse(server.data().getJSONArray("users").getJSONObject(0).has("entrustedId"));
    }

    /** Before any list has come (no server address here) the page buttons keep page 1. */
    @Test
    public void pageButtonsBeforeAnyList() {
        // Built with no intent and no login, so no list request can succeed. The next, go-to-page
        // and last-page buttons each leave the label at page 1, in the format without a total.
        ChooseEntruster choose = Robolectric.setupActivity(ChooseEntruster.class);
        choose.findViewById(R.id.choose_entruster_bottom_nextpage).performClick();
        ((EditText) choose.findViewById(R.id.choose_entruster_bottom_page_num)).setText("2");
        choose.findViewById(R.id.choose_entruster_bottom_gopage).performClick();
        choose.findViewById(R.id.choose_entruster_bottom_lastpage).performClick();
        assertEquals("当前页:1", ((TextView) choose.findViewById(R.id.choose_entruster_head_curpage)).getText().toString());
    }

    /**
     * Each row's view comes fresh from the adapter with no convert view, so the rows need no
     * layout. column2 holds the name, and the header row is included.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.column2)).getText().toString());
        }
        return names;
    }
}
