// Stand-in for the DG management server's document library services (what HttpCloudFileLogic calls): the classified
// library tree, the user's work documents, the download permission check, the file check and the file download.
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.find;
import static standin.StandInServer.list;
import static standin.StandInServer.objs;
import static standin.StandInServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Library {
    private Library() {
    }

    static void routes(StandInServer s) {
        s.on("/dm/personaldoc/getMyDocTree", Library::folders);
        // The search lists the sub-folders as well as the documents; the app drops the folders the tree already gave.
        s.on("/dm/classifydoc/search", c -> ok().put("list", children(c, "library", c.q("parentId"))));
        s.on("/dm/workDoc/search", c -> ok().put("list", children(c, "workDocs", c.q("parentId"))));
        s.on("/dm/acl/checkAcl", c -> {
            JSONObject n = find(c.s.data.getJSONArray("library"), x -> x.getString("id").equals(c.q("docId")));
            boolean denied = n == null || list(n.optJSONArray("denied")).contains(c.me());
            return ok().put("retcode", denied ? 1016 : 1015);
        });
        s.on("/dm/document/checkFile", c -> ok().put("retcode", c.s.files.containsKey(c.q("ids")) ? 1019 : 1020));
        s.on("/dm/document/downLoadFile", c -> file(c, c.q("ids")));
    }

    /** A stored file's bytes as HttpTask saves a download (content type multipart/form-data); 1020 when there is none. */
    static Object file(StandInServer.Call c, String id) throws JSONException {
        byte[] b = c.s.files.get(id);
        return b == null ? fail(1020) : new StandInServer.Reply(b, "multipart/form-data");
    }

    /** Query node ("ext01": the top), type, module: the sub-folders, as a bare array. */
    private static Object folders(StandInServer.Call c) throws Exception {
        String parent = "ext01".equals(c.q("node")) ? "0" : c.q("node");
        JSONArray out = new JSONArray();
        for (JSONObject n : objs(c.s.data.getJSONArray("library"))) {
            if (n.optBoolean("folder") && n.getString("parent").equals(parent)) {
                out.put(new JSONObject().put("id", n.getString("id")).put("text", n.getString("text")).put("flag", "1"));
            }
        }
        return out;
    }

    /** The documents and the folders (flag "1") under parentId; work documents only the user's own. */
    private static JSONArray children(StandInServer.Call c, String tree, String parentId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject n : objs(c.s.data.getJSONArray(tree))) {
            if (n.getString("parent").equals(parentId) && n.optString("owner", c.me()).equals(c.me())) {
                out.put(new JSONObject().put("id", n.getString("id")).put("name", n.getString("text"))
                        .put("flag", n.optBoolean("folder") ? "1" : "2").putOpt("hashCode", n.opt("hashCode"))
                        .put("size", n.optLong("size")));
            }
        }
        return out;
    }
}
