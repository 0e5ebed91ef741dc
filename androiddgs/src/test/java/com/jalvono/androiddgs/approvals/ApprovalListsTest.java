/*
 * Tests the approval tab of the main screen, the three record lists it opens and the record
 * detail, using Robolectric activities backed by a test server whose JSON data (users, records,
 * steps) the tests edit before or during a run. A list test logs in and opens a list through open.
 * It reads rows through rows, which lays the RecyclerView out 20000 pixels tall so every row is
 * bound, and drives the filter menu through pick. Refresh checks change a record in server.data(),
 * call onRefresh and idle the main looper until the rows show the change. Pure helpers such as
 * JsonUtil.convertToObj, CommUtil.groupByGrade, StatusUtil, the approver adapter and
 * HttpSafeOuterLogic are also called directly.
 */
package com.jalvono.androiddgs.approvals;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.StandInTestBase;
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.listmain.activity.fd.ApplyOrApprovedRecordsDetailActivity;
import com.jalvono.androiddgs.listmain.activity.fd.SafeOuterActivty;
import com.jalvono.androiddgs.listmain.bean.ApproveListItemBean;
import com.jalvono.androiddgs.listmain.bean.FdCompanyBean;
import com.jalvono.androiddgs.listmain.bean.SafeOuterToMeRecord;
import com.jalvono.androiddgs.listmain.fragment.ApproveFragment;
import com.jalvono.androiddgs.listmain.fragment.adapter.ApproverInfoRecyclerViewAdapter;
import com.jalvono.androiddgs.listmain.util.StatusUtil;
import com.jalvono.androiddgs.logic.HttpSafeOuterLogic;
import com.jalvono.androiddgs.model.ReponseMessage;
import com.jalvono.androiddgs.util.CommUtil;
import com.jalvono.androiddgs.util.JsonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Outgoing-file approvals: the approval tab, the three lists and the record detail. */
public class ApprovalListsTest extends StandInTestBase {

    @Test
    public void approvalTabShowsEntrusteeAndOpensEachListWithTheCompanies() throws Exception {
        // Making the first user entrust to u2 is what puts the entrustee's name into the head
        // title and shows the cancel-entrust button.
        server.data().getJSONArray("users").getJSONObject(0).put("entrustedId", "u2");
        final ListMainActivity main = login("zhangsan", "zs@1234");
        // The tab is read only after the progress bar hides, because the title, nameList and rows
        // come from its request chain.
        waitUntil(() -> !main.findViewById(R.id.dgs_progress_bar).isShown());
        assertEquals("审批(已委托给:李四)", ((TextView) main.findViewById(R.id.safeouter_head_title)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.safeouter_head_cancelentrust).getVisibility());
        // nameList is a static field, so it holds the classification names of the last tab that
        // loaded.
        assertEquals(Arrays.asList("公开", "内部", "秘密"), ApproveFragment.nameList);
        RecyclerView list = main.findViewById(R.id.safeouter_recyview_records);
        assertEquals(Arrays.asList("待我审批的", "外发申请", "审批记录"), rows(list, R.id.textName));
        // The tags follow the row order above, so row i must start the list with tags[i].
        String[] tags = {"FORMYAPPROVAL", "MYAPPLICATION", "APPROVALRECORDS"};
        for (int i = 0; i < tags.length; i++) {
            list.getChildAt(i).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the screen its own click started.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(SafeOuterActivty.class.getName(), intent.getComponent().getClassName());
            assertEquals(tags[i], intent.getStringExtra("tag"));
            List<FdCompanyBean> companies = (List<FdCompanyBean>) intent.getSerializableExtra("FdCompanys");
            // Id and name are joined into one string so one assert checks both, for example "c2" +
            // "北方经销中心".
            assertEquals("c2北方经销中心", companies.get(1).getId() + companies.get(1).getName());
        }
    }

