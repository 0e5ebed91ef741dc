/*
 * Drives the account screens through the real activities against the local server. Each case logs
 * in through the login screen, then opens the me tab, settings, account management or the
 * change-password dialog by clicking list rows by their text. rows lays a RecyclerView out at a
 * fixed 480×4000 so its rows exist as children, and reads each row's textName. click finds a row
 * by that text and clicks the child at the same index. server.data() is read and edited to check
 * what the app sent, and a last case compares RC4's String and byte[] overloads.
 */
package com.jalvono.androiddgs.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.StandInTestBase;
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.activity.LoginActivity;
import com.jalvono.androiddgs.activity.WelcomeActivity;
import com.jalvono.androiddgs.listmain.fragment.LocalInfoFragment;
import com.jalvono.androiddgs.listmain.fragment.SettingFragment;
import com.jalvono.androiddgs.listmain.fragment.SettingFragment_Account;
import com.jalvono.androiddgs.listmain.fragment.SettingFragment_FileDefaultApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import Utils.RC4;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About me, settings, change password and log out. */
public class AccountTest extends StandInTestBase {

    @Test
    public void aboutMeShowsServerUserRightsFilesVersionAndSwitchesAccount() throws Exception {
        ListMainActivity main = login("zhangsan", "zs@1234");
        main.findViewById(R.id.main_tab_me).performClick();
        // Thirteen rows in display order, section headers included; the second row is the URL
        // typed into the login screen.
        assertEquals(Arrays.asList("当前连线的服务器：", server.url(), "当前用户：", "姓名：张三", "当前权限：",
                "拥有外发审批(DG)权限", "拥有文件库(DM)权限", "拥有移动设备管理(MDM)权限", "当前缓存文件：", "我的文件", "我的下载",
                "当前版本信息：", "版本号：DGS v1.70.20200331.0"), rows(main, R.id.listview_localInfo));
        // Clicking the name row switches account: the main screen finishes and LoginActivity is
        // the next activity.
        click(main, R.id.listview_localInfo, "姓名：张三");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        main.findViewById(R.id.localInfo_head_setting).performClick();
        // Idling runs the fragment transaction started by the setting button, so the fragment
        // check sees the new one.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof SettingFragment);
    }

