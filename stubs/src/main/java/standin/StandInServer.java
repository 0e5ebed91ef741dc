// Stand-in for the two servers the app talks to and that can't be had here: the DG management server (every HttpTask
// request) and the document preview server (FileUtils.preview). One JDK HttpServer on 127.0.0.1; its state lives in
// memory, seeded from standin-data.json (and the files in standin-files/). Start: java standin.StandInServer <port|0>.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import Utils.RC4;

public class StandInServer {
    /** The key HttpTask encrypts the login and change-password bodies with. */
    static final String RC4_KEY = "RC4_ACCESS_KEY_PLACEHOLDER";

    interface Route {
        Object handle(Call c) throws Exception;
    }

    /** A test on one object; org.json (Android's, under Robolectric) throws JSONException. */
    interface Test {
        boolean test(JSONObject o) throws JSONException;
    }

    /** A reply that is not JSON: a file's bytes or a page. */
    record Reply(byte[] body, String type) {
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    JSONObject data;
    Map<String, byte[]> files;
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, byte[]> previews = new HashMap<>();
    final Map<String, String> previewNames = new HashMap<>();
    int nextId = 1000;

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server on " + s.url());
    }

    public static StandInServer start(int port) throws Exception {
        return new StandInServer(port);
    }

    private StandInServer(int port) throws Exception {
        reset();
        Account.routes(this);
        Approvals.routes(this);
        Library.routes(this);
        Preview.routes(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seeded state: data, files, sessions and the preview server's documents. */
    public synchronized void reset() throws JSONException {
        data = new JSONObject(new String(resource("standin-data.json"), StandardCharsets.UTF_8));
        files = new HashMap<>();
        sessions.clear();
        previews.clear();
        previewNames.clear();
        loadFiles(data.getJSONArray("library"));
        loadFiles(data.getJSONArray("workDocs"));
        for (JSONObject r : objs(data.getJSONArray("records"))) {
            loadFiles(r.getJSONArray("documents"));
        }
    }

    /** The live state, for tests that look at what a request changed. */
    public synchronized JSONObject data() {
        return data;
    }

    void on(String path, Route route) {
        routes.put(path, route);
    }

    private void loadFiles(JSONArray nodes) throws JSONException {
        for (JSONObject n : objs(nodes)) {
            byte[] b = n.has("content") ? n.getString("content").getBytes(StandardCharsets.UTF_8)
                    : n.has("file") ? resource("standin-files/" + n.getString("file")) : null;
            if (b != null) {
                files.put(n.getString("id"), b);
                n.put("hashCode", md5(b)).put("size", b.length);
            }
        }
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Route route = routes.get(path);
        Reply reply;
        int code = 200;
        try {
            Call c = new Call(this, ex);
            Object o = route == null ? null
                    : c.user == null && !path.equals("/sys/login") && !path.startsWith("/preview/") ? fail(1003)
                    : route.handle(c);
            if (o == null) {
                code = 404;
                o = fail(404);
            }
            reply = o instanceof Reply ? (Reply) o
                    : new Reply(o.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
            code = 500;
            reply = new Reply(e.toString().getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(code, reply.body().length == 0 ? -1 : reply.body().length);
        ex.getResponseBody().write(reply.body());
        ex.close();
    }

    // ---- helpers shared by the handlers ----

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true);
    }

    /** A done action: success with retcode 1006. */
    static JSONObject done() throws JSONException {
        return ok().put("retcode", 1006);
    }

    static JSONObject fail(int retcode) throws JSONException {
        return new JSONObject().put("success", false).put("retcode", retcode);
    }

    /** One page (1-based) of a list, with the total before paging. */
    static JSONObject page(List<JSONObject> all, int page, int limit) throws JSONException {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * limit));
        return ok().put("total", all.size()).put("list", new JSONArray(all.subList(from, Math.min(all.size(), from + limit))));
    }

    static List<JSONObject> objs(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    /** The values of an array (none for null). */
    static List<Object> list(JSONArray a) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.opt(i));
        }
        return l;
    }

    /** A deep copy. */
    static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    static JSONObject find(JSONArray a, Test p) throws JSONException {
        for (JSONObject o : objs(a)) {
            if (p.test(o)) {
                return o;
            }
        }
        return null;
    }

    static void removeIf(JSONArray a, Test p) throws JSONException {
        for (int i = a.length() - 1; i >= 0; i--) {
            if (p.test(a.getJSONObject(i))) {
                a.remove(i);
            }
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Lower-case hex MD5, as the app's MD5Util writes it. */
    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] resource(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream("/" + name)) {
            return in.readAllBytes();
        } catch (Exception e) {
            throw new IllegalStateException("missing resource " + name, e);
        }
    }

    JSONObject user(String userId) throws JSONException {
        return find(data.getJSONArray("users"), u -> u.getString("userId").equals(userId));
    }

    /** One request: its query, its JSON body (login and change password come RC4+Base64 encrypted), the session's user. */
    static final class Call {
        final StandInServer s;
        final HttpExchange ex;
        final Map<String, String> q = new HashMap<>();
        final byte[] raw;
        JSONObject body = new JSONObject();
        JSONObject user;
        String session;

        Call(StandInServer s, HttpExchange ex) throws IOException, JSONException {
            this.s = s;
            this.ex = ex;
            String query = ex.getRequestURI().getRawQuery();
            for (String kv : query == null ? new String[0] : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
            raw = ex.getRequestBody().readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (!text.isEmpty() && (type == null || !type.startsWith("multipart/"))) {
                String path = ex.getRequestURI().getPath();
                boolean encrypted = path.equals("/sys/login") || path.equals("/sys/user/changePassword");
                body = !encrypted ? new JSONObject(text) : new JSONObject(new String(
                        RC4.getInstance().rc4(Base64.getDecoder().decode(text), RC4_KEY), StandardCharsets.UTF_8));
            }
            for (String cookies : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String cookie : cookies.split(";")) {
                    if (cookie.trim().startsWith("SESSION=")) {
                        session = cookie.trim().substring(8);
                    }
                }
            }
            user = session == null ? null : s.user(s.sessions.get(session));
        }

        String q(String key) {
            return q.get(key);
        }

        int qi(String key, int def) {
            String v = q.get(key);
            return v == null || v.isEmpty() || v.equals("null") ? def : Integer.parseInt(v);
        }

        String me() throws JSONException {
            return user.getString("userId");
        }
    }
}