    /** Refused replies in the tab's chain (levels, entruster, companies) still end it: the bar goes and the lists open. */
    @Test
    public void approvalTabOpensItsListsWhenTheChainIsRefused() throws Exception {
        ListMainActivity main = login("lisi", "ls@1234");
        // The reset comes after login, so every request of the rebuilt activity (levels,
        // entruster, companies) is refused, and the bar must still hide.
        server.reset();
        // Building a second ListMainActivity from the first one's intent starts the tab's request
        // chain again, this time against the reset server.
        main = Robolectric.buildActivity(ListMainActivity.class, main.getIntent()).setup().get();
        View bar = main.findViewById(R.id.dgs_progress_bar);
        waitUntil(() -> !bar.isShown());
        ((RecyclerView) main.findViewById(R.id.safeouter_recyview_records)).getChildAt(0).performClick();
        assertEquals(SafeOuterActivty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pendingListPagesLoadsMoreFiltersByCompanyAndRefreshes() throws Exception {
        // Entry 0 is the pending list.
        final SafeOuterActivty soa = open(login("zhaoliu", "zl@1234"), 0);
        final RecyclerView list = soa.findViewById(R.id.safeouter_recyview_records);
        // The first page holds 15 rows, and the load-more that follows it brings the total to 16.
        waitUntil(() -> rows(list, R.id.safeOuterItem_applyName).size() == 15);
        waitUntil(() -> rows(list, R.id.safeOuterItem_applyName).size() == 16);
        assertEquals("申请人：王五", rows(list, R.id.safeOuterItem_applyName).get(0));
        // Company tab (0), row 2; the tab's text becomes the chosen company.
        assertEquals("北方经销中心", pick(soa, 0, 2));
        waitUntil(() -> rows(list, R.id.safeOuterItem_applyCompany).equals(Collections.nCopies(8, "接收单位：北方经销中心")));
        // Deciding the first step of r6 (status 2) takes it off the pending list, so after the
        // refresh the company filter drops from 8 rows to 7.
        ApprovalSteps.record("r6").getJSONArray("steps").getJSONObject(0).put("status", 2);
        soa.onRefresh();
        waitUntil(() -> {
            // The main looper is idled 100 ms per check, so delayed work posted by the refresh
            // also runs before the rows are counted.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return rows(list, R.id.safeOuterItem_applyCompany).size() == 7;
        });
        // Ends the session last, since every later reply would be refused.
        refusedRefreshStopsItsSpinner(soa);
    }

    @Test
    public void myApplicationsLoadMoreAndFilterByStatusAndCompany() throws Exception {
        // Entry 1 is the logged-in user's own applications.
        final SafeOuterActivty soa = open(login("zhangsan", "zs@1234"), 1);
        final RecyclerView list = soa.findViewById(R.id.safeouter_recyview_records);
        waitUntil(() -> rows(list, R.id.safeOuterItem_applyName).size() == 15);
        // 15 rows from the first page, then 18 after the load-more.
        waitUntil(() -> rows(list, R.id.safeOuterItem_applyName).size() == 18);
        // refused refresh and load-more: the spinner stops, and the next list replaces the rows
        refusedRefreshStopsItsSpinner(soa);
        // With the session ended, load-more is refused and shows the not-logged-in toast rather
        // than changing the rows.
        soa.onLoadMoreRequested();
        waitUntil(() -> "未登录或登录已过期".equals(toastText()));
        // Logging in again lets this same list screen's later requests succeed.
        login("zhangsan", "zs@1234");
        assertEquals("北方经销中心", pick(soa, 0, 2));
        waitUntil(() -> rows(list, R.id.safeOuterItem_applyCompany).equals(Collections.nCopies(9, "接收单位：北方经销中心")));
        // Status tab (1), row 2; with the company filter still chosen, one agreed row remains.
        assertEquals("同意", pick(soa, 1, 2));
        waitUntil(() -> rows(list, R.id.safeOuterItem_applyStatus).equals(Arrays.asList("同意")));
        // The record-level status is set here, not a step's, so r6 now counts as agreed and the
        // refresh shows two agreed rows.
        ApprovalSteps.record("r6").put("status", 2);
        soa.onRefresh();
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return rows(list, R.id.safeOuterItem_applyStatus).equals(Arrays.asList("同意", "同意"));
        });
    }

