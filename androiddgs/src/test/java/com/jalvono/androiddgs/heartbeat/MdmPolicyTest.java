package com.jalvono.androiddgs.heartbeat;

import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.mdm.MDMTaskUtil;
import com.jalvono.androiddgs.mdm.MDMTemplateStrategy;
import com.jalvono.androiddgs.service.HeartbeatService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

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

    /** A beat with mdmVersion -1 (the user lost MDM) empties the saved template, not only its file. */
    @Test
    public void noMdmPolicyEmptiesSavedTemplate() throws Exception {
        loginAndBeat("zhangsan", "zs@1234");
        waitUntil(() -> prefs("mdmTemplateStrategy").contains("mdmStrategy"));
        server.data().getJSONArray("users").getJSONObject(0).put("isMDM", 0);
        scheduler.advanceTimeBy(60, TimeUnit.SECONDS);
        waitUntil(() -> !prefs("mdmTemplateStrategy").contains("mdmStrategy"));
    }

    /** A newer version seen while logged in as non-MDM is not kept: after a login as MDM user the next beat fetches the template. */
    @Test
    public void becomingMdmUserFetchesTemplate() throws Exception {
        JSONObject user = server.data().getJSONArray("users").getJSONObject(0);
        user.put("isMDM", 0);
        login("zhangsan", "zs@1234");
        user.put("isMDM", 1);
        Robolectric.buildService(HeartbeatService.class).create().startCommand(0, 1);
        scheduler.advanceTimeBy(60, TimeUnit.SECONDS);
        waitUntil(() -> prefs("dgTemplateStrategy").contains("enterpriseId"));
        assertFalse(prefs("mdmTemplateStrategy").contains("mdmStrategy"));
        login("zhangsan", "zs@1234");
        scheduler.advanceTimeBy(60, TimeUnit.SECONDS);
        waitUntil(() -> prefs("mdmTemplateStrategy").contains("mdmStrategy"));
        assertEquals(2, prefs("mdmTemplateStrategy").getInt("mdmversion", -1));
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
