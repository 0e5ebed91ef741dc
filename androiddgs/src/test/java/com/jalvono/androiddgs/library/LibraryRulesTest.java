/*
 * Drives HttpTask directly against server.url() and checks how each reply is routed into
 * Message.what, obj and the data bundle, then exercises the download records kept in
 * SharedPreferences. Every request goes through send. It runs the task on the test thread, idles
 * the main looper so the handler records a copy of the reply, and removes that single reply from
 * the shared list. Each request therefore expects the list to be empty before it and leaves it
 * empty after.
 */
package com.jalvono.androiddgs.library;

import android.os.Handler;
import android.os.Message;

import com.jalvono.androiddgs.StandInTestBase;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.http.HttpTask;
import com.jalvono.androiddgs.http.RequestObject;
import com.jalvono.androiddgs.listmain.activity.dm.data.bean.DownloadRecord;
import com.jalvono.androiddgs.listmain.activity.dm.data.inter.ISaveDownloadRecords;
import com.jalvono.androiddgs.listmain.activity.dm.data.inter.impl.SharedPreferencesImpl;
import com.jalvono.androiddgs.model.MessageWhat;
import com.jalvono.androiddgs.model.ReponseMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the file library rests on: how HttpTask routes a reply into Message.what, and the download records.
 */
public class LibraryRulesTest extends StandInTestBase {
    /**
     * Filled by handler and emptied by send, and shared by every request in a test, so a leftover
     * reply would make the next size check in send fail.
     */
    private final List<Message> replies = new ArrayList<Message>();
    /**
     * Built with no Looper, so it binds to the looper of the thread that creates the test
     * instance, which is why send idles the main looper to deliver replies.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply is copied because the Looper recycles the original once handleMessage
            // returns, which would clear what, obj and the bundle before the test reads them.
            replies.add(Message.obtain(msg));
        }
    };

    /** A JSON object, a bare array (mapObj "folders"), a failure's retcode, a file, a non-200 status, a refused connection. */
    @Test
    public void httpTaskRoutesReplies() throws Exception {
        // The login reply is a JSON object, and its parsed ReponseMessage sits in the bundle under
        // the key "reponse".
        Message m = send(server.url() + "/sys/login", new JSONObject().put("account", "zhangsan").put("password", "zs@1234"));
        assertEquals(MessageWhat.SUCESS, m.what);
        assertEquals("u1", ((ReponseMessage) m.getData().getSerializable("reponse")).getUserId());
        m = send(server.url() + "/dm/personaldoc/getMyDocTree?node=ext01", new JSONObject());
        assertEquals(MessageWhat.SUCESS, m.what);
        // This reply is a bare JSON array, which is found under the mapObj key "folders" instead
        // of as fields of the message.
        JSONArray folders = (JSONArray) ((ReponseMessage) m.getData().getSerializable("reponse")).getMapObj().get("folders");
        assertEquals("规章制度", folders.getJSONObject(0).getString("text"));
        // A download of id D6 is checked against the raw code 1020, not against a MessageWhat
        // constant.
        assertEquals(1020, send(server.url() + "/dm/document/downLoadFile?ids=D6", new JSONObject()).what);
        // Because txtName is given, the downloaded file is saved under Constant.DOWNLOADFILEPATH
        // with that name. "value" carries the saved path and "key" carries the hashCode of the
        // fourth "library" entry.
        m = send(server.url() + "/dm/document/downLoadFile?ids=D1", new JSONObject().put("txtName", "d1.txt"));
        assertEquals(MessageWhat.SUCESS, m.what);
        assertEquals(new File(Constant.DOWNLOADFILEPATH, "d1.txt").getPath(), m.getData().getString("value"));
        assertEquals(server.data().getJSONArray("library").getJSONObject(3).getString("hashCode"), m.getData().getString("key"));
        // A path the server does not serve gives the HTTP status, as a string in obj, instead of a
        // parsed reply.
        m = send(server.url() + "/no/such/service", new JSONObject());
        assertEquals(MessageWhat.EXCEPTIONHTTPSTATUS, m.what);
        assertEquals("404", m.obj);
        // Binding to port 0 and closing at once leaves a loopback port with nothing listening, so
        // the connection to it is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        m = send("http://127.0.0.1:" + closed.getLocalPort() + "/dm/acl/checkAcl", new JSONObject());
        assertEquals(MessageWhat.EXCEPTIONCONNECTIONSOCKETCLOSED, m.what);
    }

    /** SharedPreferencesImpl keeps one path per key in the "download" preferences. */
    @Test
    public void downloadRecords() {
        ISaveDownloadRecords records = SharedPreferencesImpl.getInstance(app());
        records.save(new DownloadRecord("k1", "/d/1.txt"));
        records.save(new DownloadRecord("k2", "/d/2.txt"));
        assertTrue(records.contains(new DownloadRecord("k1")));
        assertEquals("/d/1.txt", records.getValue("k1"));
        records.delete(new DownloadRecord("k1"));
        assertFalse(records.contains(new DownloadRecord("k1")));
        // Once a key is deleted, getValue returns an empty string for it, not null.
        assertEquals("", records.getValue("k1"));
        // Reading the "download" preferences file directly shows that each record is stored under
        // its key with the path as the value.
        assertEquals("/d/2.txt", app().getSharedPreferences("download", 0).getString("k2", null));
        records.clear();
        assertFalse(records.contains(new DownloadRecord("k2")));
    }

    /** Runs one request on this thread and returns the message it sent. */
    private Message send(String uri, JSONObject json) {
        // Calling run() instead of starting a thread makes the reply already posted when the
        // looper is idled on the next line.
        new HttpTask(handler, app(), new RequestObject(app(), uri, "", json)).run();
        ShadowLooper.idleMainLooper();
        // Each request must produce exactly one reply; an extra or missing message fails here.
        assertEquals(1, replies.size());
        return replies.remove(0);
    }
}