    @Test
    public void approvedByMeFiltersAgreedRejectedAndOpensTheDetail() throws Exception {
        // wangwu's entrusted steps count for lisi only while they wait: his decision on r2 is not in lisi's records
        server.data().getJSONArray("users").getJSONObject(2).put("entrustedId", "u2");
        // Entry 2 is the approver's own records.
        final SafeOuterActivty soa = open(login("lisi", "ls@1234"), 2);
        final RecyclerView list = soa.findViewById(R.id.safeouter_recyview_records);
        waitUntil(() -> rows(list, R.id.safeOuterItem_applyStatus).equals(Arrays.asList("同意", "拒绝", "同意")));
        // Status tab (1), row 2 picks rejected: only the one rejected row stays.
        assertEquals("拒绝", pick(soa, 1, 2));
        waitUntil(() -> rows(list, R.id.safeOuterItem_applyStatus).equals(Arrays.asList("拒绝")));
        // Adding company row 2 to the rejected filter leaves no match, so the list shows its
        // empty-state text.
        pick(soa, 0, 2);
        waitUntil(() -> rows(list, R.id.info).equals(Arrays.asList("没有审批记录")));
        // Status row 0 clears that filter, and the tab shows its title again rather than a status.
        assertEquals("状态", pick(soa, 1, 0));
        waitUntil(() -> rows(list, R.id.safeOuterItem_applyCompany).equals(Arrays.asList("接收单位：北方经销中心")));
        list.getChildAt(0).performClick();
        final ApplyOrApprovedRecordsDetailActivity detail = next(soa, ApplyOrApprovedRecordsDetailActivity.class);
        // The title joins the applicant's name, the submit time and a fixed ending.
        assertEquals("张三于2024-04-22 14:05:40提交的外发申请", text(detail, R.id.my_apply_or_approved_records_toolbar_title));
        final RecyclerView history = detail.findViewById(R.id.my_apply_or_approved_records_approver_recy);
        // Approvers are listed in step order, each with its own remark below.
        waitUntil(() -> rows(history, R.id.approver_info_list_item_approver_name).equals(Arrays.asList("李四", "王五")));
        assertEquals(Arrays.asList("同意", "同意外发"), rows(history, R.id.approver_info_list_item_approve_remark));
    }

    @Test
    public void myApplicationDetailShowsTemplateClassificationReasonMailAndApprovers() throws Exception {
        // Set before login, so the detail reads the changed template when it loads.
        ApprovalSteps.record("r1").getJSONObject("template").put("print", true);
        final SafeOuterActivty soa = open(login("zhangsan", "zs@1234"), 1);
        final RecyclerView list = soa.findViewById(R.id.safeouter_recyview_records);
        waitUntil(() -> rows(list, R.id.safeOuterItem_applyName).size() > 0);
        list.getChildAt(0).performClick();
        final ApplyOrApprovedRecordsDetailActivity detail = next(soa, ApplyOrApprovedRecordsDetailActivity.class);
        final RecyclerView history = detail.findViewById(R.id.my_apply_or_approved_records_approver_recy);
        // The single approver still waiting shows as pending (待审批).
        waitUntil(() -> rows(history, R.id.approver_info_list_item_desc_status).equals(Arrays.asList("待审批")));
        // Nine detail fields are read in screen order and compared as one list, so a mismatch
        // shows every field at once.
        assertEquals(Arrays.asList("张三于2024-05-06 09:30:12提交的外发申请", "邮件外发策略", "7", "5", "内部", "项目方案外发给合作单位评审",
                "项目方案评审材料", "review@partner.example", "pm@partner.example"), Arrays.asList(
                text(detail, R.id.my_apply_or_approved_records_toolbar_title), text(detail, R.id.my_apply_or_approved_records_strategy),
                text(detail, R.id.my_apply_or_approved_records_days), text(detail, R.id.my_apply_or_approved_records_times),
                text(detail, R.id.my_apply_or_approved_records_scrity_level), text(detail, R.id.my_apply_or_approved_records_apply_reason),
                text(detail, R.id.my_apply_or_approved_records_mailtitle), text(detail, R.id.my_apply_or_approved_records_addressee),
                text(detail, R.id.my_apply_or_approved_records_cc)));
        // print was set true above; copy keeps its false value.
        assertTrue(((SwitchCompat) detail.findViewById(R.id.my_apply_or_approved_records_print)).isChecked());
        assertFalse(((SwitchCompat) detail.findViewById(R.id.my_apply_or_approved_records_copy)).isChecked());
        assertEquals(Arrays.asList("李四"), rows(history, R.id.approver_info_list_item_approver_name));
    }

