package com.jalvono.androiddgs.heartbeat;

import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.mdm.MDMTaskUtil;
import com.jalvono.androiddgs.mdm.MDMTemplateStrategy;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MdmPolicyTest extends HeartbeatTestBase {

    /** A newer MDM template marked destroy, with no safe time set: the task wipes the device's documents and login, status 3 is reported. */
    @Test
    public void destroyTemplateRunsTaskAndReports() throws Exception {
        server.data().getJSONObject("mdm").put("mdmVersion", "5").getJSONObject("mdmTemplate")
                .put("destroy", true).put("safeStartTime", "").put("safeEndTime", "");
        File doc = new File(Constant.LOCALFILEPATH, "a.txt");
        doc.getParentFile().mkdirs();
        assertTrue(doc.createNewFile());
        loginAndBeat("zhangsan", "zs@1234");
        JSONObject user = server.data().getJSONArray("users").getJSONObject(0);
        waitUntil(() -> user.has("terminalStatus"));
        assertEquals(3, user.getInt("terminalStatus"));
        assertFalse(doc.exists());
        assertFalse(prefs("loginInfo").contains("userName"));
        assertEquals(5, prefs("mdmTemplateStrategy").getInt("mdmversion", -1));
    }

    /** Outside the safe time nothing runs; a window that passes midnight still holds the hours after it. */
    @Test
    public void safeTimeRule() throws Exception {
        prefs("loginInfo").edit().putString("userName", "zhangsan").commit();
        MDMTemplateStrategy template = new MDMTemplateStrategy();
        template.setSafeStartTime(hoursFromNow(1));
        template.setSafeEndTime(hoursFromNow(2));
        assertFalse(MDMTaskUtil.getInstance(app(), template).runningTaskByStrategy());
        assertTrue(prefs("loginInfo").contains("userName"));
        // 22 hours round now: across midnight, or before and after it
        template.setSafeStartTime(hoursFromNow(-1));
        template.setSafeEndTime(hoursFromNow(-2));
        assertTrue(MDMTaskUtil.getInstance(app(), template).runningTaskByStrategy());
        assertFalse(prefs("loginInfo").contains("userName"));
    }

    private static String hoursFromNow(int hours) {
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + hours * 3600000L));
    }
}
