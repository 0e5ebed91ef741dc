/*
 * Builds the JSON bodies for login, heartbeat, policy, MDM and account requests, and hands each
 * one to HttpTask on the HttpPoolUtil pool. None of the methods returns anything. Every body
 * starts from RequestJson(mcontext).requestjson(), gains its own keys, and goes through execute.
 * execute wraps the URL and body in a RequestObject and submits an HttpTask that carries this
 * instance's handler and context. Results arrive later as messages on that handler, so callers
 * read them there rather than from these methods.
 */
package com.jalvono.androiddgs.logic;

import android.content.Context;
import android.os.Handler;

import com.jalvono.androiddgs.http.HttpTask;
import com.jalvono.androiddgs.http.RequestObject;
import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.model.PhoneMessage;
import com.jalvono.androiddgs.model.RequestJson;

import org.json.JSONObject;

/**
 * 登录、心跳、策略与账号相关的请求。每个调用构建请求并放入共享线程池，结果通过handler返回。
 */
public class HttpLogic {
    /**
     * Passed unchanged to every HttpTask this instance creates, so all replies of one HttpLogic go
     * to the same handler.
     */
    private Handler handler;
    private Context mcontext;

    public HttpLogic(Handler handler, Context context) {
        this.handler = handler;
        this.mcontext = context;
    }

    /**
     * 登录，HttpTask对含account和password的请求体整体加密
     */
    public void login(String dgsVersion, String url, String userName, String password) {
        try {
            JSONObject json = new RequestJson(mcontext).requestjson();
            json.put("account", userName);
            json.put("password", password);
            json.put("dgsVersion", dgsVersion);
            // Reached only when all three puts succeed. If a put throws, the request is never
            // sent, only a log line remains, and the handler gets no message.
            execute(url + "/sys/login", json);
        } catch (Exception e) {
            MyLog.e("HttpLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 心跳，GET请求，HttpTask从请求体的"hardid"和"type"取请求头
     */
    public void heartbeat(String url) {
        // The path has no query string; deviceJson puts the device identifier in the body under
        // "hardid".
        execute(url + "/sys/heartBeat", deviceJson());
    }

    /**
     * 获取DG安全策略，GET请求，请求头同心跳
     */
    public void strategy(String url) {
        execute(url + "/dg/securityPolicyTemplate/getTemplate", deviceJson());
    }

    /**
     * 获取MDM策略模板
     */
    public void getMdmTemplate(String url, String deviceId) {
        // The device id travels in the query string, and the body holds only the base fields,
        // without a "hardid" key.
        execute(url + "/mdm/mdmTemplate/getTemplate?hardId=" + deviceId, new RequestJson(mcontext).requestjson());
    }

    /**
     * 上报终端销毁/丢失处理状态
     */
    public void updateDestroyTerminalLoseStatus(String url, String deviceId, int status) {
        // Example: deviceId "abc" and status 2 give url +
        // "/mdm/terminal/updateStatus?hardId=abc&status=2".
        execute(url + "/mdm/terminal/updateStatus?hardId=" + deviceId + "&status=" + status, new RequestJson(mcontext).requestjson());
    }

    /**
     * 修改密码，HttpTask对含oldPassword和password的请求体整体加密
     */
    public void changePasswoord(String url, String oldPassword, String newPassword) {
        try {
            JSONObject json = new RequestJson(mcontext).requestjson();
            json.put("oldPassword", oldPassword);
            json.put("password", newPassword);
            execute(url + "/sys/user/changePassword", json);
        } catch (Exception e) {
            MyLog.e("HttpLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 注销登录
     */
    public void logout(String url) {
        execute(url + "/sys/logout", new RequestJson(mcontext).requestjson());
    }

    /**
     * 设备信息，设备标识另以HttpTask读取的"hardid"放入
     */
    private JSONObject deviceJson() {
        // If the put fails, the base body is still returned without "hardid", so heartbeat and
        // strategy are sent anyway.
        JSONObject json = new RequestJson(mcontext).requestjson();
        try {
            json.put("hardid", PhoneMessage.getDeviceID(mcontext));
        } catch (Exception e) {
            MyLog.e("HttpLogic", "JSON异常——" + e.toString());
        }
        return json;
    }

    private void execute(String requestURL, JSONObject json) {
        // This class always passes an empty string as the third argument.
        RequestObject request = new RequestObject(mcontext, requestURL, "", json);
        // Only submits the task on the calling thread and does not wait for the request to run.
        HttpPoolUtil.getInstance().execute(new HttpTask(handler, mcontext, request));
    }
}
