// Stand-in for the DG management server's account, heartbeat and policy services (what HttpLogic calls): login,
// heartbeat, the DG security policy, the MDM template, the device destroy/lose status report, password change, logout.
package standin;

import static standin.StandInServer.done;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

import java.util.UUID;

import org.json.JSONObject;

final class Account {
    private Account() {
    }

    static void routes(StandInServer s) {
        s.on("/sys/login", Account::login);
        s.on("/sys/heartBeat", Account::heartBeat);
        s.on("/dg/securityPolicyTemplate/getTemplate", Account::policy);
        s.on("/mdm/mdmTemplate/getTemplate", c -> done().put("mdmTemplate", c.s.data.getJSONObject("mdm").getJSONObject("mdmTemplate")));
        s.on("/mdm/terminal/updateStatus", c -> {
            c.user.put("terminalStatus", c.qi("status", 0));
            return done();
        });
        s.on("/sys/user/changePassword", Account::changePassword);
        s.on("/sys/logout", c -> {
            c.s.sessions.remove(c.session);
            return done();
        });
    }

    /**
     * Body {account, password, dgsVersion, ...}; a wrong account or password fails with 1001. Sets the SESSION cookie.
     * serverPool: the preview server's address, under which LoginActivity puts /previewUrl, /checkFile, ...; none for a
     * user whose seed says "serverPool": false.
     */
    private static Object login(StandInServer.Call c) throws Exception {
        JSONObject u = StandInServer.find(c.s.data.getJSONArray("users"),
                x -> x.getString("account").equals(c.body.optString("account")));
        if (u == null || !u.getString("password").equals(c.body.optString("password"))) {
            return fail(1001);
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        c.s.sessions.put(session, u.getString("userId"));
        c.ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + session + "; Path=/");
        JSONObject reply = done().put("fullName", u.getString("fullName")).put("userId", u.getString("userId"))
                .put("isDGPhone", u.getInt("isDGPhone")).put("isDM", u.getInt("isDM")).put("isMDM", u.getInt("isMDM"))
                .put("version", c.s.data.getString("clientVersion"))
                .put("passwordMinLength", c.s.data.getString("passwordMinLength"));
        return u.optBoolean("serverPool", true)
                ? reply.put("serverPool", "http://" + c.ex.getRequestHeaders().getFirst("Host") + "/preview") : reply;
    }

    /** Versions of the user's DG policy and MDM template (-1: none) and the number of approvals waiting for the user. */
    private static Object heartBeat(StandInServer.Call c) throws Exception {
        int waiting = 0;
        for (JSONObject r : StandInServer.objs(c.s.data.getJSONArray("records"))) {
            for (JSONObject step : StandInServer.objs(r.getJSONArray("steps"))) {
                waiting += r.getInt("status") == 1 && step.getInt("status") == 1 && Approvals.mine(c, step) ? 1 : 0;
            }
        }
        return ok().put("dgVersion", c.user.getInt("isDGPhone") == 1 ? c.s.data.getJSONObject("policy").getInt("dgVersion") : -1)
                .put("mdmVersion", c.user.getInt("isMDM") == 1 ? c.s.data.getJSONObject("mdm").getString("mdmVersion") : "-1")
                .put("approveNum", waiting);
    }

    /** The user's DG policy, in templateBean. */
    private static Object policy(StandInServer.Call c) throws Exception {
        return ok().put("templateBean", c.s.data.getJSONObject("policy").getJSONObject("templateBean"));
    }

    /** RC4 body {oldPassword, password}: 1002 for a wrong old password. */
    private static Object changePassword(StandInServer.Call c) throws Exception {
        if (!c.user.getString("password").equals(c.body.optString("oldPassword"))) {
            return fail(1002);
        }
        c.user.put("password", c.body.optString("password"));
        return done();
    }
}
