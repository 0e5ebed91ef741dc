// Stand-in for the DG management server's outgoing-file approval services (what HttpSafeOuterLogic calls): the record
// lists, detail, attached documents, the workflow (approve, next approvers, revoke), templates, entrusting, companies
// and the classification dictionary.
// Record status: 1 in approval, 2 approved, 3 rejected, 4 withdrawn, 5 document made, 6 document status updated.
// Step status: 1 waiting, 2 agreed, 3 rejected. Node type 1: one approver decides the node; other types: all must agree.
package standin;

import static standin.StandInServer.done;
import static standin.StandInServer.fail;
import static standin.StandInServer.find;
import static standin.StandInServer.list;
import static standin.StandInServer.objs;
import static standin.StandInServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Approvals {
    private Approvals() {
    }

    static void routes(StandInServer s) {
        s.on("/dg/fdApprove/getApproveList", Approvals::approveList);
        s.on("/dg/fdRecord/getList", Approvals::myList);
        s.on("/dg/fdApprove/getApproveDetail", Approvals::detail);
        s.on("/dg/fdRecord/getApplyDocumentDetail", Approvals::documents);
        s.on("/dg/fdRecord/checkDocument", c -> ok().put("retcode", c.s.files.containsKey(c.q("id")) ? 1019 : 1020));
        s.on("/dg/fdRecord/downLoadDocument", c -> Library.file(c, c.q("id")));
        s.on("/dg/fdApprove/makeFdDocument", c -> moveStatus(c, 2, 5));
        s.on("/dg/fdApprove/updateDocStatus", c -> moveStatus(c, 5, 6));
        s.on("/dg/fdTemplate/editFdTemplate", Approvals::editTemplate);
        s.on("/dg/fdRecord/revokeApplyRecord", Approvals::revokeApply);
        s.on("/base/workflow/approveWorkflowNode", Approvals::approve);
        s.on("/base/workflow/getNextNodeApprover", Approvals::nextApprovers);
        s.on("/base/workflow/addApprover", Approvals::addApprover);
        s.on("/base/workflow/revokeApproveInfo", Approvals::revokeApprove);
        s.on("/base/workflow/getEntrustInfo", c -> {
            JSONObject e = c.s.user(c.user.optString("entrustedId", null));
            return ok().putOpt("entrustedName", e == null ? null : e.getString("fullName"));
        });
        s.on("/base/workflow/getEntruster", Approvals::entrusters);
        s.on("/base/workflow/addEntrustInfo", Approvals::addEntrust);
        s.on("/base/workflow/delEntrustInfo", c -> {
            c.user.remove("entrustedId");
            return done();
        });
        s.on("/dg/fdCompany/getList", c -> ok().put("total", c.s.data.getJSONArray("companies").length())
                .put("list", c.s.data.getJSONArray("companies")));
        s.on("/sys/datadictionary/getDictItems", c -> ok().put("list",
                new JSONArray(list(c.s.data.getJSONObject("dictionary").optJSONArray(c.q("attribute"))))));
    }

    /** A step of the user: the user's own, or a waiting one of a user who entrusted approvals to the user. */
    static boolean mine(StandInServer.Call c, JSONObject step) throws JSONException {
        JSONObject approver = c.s.user(step.getString("approverId"));
        return step.getString("approverId").equals(c.me())
                || step.getInt("status") == 1 && c.me().equals(approver.optString("entrustedId"));
    }

    private static JSONObject record(StandInServer.Call c, String id) throws JSONException {
        return find(c.s.data.getJSONArray("records"), r -> r.getString("id").equals(id));
    }

    private static String companyName(StandInServer.Call c, JSONObject r) throws JSONException {
        return find(c.s.data.getJSONArray("companies"), x -> x.getString("id").equals(r.getString("companyId"))).getString("name");
    }

    /** Workflow nodes in grade order. */
    private static List<JSONObject> nodes(StandInServer.Call c, String workflowId) throws JSONException {
        List<JSONObject> l = objs(c.s.data.getJSONObject("workflows").optJSONArray(workflowId));
        l.sort(Comparator.comparingInt(n -> n.optInt("grade")));
        return l;
    }

    private static JSONObject nextNode(StandInServer.Call c, String workflowId, int grade) throws JSONException {
        return nodes(c, workflowId).stream().filter(n -> n.optInt("grade") > grade).findFirst().orElse(null);
    }

    /** Query limit, page, status (1 waiting, 4 decided, 2 agreed, 3 rejected), companyId: the user's approval steps. */
    private static Object approveList(StandInServer.Call c) throws Exception {
        int status = c.qi("status", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : objs(c.s.data.getJSONArray("records"))) {
            if (c.q("companyId") != null && !c.q("companyId").equals(r.getString("companyId"))) {
                continue;
            }
            for (JSONObject step : objs(r.getJSONArray("steps"))) {
                int ss = step.getInt("status");
                boolean shown = status == 1 ? ss == 1 && r.getInt("status") == 1 : status == 4 ? ss == 2 || ss == 3
                        : status == 0 || ss == status;
                if (shown && mine(c, step)) {
                    JSONObject applicant = c.s.user(r.getString("applyerId"));
                    out.add(new JSONObject().put("id", step.getString("id")).put("fdRecordId", r.getString("id"))
                            .put("fdTemplateId", r.getJSONObject("template").getString("id"))
                            .put("workflowId", r.getString("workflowId")).put("grade", step.getInt("grade"))
                            .put("type", step.getInt("type")).put("status", ss)
                            .put("allowFinish", step.optBoolean("allowFinish"))
                            .put("applyName", applicant.getString("fullName")).put("applyTime", r.getString("creatorTime"))
                            .put("applyerId", r.getString("applyerId")).put("departmentId", applicant.getString("departmentId"))
                            .put("companyId", r.getString("companyId")).put("companyName", companyName(c, r)));
                }
            }
        }
        return StandInServer.page(out, c.qi("page", 1), c.qi("limit", 15));
    }

    /** Query start, limit, page, status (0 or none: all), companyId: the user's own applications. */
    private static Object myList(StandInServer.Call c) throws Exception {
        int status = c.qi("status", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : objs(c.s.data.getJSONArray("records"))) {
            if (r.getString("applyerId").equals(c.me()) && (status == 0 || r.getInt("status") == status)
                    && (c.q("companyId") == null || c.q("companyId").equals(r.getString("companyId")))) {
                out.add(new JSONObject().put("id", r.getString("id")).put("applyName", c.user.getString("fullName"))
                        .put("creatorTime", r.getString("creatorTime")).put("applyTime", r.getString("creatorTime"))
                        .put("fdTemplateId", r.getJSONObject("template").getString("id")).put("status", r.getInt("status"))
                        .put("workflowId", r.getString("workflowId")).put("applyReason", r.getString("applyReason"))
                        .put("companyId", r.getString("companyId")).put("companyName", companyName(c, r)));
            }
        }
        return StandInServer.page(out, c.qi("page", 1), c.qi("limit", 15));
    }

    /** Query fdRecordId, fdTemplateId: classification, template, mail, reason and the approval steps. */
    private static Object detail(StandInServer.Call c) throws Exception {
        JSONObject r = record(c, c.q("fdRecordId"));
        if (r == null) {
            return fail(1040);
        }
        JSONArray steps = new JSONArray();
        List<JSONObject> sorted = objs(r.getJSONArray("steps"));
        sorted.sort(Comparator.comparingInt(x -> x.optInt("grade")));
        for (JSONObject x : sorted) {
            steps.put(StandInServer.copy(x).put("approverName", c.s.user(x.getString("approverId")).getString("fullName")));
        }
        return ok().putOpt("fdClassification", r.opt("fdClassification")).put("fdTemplateBean", r.getJSONObject("template"))
                .putOpt("fdMailBean", r.optJSONObject("mail")).put("applyReason", r.getString("applyReason"))
                .put("approveList", steps);
    }

    /** Query id (record), node ("0": top): that level of the attached document tree. */
    private static Object documents(StandInServer.Call c) throws Exception {
        JSONObject r = record(c, c.q("id"));
        JSONArray nodes = new JSONArray();
        for (JSONObject n : objs(r == null ? null : r.getJSONArray("documents"))) {
            if (n.getString("parent").equals(c.q("node"))) {
                nodes.put(new JSONObject().put("id", n.getString("id")).put("text", n.getString("text"))
                        .put("parent", n.getString("parent")).put("leaf", !n.optBoolean("folder"))
                        .putOpt("hashCode", n.opt("hashCode")));
            }
        }
        return ok().put("nodes", nodes);
    }

    private static Object moveStatus(StandInServer.Call c, int from, int to) throws Exception {
        JSONObject r = record(c, c.q("fdRecordId"));
        if (r == null || r.getInt("status") != from) {
            return fail(1040);
        }
        r.put("status", to);
        return done();
    }

    /** Body {id (template), days, times, print, modify, fdRecordId, fdClassification}: changes the record's template. */
    private static Object editTemplate(StandInServer.Call c) throws Exception {
        JSONObject r = find(c.s.data.getJSONArray("records"),
                x -> x.getJSONObject("template").getString("id").equals(c.body.optString("id")));
        if (r == null) {
            return fail(1040);
        }
        for (String k : new String[]{"days", "times", "print", "modify"}) {
            if (c.body.has(k)) {
                r.getJSONObject("template").put(k, c.body.get(k));
            }
        }
        if (c.body.has("fdClassification")) {
            r.put("fdClassification", c.body.getInt("fdClassification"));
        }
        return done();
    }

    /** Query id: withdraws the user's application while no one has decided on it yet, else 1038. */
    private static Object revokeApply(StandInServer.Call c) throws Exception {
        JSONObject r = record(c, c.q("id"));
        if (r == null || !r.getString("applyerId").equals(c.me()) || r.getInt("status") != 1
                || find(r.getJSONArray("steps"), x -> x.getInt("status") != 1) != null) {
            return fail(1038);
        }
        r.put("status", 4);
        return done();
    }

    /**
     * Body {id, remark, workflowId, recordId, grade, type, status (2 agree, 3 reject), approveModule, allowFinish}:
     * decides the user's waiting step at that grade, the one with that id when given. Reply isEnd (approved to the end)
     * and needGetNextApprover; allowFinish on a step that may not finish the workflow fails with 10011.
     */
    private static Object approve(StandInServer.Call c) throws Exception {
        JSONObject r = record(c, c.body.optString("recordId"));
        int grade = c.body.optInt("grade");
        int status = c.body.optInt("status");
        String id = c.body.optString("id", null);
        boolean finish = c.body.optBoolean("allowFinish");
        JSONObject step = r == null || r.getInt("status") != 1 ? null : find(r.getJSONArray("steps"),
                x -> x.getInt("grade") == grade && (id == null || x.getString("id").equals(id)) && x.getInt("status") == 1
                        && mine(c, x));
        if (step == null || status != 2 && status != 3) {
            return fail(1040);
        }
        if (finish && !step.optBoolean("allowFinish")) {
            return fail(10011);
        }
        step.put("status", status).put("remark", c.body.optString("remark")).put("approveTime", StandInServer.now());
        StandInServer.removeIf(r.getJSONArray("steps"), x -> x != step && x.getInt("grade") == grade && x.getInt("status") == 1
                && (step.getInt("type") == 1 || status == 3));
        boolean waiting = find(r.getJSONArray("steps"), x -> x.getInt("grade") == grade && x.getInt("status") == 1) != null;
        boolean end = status == 2 && !waiting && (finish || nextNode(c, r.getString("workflowId"), grade) == null);
        if (status == 3 || end) {
            r.put("status", status);
        }
        return done().put("isEnd", end).put("needGetNextApprover", status == 2 && !waiting && !end);
    }

    /** Body {grade, workflowId, applyerId, departmentId, recordId, approveModule}: the next node's candidates. */
    private static Object nextApprovers(StandInServer.Call c) throws Exception {
        JSONObject next = nextNode(c, c.body.optString("workflowId"), c.body.optInt("grade"));
        if (next == null) {
            return fail(1040);
        }
        JSONArray list = new JSONArray();
        for (Object id : list(next.getJSONArray("approvers"))) {
            if (!id.equals(c.body.optString("applyerId"))) {
                list.put(new JSONObject().put("approverId", id).put("approverName", c.s.user((String) id).getString("fullName")));
            }
        }
        return ok().put("approverList", list).put("workflowId", c.body.optString("workflowId"))
                .put("recordId", c.body.optString("recordId")).put("grade", next.getInt("grade")).put("type", next.getInt("type"));
    }

    /** Body {approverId ("id1,id2"; empty: all the node's candidates), workflowId, recordId, grade, type}. */
    private static Object addApprover(StandInServer.Call c) throws Exception {
        JSONObject r = record(c, c.body.optString("recordId"));
        int grade = c.body.optInt("grade");
        JSONObject node = nodes(c, c.body.optString("workflowId")).stream().filter(n -> n.optInt("grade") == grade)
                .findFirst().orElse(null);
        if (r == null || node == null || r.getInt("status") != 1) {
            return fail(1040);
        }
        String ids = c.body.optString("approverId");
        List<Object> approvers = ids.isEmpty() ? list(node.getJSONArray("approvers")) : Arrays.asList((Object[]) ids.split(","));
        for (Object id : approvers) {
            r.getJSONArray("steps").put(new JSONObject().put("id", "a" + c.s.nextId++).put("grade", grade)
                    .put("type", node.getInt("type")).put("approverId", id).put("status", 1).put("approveTime", "")
                    .put("remark", "").put("allowFinish", node.optBoolean("allowFinish")));
        }
        return done();
    }

    /** Body {approveRecordId, workflowId, grade, type, status, approveModule}: undoes the user's decision while the
     *  record is still in approval and no later node has decided, else 1038. */
    private static Object revokeApprove(StandInServer.Call c) throws Exception {
        for (JSONObject r : objs(c.s.data.getJSONArray("records"))) {
            JSONObject step = find(r.getJSONArray("steps"), x -> x.getString("id").equals(c.body.optString("approveRecordId")));
            if (step == null) {
                continue;
            }
            int grade = step.getInt("grade");
            if (!mine(c, step) || step.getInt("status") == 1 || r.getInt("status") != 1
                    || find(r.getJSONArray("steps"), x -> x.getInt("grade") > grade && x.getInt("status") != 1) != null) {
                break;
            }
            StandInServer.removeIf(r.getJSONArray("steps"), x -> x.getInt("grade") > grade);
            step.put("status", 1).put("remark", "").put("approveTime", "");
            return done();
        }
        return fail(1038);
    }

    /** Body {searchName, page, start, limit}: the entrust candidates other than the user, by account or name. */
    private static Object entrusters(StandInServer.Call c) throws Exception {
        String name = c.body.optString("searchName");
        List<JSONObject> out = new ArrayList<>();
        for (Object id : list(c.s.data.getJSONArray("entrustCandidates"))) {
            JSONObject u = c.s.user((String) id);
            if (!id.equals(c.me()) && (u.getString("fullName").contains(name) || u.getString("account").contains(name))) {
                out.add(new JSONObject().put("entrustedId", id).put("entrustedAccount", u.getString("account"))
                        .put("entrustedName", u.getString("fullName")).put("entrustedDepart", u.getString("depart")));
            }
        }
        return StandInServer.page(out, c.body.optInt("page", 1), c.body.optInt("limit", 15));
    }

    /** Body {entrustedId}: refused (1049) for the user, a non-candidate, or one who entrusted to the user. */
    private static Object addEntrust(StandInServer.Call c) throws Exception {
        String id = c.body.optString("entrustedId");
        JSONObject u = c.s.user(id);
        if (u == null || id.equals(c.me()) || !list(c.s.data.getJSONArray("entrustCandidates")).contains(id)
                || c.me().equals(u.optString("entrustedId"))) {
            return ok().put("retcode", 1049);
        }
        c.user.put("entrustedId", id);
        return done();
    }
}
