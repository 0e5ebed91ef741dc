/*
 * Activity that lets the approver of a workflow node choose who approves next. onCreate reads the
 * server url from the "onregister" preferences and, when a current-node record came in the intent,
 * requests the next-approver list. The reply fills a multi-select spinner and stores the workflow
 * id, record id, grade and type that every later submission sends. The user submits the checked
 * ids, or an empty id string through the no-next-approver button or Back; when exactly one
 * approver is returned, that approver is submitted automatically. Submissions report to a second
 * handler that only logs and shows errors, and the activity finishes right after sending rather
 * than after the reply.
 */
package com.jalvono.androiddgs.listmain.activity.fd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.jalvono.androiddgs.DGSApplication;
import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.listmain.bean.SafeOuterToMeRecord;
import com.jalvono.androiddgs.listmain.bean.User;
import com.jalvono.androiddgs.listmain.ui.MultiSpinner;
import com.jalvono.androiddgs.listmain.ui.SimpleSpinnerOption;
import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.logic.HttpSafeOuterLogic;
import com.jalvono.androiddgs.model.MessageMap;
import com.jalvono.androiddgs.model.MessageWhat;
import com.jalvono.androiddgs.model.ReponseMessage;
import com.jalvono.androiddgs.util.CommUtil;
import com.jalvono.androiddgs.util.JsonUtil;
import com.jalvono.androiddgs.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveGetNextApprover extends AppCompatActivity implements View.OnClickListener {

    private Button sure;
    private Button haveNotNextApprover;
    private MultiSpinner spinner;
    private ArrayAdapter<String> adapter;
    /**
     * Filled from each successful list reply by appending, without clearing it first.
     */
    private List<User> userBeans = new ArrayList<>();
    private ReponseMessage getNextApproverResponse;
    /**
     * Stays null until a successful list reply, and onClick and onBackPressed check it to refuse
     * submitting before then.
     */
    private String mWorkflowId;
    private Integer mGrade;
    private String mRecordId;
    private Integer mType;
    private JSONArray mUserList;
    private HttpSafeOuterLogic httpSafeOuterLogic;
    private SafeOuterToMeRecord currentNodeRecord;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_approve_get_next_approver);

        spinner = (MultiSpinner) findViewById(R.id.approve_get_next_approver_spinner);
        spinner.setText(R.string.choose_next_approver);
        sure = (Button) findViewById(R.id.approve_get_next_approver_sure);
        haveNotNextApprover = (Button) findViewById(R.id.approve_get_next_approver_have_not_next_approver);
        sure.setOnClickListener(this);
        haveNotNextApprover.setOnClickListener(this);

        // When the url is blank, no request is made, httpSafeOuterLogic stays null and the
        // activity is not added to the application's activity list, though onDestroy still asks to
        // remove it.
        SharedPreferences preferences = this.getSharedPreferences("onregister", Context.MODE_PRIVATE);
        url = preferences.getString("url", "");
        if (CommUtil.isNullOrBlank(url)) {
            ToastUtil.getInstance().MakeText(ApproveGetNextApprover.this, R.string.server_null_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
        } else {
            // The list reply goes to getNextAppoverHandler. Each later submission replaces this
            // object with one bound to addNextNodeApproveRecordHandler.
            httpSafeOuterLogic = new HttpSafeOuterLogic(getNextAppoverHandler, ApproveGetNextApprover.this);
            currentNodeRecord = (SafeOuterToMeRecord) getIntent().getSerializableExtra("currentNode");
            // Without a current-node extra no list is requested, so mWorkflowId stays null, both
            // buttons do nothing, and only Back closes the screen.
            if (currentNodeRecord != null) {
                httpSafeOuterLogic.getNextAppover(url, currentNodeRecord.getGrade(), currentNodeRecord.getWorkflowId(),
                        currentNodeRecord.getApplyerId(), currentNodeRecord.getDepartmentId(),
                        currentNodeRecord.getFdRecordId(), 1);
            }
            DGSApplication.getInstance().addActivity(ApproveGetNextApprover.this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DGSApplication.getInstance().removeActivity(ApproveGetNextApprover.this);
    }

    /**
     * Receives the result of a submission. The activity has already called finish after sending,
     * so this only logs and shows errors.
     */
    private Handler addNextNodeApproveRecordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            addNextNodeApproveRecordHandleMessage(msg);
        }
    };

    protected void addNextNodeApproveRecordHandleMessage(Message msg) {
        // Maps message codes to error texts. A code with no entry falls back to the generic
        // system-error message below.
        Map msgMap = new MessageMap().putmessage();

        switch (msg.what) {
            case MessageWhat.SUCESS: {
                getNextApproverResponse = (ReponseMessage) msg.getData().getSerializable("reponse");
                Integer retCode = getNextApproverResponse.getRetcode();
                // Any retcode other than 1006 is treated as a failure. The success case shows
                // nothing.
                if (!retCode.equals(1006)) {
                    ToastUtil.isFinishing = true;
                    MyLog.e("下一审批人", "添加下一节点审批人失败 retcode:" + retCode);
                    ToastUtil.getInstance().MakeText(ApproveGetNextApprover.this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                    finish();
                }
                break;
            }
            default: {
                ToastUtil.isFinishing = true;
                if (msgMap.get(msg.what) != null) {
                    MyLog.e("下一审批人", "添加下一节点审批人失败（" + msgMap.get(msg.what).toString() + "）");
                    ToastUtil.getInstance().MakeText(ApproveGetNextApprover.this, msgMap.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                } else {
                    MyLog.e("下一审批人", "添加下一节点审批人失败（系统错误）");
                    ToastUtil.getInstance().MakeText(ApproveGetNextApprover.this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                }
                break;
            }
        }
    }

    private Handler getNextAppoverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getNextAppoverHandleMessage(msg);
        }
    };

    protected void getNextAppoverHandleMessage(Message msg) {
        Map msgMap = new MessageMap().putmessage();
        switch (msg.what) {
            case MessageWhat.SUCESS: {
                getNextApproverResponse = (ReponseMessage) msg.getData().getSerializable("reponse");
                // The reply's map values are cast directly, so approverList must be a JSONArray,
                // the ids Strings, and grade and type Integers, or a ClassCastException is thrown.
                mUserList = (JSONArray) getNextApproverResponse.getMapObj().get("approverList");
                mWorkflowId = (String) getNextApproverResponse.getMapObj().get("workflowId");
                mRecordId = (String) getNextApproverResponse.getMapObj().get("recordId");
                mGrade = (Integer) getNextApproverResponse.getMapObj().get("grade");
                mType = (Integer) getNextApproverResponse.getMapObj().get("type");
                // A JSON error stops parsing at that entry. The users already added are kept, and
                // the spinner is still filled with them.
                try {
                    for (int i = 0; i < mUserList.length(); i++) {
                        JSONObject jsonObject = mUserList.getJSONObject(i);
                        userBeans.add(JsonUtil.convertToObj(jsonObject, User.class));
                    }
                } catch (JSONException e) {
                    MyLog.e("ApproveGetNextApprover", "增加下一审批人JSON失败" + e.toString());
                    e.printStackTrace();
                }
                // Each option shows the approver's name and carries the approver's id, which
                // onClick later joins into the submitted string.
                ArrayList<SimpleSpinnerOption> multiSpinnerList = new ArrayList<>();
                for (User user : userBeans) {
                    SimpleSpinnerOption simpleSpinnerOption = new SimpleSpinnerOption();
                    simpleSpinnerOption.setName(user.getApproverName());
                    simpleSpinnerOption.setValue(user.getApproverId());
                    multiSpinnerList.add(simpleSpinnerOption);
                }
                spinner.setDataList(multiSpinnerList);
                spinner.setVisibility(View.VISIBLE);
                // 只有一个审批人时直接提交
                if (multiSpinnerList.size() == 1) {
                    httpSafeOuterLogic = new HttpSafeOuterLogic(addNextNodeApproveRecordHandler, ApproveGetNextApprover.this);
                    httpSafeOuterLogic.addNextNodeApproveRecord(url, userBeans.get(0).getApproverId(), mWorkflowId, mRecordId, mGrade, mType, 1);
                    finish();
                }

                break;
            }
            default: {
                if (msgMap.get(msg.what) != null) {
                    MyLog.e("下一审批人", "获取下一审批人失败（" + msgMap.get(msg.what).toString() + "）");
                    ToastUtil.getInstance().MakeText(ApproveGetNextApprover.this, msgMap.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                } else {
                    MyLog.e("下一审批人", "获取下一审批人失败（系统错误）" + msg.what);
                    ToastUtil.getInstance().MakeText(ApproveGetNextApprover.this, "获取下一审批人失败", false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                }
                // Any failure to get the list closes the screen, since there is no record to
                // submit.
                finish();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mWorkflowId == null) {// 下一审批人列表返回前没有可提交的记录
            return;
        }
        switch (v.getId()) {
            case R.id.approve_get_next_approver_sure: {
                httpSafeOuterLogic = new HttpSafeOuterLogic(addNextNodeApproveRecordHandler, ApproveGetNextApprover.this);
                // The checked values are joined with commas. For example, ids 12 and 15 build
                // "12,15,", and dropping the last character gives "12,15". With no selection the
                // string stays empty, which is the same request the no-next-approver button sends.
                List<SimpleSpinnerOption> simpleSpinners = spinner.getCheckedOptions();
                StringBuilder sb = new StringBuilder();
                for (SimpleSpinnerOption simpleSpinnerOption : simpleSpinners) {
                    sb.append(simpleSpinnerOption.getValue());
                    sb.append(",");
                }
                String userIds = sb.toString();
                // 去掉末尾的逗号
                if (userIds.length() > 0) {
                    userIds = userIds.substring(0, userIds.length() - 1);
                }
                httpSafeOuterLogic.addNextNodeApproveRecord(url, userIds, mWorkflowId, mRecordId, mGrade, mType, 1);
                // finish runs right after sending, so the reply reaches
                // addNextNodeApproveRecordHandler after the screen has started closing.
                finish();
                break;
            }
            case R.id.approve_get_next_approver_have_not_next_approver: {
                httpSafeOuterLogic = new HttpSafeOuterLogic(addNextNodeApproveRecordHandler, ApproveGetNextApprover.this);
                // Sends an empty approver id string with the stored workflow, record, grade and
                // type.
                httpSafeOuterLogic.addNextNodeApproveRecord(url, "", mWorkflowId, mRecordId, mGrade, mType, 1);
                finish();
                break;
            }
        }
    }

    /**
     * Leaving with Back submits the same empty approver string as the no-next-approver button
     * before closing, once the approver list reply has given the record to submit.
     */
    @Override
    public void onBackPressed() {
        if (mWorkflowId != null) {
            httpSafeOuterLogic = new HttpSafeOuterLogic(addNextNodeApproveRecordHandler, ApproveGetNextApprover.this);
            httpSafeOuterLogic.addNextNodeApproveRecord(url, "", mWorkflowId, mRecordId, mGrade, mType, 1);
        }
        // finish runs whether or not anything was submitted, for example when the list never
        // arrived.
        finish();
        super.onBackPressed();
    }
}