    @Test
    public void convertToObjSetsExactTypesSkipsNullsAndFailsOnATypeClash() throws Exception {
        // Each field gets its exact type (grade as Integer, status as int, allowFinish as
        // boolean). A JSON null, the text "null" and a blank string all leave the field null, and
        // the unknown key extra is ignored.
        SafeOuterToMeRecord r = JsonUtil.convertToObj(new JSONObject("{\"id\":\"a1\",\"grade\":2,\"status\":3,"
                + "\"allowFinish\":true,\"applyName\":null,\"companyName\":\"null\",\"applyTime\":\" \",\"extra\":1}"),
                SafeOuterToMeRecord.class);
        assertEquals("a1", r.getId());
        assertEquals(Integer.valueOf(2), r.getGrade());
        assertEquals(3, r.getStatus());
        assertTrue(r.isAllowFinish());
        assertNull(r.getApplyName());
        assertNull(r.getCompanyName());
        assertNull(r.getApplyTime());
        // An id given as a number, a grade given as a string and an empty object each make the
        // whole conversion return null, not a partial object.
        assertNull(JsonUtil.convertToObj(new JSONObject("{\"id\":7}"), SafeOuterToMeRecord.class));
        assertNull(JsonUtil.convertToObj(new JSONObject("{\"grade\":\"2\"}"), SafeOuterToMeRecord.class));
        assertNull(JsonUtil.convertToObj(new JSONObject(), SafeOuterToMeRecord.class));
    }

    @Test
    public void approversAreGroupedByGradeInFirstSeenOrder() {
        // Grades 2, 1, 2 give [[a, c], [b]]: groups follow the order in which each grade first
        // appears, not the grade's value.
        ApproveListItemBean a = bean("甲", 2), b = bean("乙", 1), c = bean("丙", 2);
        assertEquals(Arrays.asList(Arrays.asList(a, c), Arrays.asList(b)), CommUtil.groupByGrade(Arrays.asList(a, b, c)));
        // An empty input gives no groups.
        assertEquals(0, CommUtil.groupByGrade(new ArrayList<ApproveListItemBean>()).size());
    }

