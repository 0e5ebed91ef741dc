/*
 * Startup screen that decides where the user goes next. On creation it hands the four runtime
 * permissions to WelcomeActivityPermissionsDispatcher, which calls init, onPermissionDenied or
 * onPermissionNeverAskAgain. init reads the saved login and registration preferences. From them it
 * opens the login screen, enters offline mode, or starts an HTTP login whose result comes back
 * through loginHandler. loginHandleresponse then stores the role flags and opens ListMainActivity,
 * falls back to offline mode for network-type error codes, or returns to LoginActivity.
 */
package com.jalvono.androiddgs.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.jalvono.androiddgs.DGSApplication;
import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.logic.HttpLogic;
import com.jalvono.androiddgs.model.MessageMap;
import com.jalvono.androiddgs.model.MessageWhat;
import com.jalvono.androiddgs.model.PhoneMessage;
import com.jalvono.androiddgs.model.ReponseMessage;
import com.jalvono.androiddgs.util.CommUtil;
import com.jalvono.androiddgs.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 此activity仅作为应用启动时缓冲之用
 *
 *
 */
@RuntimePermissions
public class WelcomeActivity extends AppCompatActivity {

    /**
     * Holds the server response of the last login message. The handler resets it to an empty
     * object on every message, and the success branch replaces it with the bundled "reponse"
     * value.
     */
    private ReponseMessage mReponseMessage;
    private ProgressBar progressBar;
    private static final String[] REQUIREDPERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the first one in its task, it finishes at once, without
        // layout, permission request, registration or login. This way the startup flow only runs
        // when the task begins with it.
        if (!isTaskRoot()) {
            finish();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_welcome);
            progressBar = (ProgressBar) findViewById(R.id.dgs_progress_bar);
            // Calls init at once when all four permissions are already held; otherwise it requests
            // them. The outcome arrives later through onRequestPermissionsResult.
            WelcomeActivityPermissionsDispatcher.initWithCheck(this);
            // Only the root instance is registered with the application. onDestroy removes it
            // again.
            DGSApplication.getInstance().addActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DGSApplication.getInstance().removeActivity(this);
    }


    /**
     * Reached from the dispatcher after a grant and also from onPermissionDenied, so it runs even
     * without the permissions. Auto-login only happens when the "autoLogin" preference is exactly
     * "1"; any other value opens the login screen.
     */
    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION})
    void init() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        String userName;
        String password;
        String url;
        int status;
        String dgsVersion;
        boolean loginSuccess;
        SharedPreferences shared = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
        // This editor stays bound to "loginInfo" even after shared is reassigned to "onregister"
        // below. The offLineLogin flag is therefore written to "loginInfo".
        SharedPreferences.Editor edit = shared.edit();

        String isAutoLogin = shared.getString("autoLogin", "");
        if (CommUtil.isNotNullAndBlank(isAutoLogin) && "1".equals(isAutoLogin)) {
            userName = shared.getString("userName", "");
            password = shared.getString("password", "");
            loginSuccess = shared.getBoolean("loginSuccess",false);
            shared = getSharedPreferences("onregister", Activity.MODE_PRIVATE);
            url = shared.getString("url", "");
            status = getSharedPreferences("onregister", Activity.MODE_PRIVATE).getInt("status", 0);  //获取注册状态
            // Offline entry needs all three conditions: registration status equal to
            // STATUSSUCCESS, a recorded earlier successful login, and no network. Example: a
            // registered user who logged in before and now has no connection goes straight to
            // ListMainActivity with offLineLogin true, and no HTTP request is made.
            if(status == MessageWhat.STATUSSUCCESS && loginSuccess && !PhoneMessage.isNetworkAvailable(this)){
                edit.putBoolean("offLineLogin", true);
                // commit writes synchronously, so the flag is stored before ListMainActivity
                // starts.
                edit.commit();
                Intent offLinelogin = new Intent();
                offLinelogin.setClass(WelcomeActivity.this, ListMainActivity.class);
                offLinelogin.putExtra("offLineLogin", true);
                startActivity(offLinelogin);
                finish();
            }else {
                shared = getSharedPreferences("onregister", Activity.MODE_PRIVATE);
                dgsVersion = shared.getString("dgsVersion", "");
                // The login request gets loginHandler, and the screen stays open until a message
                // reaches loginHandleresponse, which moves on.
                new HttpLogic(loginHandler, this).login(dgsVersion, url, userName, password);
            }
        } else {
            loginView();
        }
    }

    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION})
    void onPermissionDenied() {

        // After the error toast, init still runs, so auto-login or the login screen proceeds with
        // the permissions missing.
        ToastUtil.getInstance()
                .MakeText(this, R.string.welcome_permission_denied_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 200).show();
        init();

    }

    @OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION})
    void onPermissionNeverAskAgain() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // Unlike the denied case, init is not called here. The screen stays on this dialog until
        // the user leaves through it.
        AskForPermission();
    }

    private void AskForPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("当前应用缺少限,请去设置界面打开!");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Opens the system details page of this app, where permissions can be switched on. The
        // negative button only closes the dialog.
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent =
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The dispatcher matches the request code and picks init, onPermissionDenied or
        // onPermissionNeverAskAgain.
        WelcomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);


    }

    private void loginView() {
        Intent loginAct = new Intent();
        loginAct.setClass(WelcomeActivity.this, LoginActivity.class);
        startActivity(loginAct);
        finish();
    }


    /**
     * SUCESS saves the role flags and opens the main list. Every other code is a failure, which
     * first tries the offline fallback and otherwise shows an error and returns to the login
     * screen.
     */
    private void loginHandleresponse(Message msg) {
        Map<Integer, String> map = new HashMap<Integer, String>();
        // Maps message codes to error text. On failure this picks the toast message.
        map = (new MessageMap()).putmessage();
        Intent intent = new Intent();
        switch (msg.what) {
            case MessageWhat.SUCESS:
                mReponseMessage = (ReponseMessage) msg.getData().getSerializable("reponse");
                SharedPreferences shared = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
                SharedPreferences.Editor shar_edit = shared.edit();
                Integer isDG = mReponseMessage.getIsDG();
                Integer isMDM = mReponseMessage.getIsMDM();
                Integer isDM = mReponseMessage.getIsDM();
                intent.setClass(WelcomeActivity.this, ListMainActivity.class);
                // isDG, isDM and isMDM are each stored in "loginInfo" and as an intent extra. The
                // value is the number as a string (1 becomes "1"), or "" when CommUtil rejects it,
                // so the receiver always gets a string.
                if (CommUtil.isNotNullAndBlank(isDG)) {
                    shar_edit.putString("isDG", isDG.toString());
                    intent.putExtra("isDG", isDG.toString());
                } else {
                    shar_edit.putString("isDG", "");
                    intent.putExtra("isDG", "");
                }
                if (CommUtil.isNotNullAndBlank(isDM)) {
                    shar_edit.putString("isDM", isDM.toString());
                    intent.putExtra("isDM", isDM.toString());
                } else {
                    shar_edit.putString("isDM", "");
                    intent.putExtra("isDM", "");
                }
                if (CommUtil.isNotNullAndBlank(isMDM)) {
                    shar_edit.putString("isMDM", isMDM.toString());
                    intent.putExtra("isMDM", isMDM.toString());
                } else {
                    shar_edit.putString("isMDM", "");
                    intent.putExtra("isMDM", "");
                }
                // Setting loginSuccess true is what later allows offline entry, both in init and
                // in the failure branch below. offLineLogin is cleared because this login went
                // online.
                shar_edit.putBoolean("isLogin", true);
                shar_edit.putBoolean("loginSuccess", true);
                shar_edit.putBoolean("offLineLogin",false);
                shar_edit.commit();
                startActivity(intent);
                finish();
                break;
            default:
                shared = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
                shar_edit = shared.edit();
                boolean loginSuccess = shared.getBoolean("loginSuccess",false);
                SharedPreferences sp = getSharedPreferences("onregister", Activity.MODE_PRIVATE);
                int status = sp.getInt("status",0);
                // True only for codes in the inclusive range EXCEPTIONCONNECTION to
                // EXCEPTIONNONETWORK. Codes outside it send even a registered, previously
                // logged-in user back to the login screen.
                boolean offline = msg.what >= MessageWhat.EXCEPTIONCONNECTION && msg.what <= MessageWhat.EXCEPTIONNONETWORK;
                if(status == MessageWhat.STATUSSUCCESS && loginSuccess && offline){   //若离线，可以进入离线状态登录
                    ToastUtil.getInstance()
                            .MakeText(this, R.string.offline_login_suc, false, Constant.TOAST_LEVEL_INFO, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 200).show();
                    shar_edit.putBoolean("offLineLogin",true);
                    shar_edit.commit();
                    intent.setClass(WelcomeActivity.this, ListMainActivity.class);
                    intent.putExtra("offLineLogin", true);
                    startActivity(intent);
                    finish();
                    break;
                }else {
                    // Uses the mapped text when the code has an entry, and the system_error string
                    // otherwise.
                    if (map.get(msg.what) != null) {
                        MyLog.e("自动登录", "登录失败！" + map.get(msg.what));
                                ToastUtil.getInstance()
                                        .MakeText(this, map.get(msg.what), false, Constant.TOAST_LEVEL_ERROR, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 200).show();
                    } else {
                        MyLog.e("自动登录", "登录失败！" + map.get(msg.what));
                        ToastUtil.getInstance()
                                .MakeText(this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 200).show();
                    }
                    intent.setClass(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                }
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. As a result loginHandleresponse runs on the UI thread and can show toasts
     * and start activities.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mReponseMessage = new ReponseMessage();
            loginHandleresponse(msg);
        }
    };
}