    @Test
    public void settingsRowsOnlineAndOfflineAndBack() throws Exception {
        ListMainActivity main = login("zhangsan", "zs@1234");
        openSettings(main);
        // While online, both rows are listed.
        assertEquals(Arrays.asList("文件默认程序设置", "帐户管理"), rows(main, R.id.recyview_settings));
        click(main, R.id.recyview_settings, "文件默认程序设置");
        assertTrue(shown(main) instanceof SettingFragment_FileDefaultApp);
        // Ends the online screen before the app is started again without a network.
        main.finish();

        // 无网络时启动应用：离线登录
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Granted before WelcomeActivity is set up, so it goes on to ListMainActivity without
        // stopping for permissions.
        shadowApp().grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_CONTACTS,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION);
        // With no active network, the welcome screen's next activity is the main screen, an
        // offline login.
        ListMainActivity offline = next(Robolectric.setupActivity(WelcomeActivity.class), ListMainActivity.class);
        openSettings(offline);
        // Offline, account management is not offered, so only one row remains.
        assertEquals(Arrays.asList("文件默认程序设置"), rows(offline, R.id.recyview_settings));
        offline.findViewById(R.id.settings_head_back).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(offline) instanceof LocalInfoFragment);
        List<String> about = rows(offline, R.id.listview_localInfo);
        // Row 3 is the name row, marked as an offline login.
        assertEquals("姓名：张三(离线登录)", about.get(3));
        // Rows 5 and 6 hold the offline notices where the rights rows appear online.
        assertEquals(Arrays.asList("设备处于离线状态", "用户离线登录，无法获取权限信息"), about.subList(5, 7));
    }

    @Test
    public void changePasswordPostsEncryptedAndReturnsToLogin() throws Exception {
        ListMainActivity main = login("zhangsan", "zs@1234");
        AlertDialog dialog = openChangePassword(main);
        // The new password mixes letters, digits and a symbol, so every local rule passes and the
        // request goes to the server.
        fill(dialog, "zs@1234", "new#5678", "new#5678");
        final ListMainActivity m = main;
        // The reply comes on a pool thread, so the looper is idled until the main screen finishes.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return m.isFinishing();
            }
        });
        assertEquals("密码修改成功，请重新登录！", toastText());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The server's record for the first user now holds the typed new password, so the body it
        // received decoded to that value.
        assertEquals("new#5678", server.data().getJSONArray("users").getJSONObject(0).getString("password"));
    }

    @Test
    public void changePasswordRefusedByServerShowsMessageMapText() throws Exception {
        ListMainActivity main = login("zhangsan", "zs@1234");
        // Changing the password on the server after login keeps the app's own old-password check
        // passing while the server refuses the request.
        server.data().getJSONArray("users").getJSONObject(0).put("password", "changed@1");
        fill(openChangePassword(main), "zs@1234", "new#5678", "new#5678");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // This is MessageMap's text for code 1002, so the server's error code reached the
                // toast.
                return "原密码错误".equals(toastText());
            }
        });
        // A refusal leaves the user on the main screen.
        assertFalse(main.isFinishing());
        // The server record is unchanged by the refused request.
        assertEquals("changed@1", server.data().getJSONArray("users").getJSONObject(0).getString("password"));
    }

    @Test
    public void passwordRulesRefuseEachWrongForm() throws Exception {
        ListMainActivity main = login("zhangsan", "zs@1234");
        AlertDialog dialog = openChangePassword(main);
        assertEquals("密码长度不少于6位，且至少包含数字、字母、符号中的两种", ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
        // Each row holds old, new, confirmation and the one error expected. Each case is built to
        // break only the rule it names.
        String[][] cases = {
                {"", "abc123", "abc123", "原密码不能为空"},
                {"zs@9999", "abc123", "abc123", "原密码不正确"},
                {"zs@1234", " ", " ", "新密码不能为空"},
                {"zs@1234", "zs@1234", "zs@1234", "新密码不能与原密码相同"},
                {"zs@1234", "ab12", "ab12", "新密码不符合密码规则"},
                {"zs@1234", "abcdefg", "abcdefg", "新密码不符合密码规则"},
                {"zs@1234", "1234567", "1234567", "新密码不符合密码规则"},
                {"zs@1234", "abc123", "abc124", "两次输入的新密码不一致"}};
        int[] inputs = {R.id.layout_old_pass_text_input, R.id.layout_new_pass_text_input, R.id.layout_confirm_pass_text_input};
        for (String[] c : cases) {
            // TextInputLayout keeps the last error shown, so all three are cleared before each
            // case.
            for (int id : inputs) {
                ((TextInputLayout) dialog.findViewById(id)).setError(null);
            }
            fill(dialog, c[0], c[1], c[2]);
            List<String> errors = new ArrayList<>();
            for (int id : inputs) {
                CharSequence e = ((TextInputLayout) dialog.findViewById(id)).getError();
                if (e != null) {
                    errors.add(e.toString());
                }
            }
            // Exactly one input must show an error, with the expected text; the case's text
            // doubles as the failure message.
            assertEquals(c[3], Arrays.asList(c[3]), errors);
            // A refused form keeps the dialog open for the next case.
            assertTrue(dialog.isShowing());
        }
        // 两类字符即可：数字与符号、字母与符号
        fill(dialog, "zs@1234", "123#456", "123#456");
        // Digits plus a symbol meet the two-kinds rule, so the dialog closes and the request is
        // sent.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutClearsLoginInfoWhateverTheReply() throws Exception {
        ListMainActivity main = login("zhangsan", "zs@1234");
        openAccount(main);
        click(main, R.id.recyview_settings_account, "退出登录");
        final ListMainActivity m = main;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return m.isFinishing();
            }
        });
        SharedPreferences loginInfo = app().getSharedPreferences("loginInfo", 0);
        // Every key in loginInfo is gone, not only the password.
        assertTrue(loginInfo.getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** RC4's String overload: a text over 32767 chars and a key char over 127 give the byte[] overload's cipher, and undo it. */
    @Test
    public void rc4StringMatchesBytes() throws Exception {
        // 40000 passes the 32767 mark, and values cycle through 0 to 255 so each char fits one
        // ISO-8859-1 byte.
        char[] chars = new char[40000];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (i % 256);
        }
        String text = new String(chars);
        // Contains characters above 127, so the key-char case is covered.
        String key = "密钥é";
        String cipher = RC4.getInstance().rc4(text, key);
        // ISO-8859-1 maps chars 0 to 255 to the same byte values, so the String result can be
        // compared with the byte[] result exactly.
        assertEquals(new String(RC4.getInstance().rc4(text.getBytes(ISO_8859_1), key), ISO_8859_1), cipher);
        // RC4 with the same key is its own inverse, so applying it to the cipher gives the text
        // back.
        assertEquals(text, RC4.getInstance().rc4(cipher, key));
    }

    /**
     * Idling after each click lets the fragment transaction finish before the next view lookup.
     */
    private void openSettings(ListMainActivity main) {
        main.findViewById(R.id.main_tab_me).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.localInfo_head_setting).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void openAccount(ListMainActivity main) {
        openSettings(main);
        click(main, R.id.recyview_settings, "帐户管理");
        assertTrue(shown(main) instanceof SettingFragment_Account);
    }

    private AlertDialog openChangePassword(ListMainActivity main) {
        openAccount(main);
        click(main, R.id.recyview_settings_account, "修改密码");
        // The change-password row opens an AlertDialog, and the latest dialog shown is that one.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Types the three passwords and presses 修改. */
    private void fill(AlertDialog dialog, String old, String pass, String confirm) {
        ((EditText) dialog.findViewById(R.id.layout_old_pass_edit_text)).setText(old);
        ((EditText) dialog.findViewById(R.id.layout_new_pass_edit_text)).setText(pass);
        ((EditText) dialog.findViewById(R.id.layout_confirm_pass_edit_text)).setText(confirm);
        dialog.findViewById(R.id.layout_change_button).performClick();
        // Runs whatever the button's click posted to the main looper, so errors and dismissal can
        // be checked right away.
        ShadowLooper.idleMainLooper();
    }

    private Fragment shown(ListMainActivity main) {
        // Whichever fragment currently fills main_content.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private List<String> rows(ListMainActivity main, int list) {
        ShadowLooper.idleMainLooper();
        RecyclerView view = (RecyclerView) main.findViewById(list);
        // Measuring and laying out at a fixed, tall size makes the RecyclerView create a child for
        // every row that fits in 4000 px.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            // Every row layout must contain a textName view, or this throws.
            texts.add(((TextView) view.getChildAt(i).findViewById(R.id.textName)).getText().toString());
        }
        return texts;
    }

    private void click(ListMainActivity main, int list, String row) {
        RecyclerView view = (RecyclerView) main.findViewById(list);
        // indexOf gives -1 for a missing row, getChildAt(-1) returns null, and the click then
        // fails with a NullPointerException.
        view.getChildAt(rows(main, list).indexOf(row)).performClick();
        ShadowLooper.idleMainLooper();
    }
}