    /** A history row bound again to a group without remarks shows no remark from before. */
    @Test
    public void reboundHistoryRowDropsTheEarlierRemark() {
        // Only the first group has a remark, so binding it first and then the second shows whether
        // the remark is cleared or left from before.
        ApproveListItemBean a = bean("甲", 1), b = bean("乙", 2);
        a.setRemark("同意外发");
        a.setStatus(2);
        b.setStatus(1);
        ApproverInfoRecyclerViewAdapter adapter = new ApproverInfoRecyclerViewAdapter(
                Arrays.asList(Arrays.asList(a), Arrays.asList(b)), "APPROVALRECORDS");
        RecyclerView parent = new RecyclerView(app());
        parent.setLayoutManager(new LinearLayoutManager(app()));
        // One holder is reused for both binds, as RecyclerView does when it recycles a row.
        ApproverInfoRecyclerViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.approver_info_list_item_approve_remark)).getText().toString());
    }

    @Test
    public void statusLabels() {
        // Codes 0 to 4 and 11 have labels; 10 and -1 have none and give null.
        assertEquals(Arrays.asList("全部", "申请中", "同意", "拒绝", "已撤销", "已作废", null, null), Arrays.asList(StatusUtil.repalceStatus(0),
                StatusUtil.repalceStatus(1), StatusUtil.repalceStatus(2), StatusUtil.repalceStatus(3), StatusUtil.repalceStatus(4),
                StatusUtil.repalceStatus(11), StatusUtil.repalceStatus(10), StatusUtil.repalceStatus(-1)));
    }

    @Test
    public void forMyApprovalAdvancedFiltersByStatusAndCompanyOnlyWhenGiven() throws Exception {
        login("lisi", "ls@1234");
        final List<Object> totals = new ArrayList<>();
        // Each reply's total is collected, so a case is checked once its own message has arrived.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                totals.add(((ReponseMessage) msg.getData().getSerializable("reponse")).getMapObj().get("total"));
            }
        };
        // 待审批: r1 (c1) r4 (c2); 全部: r1 r2 r3 r4 r5, of which r1 r3 r5 are c1
        Object[][] cases = {{1, "c2", 1}, {1, "", 2}, {-1, "c1", 3}, {-1, null, 5}};
        for (final Object[] c : cases) {
            // Arguments are url, 15, 1, status and company. A status of -1 and a company that is
            // null or empty both act as no filter, so 1 with "" gives 2, the same as all pending
            // records.
            new HttpSafeOuterLogic(handler, app()).forMyApprovalAdvanced(server.url(), 15, 1, (Integer) c[0], (String) c[1]);
            waitUntil(() -> totals.size() == 1);
            // Removing the total leaves the list empty, so the next case's wait sees only its own
            // reply.
            assertEquals(c[2], totals.remove(0));
        }
    }

    private SafeOuterActivty open(final ListMainActivity main, int row) throws Exception {
        // The tab's rows exist only after its request chain ends, and the end of that chain hides
        // the bar.
        waitUntil(() -> !main.findViewById(R.id.dgs_progress_bar).isShown());
        RecyclerView nav = main.findViewById(R.id.safeouter_recyview_records);
        // Called for its layout only: it binds the rows so that getChildAt(row) exists.
        rows(nav, R.id.textName);
        nav.getChildAt(row).performClick();
        return next(main, SafeOuterActivty.class);
    }

    /** Ends the session at the stand-in, so every reply is refused, and pulls to refresh: the spinner stops. */
    private void refusedRefreshStopsItsSpinner(SafeOuterActivty soa) throws Exception {
        // The reset comes first, so the refresh below is refused.
        server.reset();
        SwipeRefreshLayout swipe = soa.findViewById(R.id.safeouter_id_swipe_ly);
        // onRefresh is called directly, without a swipe, so the spinner is turned on by hand to
        // see whether a refused reply turns it off.
        swipe.setRefreshing(true);
        soa.onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
    }

    /** Opens the filter tab, picks the row of its list and returns the tab's text. */
    private static String pick(Activity a, int tab, int row) {
        ViewGroup menu = a.findViewById(R.id.safeouter_filter_menu);
        // The menu's first child is the tab strip; the tab is its child at the tab's index.
        TextView tabView = (TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(tab);
        tabView.performClick();
        // The second child holds the drop-down area, whose third child holds one ListView per tab
        // at that tab's index.
        ListView lv = (ListView) ((ViewGroup) ((ViewGroup) menu.getChildAt(1)).getChildAt(2)).getChildAt(tab);
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        int selected = a.getResources().getColor(R.color.drop_down_selected);
        // Each row is rebuilt from the adapter, so the highlight checked here must be held by the
        // adapter; only the picked row may use the selected colour.
        for (int i = 0; i < lv.getCount(); i++) {
            TextView t = lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_list_drop_down_text);
            assertEquals(i == row, t.getCurrentTextColor() == selected);
        }
        // Read after the pick, so it is the label the menu gave the tab.
        return tabView.getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ApproveListItemBean bean(String name, int grade) {
        ApproveListItemBean b = new ApproveListItemBean();
        b.setApproverName(name);
        b.setGrade(grade);
        return b;
    }

    /** The texts of the given view in the rows of a list laid out tall enough to show them all. */
    static List<String> rows(RecyclerView view, int text) {
        // Pending main-thread work runs first, so the adapter holds the latest data before the
        // layout.
        ShadowLooper.idleMainLooper();
        // A fixed 480 by 20000 layout binds every row at once, far more than a screen shows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView t = view.getChildAt(i).findViewById(text);
            // Rows without this view, such as other row types, are skipped, so the list holds only
            // rows of the asked kind.
            if (t != null) {
                texts.add(t.getText().toString());
            }
        }
        return texts;
    }
}
