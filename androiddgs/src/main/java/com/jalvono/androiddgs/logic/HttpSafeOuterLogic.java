/*
 * Builds requests for a server's approval, application, document, template and entrust endpoints,
 * and queues each one without waiting for a reply. Each public method first calls
 * isNetworkAvailable(), then forms a URL from the given base plus a fixed path and optional query
 * values, and builds a JSON body. That body is either the one RequestJson produces or a fresh
 * JSONObject filled from the arguments. The request goes into a RequestObject, then an HttpTask
 * that gets the shared handler and context, and the task is passed to HttpPoolUtil's single
 * instance. No method returns a value; the handler given to the constructor is the only object
 * that both the no-network check and every HttpTask receive.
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
import com.jalvono.androiddgs.util.CommUtil;

import org.json.JSONObject;

/**
 * 密文查网络层逻辑实现
 */
public class HttpSafeOuterLogic{
    /**
     * Set once in the constructor and never replaced. The same Handler is given to every HttpTask
     * created here and is also the target of the no-network message.
     */
    private Handler handler;
    /**
     * Passed to PhoneMessage, RequestJson, RequestObject and HttpTask on every call, so one
     * context serves every request this object builds.
     */
    private Context mcontext;

    /**
     * Neither argument is checked for null. With a null handler, the first call made while offline
     * throws NullPointerException from isNetworkAvailable(), which runs outside each method's try
     * block, so it reaches the caller.
     */
    public HttpSafeOuterLogic(Handler handler, Context mcontext) {
        this.handler = handler;
        this.mcontext = mcontext;
    }

