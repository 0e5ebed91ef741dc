/*
 * Exercises the login screen. A good login sets the main screen's intent extras and fills the
 * "onregister" and "loginInfo" preference files. Empty fields are reported in order: server
 * address, then user name, then password. A wrong password shows the server's error text and
 * leaves the screen open. A later toast keeps its own display time.
 */
package com.jalvono.androiddgs.start;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.StandInTestBase;
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.activity.LoginActivity;
import com.jalvono.androiddgs.model.MessageWhat;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Logging in saves what the app reads later and opens the main screen.
 */
public class LoginActivityTest extends StandInTestBase {

    @Test
    public void loginSavesPrefsAndOpensMainScreen() throws Exception {
        // The main activity returned by login is the one opened by the successful login, so its
        // intent extras are the ones the login passed on.
        ListMainActivity main = login("zhangsan", "zs@1234");
        assertEquals("1", main.getIntent().getStringExtra("isDG"));
        assertEquals("1", main.getIntent().getStringExtra("isMDM"));
        // "onregister" stores the server address, the registration status and the server version.
        SharedPreferences register = app().getSharedPreferences("onregister", Context.MODE_PRIVATE);
        assertEquals(server.url(), register.getString("url", ""));
        assertEquals(MessageWhat.STATUSSUCCESS, register.getInt("status", 0));
        assertEquals("1.70", register.getString("dgsVersion", ""));
        SharedPreferences info = app().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // Nine fields are joined with "|" so a single assertion shows them all. Any missing key
        // appears as an empty segment because of the "" default.
        assertEquals("zhangsan|zs@1234|1|张三|u1|6|1|1|1", info.getString("userName", "") + "|" + info.getString("password", "")
                + "|" + info.getString("autoLogin", "") + "|" + info.getString("userFullName", "") + "|" + info.getString("userId", "")
                + "|" + info.getString("passwordMinLength", "") + "|" + info.getString("isDG", "") + "|" + info.getString("isDM", "")
                + "|" + info.getString("isMDM", ""));
        assertTrue(info.getBoolean("loginSuccess", false));
        // The default is true, so this passes only if false was actually stored.
        assertFalse(info.getBoolean("offLineLogin", true));
        // Both preview addresses are built by appending fixed paths to the server address.
        assertEquals(server.url() + "/preview/previewUrl", info.getString("previewUrl", ""));
        assertEquals(server.url() + "/preview/downloadFile", info.getString("downloadFile", ""));
    }

    /** Each empty field is told before anything is sent; a wrong password shows the text of the server's code and stays. */
    @Test
    public void emptyFieldsAndWrongPassword() throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Every field is empty here, so only the first check fires; each later click fills one
        // more field and moves to the next message.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(app().getString(R.string.server_null_error), toastText());
        ((EditText) login.findViewById(R.id.login_server_url)).setText(server.url());
        login.findViewById(R.id.login_button).performClick();
        assertEquals(app().getString(R.string.login_username_null), toastText());
        ((EditText) login.findViewById(R.id.login_user_name)).setText("zhangsan");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(app().getString(R.string.login_password_null), toastText());

        ((EditText) login.findViewById(R.id.login_password)).setText("zs@9999");
        login.findViewById(R.id.login_button).performClick();
        // The wrong-password reply arrives asynchronously from the server, so the test polls until
        // the toast shows its error text.
        waitUntil(() -> "用户名或密码错误".equals(toastText()));
        assertFalse(login.isFinishing());
        // The default is false, so a refused login must not store true.
        assertFalse(app().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getBoolean("loginSuccess", false));
    }

    /** A message made while another shows stays its own time: the earlier one's timer does not clear it. */
    @Test
    public void newerMessageOutlivesEarlierTimer() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_button).performClick();
        // The first toast is about 1.5 s old when the second one is made.
        Thread.sleep(1500);
        ((EditText) login.findViewById(R.id.login_server_url)).setText(server.url());
        login.findViewById(R.id.login_button).performClick();
        Thread.sleep(1000);
        // Here the first toast is about 2.5 s old and the second 1 s old; the second must still
        // show, so the first toast's timer must not clear it.
        assertEquals(app().getString(R.string.login_username_null), toastText());
        // The newer toast still has to expire on its own timer.
        waitUntil(() -> toastText() == null);
    }
}
