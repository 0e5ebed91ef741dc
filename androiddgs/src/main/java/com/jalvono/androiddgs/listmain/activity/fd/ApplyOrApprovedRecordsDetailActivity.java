/*
 * Shows the detail of one record that the user either approved (tag "TOME") or applied for (tag
 * "BYME"), as passed in the launching Intent. Two requests start while the screen is created: the
 * record detail, handled in safeOuterDetailHandleMessage, which fills the template settings, mail
 * fields, security level, apply reason and approver list; and the top-level document list, handled
 * in applyDocumentDetailHandleMessage, which builds the document tree through generateTree. Each
 * request uses a fresh HttpSafeOuterLogic bound to one Handler, so the handler passed in decides
 * which method receives the reply. Clicking a folder that has no children yet loads them under it,
 * while clicking a file runs a chain: check, then download, then open, with each step started from
 * the previous step's handler. The undo button asks for confirmation and sends a revoke-approve or
 * revoke-apply request; on success the static SafeOuterActivty.APPROVEBACK flag is set to true and
 * the screen closes.
 */
package com.jalvono.androiddgs.listmain.activity.fd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvono.androiddgs.DGSApplication;
import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.listmain.activity.dm.data.bean.DownloadRecord;
import com.jalvono.androiddgs.listmain.activity.dm.data.inter.ISaveDownloadRecords;
import com.jalvono.androiddgs.listmain.activity.dm.data.inter.impl.SharedPreferencesImpl;
import com.jalvono.androiddgs.listmain.bean.ApplyDocumentBean;
import com.jalvono.androiddgs.listmain.bean.ApproveListItemBean;
import com.jalvono.androiddgs.listmain.bean.FdMailBean;
import com.jalvono.androiddgs.listmain.bean.FdTemplateBean;
import com.jalvono.androiddgs.listmain.bean.SafeOuterByMeRecord;
import com.jalvono.androiddgs.listmain.bean.SafeOuterToMeRecord;
import com.jalvono.androiddgs.listmain.bean.SecurityLevelDictionaryBean;
import com.jalvono.androiddgs.listmain.bean.TreeElement;
import com.jalvono.androiddgs.listmain.fragment.ApproveFragment;
import com.jalvono.androiddgs.listmain.fragment.adapter.ApproverInfoRecyclerViewAdapter;
import com.jalvono.androiddgs.listmain.fragment.adapter.TreeViewAdapter;
import com.jalvono.androiddgs.listmain.ui.MyTextView;
import com.jalvono.androiddgs.listmain.util.FileUtils;
import com.jalvono.androiddgs.listmain.util.IconTreeItemHolder;
import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.logic.HttpSafeOuterLogic;
import com.jalvono.androiddgs.model.MessageMap;
import com.jalvono.androiddgs.model.MessageWhat;
import com.jalvono.androiddgs.model.ReponseMessage;
import com.jalvono.androiddgs.util.CommUtil;
import com.jalvono.androiddgs.util.HttpClientUtils;
import com.jalvono.androiddgs.util.JsonUtil;
import com.jalvono.androiddgs.util.ToastUtil;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the undo button; onClick switches on the view id and
 * ignores every other id.
 */
public class ApplyOrApprovedRecordsDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Passed to FileUtils.open once a download succeeds. Like every handler here, it is built with
     * the no-argument constructor while the activity is constructed, so it binds to that thread's
     * Looper and its messages are handled there.
     */
    private Handler previewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            previewHandleResponse(msg);
        }

    };


    /**
     * Result of opening a downloaded file. what 0 hides the bar and shows the preview error toast.
     * what 1 only hides the bar and then falls into default. Any other value leaves the bar as it
     * is.
     */
    private void previewHandleResponse(Message msg) {
        switch (msg.what) {
            case 0:
                if (null != mProgressBar) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, R.string.preview_error_1, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                break;
            case 1:
                if (null != mProgressBar) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            default:
                break;

        }

    }

    /**
     * handler对象
     */
    private Handler safeOuterDetailHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Receives the reply to getApproveDetail, which init() starts.
            safeOuterDetailHandleMessage(msg);
        }
    };

    /**
     * Receives checkDocument replies that leaf clicks start. Any exception thrown while handling
     * them is printed and dropped, including one from the download request that the 1019 branch
     * starts, so none leaves handleMessage.
     */
    private Handler checkDocumentHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                checkDocumentHandleMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Receives downloadDocument replies, which only the 1019 branch of checkDocumentHandleMessage
     * starts.
     */
    private Handler downloadDocumentHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            downloadDocumentHandleMessage(msg);
        }

    };
    /**
     * Receives document-list replies for the top level (parent "0", sent from onCreate) and for a
     * clicked folder's children. Both kinds of reply end in generateTree.
     */
    private Handler applyDocumentDetailHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            applyDocumentDetailHandleMessage(msg);
        }

    };

    /**
     * 应答消息
     */
    private ReponseMessage safeOuterResponse = new ReponseMessage();

    private List<TreeElement> mRootList = new ArrayList<TreeElement>();
    /**
     * 撤销审批handler
     */
    protected Handler undoApproveHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Reply to revokeApproveRecord, which the confirm dialog sends for TOME records.
            undoApproveHandleMessage(msg);
        }
    };
    /**
     * 撤销申请handler
     */
    protected Handler undoApplyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Reply to revokeApplyRecord, which the confirm dialog sends for BYME records once the
            // local status check has passed.
            undoApplyHandleMessage(msg);
        }

    };
    /**
     * Stores each downloaded file as a key/value DownloadRecord. onCreate fetches it as the
     * SharedPreferencesImpl instance for this context.
     */
    private ISaveDownloadRecords inter;
    private Toolbar mToolbar;
    private RecyclerView mApproverInfoRecyclerView;
    private MyTextView mApplyReason;
    /**
     * Root of the document tree. Top-level documents are added under it in generateTree, and it is
     * kept for the life of the activity, so the nodes of every reply build up under it.
     */
    private TreeNode mRoot;
    /**
     * Created the first time generateTree adds under the root. Later nodes go through its addNode
     * so that the view already on screen shows them.
     */
    private AndroidTreeView tView;
    private ViewGroup mContainerView;
    private FdTemplateBean mFdTemplateBean;
    private TreeElement currentRootNode;
    private TreeElement curElement;
    private List<ApproveListItemBean> approveListItemBeans;
    private List<ApplyDocumentBean> applyDocumentBeans;
    private TreeViewAdapter treeViewAdapter;
    private int currentPosition;
    private ApplyDocumentBean applyDocumentBean;
    private ApproverInfoRecyclerViewAdapter mApproverInfoRecyclerViewAdapter;
    private HttpSafeOuterLogic httpSafeOuterLogic;
    /**
     * Either "TOME" or "BYME", read from the Intent extra "tag". It decides which record field is
     * set, which id every request carries, and the dialog and button texts. Any other value leaves
     * both record fields null and sends no detail or document request.
     */
    private String tag;
    /**
     * Set only when tag is "TOME". Its getFdRecordId is the record id for document requests. Its
     * getId, workflow id, grade, type and status go into the revoke-approve call.
     */
    private SafeOuterToMeRecord toMeRecord;
    /**
     * Set only when tag is "BYME". Its getId serves both as the record id for document requests
     * and as the id to revoke, and its status is checked before an undo is sent.
     */
    private SafeOuterByMeRecord byMeRecord;

    private String id;
    /**
     * Server address that init reads from the "onregister" preferences under key "url", or empty
     * when unset. Every request receives it.
     */
    private String url;
    private ProgressBar mProgressBar;
    /**
     * -1 means the detail reply carried no fdClassification. In that case the security level text
     * view is left untouched.
     */
    private int mFdClassification = -1;//密级
    /**
     * Created together with its view lookups on the first successful detail reply and reused by
     * later replies.
     */
    private FdTemplateInfoCache fdTemplateInfoCache;
    private MailInfoCache mailInfoCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, which is why it precedes the layout. The Toolbar then
        // takes over as the action bar, with the title hidden and a custom back icon.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apply_or_approvedrecords_detail);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.back);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() { // 标题栏后退按钮监听器
            @Override
            public void onClick(View view) {
                // Leaving by the toolbar arrow clears the static flag that a successful undo sets,
                // the same as onBackPressed.
                SafeOuterActivty.APPROVEBACK = false;
                ApplyOrApprovedRecordsDetailActivity.this.finish();
            }
        });
        // init reads url and starts the detail request before the views below are looked up.
        // safeOuterDetailHandleMessage reads mApplyReason and mApproverInfoRecyclerView, and a
        // reply delivered through the handler's message queue is processed only after onCreate
        // returns, when both are assigned.
        init();
        mApproverInfoRecyclerView = (RecyclerView) findViewById(R.id.my_apply_or_approved_records_approver_recy);
        mApproverInfoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mApplyReason = (MyTextView) findViewById(R.id.my_apply_or_approved_records_apply_reason);
        mContainerView = (ViewGroup) findViewById(R.id.container);
        mRoot = TreeNode.root();
        inter = SharedPreferencesImpl.getInstance(this);
        // From here on the logic object reports to applyDocumentDetailHandler. The instance that
        // init created for the detail request is replaced, and each later request creates its own
        // instance with its own handler.
        httpSafeOuterLogic = new HttpSafeOuterLogic(applyDocumentDetailHandler, ApplyOrApprovedRecordsDetailActivity.this);
        tag = getIntent().getStringExtra("tag");
        mProgressBar = (ProgressBar) findViewById(R.id.dgs_progress_bar);
        Button undoApprove = (Button) findViewById(R.id.my_approved_records_undo_approve);
        // equals is called on the extra directly, so the Intent must carry "tag".
        if (tag.equals("TOME")) {
            toMeRecord = (SafeOuterToMeRecord) getIntent().getSerializableExtra("toMeItem");
            TextView title = (TextView) findViewById(R.id.my_apply_or_approved_records_toolbar_title);
            title.setText(toMeRecord.getApplyName() + ApplyOrApprovedRecordsDetailActivity.this.getString(R.string.at) + toMeRecord.getApplyTime() + ApplyOrApprovedRecordsDetailActivity.this.getString(R.string.applyRecord));
            SpannableStringBuilder builder = new SpannableStringBuilder(title.getText().toString());
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.GREEN);
            ForegroundColorSpan greenSpan1 = new ForegroundColorSpan(Color.GREEN);
            // The title is name + at string + time + applyRecord string, and both spans color it
            // green. The first span covers the name and the second the time after the at string.
            // For example, a 3-character name, a 1-character at string and a 16-character time
            // give spans [0,3) and [4,20).
            builder.setSpan(greenSpan1, 0, toMeRecord.getApplyName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(greenSpan, ApplyOrApprovedRecordsDetailActivity.this.getString(R.string.at).length() + toMeRecord.getApplyName().length(),
                    ApplyOrApprovedRecordsDetailActivity.this.getString(R.string.at).length() + toMeRecord.getApplyName().length() + toMeRecord.getApplyTime().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            title.setText(builder);
            // Parent id "0" asks for the record's top-level documents. A folder click later sends
            // that folder's id instead.
            httpSafeOuterLogic.getApplyDocumentDetail(url, toMeRecord.getFdRecordId(), "0");
            undoApprove.setText(R.string.undoApprove);
            treeViewAdapter = new TreeViewAdapter(mRootList, applyDocumentDetailHandler, url, toMeRecord.getFdRecordId());
        } else if (tag.equals("BYME")) {
            byMeRecord = (SafeOuterByMeRecord) getIntent().getSerializableExtra("byMeItem");
            TextView title = (TextView) findViewById(R.id.my_apply_or_approved_records_toolbar_title);
            title.setText(byMeRecord.getApplyName() + ApplyOrApprovedRecordsDetailActivity.this.getString(R.string.at) + byMeRecord.getCreatorTime() + ApplyOrApprovedRecordsDetailActivity.this.getString(R.string.applyRecord));
            SpannableStringBuilder builder = new SpannableStringBuilder(title.getText().toString());
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.GREEN);
            ForegroundColorSpan greenSpan1 = new ForegroundColorSpan(Color.GREEN);
            builder.setSpan(greenSpan1, 0, byMeRecord.getApplyName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(greenSpan, ApplyOrApprovedRecordsDetailActivity.this.getString(R.string.at).length() + byMeRecord.getApplyName().length(),
                    ApplyOrApprovedRecordsDetailActivity.this.getString(R.string.at).length() + byMeRecord.getApplyName().length() + byMeRecord.getCreatorTime().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            title.setText(builder);
            // BYME records are identified by getId, where TOME records use getFdRecordId.
            httpSafeOuterLogic.getApplyDocumentDetail(url, byMeRecord.getId(), "0");
            undoApprove.setText(R.string.undoApply);
            treeViewAdapter = new TreeViewAdapter(mRootList, applyDocumentDetailHandler, url, byMeRecord.getId());
        }
        // One button undoes either an approval or an application. Its label was set per tag above,
        // and onClick picks the request by tag.
        undoApprove.setOnClickListener(this);
        // Adds this activity to the application's activity list; onDestroy removes it again.
        DGSApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addActivity from onCreate, then hands this activity to
        // HttpClientUtils.cancel.
        DGSApplication.getInstance().removeActivity(this);
        HttpClientUtils.cancel(this);

    }

    /**
     * 作用:撤销申请handler消息
     *
     * @param msg
     */
    protected void undoApplyHandleMessage(Message msg) {
        // MessageMap().putmessage() gives a map keyed by msg.what. Its values are shown as the
        // error text for codes that have no case of their own.
        Map map = new MessageMap().putmessage();
        switch (msg.what) {
            // On success, APPROVEBACK is set to true before finishing, so code that reads this
            // static flag can see that the screen ended with an undo.
            case MessageWhat.SUCESS:
                SafeOuterActivty.APPROVEBACK=true;
                finish();
                break;
            // 1038 is the server refusing the undo, and it gets its own message instead of the map
            // lookup.
            case 1038:
                MyLog.e("已审批记录", "撤销申请失败（不允许撤销该申请）");
                ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, R.string.fd_not_permit_cancel_apply_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                break;
            default:
                // A code found in the map shows its text. Any other code falls back to
                // system_error and is logged with the code.
                if (null != map.get(msg.what)) {
                    MyLog.e("已审批记录", "撤销申请失败（" + map.get(msg.what).toString() + "）");
                    ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                } else {
                    MyLog.e("已审批记录", "撤销申请失败（系统错误）" + msg.what);
                    ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                }
                break;
        }
        // Runs after every outcome, including success, where finish has already been called.
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The bar is hidden on every pause. A request still running at that point keeps going, and
        // only its handler's own path touches the bar again.
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 作用:撤销审批信息handler消息
     *
     * @param msg
     */
    protected void undoApproveHandleMessage(Message msg) {
        // Works like undoApplyHandleMessage. Success sets APPROVEBACK and finishes, 1038 shows the
        // refusal message for approvals, other codes go through the map or system_error, and the
        // bar is hidden afterwards.
        Map map = new MessageMap().putmessage();
        switch (msg.what) {
            case MessageWhat.SUCESS:
                SafeOuterActivty.APPROVEBACK=true;
                ApplyOrApprovedRecordsDetailActivity.this.finish();
                break;
            case 1038:
                MyLog.e("审批", "撤销审批失败（不允许撤销该审批）");
                ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, R.string.fd_not_permit_cancel_approve_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                break;
            default:
                if (null != map.get(msg.what)) {
                    MyLog.e("审批", "撤销审批失败（" + map.get(msg.what).toString() + "）");
                    ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                } else {
                    MyLog.e("审批", "撤销审批失败（系统错误）" + msg.what);
                    ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                }
                break;
        }
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 作用：获取外发详情handler消息
     *
     * @param msg
     */
    protected void safeOuterDetailHandleMessage(Message msg) {
        Map map = new MessageMap().putmessage();
        switch (msg.what) {
            case MessageWhat.SUCESS:
                // 1:传回的数据
                Bundle bundle = msg.getData();
                // 2:封装成一个对象
                safeOuterResponse = (ReponseMessage) bundle.getSerializable("reponse");
                // mapObj carries fdClassification (optional), fdTemplateBean and fdMailBean as
                // JSONObjects, applyReason, and approveList as a JSONArray. Only fdClassification
                // is checked for presence, so the rest are expected in every successful reply.
                Map<String, Object> mapObj = safeOuterResponse.getMapObj();
                if (mapObj.containsKey("fdClassification")) {
                    // The value is stored as an Integer in the map, and the cast unboxes it into
                    // the int field that uses -1 as its sentinel.
                    mFdClassification = (Integer) mapObj.get("fdClassification");
                }
                JSONObject fdTemplateBeanJson = (JSONObject) safeOuterResponse.getMapObj().get("fdTemplateBean");
                // Kept in a field because the switch listeners below and the BYME undo check read
                // it later.
                mFdTemplateBean = JsonUtil.convertToObj(fdTemplateBeanJson, FdTemplateBean.class);
                JSONObject fdMailBeanJson = (JSONObject) safeOuterResponse.getMapObj().get("fdMailBean");
                FdMailBean fdMailBean = JsonUtil.convertToObj(fdMailBeanJson, FdMailBean.class);
                String applyReason = safeOuterResponse.getMapObj().get("applyReason").toString();
                mApplyReason.setText(applyReason);
                JSONArray approveList = (JSONArray) safeOuterResponse.getMapObj().get("approveList");
                // Mail title, addressee and cc are filled only when the template's applyGrade
                // equals 5 or 6 (compared as Integer values). For a null grade or any other value,
                // those views keep what the layout gives them.
                if ((mFdTemplateBean.getApplyGrade() != null) && (mFdTemplateBean.getApplyGrade().equals(5) || mFdTemplateBean.getApplyGrade().equals(6))) {
                    if (null == mailInfoCache) {
                        mailInfoCache = new MailInfoCache();
                        mailInfoCache.mailTitle = (MyTextView) findViewById(R.id.my_apply_or_approved_records_mailtitle);
                        mailInfoCache.addressee = (MyTextView) findViewById(R.id.my_apply_or_approved_records_addressee);
                        mailInfoCache.cc = (MyTextView) findViewById(R.id.my_apply_or_approved_records_cc);
                    }
                    mailInfoCache.mailTitle.setText(fdMailBean.getMailTitle());
                    mailInfoCache.addressee.setText(fdMailBean.getAddressee());
                    mailInfoCache.cc.setText(fdMailBean.getCc());
                }
                if (null == fdTemplateInfoCache) {
                    fdTemplateInfoCache = new FdTemplateInfoCache();
                    fdTemplateInfoCache.days = (MyTextView) findViewById(R.id.my_apply_or_approved_records_days);
                    fdTemplateInfoCache.times = (MyTextView) findViewById(R.id.my_apply_or_approved_records_times);
                    fdTemplateInfoCache.print = (SwitchCompat) findViewById(R.id.my_apply_or_approved_records_print);
                    fdTemplateInfoCache.modify = (SwitchCompat) findViewById(R.id.my_apply_or_approved_records_copy);
                }
                fdTemplateInfoCache.days.setText(String.valueOf(mFdTemplateBean.getDays()));
                fdTemplateInfoCache.times.setText(String.valueOf(mFdTemplateBean.getTimes()));
                fdTemplateInfoCache.print.setChecked(mFdTemplateBean.isPrint());
                fdTemplateInfoCache.modify.setChecked(mFdTemplateBean.isModify());
                // Days and times are disabled, and the switches are reset by their listeners, so
                // the template settings here are display-only.
                fdTemplateInfoCache.days.setEnabled(false);
                fdTemplateInfoCache.times.setEnabled(false);
                // A toggle by the user fires this listener, which sets the switch back to the
                // template value. Setting a CompoundButton to its current state fires no further
                // change, so the reset does not loop.
                fdTemplateInfoCache.print.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        fdTemplateInfoCache.print.setChecked(mFdTemplateBean.isPrint());
                    }
                });
                fdTemplateInfoCache.modify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        fdTemplateInfoCache.modify.setChecked(mFdTemplateBean.isModify());
                    }
                });
                // Rebuilt on every successful reply, so the approver list shows only the latest
                // reply.
                approveListItemBeans = new ArrayList<>();
                MyTextView strategyNameTextView = (MyTextView) findViewById(R.id.my_apply_or_approved_records_strategy);
                strategyNameTextView.setText(mFdTemplateBean.getName());
                TextView scrityLevelEditText = (TextView) findViewById(R.id.my_apply_or_approved_records_scrity_level);
                // Looks up the display text for mFdClassification in
                // ApproveFragment.securityLevelList, and both tags do the same lookup. If several
                // entries share the key, the last one wins. If none matches, the text stays as it
                // was.
                if (mFdClassification != -1) {
                    if(tag.equals("TOME")) {
                        for (SecurityLevelDictionaryBean securityLevelDictionaryBean :
                                ApproveFragment.securityLevelList) {
                            if (securityLevelDictionaryBean.getItemKey() == mFdClassification) {
                                scrityLevelEditText.setText(securityLevelDictionaryBean.getItemValue());
                            }
                        }
                    }else if(tag.equals("BYME")){
                        for (SecurityLevelDictionaryBean securityLevelDictionaryBean :
                                ApproveFragment.securityLevelList) {
                            if (securityLevelDictionaryBean.getItemKey() == mFdClassification) {
                                scrityLevelEditText.setText(securityLevelDictionaryBean.getItemValue());
                            }
                        }
                    }
                }
                // A JSONException stops the loop at the bad item. Items parsed before it are still
                // shown.
                try {
                    JSONObject jsonObject = null;
                    for (int i = 0; i < approveList.length(); i++) {
                        jsonObject = approveList.getJSONObject(i);
                        approveListItemBeans.add(JsonUtil.convertToObj(jsonObject, ApproveListItemBean.class));
                    }
                } catch (JSONException e) {
                    MyLog.e("ApplyOrApprovedRecordsDetailActivity", "记录详情转换JSON失败" + e.toString());
                    e.printStackTrace();
                }
                // A new adapter is set on each reply and replaces the previous list. The beans
                // pass through CommUtil.groupByGrade first.
                mApproverInfoRecyclerViewAdapter = new ApproverInfoRecyclerViewAdapter(CommUtil.groupByGrade(approveListItemBeans), "APPROVALRECORDS");
                mApproverInfoRecyclerView.setAdapter(mApproverInfoRecyclerViewAdapter);
                break;
            default:
                if (null != map.get(msg.what)) {
                    MyLog.e("已审批记录", "获取外发信息详情失败（" + map.get(msg.what).toString() + "）");
                    ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                } else {
                    MyLog.e("已审批记录", "获取外发信息详情失败（系统错误）" + msg.what);
                    ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                }
                break;
        }
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets a ListView's height so that all its items fit without scrolling. Each item view is
     * created and measured, the heights are summed, and the dividers plus 5 pixels are added. For
     * example, three 40-pixel items with 2-pixel dividers give 120 + 2*2 + 5 = 129.
     */
    private void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {// listAdapter.getCount()返回数据项的数目
            View listViewItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes MeasureSpec UNSPECIFIED for both dimensions, so each item
            // reports its natural height.
            listViewItem.measure(0, 0);// 计算子项View 的宽高
            totalHeight += listViewItem.getMeasuredHeight();// 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With one item the divider term is zero. With an empty adapter, count - 1 is -1, so the
        // height becomes 5 minus one divider height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 5;// listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 作用:下载文档handler消息
     *
     * @param msg
     */
    protected void downloadDocumentHandleMessage(Message msg) {
        Map map = new MessageMap().putmessage();
        switch (msg.what) {
            case MessageWhat.SUCESS:
                Bundle bundle = msg.getData();
                // value is used as the local path of the downloaded file. Both value and key are
                // stored as a DownloadRecord before the file is opened.
                String value = bundle.get("value").toString();
                String key = bundle.get("key").toString();
                inter.save(new DownloadRecord(key, value));
                // The bar is hidden and then shown again around setDGSApp. It stays visible until
                // previewHandler reports the result of open.
                if (null != mProgressBar) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                FileUtils.getInstance(ApplyOrApprovedRecordsDetailActivity.this).setDGSApp(true);
                if (null != mProgressBar) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                // open reports back through previewHandler, where what 0 or 1 hides the bar.
                FileUtils.getInstance(ApplyOrApprovedRecordsDetailActivity.this).open(new File(value), previewHandler);
                break;
            default:
                // On failure the bar is hidden first, then the error comes from the map or
                // system_error.
                if (null != mProgressBar) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                if (null != map.get(msg.what)) {
                    MyLog.e("已审批记录", "下载文档失败（" + map.get(msg.what).toString() + "）");
                    ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                } else {
                    MyLog.e("已审批记录", "下载文档失败（系统错误）" + msg.what);
                    ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                }
                break;
        }
    }

    /**
     * 作用:检查文档handler消息
     *
     * @param msg
     * @throws Exception
     */
    protected void checkDocumentHandleMessage(Message msg) throws Exception {
        Map map = new MessageMap().putmessage();
        switch (msg.what) {
            case MessageWhat.SUCESS:
                Bundle bundle = msg.getData();
                ReponseMessage reponseMessage = (ReponseMessage) bundle.getSerializable("reponse");
                // SUCESS only means the request completed; the response's retcode picks the path.
                // 1019 starts the download, 1020 reports that no file exists, and any other code
                // is shown as a system error.
                Integer retCode = reponseMessage.getRetcode();
                if (retCode.equals(1019)) {
                    // Download replies go to downloadDocumentHandler, and the bar stays visible
                    // from the leaf click until that reply. The flag is false for TOME and true
                    // for BYME. The id and text come from the leaf clicked last.
                    httpSafeOuterLogic = new HttpSafeOuterLogic(downloadDocumentHandler, ApplyOrApprovedRecordsDetailActivity.this);
                    if (tag.equals("TOME")) {
                        httpSafeOuterLogic.downloadDocument(url, mIconTreeItemValue.id, false, mIconTreeItemValue.text);
                    } else if (tag.equals("BYME")) {
                        httpSafeOuterLogic.downloadDocument(url, mIconTreeItemValue.id, true, mIconTreeItemValue.text);
                    }
                } else if (retCode.equals(1020)) {
                    // 提示不存在实体文件
                    if (null != mProgressBar) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                    MyLog.e("已审批记录", "检查文档（不存在实体文件）");
                    ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, R.string.file_not_exist_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                } else {
                    // 系统错误
                    if (null != mProgressBar) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                    MyLog.e("已审批记录", "检查文档（系统错误!）");
                    ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                }
                break;
            default:
                // Request-level failure: the map text or system_error is shown, then the bar is
                // hidden.
                if (null != map.get(msg.what)) {
                    MyLog.e("已审批记录", "检查文档（" + map.get(msg.what).toString() + "）");
                    ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                } else {
                    MyLog.e("已审批记录", "检查文档（系统错误!）" + msg.what);
                    ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                }
                if (null != mProgressBar) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * 作用:获取外发附件列表handler消息
     *
     * @param msg
     */
    protected void applyDocumentDetailHandleMessage(Message msg) {
        Map map = new MessageMap().putmessage();
        switch (msg.what) {
            case MessageWhat.SUCESS:
                // 1:传回的数据
                Bundle bundle = msg.getData();
                // 2:封装成一个对象
                safeOuterResponse = (ReponseMessage) bundle.getSerializable("reponse");
                // When nodes is absent, the list stays empty and generateTree adds nothing,
                // leaving the tree as it was.
                JSONArray nodes = (JSONArray) safeOuterResponse.getMapObj().get("nodes");
                applyDocumentBeans = new ArrayList<ApplyDocumentBean>();
                if (nodes != null) {
                    // A JSONException stops at the bad item. Items parsed before it still reach
                    // the tree.
                    try {
                        JSONObject jsonObject = null;
                        for (int i = 0; i < nodes.length(); i++) {
                            jsonObject = nodes.getJSONObject(i);
                            // The field is overwritten for each item, so afterwards it holds the
                            // last bean parsed.
                            applyDocumentBean = JsonUtil.convertToObj(jsonObject, ApplyDocumentBean.class);
                            applyDocumentBeans.add(applyDocumentBean);
                        }
                    } catch (JSONException e) {
                        MyLog.e("ApplyOrApprovedRecordsDetailActivity", "文档列表转换JSON失败" + e.toString());
                        e.printStackTrace();
                    }
                }
                // Where the new nodes go depends on mCurTreeNode when the reply is handled. Before
                // any click they go under the root; afterwards they go under the node clicked
                // last, even if that is not the folder that started the request.
                generateTree(applyDocumentBeans);
                break;
            default:
                if (null != map.get(msg.what)) {
                    MyLog.e("已审批记录", "获取外发附件列表失败（" + map.get(msg.what).toString() + "）");
                    ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                } else {
                    MyLog.e("已审批记录", "获取外发附件列表失败（系统错误！）" + msg.what);
                    ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                }
                break;
        }
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Turns each ApplyDocumentBean into an IconTreeItem wrapped in a TreeNode and attaches it
     * either under the root or under the clicked node.
     */
    private void generateTree(List<ApplyDocumentBean> applyDocumentBeans) {
        boolean flag = true;
        // Walks the list from the last element to the first. While no node has been clicked yet,
        // the first item handled is added to the root and the tree view is built around the root
        // right then. Every later item goes through tView.addNode, which adds it to the root once
        // and to the view that already exists. An empty list adds nothing and builds no view.
        for (int i = applyDocumentBeans.size() - 1; i > -1; i--) {
            ApplyDocumentBean curNode = applyDocumentBeans.get(i);
            // The item keeps the leaf flag, text, id and parent, plus the bean's hash code.
            // nodeClickListener later reads isLeaf, id and text from it.
            IconTreeItemHolder.IconTreeItem fileItem = new IconTreeItemHolder.IconTreeItem(curNode.isLeaf(), curNode.getText(), curNode.getId(), curNode.getParent());
            fileItem.hashcode = curNode.getHashCode();
            TreeNode treeNode = new TreeNode(fileItem);
            // flag starts true on every call, so this branch runs once per call. After the first
            // item, the toggle below always sets flag to false, and the rest of that call's items
            // take the addNode path.
            if (mCurTreeNode == null) {
                if (flag) {
                    mRoot.addChild(treeNode);
                    if (!flag) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    // A new tree view is built around mRoot, given the IconTreeItemHolder view
                    // holder, the custom container style and nodeClickListener, and its view is
                    // added to mContainerView.
                    tView = new AndroidTreeView(this, mRoot);
                    tView.setDefaultAnimation(true);
                    tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
                    tView.setDefaultViewHolder(IconTreeItemHolder.class);
                    tView.setDefaultNodeClickListener(nodeClickListener);
                    mContainerView.addView(tView.getView());
                } else {
                    tView.addNode(mRoot, treeNode);
                }
            } else {
                // After any click, every item of the reply is attached under mCurTreeNode through
                // the existing view.
                tView.addNode(mCurTreeNode, treeNode);
            }
        }
    }

    private void init() {
        // 获取服务器ip地址和端口号
        SharedPreferences sharedPreferences = this.getSharedPreferences("onregister", Activity.MODE_PRIVATE);
        // If url is empty or blank, only a toast is shown and no detail request is sent. onCreate
        // still goes on to send the document request with the same url.
        url = sharedPreferences.getString("url", "");
        if (CommUtil.isNullOrBlank(url)) {
            // 提示服务器信息不完全
            ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, R.string.server_null_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
        } else {
            // Reads tag and the record into locals; onCreate sets the fields of the same names
            // afterwards.
            String tag = getIntent().getStringExtra("tag");
            if (tag.equals("TOME")) {
                SafeOuterToMeRecord toMeRecord = (SafeOuterToMeRecord) getIntent().getSerializableExtra("toMeItem");
                httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterDetailHandler, ApplyOrApprovedRecordsDetailActivity.this);
                // TOME sends the record's getFdRecordId and BYME sends its getId, each with the
                // template id. The reply goes to safeOuterDetailHandler.
                httpSafeOuterLogic.getApproveDetail(url, toMeRecord.getFdRecordId(), toMeRecord.getFdTemplateId());
            } else if (tag.equals("BYME")) {
                SafeOuterByMeRecord byMeRecord = (SafeOuterByMeRecord) getIntent().getSerializableExtra("byMeItem");
                httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterDetailHandler, ApplyOrApprovedRecordsDetailActivity.this);
                httpSafeOuterLogic.getApproveDetail(url, byMeRecord.getId(), byMeRecord.getFdTemplateId());
            }
        }
    }

    /**
     * Item of the node clicked last. checkDocumentHandleMessage reads its id and text when the
     * check reply arrives.
     */
    private IconTreeItemHolder.IconTreeItem mIconTreeItemValue;

    /**
     * Null until the first click. generateTree uses it to choose the parent of new nodes: the root
     * while null, otherwise this node.
     */
    private TreeNode mCurTreeNode = null;

    /**
     * A leaf click checks the document on the server. A folder click fetches children only when
     * the node has none yet, so a folder already loaded sends no request.
     */
    private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            mCurTreeNode = node;
            mIconTreeItemValue = (IconTreeItemHolder.IconTreeItem) value;
            if (mIconTreeItemValue.isLeaf) {
                if (null != mProgressBar) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                httpSafeOuterLogic = new HttpSafeOuterLogic(checkDocumentHandler, ApplyOrApprovedRecordsDetailActivity.this);
                // checkDocument is always sent with false, for either tag.
                httpSafeOuterLogic.checkDocument(url, mIconTreeItemValue.id, false);
            } else {
                // An unloaded folder may return null or an empty list from getChildren, and both
                // start the request.
                if (mCurTreeNode.getChildren() == null || mCurTreeNode.getChildren().size() == 0) {
                    if (null != mProgressBar) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    if (tag.equals("TOME")) {
                        httpSafeOuterLogic = new HttpSafeOuterLogic(applyDocumentDetailHandler, ApplyOrApprovedRecordsDetailActivity.this);
                        httpSafeOuterLogic.getApplyDocumentDetail(url, toMeRecord.getFdRecordId(), mIconTreeItemValue.id);
                    } else if (tag.equals("BYME")) {
                        httpSafeOuterLogic = new HttpSafeOuterLogic(applyDocumentDetailHandler, ApplyOrApprovedRecordsDetailActivity.this);
                        httpSafeOuterLogic.getApplyDocumentDetail(url, byMeRecord.getId(), mIconTreeItemValue.id);
                    }


                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_approved_records_undo_approve:
                // Inflates the custom dialog layout. One listener, defined below, serves both its
                // confirm and cancel buttons.
                final View my_custom_dialog_laout = getLayoutInflater().inflate(R.layout.my_custom_dialog_laout, (ViewGroup) findViewById(R.id.my_custom_dialog));
                final TextView title = (TextView) my_custom_dialog_laout.findViewById(R.id.my_custom_dialog_title);
                final TextView content = (TextView) my_custom_dialog_laout.findViewById(R.id.my_custom_dialog_content);
                final Button agreeOrReject = (Button) my_custom_dialog_laout.findViewById(R.id.my_custom_dialog_agree_or_reject);
                final Button cancel = (Button) my_custom_dialog_laout.findViewById(R.id.my_custom_dialog_cancel);
                title.setText("提示");
                if (tag.equals("TOME")) {
                    content.setText("确定撤销该审批?");
                } else if (tag.equals("BYME")) {
                    content.setText("确定撤销该申请?");
                }
                agreeOrReject.setText("确定");
                agreeOrReject.setBackgroundResource(R.drawable.selector_my_custom_dialog_agree_bg);
                // show() builds and displays the dialog at once. The returned dialog is kept so
                // that either button can dismiss it.
                final AlertDialog agree_dialog = new AlertDialog.Builder(ApplyOrApprovedRecordsDetailActivity.this).setView(my_custom_dialog_laout).show();

                View.OnClickListener agree_dialogOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.my_custom_dialog_agree_or_reject:
                                // TOME revokes the approval with the record's id, workflow id,
                                // grade, record id, type and status, plus a final 1.
                                if (tag.equals("TOME")) {
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    httpSafeOuterLogic = new HttpSafeOuterLogic(undoApproveHandler, ApplyOrApprovedRecordsDetailActivity.this);
                                    httpSafeOuterLogic.revokeApproveRecord(url, toMeRecord.getId(), toMeRecord.getWorkflowId(), toMeRecord.getGrade(),
                                            toMeRecord.getFdRecordId(), toMeRecord.getType(), toMeRecord.getStatus(), 1);
                                } else if (tag.equals("BYME")) {
                                    // An applicant undo is sent only when the template has a
                                    // workflow id and the record status is 1. Otherwise the
                                    // not-permitted message is shown locally and no request is
                                    // made. mFdTemplateBean is set only once the detail response
                                    // has arrived; before that the undo is refused the same way.
                                    if (mFdTemplateBean != null && CommUtil.isNotNullAndBlank(mFdTemplateBean.getWorkFlowId()) && 1 == byMeRecord.getStatus()) {
                                        mProgressBar.setVisibility(View.VISIBLE);
                                        httpSafeOuterLogic = new HttpSafeOuterLogic(undoApplyHandler, ApplyOrApprovedRecordsDetailActivity.this);
                                        httpSafeOuterLogic.revokeApplyRecord(url, byMeRecord.getId());
                                    } else {
                                        MyLog.e("已审批记录", "撤销申请失败（不允许撤销该申请）");
                                        ToastUtil.getInstance().MakeText(ApplyOrApprovedRecordsDetailActivity.this, R.string.fd_not_permit_cancel_apply_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                                    }
                                }
                            // The confirm case has no break, so after it runs, control falls into
                            // this case. The dialog is therefore dismissed after confirm and after
                            // cancel, including when the BYME undo is refused locally.
                            case R.id.my_custom_dialog_cancel:
                                agree_dialog.dismiss();
                                break;

                            default:
                                break;
                        }

                    }
                };
                agreeOrReject.setOnClickListener(agree_dialogOnClickListener);
                cancel.setOnClickListener(agree_dialogOnClickListener);
                break;

            default:
                break;
        }

    }

    /**
     * 作用: 相机或其他应用程序返回后自动执行此程序
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FileUtils.handleActivityResult receives only the request code; resultCode and data are
        // not passed on. The bar is hidden whatever the result.
        FileUtils.getInstance(ApplyOrApprovedRecordsDetailActivity.this).handleActivityResult(requestCode);
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Clears APPROVEBACK before the default back handling finishes the screen.
        SafeOuterActivty.APPROVEBACK=false;
        super.onBackPressed();
    }

    /**
     * Holds the three mail views once safeOuterDetailHandleMessage has looked them up. They are
     * filled only for applyGrade 5 or 6.
     */
    final class MailInfoCache {
        public MyTextView addressee;
        public MyTextView cc;
        public MyTextView mailTitle;
    }

    /**
     * Holds the days and times text views and the two switches. modify is bound to the view with
     * id my_apply_or_approved_records_copy.
     */
    final class FdTemplateInfoCache {
        public MyTextView days;
        public MyTextView times;
        public SwitchCompat print;
        public SwitchCompat modify;
    }
}
