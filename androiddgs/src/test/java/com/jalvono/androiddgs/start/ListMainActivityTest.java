/*
 * Logs in through login to reach ListMainActivity. It checks that the heartbeat service was
 * started and that each tab button puts its fragment into main_content, with the expected label
 * text. The approve tab is shown first, then the file and me tabs are clicked in turn.
 */
package com.jalvono.androiddgs.start;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.StandInTestBase;
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.listmain.fragment.ApproveFragment;
import com.jalvono.androiddgs.listmain.fragment.FileLibraryFragment;
import com.jalvono.androiddgs.listmain.fragment.LocalInfoFragment;
import com.jalvono.androiddgs.service.HeartbeatService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The main screen shows its three tabs in main_content and starts the heartbeat.
 */
public class ListMainActivityTest extends StandInTestBase {

    /**
     * Each click commits a fragment transaction asynchronously, so executePendingTransactions runs
     * it before content looks the fragment up.
     */
    @Test
    public void tabsShowTheirFragmentsAndHeartbeatStarts() throws Exception {
        ListMainActivity main = login("zhangsan", "zs@1234");
        // getNextStartedService takes the earliest service start that has not been consumed yet,
        // so HeartbeatService must be the first one started.
        assertEquals(HeartbeatService.class.getName(), shadowApp().getNextStartedService().getComponent().getClassName());
        assertTrue(content(main) instanceof ApproveFragment);
        assertEquals("审批", ((RadioButton) main.findViewById(R.id.main_tab_approve)).getText().toString());

        RadioButton file = (RadioButton) main.findViewById(R.id.main_tab_file);
        file.performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals("文件库", file.getText().toString());
        assertTrue(content(main) instanceof FileLibraryFragment);

        RadioButton me = (RadioButton) main.findViewById(R.id.main_tab_me);
        me.performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals("关于我", me.getText().toString());
        assertTrue(content(main) instanceof LocalInfoFragment);
        // currFragTag ends up holding the label of the last tab shown.
        assertEquals("关于我", ListMainActivity.currFragTag);
    }

    /**
     * Returns whatever fragment currently occupies main_content, or null if none has been added.
     */
    private Fragment content(ListMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }
}
