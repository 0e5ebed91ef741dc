/*
 * Sends requests to a document server to list document trees, search libraries and work documents,
 * check permissions and files, and download files. Every public method first runs the private
 * connectivity check, then joins the base url, a fixed path and its query values into one string,
 * builds a json body with RequestJson, and wraps both in a RequestObject and an HttpTask for the
 * HttpPoolUtil singleton. The handler and context are set once in the constructor and shared by
 * every request. Build failures are only logged, and only downLoadFile hands its task back, as
 * null when something failed.
 */
package com.jalvono.androiddgs.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalvono.androiddgs.http.HttpTask;
import com.jalvono.androiddgs.http.RequestObject;
import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.model.MessageWhat;
import com.jalvono.androiddgs.model.PhoneMessage;
import com.jalvono.androiddgs.model.RequestJson;

import org.json.JSONObject;

/**
 * Each call builds a request and queues it on the shared pool. Callers get results only through
 * the handler passed to each HttpTask.
 */
public class HttpCloudFileLogic {
    /**
     * The same handler receives the EXCEPTIONNONETWORK message from the connectivity check and
     * whatever each HttpTask sends, so the caller has to tell them apart by the message's what
     * field.
     */
    private Handler handler;
    private Context mcontext;

    public HttpCloudFileLogic(Handler handler, Context context) {
        this.handler = handler;
        this.mcontext = context;
    }

    /**
     * 获取云文档列表结构
     */
    public void getMyDocTree(String url, String node, String type, String module) {
        // Only tells the handler EXCEPTIONNONETWORK when offline. The request below is still built and
        // queued.
        isNetworkAvailable();
        // Values are joined exactly as passed, so node "5", type "1" and module "doc" give the
        // path "/dm/personaldoc/getMyDocTree?node=5&type=1&module=doc"; a null argument becomes
        // the text "null".
        String requestURL = url + "/dm/personaldoc/getMyDocTree?node=" + node + "&type=" + type + "&module=" + module;
        RequestJson requestjson;
        try {
            requestjson = new RequestJson(mcontext);
            JSONObject json = requestjson.requestjson();
            RequestObject request = new RequestObject(mcontext, requestURL, "", json);
            HttpTask task = new HttpTask(handler, mcontext, request);
            HttpPoolUtil.getInstance().execute(task);
        } catch (Exception e) {
            // Any exception from building the json, the request or the task, or from execute,
            // lands here. The caller then learns nothing beyond this log entry, and no request may
            // have been queued.
            MyLog.e("HttpCloudFileLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 云文档资料库获取
     */
    public void classifyDocSearch(String url, String parentId, int flag) {
        isNetworkAvailable();
        // The int flag is written in decimal, so parentId "7" with flag 0 gives
        // "?parentId=7&flag=0".
        String requestURL = url + "/dm/classifydoc/search?parentId=" + parentId + "&flag=" + flag;
        RequestJson requestjson;
        try {
            requestjson = new RequestJson(mcontext);
            JSONObject json = requestjson.requestjson();
            RequestObject request = new RequestObject(mcontext, requestURL, "", json);
            HttpTask task = new HttpTask(handler, mcontext, request);
            HttpPoolUtil.getInstance().execute(task);
        } catch (Exception e) {
            MyLog.e("HttpCloudFileLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 权限判断
     */
    public void checkAcl(String url, String id, String aclName) {
        isNetworkAvailable();
        // The id argument goes into the docId query parameter.
        String requestURL = url + "/dm/acl/checkAcl?docId=" + id + "&aclName=" + aclName;
        RequestJson requestjson;
        try {
            requestjson = new RequestJson(mcontext);
            JSONObject json = requestjson.requestjson();
            RequestObject request = new RequestObject(mcontext, requestURL, "", json);
            HttpTask task = new HttpTask(handler, mcontext, request);
            HttpPoolUtil.getInstance().execute(task);
        } catch (Exception e) {
            MyLog.e("HttpCloudFileLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 文档检查
     */
    public void checkFile(String url, String id, String flag, String version) {
        isNetworkAvailable();
        // The id argument is sent as the ids parameter, after flag and before version.
        String requestURL = url + "/dm/document/checkFile?flag=" + flag + "&ids=" + id + "&version=" + version;
        RequestJson requestjson;
        try {
            requestjson = new RequestJson(mcontext);
            JSONObject json = requestjson.requestjson();
            RequestObject request = new RequestObject(mcontext, requestURL, "", json);
            HttpTask task = new HttpTask(handler, mcontext, request);
            HttpPoolUtil.getInstance().execute(task);
        } catch (Exception e) {
            MyLog.e("HttpCloudFileLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 文档下载
     *
     * @return 已提交的下载任务，出错时为null
     */
    public HttpTask downLoadFile(String url, String id, String flag, String version,
                                 String txtName) {
        isNetworkAvailable();
        String requestURL = url + "/dm/document/downLoadFile?flag=" + flag + "&ids=" + id + "&version=" + version;
        RequestJson requestjson;
        // Starts as null so that a failure before the task is created returns null.
        HttpTask task = null;
        try {
            requestjson = new RequestJson(mcontext);
            JSONObject json = requestjson.requestjson();
            RequestObject request = new RequestObject(mcontext, requestURL, "", json);
            // txtName is added after the request object has been created from this json, so the
            // request only carries it if it keeps a reference to json.
            json.put("txtName", txtName);
            task = new HttpTask(handler, mcontext, request);
            HttpPoolUtil.getInstance().execute(task);
        } catch (Exception e) {
            MyLog.e("HttpCloudFileLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
            // Also clears a task that was created but whose execute call threw, so a non-null
            // return means execute finished without throwing.
            task = null;
        }
        return task;
    }


    /**
     * 加载工作文档树形结构数据
     */
    public void workDocSearch(String url, String parentId) {
        isNetworkAvailable();
        // parentId is the only query value for this request.
        String requestURL = url + "/dm/workDoc/search?parentId=" + parentId;
        RequestJson requestjson;
        try {
            requestjson = new RequestJson(mcontext);
            JSONObject json = requestjson.requestjson();
            RequestObject request = new RequestObject(mcontext, requestURL, "", json);
            HttpTask task = new HttpTask(handler, mcontext, request);
            HttpPoolUtil.getInstance().execute(task);
        } catch (Exception e) {
            MyLog.e("HttpCloudFileLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * 判断连接网络是否已连接
     */
    private void isNetworkAvailable() {
        // Returns nothing, so callers cannot skip their request when offline. They only learn of
        // it through the handler.
        boolean connected = PhoneMessage.isNetworkAvailable(mcontext);
        if (!connected) {
            Log.d("heartbeat", "no net2");
            Message msg = new Message();
            msg.what = MessageWhat.EXCEPTIONNONETWORK;
            // sendMessage only queues the message on the handler's looper. It is handled later,
            // while the calling method goes on to queue its request.
            handler.sendMessage(msg);
        }
    }
}