    /**
     * Unlike forMyApprovalAdvanced, always sends a status value. A null Integer is concatenated as
     * the text "null", so status=null would appear in the query.
     */
    public void forMyApproval(String UrlHead, Integer limit, Integer page,Integer status) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        // Example: UrlHead "H", limit 10, page 2, status 1 gives
        // "H/dg/fdApprove/getApproveList?limit=10&page=2&status=1". Values are appended as plain
        // text with no encoding step.
        String URL=UrlHead+"/dg/fdApprove/getApproveList?limit="+limit+"&page="+page +"&status="+status;
        try {
            RequestJson requestjson=new RequestJson(mcontext);
            // A new RequestJson is made on each call, so the body reflects the context at call
            // time rather than a value cached in this object.
            JSONObject jsonObject=requestjson.requestjson();
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            // The method ends after this hand-off. Whatever the server replies is left to the
            // HttpTask and the handler it was given.
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /***
     * 我的审批高级接口
     * */
    public void forMyApprovalAdvanced(String UrlHead, Integer limit, Integer page, Integer status, String companyId) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        // Starts empty, and each of the four branches below overwrites it, so one of the four URL
        // shapes is always chosen.
        String URL="";
        // status is unboxed for this comparison, so a null status throws NullPointerException
        // here, before the try block. The value -1 means the status parameter is left out
        // entirely.
        if (status!=-1){//按单据状态进行查询
            // A companyId that fails CommUtil.isNotNullAndBlank leaves companyId out of the query,
            // so the same paged list is requested without a company filter.
            if (CommUtil.isNotNullAndBlank(companyId)){//按单据状态进行查询/按公司进行查询
                URL=UrlHead+"/dg/fdApprove/getApproveList?limit="+limit+"&page="+page +"&status="+status+"&companyId="+companyId;
            }else{//按单据状态进行查询/不按公司进行查询
                URL=UrlHead+"/dg/fdApprove/getApproveList?limit="+limit+"&page="+page +"&status="+status;
            }
        }else{//不按单据状态进行查询
            if (CommUtil.isNotNullAndBlank(companyId)){//不按单据状态进行查询/按公司进行查询
                URL=UrlHead+"/dg/fdApprove/getApproveList?limit="+limit+"&page="+page+"&companyId="+companyId;
            }else{//不按单据状态进行查询/不按公司进行查询
                // Example: status -1 and a blank companyId, with limit 10 and page 1, give
                // "H/dg/fdApprove/getApproveList?limit=10&page=1".
                URL=UrlHead+"/dg/fdApprove/getApproveList?limit="+limit+"&page="+page;
            }
        }
        try {
            RequestJson requestjson=new RequestJson(mcontext);
            JSONObject jsonObject=requestjson.requestjson();
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The two ids go into the query string, and the body comes from RequestJson, the same as the
     * list requests.
     */
    public void getApproveDetail(String UrlHead, String fdRecordId,String fdTemplateId) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            // A null fdRecordId or fdTemplateId becomes the text "null" in the URL rather than
            // being left out.
            String URL=UrlHead+"/dg/fdApprove/getApproveDetail?fdRecordId="+fdRecordId+"&fdTemplateId="+fdTemplateId;
            RequestJson requestjson=new RequestJson(mcontext);
            JSONObject jsonObject=requestjson.requestjson();
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * start is fixed at 0 in the query, so only limit and page vary between calls.
     */
    public void myApplication(String UrlHead, Integer limit, Integer page) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            // Example: limit 20 and page 3 give "H/dg/fdRecord/getList?start=0&limit=20&page=3".
            String URL=UrlHead+"/dg/fdRecord/getList?start=0&limit="+limit+"&page=" + page;
            RequestJson requestjson=new RequestJson(mcontext);
            JSONObject jsonObject=requestjson.requestjson();
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }
    /***
     * 我的申请
     * */
    public void myApplicationAdvanced(String UrlHead, Integer limit, Integer page, Integer status, String companyId) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        // Follows the same four-way choice as forMyApprovalAdvanced, but on the fdRecord list path
        // and always with start=0.
        String URL = "";
        // A null status throws NullPointerException on unboxing here, outside the try, the same as
        // in forMyApprovalAdvanced.
        if (status!=-1){//按单据状态进行查询
            if (CommUtil.isNotNullAndBlank(companyId)){//按单据状态进行查询/按公司进行查询
                // Example: status 2 and companyId "c1", with limit 10 and page 1, give
                // "H/dg/fdRecord/getList?start=0&limit=10&page=1&status=2&companyId=c1".
                URL = UrlHead + "/dg/fdRecord/getList?start=0" + "&limit=" + limit + "&page=" + page + "&status="  + status +"&companyId="+companyId;
            }else{//按单据状态进行查询/不按公司进行查询
                URL = UrlHead + "/dg/fdRecord/getList?start=0" + "&limit=" + limit + "&page=" + page + "&status=" + status;
            }
        }else{//不按单据状态进行查询
            if (CommUtil.isNotNullAndBlank(companyId)){//不按单据状态进行查询/按公司进行查询
                URL = UrlHead + "/dg/fdRecord/getList?start=0" + "&limit=" + limit + "&page=" + page +"&companyId="+companyId;
            }else{//不按单据状态进行查询/不按公司进行查询
                URL = UrlHead + "/dg/fdRecord/getList?start=0" + "&limit=" + limit + "&page=" + page;
            }
        }
        try {
            RequestJson requestjson=new RequestJson(mcontext);
            JSONObject jsonObject=requestjson.requestjson();
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * 如果没有网络，直接回执错误信息
     */
    private void isNetworkAvailable() {
        // This only posts EXCEPTIONNONETWORK to the handler and returns nothing, so every caller goes
        // on to queue its request even when offline. The handler may then get this message as well
        // as whatever the HttpTask posts.
        boolean connected= PhoneMessage.isNetworkAvailable(mcontext);
        // When the device is connected, this method posts nothing, and the caller builds its
        // request as usual.
        if (!connected) {
            Log.d("heartbeat", "no net2");
            Message message = new Message();
            message.what = MessageWhat.EXCEPTIONNONETWORK;
            // The message carries only the what code MessageWhat.EXCEPTIONNONETWORK, with no arg
            // or obj, so the receiver cannot tell which request method triggered it.
            handler.sendMessage(message);
        }

    }

    /**
     * Both id and node go into the query string. A null value for either shows up as "null".
     */
    public void getApplyDocumentDetail(String UrlHead, String id,String node) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            String URL=UrlHead+"/dg/fdRecord/getApplyDocumentDetail?id="+id+"&node="+node;
            RequestJson requestjson=new RequestJson(mcontext);
            JSONObject jsonObject=requestjson.requestjson();
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Everything is sent in the JSON body rather than the query. Note that fdRecordId is sent
     * under the key "recordId".
     */
    public void approveWorkFlow(String UrlHead, String remark,String id, String workflowId,String fdRecordId,Integer grade,Integer type,Integer status,Integer approveModule, boolean allowFinish) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            String URL=UrlHead+"/base/workflow/approveWorkflowNode";
            // A fresh JSONObject is used here instead of the RequestJson body, so only the keys
            // put below are sent.
            JSONObject jsonObject=new JSONObject();
            // JSONObject.put with a null value removes the key, so any null String or Integer
            // argument is simply missing from the body rather than sent as null.
            jsonObject.put("remark",remark);
            jsonObject.put("id",id);
            jsonObject.put("workflowId",workflowId);
            jsonObject.put("recordId",fdRecordId);
            jsonObject.put("grade",grade);
            jsonObject.put("type",type);
            jsonObject.put("status",status);
            jsonObject.put("approveModule",approveModule);
            // allowFinish is a primitive boolean, so this key is always present, unlike the boxed
            // values above.
            jsonObject.put("allowFinish",allowFinish);
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }
    /**
     * 加密服务器，在打开拟制的文档时调用这个方法
     * */
    public void checkDocument(String UrlHead, String id, boolean isApply) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            // A boolean joined into a String becomes "true" or "false". For example, id "7" and
            // isApply true give "...checkDocument?id=7&isApply=true".
            String URL=UrlHead+"/dg/fdRecord/checkDocument?id="+id+"&isApply="+isApply;
            RequestJson requestjson=new RequestJson(mcontext);
            JSONObject jsonObject=requestjson.requestjson();
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }
    /**
     * 下载申请的文档在加密服务器上
     * */
    public void downloadDocument(String UrlHead, String id, boolean isApply, String txtName) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            // id and isApply travel in the query string, while txtName is added to the body.
            String URLSTR=UrlHead+"/dg/fdRecord/downLoadDocument?id="+id+"&isApply="+isApply;
            RequestJson requestjson=new RequestJson(mcontext);
            JSONObject jsonObject=requestjson.requestjson();
            // txtName is put onto the body RequestJson returned, so the request carries the usual
            // RequestJson fields plus this one. A null txtName removes the key instead.
            jsonObject.put("txtName",txtName);
            RequestObject request=new RequestObject(mcontext,URLSTR,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * All values go in the body, and no query string is used. The final modifier on grade has no
     * effect on what is sent.
     */
    public void getNextAppover(String UrlHead, final Integer grade, String workflowId, String applyerId, String departmentId, String recordId, Integer approveModule) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            String URLSTR=UrlHead+"/base/workflow/getNextNodeApprover";
            JSONObject jsonObject=new JSONObject();
            // Each Integer and String argument that is null is left out of the body, since put
            // with null removes the key.
            jsonObject.put("grade",grade);
            jsonObject.put("workflowId",workflowId);
            jsonObject.put("applyerId",applyerId);
            jsonObject.put("departmentId",departmentId);
            jsonObject.put("recordId",recordId);
            jsonObject.put("approveModule",approveModule);
            RequestObject request=new RequestObject(mcontext,URLSTR,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The body mirrors getNextAppover's, except that approverId is sent and applyerId and
     * departmentId are not. fdRecordId is again sent as "recordId".
     */
    public void addNextNodeApproveRecord(String UrlHead, String approverId, String workflowId, String fdRecordId, Integer grade, Integer type, Integer approveModule) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            String URL=UrlHead+"/base/workflow/addApprover";
            JSONObject jsonObject=new JSONObject();
            // Keys whose argument is null do not appear in the body.
            jsonObject.put("approverId",approverId);
            jsonObject.put("workflowId",workflowId);
            jsonObject.put("recordId",fdRecordId);
            jsonObject.put("grade",grade);
            jsonObject.put("type",type);
            jsonObject.put("approveModule",approveModule);
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * fdRecordId goes only into the query string, and the body is an empty JSONObject.
     */
    public void makeFdDocument(String UrlHead, String fdRecordId) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            String URL=UrlHead+"/dg/fdApprove/makeFdDocument?fdRecordId="+fdRecordId;
            // An empty object is sent, not RequestJson's body, so none of the fields RequestJson
            // adds are included in this request.
            JSONObject jsonObject=new JSONObject();
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Same shape as makeFdDocument, differing only in the endpoint path: one query value and an
     * empty body.
     */
    public void modifyRecordStatus(String UrlHead, String fdRecordId) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            String URL=UrlHead+"/dg/fdApprove/updateDocStatus?fdRecordId="+fdRecordId;
            JSONObject jsonObject=new JSONObject();
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     *  只上传非空的可选字段，模板id始终上传
     * */

    public void editFdTemplate(String UrlHead, Integer days, Integer times, Boolean print, Boolean modify,String fdRecordId,String fdTemplateId,Integer fdClassification) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            // The template is identified only in the body, by the key "id", and no query string is
            // used.
            String URL=UrlHead+"/dg/fdTemplate/editFdTemplate";
            JSONObject jsonObject=new JSONObject();
            // This CommUtil.isNotNullAndBlank call receives an Integer here and a Boolean below,
            // so the null and blank test for each type comes from whichever overload of it accepts
            // that type.
            if (CommUtil.isNotNullAndBlank(days)) {
                jsonObject.put("days", days);
            }
            if (CommUtil.isNotNullAndBlank(times)){
                jsonObject.put("times",times);
            }
            if (CommUtil.isNotNullAndBlank(fdRecordId)){
                jsonObject.put("fdRecordId",fdRecordId);
            }
            if (CommUtil.isNotNullAndBlank(fdClassification)){
                jsonObject.put("fdClassification",fdClassification);
            }
            // This key is added without a check. It stays out of the body only when fdTemplateId
            // is null, because put with null removes it.
            jsonObject.put("id",fdTemplateId);
            if (CommUtil.isNotNullAndBlank(print)) {
                jsonObject.put("print",print);
            }
            if (CommUtil.isNotNullAndBlank(modify)) {
                jsonObject.put("modify",modify);
            }
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Everything goes in the body. Any null argument among the keys put below is omitted.
     */
    public void revokeApproveRecord(String UrlHead, String approveRecordId, String workflowId, Integer grade, String applyRecordId, Integer type, Integer status, Integer approveModule) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            String URL=UrlHead+"/base/workflow/revokeApproveInfo";
            // A fresh body is built here, so RequestJson's fields are not part of this request.
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("approveRecordId",approveRecordId);
            jsonObject.put("workflowId",workflowId);
            jsonObject.put("grade",grade);
            jsonObject.put("type",type);
            jsonObject.put("status",status);
            jsonObject.put("approveModule",approveModule);
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }
    /**
     * The id goes into the query string, with an empty JSONObject as the body.
     */
    public void revokeApplyRecord(String UrlHead, String id) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            String URL=UrlHead+"/dg/fdRecord/revokeApplyRecord?id="+id;
            JSONObject jsonObject=new JSONObject();
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }
    /**
     * 查询委托信息
     * */
    public void getEntrusterIdByApproverId(String UrlHead) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            // Takes only the base URL. The request has an empty body and no query, so the server
            // gets nothing from this method that identifies a user.
            String URL=UrlHead+"/base/workflow/getEntrustInfo";
            JSONObject jsonObject=new JSONObject();
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }
    /**
     * 获取公司的信息列表
     * */
    public void getFdCompany(String UrlHead) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            // The same pattern as getEntrusterIdByApproverId: a fixed path with an empty body.
            String URL=UrlHead+"/dg/fdCompany/getList";
            JSONObject jsonObject=new JSONObject();
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The same pattern again, with an empty body and only the path differing.
     */
    public void cancelEntrustNode(String UrlHead) {//取消
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            String URL=UrlHead+"/base/workflow/delEntrustInfo";
            JSONObject jsonObject=new JSONObject();
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Paging and search values go in the body rather than the query string, unlike the list
     * requests above.
     */
    public void getEntruster(String UrlHead,String searchName,Integer page,Integer start,Integer limit) {//获取
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            String URL=UrlHead+"/base/workflow/getEntruster";
            JSONObject jsonObject=new JSONObject();
            // A null searchName, page, start or limit removes that key, so the body may contain
            // fewer than four fields.
            jsonObject.put("searchName",searchName);
            jsonObject.put("page",page);
            jsonObject.put("start",start);
            jsonObject.put("limit",limit);
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends one body field. A null entrustedId leaves the body empty.
     */
    public void addEntrustNode(String UrlHead,String entrustedId) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            String URL=UrlHead+"/base/workflow/addEntrustInfo";
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("entrustedId",entrustedId);
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }

    /**获取密级名称
     * */
    public void getSecrityLeveInfo (String UrlHead) {
        //先检查网络，没有网络直接回执错误信息
        isNetworkAvailable();
        try {
            // The attribute value is fixed in the path, so each call requests the same dictionary,
            // and the body is empty.
            String URL=UrlHead+"/sys/datadictionary/getDictItems?attribute=fdClassification";
            JSONObject jsonObject=new JSONObject();
            RequestObject request=new RequestObject(mcontext,URL,"",jsonObject);
            HttpTask httpTask=new HttpTask(handler,mcontext, request);
            HttpPoolUtil.getInstance().execute(httpTask);
        } catch (Exception e) {
            MyLog.e("HttpSafeOuterLogic", "JSON异常——" + e.toString());
            e.printStackTrace();
        }
    }


}
