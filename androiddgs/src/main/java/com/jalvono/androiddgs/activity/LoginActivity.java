/*
 * Login form that prefills server address, user name and password from the "onregister" and
 * "loginInfo" preferences, rejects a blank field, and hands the values to HttpLogic, whose reply
 * comes back as a Message through loginHandler. On success it stores the server address, status
 * and server version in "onregister", and the account, user details, component flags and
 * preview-service addresses in "loginInfo". It then opens ListMainActivity with the flags and
 * closes itself; any other reply is logged and shown as an error toast.
 */
package com.jalvono.androiddgs.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.jalvono.androiddgs.DGSApplication;
import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.logic.HttpLogic;
import com.jalvono.androiddgs.model.MessageMap;
import com.jalvono.androiddgs.model.MessageWhat;
import com.jalvono.androiddgs.model.ReponseMessage;
import com.jalvono.androiddgs.util.CommUtil;
import com.jalvono.androiddgs.util.ToastUtil;

import java.util.Map;

/**
 * 登录：服务器地址、账号、密码
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Reply of the last successful login, taken from the message bundle under "reponse".
     */
    private ReponseMessage mReponseMessage;
    private ProgressBar progressBar;
    private EditText serverEdit;
    private EditText userNameEdit;
    private EditText passwordEdit;
    /**
     * url, userName and password are copied from the form at click time, so the handler saves the
     * values that were sent even if the fields change while the request runs.
     */
    private String url;
    private String userName;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        progressBar = (ProgressBar) findViewById(R.id.dgs_progress_bar);
        serverEdit = (EditText) findViewById(R.id.login_server_url);
        userNameEdit = (EditText) findViewById(R.id.login_user_name);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(this);

        // 填入上次登录的信息
        serverEdit.setText(getSharedPreferences("onregister", Activity.MODE_PRIVATE).getString("url", ""));
        SharedPreferences shared = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
        userNameEdit.setText(shared.getString("userName", ""));
        passwordEdit.setText(shared.getString("password", ""));
        DGSApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DGSApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        url = serverEdit.getText().toString().trim();
        userName = userNameEdit.getText().toString().trim();
        // Server and user name are trimmed but the password is not, so spaces around it are sent
        // and saved as typed.
        password = passwordEdit.getText().toString();
        // Checks run in field order and report only the first blank field; 0 means no error, since
        // Android resource ids are never 0.
        int error = 0;
        if (CommUtil.isNullOrBlank(url)) {
            error = R.string.server_null_error;
        } else if (CommUtil.isNullOrBlank(userName)) {
            error = R.string.login_username_null;
        } else if (CommUtil.isNullOrBlank(password)) {
            error = R.string.login_password_null;
        }
        if (error != 0) {
            ToastUtil.getInstance()
                    .MakeText(this, error, false, Constant.TOAST_LEVEL_ERROR, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 200).show();
            return;
        }
        // The bar is hidden again in loginHandleresponse for every reply, success or failure.
        progressBar.setVisibility(View.VISIBLE);
        // Server version saved by the last successful login, or "" if none has succeeded yet; it
        // is sent with the request.
        String dgsVersion = getSharedPreferences("onregister", Activity.MODE_PRIVATE).getString("dgsVersion", "");
        new HttpLogic(loginHandler, this).login(dgsVersion, url, userName, password);
    }

    private void loginHandleresponse(Message msg) {
        // Maps failure codes to messages; a code missing from the map falls back to system_error
        // below.
        Map<Integer, String> map = new MessageMap().putmessage();
        progressBar.setVisibility(View.INVISIBLE);
        switch (msg.what) {
            case MessageWhat.SUCESS:
                mReponseMessage = (ReponseMessage) msg.getData().getSerializable("reponse");
                SharedPreferences.Editor register = getSharedPreferences("onregister", Activity.MODE_PRIVATE).edit();
                register.putString("url", url);
                register.putInt("status", MessageWhat.STATUSSUCCESS);
                register.putString("dgsVersion", mReponseMessage.getDgsVersion());
                // commit writes synchronously, so these values are on disk before the main screen
                // starts.
                register.commit();

                String isDG = flag(mReponseMessage.getIsDG());
                String isDM = flag(mReponseMessage.getIsDM());
                String isMDM = flag(mReponseMessage.getIsMDM());
                SharedPreferences.Editor shar_edit = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE).edit();
                shar_edit.putString("userName", userName);
                shar_edit.putString("password", password);
                shar_edit.putString("autoLogin", "1");
                shar_edit.putString("userFullName", mReponseMessage.getFullName());
                shar_edit.putString("userId", mReponseMessage.getUserId());
                // With no minimum length in the reply, the value saved by an earlier login stays.
                if (mReponseMessage.getPasswordMinLength() != null) {
                    shar_edit.putString("passwordMinLength", mReponseMessage.getPasswordMinLength());
                }
                shar_edit.putString("isDG", isDG);
                shar_edit.putString("isDM", isDM);
                shar_edit.putString("isMDM", isMDM);
                shar_edit.putBoolean("loginSuccess", true);
                shar_edit.putBoolean("offLineLogin", false);
                // 预览服务器地址（回复中的serverPool），各接口在其下
                String serverPool = mReponseMessage.getServerPool();
                // With a pool S the four addresses become S/previewUrl, S/checkFile, S/uploadFile
                // and S/downloadFile; if the reply has no pool they keep their earlier values.
                if (CommUtil.isNotNullAndBlank(serverPool)) {
                    shar_edit.putString("previewUrl", serverPool + "/previewUrl");
                    shar_edit.putString("checkFile", serverPool + "/checkFile");
                    shar_edit.putString("uploadFile", serverPool + "/uploadFile");
                    shar_edit.putString("downloadFile", serverPool + "/downloadFile");
                }
                shar_edit.commit();

                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, ListMainActivity.class);
                intent.putExtra("isDG", isDG);
                intent.putExtra("isDM", isDM);
                intent.putExtra("isMDM", isMDM);
                startActivity(intent);
                // Finishing removes the login screen, so back on the main screen does not return
                // here.
                finish();
                break;
            default:
                // msg.what holds the failure code; it is logged whether or not the map knows it.
                MyLog.e("登录", "登录失败！" + map.get(msg.what));
                if (map.get(msg.what) != null) {
                    ToastUtil.getInstance()
                            .MakeText(this, map.get(msg.what), false, Constant.TOAST_LEVEL_ERROR, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 200).show();
                } else {
                    ToastUtil.getInstance()
                            .MakeText(this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 200).show();
                }
                break;
        }
    }

    /**
     * 组件标志：有值时为其文字（"1"为有该组件），否则为""
     */
    private String flag(Integer value) {
        return CommUtil.isNotNullAndBlank(value) ? value.toString() : "";
    }

    /**
     * Built on the main thread when the activity is constructed, so handleMessage runs there and
     * may touch views.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loginHandleresponse(msg);
        }
    };
}
