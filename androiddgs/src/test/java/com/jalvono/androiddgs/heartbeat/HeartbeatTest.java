/*
 * Robolectric tests of HeartbeatService's beat as seen from outside. Each case logs in through the
 * base class and lets the TestScheduler fire a beat. It then polls SharedPreferences, the
 * notification shadow or the static MessageWhat.HEART until the background reply has been handled.
 * The private helpers adjustHeartInterval, bytesToHexString and StringToBytes are driven directly
 * by reflection, with fields preset through set and read back through get. The last case parses
 * templateBean JSON with JsonUtil alone, without the service.
 */
package com.jalvono.androiddgs.heartbeat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalvono.androiddgs.listmain.activity.fd.SafeOuterActivty;
import com.jalvono.androiddgs.mdm.MDMTemplateStrategy;
import com.jalvono.androiddgs.model.MessageWhat;
import com.jalvono.androiddgs.model.ReponseMessage;
import com.jalvono.androiddgs.service.HeartbeatService;
import com.jalvono.androiddgs.util.JsonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HeartbeatTest extends HeartbeatTestBase {

    /** zhangsan (DG and MDM): the first beat saves the DG policy and the MDM template the stand-in holds. */
    @Test
    public void heartbeatSavesPolicies() throws Exception {
        // HEART is static and is set to 2 first, so that reading 0 afterwards shows this beat
        // reset it, not a value left by an earlier test.
        MessageWhat.HEART = 2;
        HeartbeatService service = loginAndBeat("zhangsan", "zs@1234");
        // The reply is handled off the test thread, so the asserts below wait until both policy
        // files have their last key written.
        waitUntil(() -> prefs("mdmTemplateStrategy").contains("mdmStrategy") && prefs("dgTemplateStrategy").contains("enterpriseId"));
        assertEquals(0, MessageWhat.HEART);
        assertEquals("beregister", prefs("beregister").getString("flag", ""));
        assertEquals(3, prefs("dgTemplateStrategy").getInt("dgversion", -1));
        assertEquals("ent-0001", prefs("dgTemplateStrategy").getString("enterpriseId", ""));
        assertEquals(72, prefs("offtime").getLong("offtime", 0));
        assertTrue(prefs("offtime").getBoolean("watermark", false));
        assertEquals("2", prefs("offtime").getString("watermarkContent", ""));
        assertEquals(3, prefs("offtime").getInt("horizontalCount", 0));
        assertEquals(50, prefs("offtime").getInt("watermarkTransparency", 0));
        assertFalse(prefs("strategy").getBoolean("nostrategy", true));
        assertEquals(2, prefs("mdmTemplateStrategy").getInt("mdmversion", -1));
        // The template is stored as hex text of Java-serialized bytes. StringToBytes undoes the
        // hex and ObjectInputStream rebuilds the object, so this checks the whole save format.
        byte[] bytes = (byte[]) call(service, "StringToBytes", prefs("mdmTemplateStrategy").getString("mdmStrategy", ""));
        MDMTemplateStrategy saved = (MDMTemplateStrategy) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        assertEquals(Integer.valueOf(24), saved.getOffLineTime());
        assertEquals("08:00", saved.getSafeStartTime());
        assertTrue(saved.isOffline());
    }

    /**
     * Offline: HEART 2 and the offline start kept in outtime until a beat succeeds; the saved MDM template (handle type 2,
     * 0 hours allowed) runs its task on the beat after the one that started the MDM offline clock.
     */
    @Test
    public void offlineRecordsTimeAndAppliesMdmLimit() throws Exception {
        JSONObject template = server.data().getJSONObject("mdm").getJSONObject("mdmTemplate");
        // With 0 hours allowed, any offline spell is already over the limit, and an empty safe
        // start leaves no time window to wait for.
        template.put("handelType", 2).put("offLineTime", 0).put("safeStartTime", "");
        loginAndBeat("zhangsan", "zs@1234");
        waitUntil(() -> prefs("mdmTemplateStrategy").contains("mdmStrategy"));
        // The saved server url now points at port 1 on the loopback address, where each later
        // beat's request fails; that failure is the offline case under test.
        prefs("onregister").edit().putString("url", "http://127.0.0.1:1").commit();
        // One 60 s interval fires the first failing beat, which records the offline start and
        // starts the MDM offline clock.
        scheduler.advanceTimeBy(60, TimeUnit.SECONDS);
        waitUntil(() -> prefs("outtime").contains("outtime") && prefs("mdmouttime").contains("mdmOffLineTime"));
        assertEquals(2, MessageWhat.HEART);
        long start = prefs("outtime").getLong("outtime", 0);
        assertEquals("zhangsan", prefs("loginInfo").getString("userName", ""));
        // The second failing beat finds the MDM clock already running, so the template's task runs
        // and the saved login is removed.
        scheduler.advanceTimeBy(60, TimeUnit.SECONDS);
        waitUntil(() -> !prefs("loginInfo").contains("userName"));
        // The offline start from the first failure is kept and is not moved to the second beat's
        // time.
        assertEquals(start, prefs("outtime").getLong("outtime", 0));
    }

    /** sunqi (no DG policy, no MDM): nostrategy is set, no policy is asked for and no approvals are told of. */
    @Test
    public void noPolicy() throws Exception {
        loginAndBeat("sunqi", "sq@1234");
        waitUntil(() -> prefs("strategy").contains("nostrategy"));
        assertTrue(prefs("strategy").getBoolean("nostrategy", false));
        // Neither policy file gets its enterprise or version key, so nothing from a policy reply
        // was saved.
        assertFalse(prefs("dgTemplateStrategy").contains("enterpriseId"));
        assertFalse(prefs("mdmTemplateStrategy").contains("mdmversion"));
    }

    /** lisi (DG) has two approvals waiting: the beat posts the notification that opens the approvals waiting for him. */
    @Test
    public void pendingApprovalsNotify() throws Exception {
        loginAndBeat("lisi", "ls@1234");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is polled because the beat posts it only after its reply arrives on
        // another thread.
        waitUntil(() -> shadowOf(nm).getNotification(1) != null);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("您有待审批的外发记录", shadowOf(n).getContentTitle());
        // The PendingIntent's shadow gives back the Intent it wraps, which carries the target
        // screen and its tag.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SafeOuterActivty.class.getName(), open.getComponent().getClassName());
        assertEquals("FORMYAPPROVAL", open.getStringExtra("tag"));
    }

    /** Round trips under 2000 ms halve the interval, slower ones double it, within 60..600 s; a change restarts the poll. */
    @Test
    public void intervalRule() throws Exception {
        HeartbeatService service = Robolectric.buildService(HeartbeatService.class).create().get();
        // Each row is {interval in s, round trip in ms, expected interval}. 60 with 100 ms would
        // halve to 30, below 60, so it stays 60. 480 with 3000 ms would double to 960, above 600,
        // so it stays 480 rather than being clamped. Exactly 2000 ms leaves 240 unchanged.
        int[][] cases = {{60, 100, 60}, {60, 3000, 120}, {240, 100, 120}, {480, 3000, 480}, {240, 2000, 240}};
        for (int[] c : cases) {
            // The static subscription is compared by identity: a different object afterwards means
            // the poll was restarted.
            Subscription before = HeartbeatService.sSubscription;
            set(service, "presentInterval", c[0]);
            set(service, "startDate", new Date(0));
            set(service, "endDate", new Date(c[1]));
            call(service, "adjustHeartInterval");
            assertEquals(c[2], get(service, "presentInterval"));
            // A restart must happen exactly when the interval changed: rows 2 and 3 restart, while
            // rows 1, 4 and 5 keep the old subscription.
            assertEquals(c[0] != c[2], before != HeartbeatService.sSubscription);
        }
    }

    /** The hex form the MDM template is saved in: upper case, two digits a byte; odd or non-hex text gives null. */
    @Test
    public void hexRoundTrip() throws Exception {
        HeartbeatService service = Robolectric.buildService(HeartbeatService.class).create().get();
        // Covers zero, a one-digit value (0A), negatives in two's complement (-1 as FF, -128 as
        // 80) and the largest positive byte.
        byte[] bytes = {0, 10, -1, 127, -128};
        assertEquals("000AFF7F80", call(service, "bytesToHexString", bytes));
        // Lower-case digits and surrounding spaces are accepted on the way back.
        assertArrayEquals(bytes, (byte[]) call(service, "StringToBytes", " 000aff7f80 "));
        assertNull(call(service, "StringToBytes", "ABC"));
        assertNull(call(service, "StringToBytes", "0G"));
    }

    /** templateBean: absent keys take their defaults, and a timeType other than 2 becomes 1. */
    @Test
    public void templateBeanDefaults() throws Exception {
        // org.json accepts unquoted keys, so this is a valid object whose templateBean holds only
        // timeType.
        ReponseMessage re = (ReponseMessage) new JsonUtil().returnjsonobject(new JSONObject("{templateBean:{timeType:3}}"));
        assertEquals(Integer.valueOf(1), re.getTimeType());
        assertEquals("", re.getEndTime());
        assertEquals(Integer.valueOf(0), re.getSecurityClassification());
        assertFalse(re.isOffline() || re.isWatermark() || re.isDotWatermark() || re.getStoreDecryptFile());
        assertEquals("", re.getWatermarkContent());
        assertEquals(Integer.valueOf(1), re.getWatermarkPosition());
        assertEquals(Integer.valueOf(1), re.getHorizontalCount());
        assertEquals(Integer.valueOf(1), re.getDisplayCondition());
        re = (ReponseMessage) new JsonUtil().returnjsonobject(new JSONObject("{templateBean:{timeType:2}}"));
        assertEquals(Integer.valueOf(2), re.getTimeType());
        // An explicit JSON null endTime becomes the empty string, the same as an absent key.
        re = (ReponseMessage) new JsonUtil().returnjsonobject(new JSONObject("{templateBean:{timeType:1,endTime:null}}"));
        assertEquals("", re.getEndTime());
    }

    /**
     * getDeclaredField looks only at the object's own class, and an int field comes back boxed as
     * Integer for the comparison in intervalRule.
     */
    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
