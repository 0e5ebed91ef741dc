/*
 * Lets an approver review one pending request record passed in the intent, then agree, agree and
 * finish, or reject it. onCreate reads the server url from preferences and sends requests, each
 * built with its own Handler field; every handler forwards its reply to a matching *HandleMessage
 * method that updates views and may start the next request. Detail replies fill the reason, the
 * template limits, the mail fields and the security-level spinner. Document-list replies build a
 * tree that loads each folder when it is first clicked, and a leaf is checked, downloaded,
 * recorded and opened. A submit first saves an edited template or a changed level through
 * editFdTemplate when needed, then calls approveWorkFlow, and the state in approveAction,
 * confirmedAction and the loaded template ties the clicks to those replies.
 */
package com.jalvono.androiddgs.listmain.activity.fd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.jalvono.androiddgs.listmain.bean.SafeOuterToMeRecord;
import com.jalvono.androiddgs.listmain.bean.SecurityLevelDictionaryBean;
import com.jalvono.androiddgs.listmain.fragment.ApproveFragment;
import com.jalvono.androiddgs.listmain.fragment.adapter.ApproverInfoRecyclerViewAdapter;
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

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ApproveActivity activity
 */
public class ApproveActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Static, so one value is shared by every instance in the process. onClick sets it to
	 * APPROVEAGREE, APPROVEAGREEANDFINISH or APPROVEREJECT, and approveHandleMessage branches on
	 * it when the workflow reply arrives, so it must be set before the request goes out.
	 */
	private static String approveAction = "";
	private Toolbar mToolbar;
	private MyTextView mApplyReason;
	private EditText approve_remark;
	private AppCompatButton mApprove_agree;
	/**
	 * Created from the first item of a document list that arrives before any node has been
	 * clicked; later loads add nodes to it through addNode.
	 */
	private AndroidTreeView tView;
	private ViewGroup mContainerView;
	/**
	 * Invisible root from TreeNode.root(); the top-level documents from the "0" request become its
	 * children.
	 */
	private TreeNode mRoot;
	private RecyclerView mApproverInfoRecyclerView;
	private ArrayAdapter<String> mAdapter;
	private MaterialSpinner materialSpinner;

	private ISaveDownloadRecords inter;
	/**
	 * Overwritten by every handler that reads a "reponse" bundle entry, so it holds only the
	 * latest reply of any kind and is not tied to one request.
	 */
	private ReponseMessage approveResponse = new ReponseMessage();
	private ProgressBar mProgressBar;
	/**
	 * Replaced with a new instance for each request, built with the handler meant to receive that
	 * reply; the field keeps only the most recent one.
	 */
	private HttpSafeOuterLogic httpSafeOuterLogic;
	private FdTemplateBean mFdTemplateBean; // 审批策略模板实体类

	/**
	 * Server address read in onCreate from the onregister preferences and passed to every request;
	 * when it is blank, onCreate stops after a toast and no other view is bound.
	 */
	private String url;
	/**
	 * Record received under forMeItem; its record, template, workflow and grade ids feed every
	 * request this screen sends.
	 */
	private SafeOuterToMeRecord toMeRecord;
	private ApproverInfoRecyclerViewAdapter approverInfoRecyclerViewAdapter;

	/**
	 * Built on the first detail reply. The submit paths read its days, times, print and modify
	 * controls, so that reply must have arrived before a confirm button is pressed.
	 */
	private FdTemplateInfoCache fdTemplateInfoCache;
	/**
	 * Filled only when the template's applyGrade equals 5; otherwise it stays null and the mail
	 * views keep their layout text.
	 */
	private MailInfoCache mailInfoCache;
	private View mDefaultFocusView; // 用于输入框失去焦点

	/**
	 * 打开本地文件有回调，在此进行相关操作
	 */
	private Handler previewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			previewHandleResponse(msg);
		}
	};

	/**
	 * what 0 hides the progress bar and shows the preview error toast, what 1 only hides the bar,
	 * and any other code leaves the bar as it is.
	 */
	private void previewHandleResponse(Message msg) {
		switch (msg.what) {
		case 0:
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.INVISIBLE);
			}

			ToastUtil.getInstance().MakeText(this, R.string.preview_error_1, false, Constant.TOAST_LEVEL_ERROR,
					Gravity.CENTER, 50).show();
			break;
		case 1:
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	/**
	 * Each Handler field does nothing itself but forward to its *HandleMessage method. They are
	 * created with the no-argument constructor while the activity is built on the main thread, so
	 * they run on the main looper and may touch views.
	 */
	private Handler approveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			approveHandleMessage(msg);
		}
	};

	private Handler editTemplateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			editTemplateHandleMessage(msg);
		}
	};
	private Handler checkDocumentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			checkDocumentHandleMessage(msg);
		}
	};
	private Handler downloadDocumentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			downloadDocumentHandleMessage(msg);
		}
	};
	private Handler applyDocumentDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			applyDocumentDetailHandleMessage(msg);
		}
	};
	/**
	 * Rebuilt from scratch for every document-list reply and handed to generateTree.
	 */
	private List<ApplyDocumentBean> applyDocumentBeans;

	/**
	 * Each approver-list reply appends to this list and nothing here clears it; the adapter
	 * receives CommUtil.groupByGrade of the whole list.
	 */
	private List<ApproveListItemBean> approverInfos = new ArrayList<ApproveListItemBean>();

	private Handler approverInfoListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			approverInfoListHandleMessage(msg);
		}
	};
	private Handler makeFdDocumentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			makeFdDocumentHandleMessage(msg);
		}
	};
	private Handler modifyRecordStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			modifyRecordStatusHandleMessage(msg);
		}
	};

	/**
	 * Set by a dialog's confirm button to 0 for agree, 1 for agree and finish, and 2 for reject.
	 * editTemplateHandleMessage reads it to choose the workflow call after a template save; at -1
	 * no case matches and no workflow request follows.
	 */
	private int confirmedAction = -1;
	/**
	 * An exception from the detail handler, such as a missing or wrongly typed map entry, is
	 * logged here instead of ending the app; the progress bar hide at the end of that method is
	 * then skipped.
	 */
	private Handler safeOuterDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				safeOuterDetailHandleMessage(msg);
			} catch (Exception e) {
				MyLog.e("safeOuterDetailHandler", "异常——" + e.toString());
				e.printStackTrace();
			}

		}
	};// 处理返回

	/**
	 * Stays -1 until a detail reply carries fdClassification; onItemSelected compares the chosen
	 * level's item key with it.
	 */
	private int mFdClassification = -1;// 密级

	/**
	 * Last spinner position from onItemSelected; a submit with a changed level sends
	 * securityLevelList.get(mPosition).getItemKey().
	 */
	private int mPosition;

	/**
	 * True when the chosen level's key differs from mFdClassification; a submit then saves the
	 * template with the new key before the workflow step.
	 */
	private boolean mFdClassificationChanged;

	/**
	 * Stores the clicked node and its item before any request, because later replies read them:
	 * the check and download use mIconTreeItemValue's id and text, and generateTree attaches
	 * children under mCurTreeNode.
	 */
	private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
		@Override
		public void onClick(TreeNode node, Object value) {
			mCurTreeNode = node;
			mIconTreeItemValue = (IconTreeItemHolder.IconTreeItem) value;
			// A leaf starts a chain of requests: checkDocument, then downloadDocument on retcode
			// 1019, then the file is saved and opened. The progress bar stays visible until a
			// later step hides it.
			if (mIconTreeItemValue.isLeaf) {
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				httpSafeOuterLogic = new HttpSafeOuterLogic(checkDocumentHandler, ApproveActivity.this);
				httpSafeOuterLogic.checkDocument(url, mIconTreeItemValue.id, false);
				// 检查文档，之后调用downloadDocument
			} else {
				// 判断path下是否还有子文件
				// 如果有就直接展开，否则再加载数据
				if (mCurTreeNode.getChildren() == null || mCurTreeNode.getChildren().size() == 0) {
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					// Only a folder with no loaded children gets here; its id is sent, and the
					// reply reaches generateTree, which adds the children under this node.
					httpSafeOuterLogic = new HttpSafeOuterLogic(applyDocumentDetailHandler, ApproveActivity.this);
					httpSafeOuterLogic.getApplyDocumentDetail(url, toMeRecord.getFdRecordId(), mIconTreeItemValue.id);
				}
			}
		}
	};
	/**
	 * Null until the first node click; after that, every document-list reply is added under the
	 * last clicked node.
	 */
	private TreeNode mCurTreeNode = null;
	private IconTreeItemHolder.IconTreeItem mIconTreeItemValue;

	/**
	 * Fills the screen from the detail reply: the level, the template limits and flags, the mail
	 * fields for grade 5, the apply reason and the strategy name, then selects the matching
	 * spinner entry.
	 */
	protected void safeOuterDetailHandleMessage(Message msg) {

		// Maps failure what codes to display text; a code with no entry falls back to the
		// R.string.system_error toast, as in every handler below.
		Map<Integer, String> map = new MessageMap().putmessage();
		switch (msg.what) {
		case MessageWhat.SUCESS:
			approveResponse = (ReponseMessage) msg.getData().getSerializable("reponse");
			Map<String, Object> mapObj = approveResponse.getMapObj();

			// Without this key mFdClassification keeps its earlier value, -1 on first load, and
			// the spinner loop below selects nothing unless an item key equals it.
			if (mapObj.containsKey("fdClassification")) {
				mFdClassification = (int) mapObj.get("fdClassification");
			}

			JSONObject fdTemplateBeanJson = (JSONObject) mapObj.get("fdTemplateBean");
			mFdTemplateBean = JsonUtil.convertToObj(fdTemplateBeanJson, FdTemplateBean.class);

			// 加载邮件信息
			JSONObject fdMailBeanJson = (JSONObject) mapObj.get("fdMailBean");
			// fdMailBean may come back null; only the grade-5 branch reads it, and that branch
			// checks for null before use.
			FdMailBean fdMailBean = JsonUtil.convertToObj(fdMailBeanJson, FdMailBean.class);

			// Tested with equals(5), so a null or any other applyGrade leaves the mail section as
			// it was.
			if (mFdTemplateBean.getApplyGrade() != null && mFdTemplateBean.getApplyGrade().equals(5)) {

				if (mailInfoCache == null) {
					mailInfoCache = new MailInfoCache();
					mailInfoCache.mailTitle = (TextView) findViewById(R.id.for_my_approve_mailtitle);
					mailInfoCache.addressee = (TextView) findViewById(R.id.for_my_approve_addressee);
					mailInfoCache.cc = (TextView) findViewById(R.id.for_my_approve_cc);
				}
				if (fdMailBean != null) {
					mailInfoCache.mailTitle.setText(fdMailBean.getMailTitle());
					mailInfoCache.addressee.setText(fdMailBean.getAddressee());
					mailInfoCache.cc.setText(fdMailBean.getCc());
				} else {
					MyLog.i("safeOuterDetailHandleMessage", "fdMailBean is null");
				}
			}

			mApplyReason.setText(mapObj.get("applyReason").toString());
			MyTextView strategyNameTextView = (MyTextView) findViewById(R.id.for_my_approve_strategy_name);
			strategyNameTextView.setText(mFdTemplateBean.getName());

			// isEdited
			if (CommUtil.isNotNullAndBlank(mFdTemplateBean.getIsEdited())
					&& mFdTemplateBean.getIsEdited().equals(1)) {
				// For isEdited equal to 1, the four controls are filled and left enabled so the
				// approver can change the days, the times and both switches before submitting.
				if (fdTemplateInfoCache == null) {
					fdTemplateInfoCache = new FdTemplateInfoCache();
					fdTemplateInfoCache.days = (TextInputEditText) findViewById(R.id.for_my_approve_days_edit);
					fdTemplateInfoCache.times = (TextInputEditText) findViewById(R.id.for_my_approve_times_edit);
					fdTemplateInfoCache.print = (SwitchCompat) findViewById(R.id.for_my_approve_print);
					fdTemplateInfoCache.modify = (SwitchCompat) findViewById(R.id.for_my_approve_copy);
				}
				fdTemplateInfoCache.days.setEnabled(true);
				fdTemplateInfoCache.times.setEnabled(true);
				fdTemplateInfoCache.print.setEnabled(true);
				fdTemplateInfoCache.modify.setEnabled(true);
				fdTemplateInfoCache.days.setText(String.valueOf(mFdTemplateBean.getDays()));
				fdTemplateInfoCache.times.setText(String.valueOf(mFdTemplateBean.getTimes()));
				fdTemplateInfoCache.print.setChecked(mFdTemplateBean.isPrint());
				fdTemplateInfoCache.modify.setChecked(mFdTemplateBean.isModify());
				mDefaultFocusView.setFocusable(true);
				mDefaultFocusView.setFocusableInTouchMode(true);
				mDefaultFocusView.requestFocus();
			} else {
				// For any other isEdited value, null included, the same controls are filled and
				// then disabled, so the template values show read-only.
				if (fdTemplateInfoCache == null) {
					fdTemplateInfoCache = new FdTemplateInfoCache();
					fdTemplateInfoCache.days = (TextInputEditText) findViewById(R.id.for_my_approve_days_edit);
					fdTemplateInfoCache.times = (TextInputEditText) findViewById(R.id.for_my_approve_times_edit);
					fdTemplateInfoCache.print = (SwitchCompat) findViewById(R.id.for_my_approve_print);
					fdTemplateInfoCache.modify = (SwitchCompat) findViewById(R.id.for_my_approve_copy);
				}
				fdTemplateInfoCache.days.setText(String.valueOf(mFdTemplateBean.getDays()));
				fdTemplateInfoCache.times.setText(String.valueOf(mFdTemplateBean.getTimes()));
				fdTemplateInfoCache.print.setChecked(mFdTemplateBean.isPrint());
				fdTemplateInfoCache.modify.setChecked(mFdTemplateBean.isModify());
				fdTemplateInfoCache.days.setEnabled(false);
				fdTemplateInfoCache.times.setEnabled(false);
				fdTemplateInfoCache.print.setEnabled(false);
				fdTemplateInfoCache.modify.setEnabled(false);
				mDefaultFocusView.setFocusable(true);
				mDefaultFocusView.setFocusableInTouchMode(true);
				mDefaultFocusView.requestFocus();
			}

			// Finds the entry whose item key equals mFdClassification, then selects the spinner
			// row whose text equals that entry's item value. Example: fdClassification 2 with an
			// entry of key 2 whose value matches row 1 selects row 1, and onItemSelected then sees
			// the same key and sets mFdClassificationChanged to false.
			for (SecurityLevelDictionaryBean securityLevelDictionaryBean : ApproveFragment.securityLevelList) {

				if (securityLevelDictionaryBean.getItemKey() == mFdClassification) {
					for (int i = 0; i < ApproveFragment.nameList.size(); i++) {

						Object itemAtPosition = materialSpinner.getItemAtPosition(i);
						if (itemAtPosition.toString().equals(securityLevelDictionaryBean.getItemValue())) {
							materialSpinner.setSelection(i);
							if (CommUtil.isNotNullAndBlank(securityLevelDictionaryBean.getRemark())) {
								materialSpinner.setFloatingLabelText(
										getString(R.string.fd_record_miji_info) + securityLevelDictionaryBean.getRemark());
							} else {
								materialSpinner.setFloatingLabelText("");
							}
						}
					}
				}
			}
			break;
		default:
			if (map.get(msg.what) != null) {
				MyLog.e("已审批记录", "获取外发信息详情失败（" + map.get(msg.what).toString() + "）");
				ToastUtil.getInstance().MakeText(this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			} else {
				MyLog.e("已审批记录", "获取外发信息详情失败（系统错误）" + msg.what);
				ToastUtil.getInstance().MakeText(this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			}
			break;
		}

		// 关闭进度条
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sets up the toolbar. Then, only with a non-blank url, it binds the views, colours the title,
	 * sends the detail, root document and approver requests, and wires the buttons, the spinner
	 * and the number watchers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_for_my_approve);// 设置布局文件

		// Toolbar
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(mToolbar);

		// Toolbar左上角显示方式
		ActionBar ab = this.getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowTitleEnabled(false);
			ab.setHomeButtonEnabled(true);
			ab.setHomeAsUpIndicator(R.mipmap.back);
			ab.setDisplayShowHomeEnabled(true);

		}

		// Toolbar左上角设置返回事件
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Leaving by the toolbar arrow clears SafeOuterActivty.APPROVEBACK, as
				// onBackPressed does; only a successful workflow reply sets it to true.
				SafeOuterActivty.APPROVEBACK = false;
				ApproveActivity.this.finish();
			}
		});

		inter = SharedPreferencesImpl.getInstance(this);

		// 获取全局url
		SharedPreferences preferences = this.getSharedPreferences("onregister", Context.MODE_PRIVATE);
		url = preferences.getString("url", "");
		// With a blank url only the toast is shown, so toMeRecord, the progress bar, the buttons
		// and the spinner stay unset for as long as this screen is open.
		if (CommUtil.isNullOrBlank(url)) {
			ToastUtil.getInstance().MakeText(this, R.string.server_null_error, false, Constant.TOAST_LEVEL_ERROR,
					Gravity.CENTER, 50).show();

		} else {
			mProgressBar = (ProgressBar) this.findViewById(R.id.dgs_progress_bar);
			mDefaultFocusView = (View) findViewById(R.id.for_my_approve_default_focusview);

			// 获取记录信息
			toMeRecord = (SafeOuterToMeRecord) getIntent().getSerializableExtra("forMeItem");
			TextView title = (TextView) findViewById(R.id.for_my_approve_toolbar_title);
			title.setText(
					toMeRecord.getApplyName() + getString(R.string.at) + toMeRecord.getApplyTime() + getString(R.string.applyRecord));

			// Colours the applicant name and the time green. Example: a 3-character name, an "at"
			// string of 1 character and a 16-character time give spans [0,3) and [4,20). Two span
			// objects are used because setting the same span object again moves its range instead
			// of adding a second one.
			SpannableStringBuilder builder = new SpannableStringBuilder(title.getText().toString());
			ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.GREEN);
			ForegroundColorSpan greenSpan1 = new ForegroundColorSpan(Color.GREEN);
			builder.setSpan(greenSpan1, 0, toMeRecord.getApplyName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(greenSpan,
					toMeRecord.getApplyName().length() + getString(R.string.at).length(),
					toMeRecord.getApplyName().length() + getString(R.string.at).length()
					+ toMeRecord.getApplyTime().length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			title.setText(builder);

			// Cleared so the first detail reply looks up the mail views by id.
			mailInfoCache = null;

			// 获取审批记录详情
			httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterDetailHandler, this);
			// The three requests are sent before mApplyReason, materialSpinner and the approver
			// adapter are assigned, and their handlers use those fields, so no reply may be
			// handled before onCreate returns.
			httpSafeOuterLogic.getApproveDetail(url, toMeRecord.getFdRecordId(), toMeRecord.getFdTemplateId());

			// 加载getApplyDocumentDetail
			httpSafeOuterLogic = new HttpSafeOuterLogic(applyDocumentDetailHandler, this);
			// Id "0" asks for the top-level documents; since mCurTreeNode is still null,
			// generateTree puts them under mRoot.
			httpSafeOuterLogic.getApplyDocumentDetail(url, toMeRecord.getFdRecordId(), "0");

			approve_remark = (EditText) findViewById(R.id.approve_remark);
			mApprove_agree = (AppCompatButton) findViewById(R.id.approve_agree);
			AppCompatButton approve_reject = (AppCompatButton) findViewById(R.id.approve_reject);
			AppCompatButton approve_agree_finish = (AppCompatButton) findViewById(R.id.approve_agree_finish);

			if (toMeRecord.isAllowFinish()) {
				approve_agree_finish.setVisibility(View.VISIBLE);
			} else {
				approve_agree_finish.setVisibility(View.GONE);
			}

			mContainerView = (ViewGroup) findViewById(R.id.container);

			// TreeView
			mRoot = TreeNode.root();

			// 加载审批人信息
			httpSafeOuterLogic = new HttpSafeOuterLogic(approverInfoListHandler, this);
			// Sends the same getApproveDetail request again with a different handler; this copy of
			// the reply is read only for its approveList.
			httpSafeOuterLogic.getApproveDetail(url, toMeRecord.getFdRecordId(), toMeRecord.getFdTemplateId());
			// 加载审批人信息recyclerView
			mApproverInfoRecyclerView = (RecyclerView) findViewById(R.id.for_my_approve_approver_info_recy);
			// Starts from the still-empty list; approverInfoListHandleMessage replaces the data
			// when the list arrives, and the empty view below shows until then, or when every
			// entry is filtered out.
			approverInfoRecyclerViewAdapter = new ApproverInfoRecyclerViewAdapter(
					CommUtil.groupByGrade(approverInfos), "FORMYAPPROVAL");
			mApproverInfoRecyclerView.setAdapter(approverInfoRecyclerViewAdapter);
			mApproverInfoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
			mApproverInfoRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

			View emptyView = getLayoutInflater().inflate(R.layout.listview_empty_layout, null);
			TextView info = (TextView) emptyView.findViewById(R.id.info);
			info.setText(R.string.fd_record_status_1);
			info.setTextColor(Color.parseColor("#ffff8800"));
			approverInfoRecyclerViewAdapter.setEmptyView(emptyView);

			mApplyReason = (MyTextView) findViewById(R.id.for_my_approve_applyreson);
			// Spinner rows come from ApproveFragment.nameList, but onItemSelected indexes
			// ApproveFragment.securityLevelList by the same position, so both lists must keep the
			// same order.
			mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
					ApproveFragment.nameList);
			mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			materialSpinner = (MaterialSpinner) findViewById(R.id.for_my_approve_scrity_level_spinner);
			materialSpinner.setAdapter(mAdapter);
			materialSpinner.setPaddingSafe(0, 0, 0, 0);
			materialSpinner.showFloatingLabel();
			materialSpinner.setOnItemSelectedListener(this);

			mApprove_agree.setOnClickListener(this);
			approve_reject.setOnClickListener(this);
			approve_agree_finish.setOnClickListener(this);

			// 将Activity添加至Activity管理
			DGSApplication.getInstance().addActivity(this);
			// These are the same views that fdTemplateInfoCache later finds by id, so the watchers
			// also act on the values a submit parses.
			TextInputEditText daysEdit = (TextInputEditText) findViewById(R.id.for_my_approve_days_edit);
			TextInputEditText timesEdit = (TextInputEditText) findViewById(R.id.for_my_approve_times_edit);
			daysEdit.addTextChangedListener(new NumberWather(daysEdit));
			timesEdit.addTextChangedListener(new NumberWather(timesEdit));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 将Activity移除Activity管理
		DGSApplication.getInstance().removeActivity(this);
		HttpClientUtils.cancel(this);
	}

	/**
	 * Second step of a submit that first saved the template. Retcode 1006 sends approveWorkFlow
	 * with the current remark, chosen by confirmedAction: the agree paths pass 2 and reject passes
	 * 3 in the same argument, and only agree and finish passes true as the last one. Any other
	 * retcode or what code ends with a toast and no workflow request.
	 */
	protected void editTemplateHandleMessage(Message msg) {

		Map<Integer, String> map = new MessageMap().putmessage();
		switch (msg.what) {
		case MessageWhat.SUCESS:
			approveResponse = (ReponseMessage) msg.getData().getSerializable("reponse");
			Integer retcode = approveResponse.getRetcode();
			if (retcode == 1006) {
				switch (confirmedAction) {
				case 0: // 同意
					httpSafeOuterLogic = new HttpSafeOuterLogic(approveHandler, this);
					httpSafeOuterLogic.approveWorkFlow(url, approve_remark.getText().toString(),
							toMeRecord.getId(), toMeRecord.getWorkflowId(), toMeRecord.getFdRecordId(),
							toMeRecord.getGrade(), toMeRecord.getType(), 2, 1,
							false);
					break;
				case 1: // 同意并完结
					httpSafeOuterLogic = new HttpSafeOuterLogic(approveHandler, this);
					httpSafeOuterLogic.approveWorkFlow(url, approve_remark.getText().toString(),
							toMeRecord.getId(), toMeRecord.getWorkflowId(), toMeRecord.getFdRecordId(),
							toMeRecord.getGrade(), toMeRecord.getType(), 2, 1,
							true);
					break;
				case 2: // 不同意
					httpSafeOuterLogic = new HttpSafeOuterLogic(approveHandler, this);
					httpSafeOuterLogic.approveWorkFlow(url, approve_remark.getText().toString(),
							toMeRecord.getId(), toMeRecord.getWorkflowId(), toMeRecord.getFdRecordId(),
							toMeRecord.getGrade(), toMeRecord.getType(), 3, 1,
							false);
					break;
				}

			} else {
				MyLog.e("审批", "修改外发策略模板失败（系统错误！）retcode:" + retcode);
				ToastUtil.getInstance().MakeText(this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			}
			break;
		default:
			if (map.get(msg.what) != null) {
				MyLog.e("审批", "修改外发策略模板失败（" + map.get(msg.what).toString() + "！）");
				ToastUtil.getInstance().MakeText(this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			} else {
				MyLog.e("审批", "修改外发策略模板失败（系统错误！）msg.what:" + msg.what);
				ToastUtil.getInstance().MakeText(this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			}
			break;
		}
	}

	/**
	 * Sets the ListView height to fit every row: the heights of the rows measured with unspecified
	 * specs, plus the dividers between rows, plus 5. Example: 3 rows of 40 px with a 2 px divider
	 * give 120 + 4 + 5 = 129. With no adapter the height is left unchanged.
	 */
	private void fixListViewHeight(ListView listView) {

		// 如果没有设置数据适配器，则ListView没有子项，返回。
		BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
		int totalHeight = 0;
		if (listAdapter == null) {
			return;
		}
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listViewItem = listAdapter.getView(i, null, listView);
			listViewItem.measure(0, 0);
			totalHeight += listViewItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1) + 5;
		listView.setLayoutParams(params);
	}

	/**
	 * Retcode 1006 just closes the screen; any other retcode or failure code sets
	 * ToastUtil.isFinishing to true before the error toast is shown.
	 */
	protected void modifyRecordStatusHandleMessage(Message msg) {

		Map<Integer, String> map = new MessageMap().putmessage();
		switch (msg.what) {
		case MessageWhat.SUCESS:
			approveResponse = (ReponseMessage) msg.getData().getSerializable("reponse");
			Integer retcode = approveResponse.getRetcode();
			if (retcode == 1006) {
				this.finish();
			} else {
				ToastUtil.isFinishing = true;
				ToastUtil.getInstance().MakeText(this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			}
			break;
		default:
			ToastUtil.isFinishing = true;
			if (map.get(msg.what) != null) {
				ToastUtil.getInstance().MakeText(this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			} else {
				ToastUtil.getInstance().MakeText(this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			}
			break;
		}
	}

	/**
	 * Reply to makeFdDocument after a final approval; success shows make_fdfile_suc at info level,
	 * and no branch here closes the screen.
	 */
	protected void makeFdDocumentHandleMessage(Message msg) {

		Map<Integer, String> map = new MessageMap().putmessage();
		switch (msg.what) {
		case MessageWhat.SUCESS:
			approveResponse = (ReponseMessage) msg.getData().getSerializable("reponse");
			Integer retcode = approveResponse.getRetcode();
			ToastUtil.isFinishing = true;
			if (retcode == 1006) {
				ToastUtil.getInstance().MakeText(this, R.string.make_fdfile_suc, false, Constant.TOAST_LEVEL_INFO,
						Gravity.CENTER, 50).show();
			} else {
				ToastUtil.getInstance().MakeText(this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			}
			break;
		default:
			if (map.get(msg.what) != null) {
				ToastUtil.getInstance().MakeText(this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			} else {
				ToastUtil.getInstance().MakeText(this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			}
			break;
		}
	}

	/**
	 * Converts each approveList entry to an ApproveListItemBean, keeps those whose status is not
	 * 1, then regroups the whole list by grade for the adapter. A JSONException stops the loop,
	 * but entries added before it are still shown.
	 */
	protected void approverInfoListHandleMessage(Message msg) {

		Map<Integer, String> map = new MessageMap().putmessage();
		switch (msg.what) {
		case MessageWhat.SUCESS:
			approveResponse = (ReponseMessage) msg.getData().getSerializable("reponse");
			JSONArray approveList = (JSONArray) approveResponse.getMapObj().get("approveList");
			try {
				for (int i = 0; i < approveList.length(); i++) {
					JSONObject jsonObject = approveList.getJSONObject(i);
					ApproveListItemBean approverInfo = JsonUtil.convertToObj(jsonObject, ApproveListItemBean.class);
					if (approverInfo.getStatus() != 1) {
						approverInfos.add(approverInfo);
					}
				}
			} catch (JSONException e) {
				MyLog.e("ApproveActivity", "外发详情信息转换JSON失败" + e.toString());
				e.printStackTrace();
			}
			approverInfoRecyclerViewAdapter.replaceData(CommUtil.groupByGrade(approverInfos));
			break;
		default:
			if (map.get(msg.what) != null) {
				ToastUtil.getInstance().MakeText(this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			} else {
				ToastUtil.getInstance().MakeText(this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			}
			break;
		}
	}

	/**
	 * Here the bundle carries key and value directly rather than a "reponse" object, and value is
	 * used as the local file path. The pair is stored through inter before the file is opened with
	 * previewHandler as its callback.
	 */
	protected void downloadDocumentHandleMessage(Message msg) {

		Map<Integer, String> map = new MessageMap().putmessage();
		switch (msg.what) {
		case MessageWhat.SUCESS:
			// 返回数据
			Bundle bundle = msg.getData();
			String value = bundle.get("value").toString();
			String key = bundle.get("key").toString();

			DownloadRecord dr = new DownloadRecord(key, value);
			// 保存id和Path
			inter.save(dr);
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.INVISIBLE);
			}
			// 执行打开文件操作
			FileUtils.getInstance(this).setDGSApp(true);
			// The bar is hidden and at once shown again, so it stays visible while the file opens,
			// until previewHandler or onActivityResult hides it.
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			FileUtils.getInstance(this).open(new File(value), previewHandler);

			break;
		default:
			// 关闭进度条
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.INVISIBLE);
			}
			if (map.get(msg.what) != null) {
				ToastUtil.getInstance().MakeText(this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			} else {
				ToastUtil.getInstance().MakeText(this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			}
			break;
		}

	}

	/**
	 * On 1019 the bar is left visible because the download reply hides it later; 1020, other
	 * retcodes and failure codes hide it after their toast.
	 */
	protected void checkDocumentHandleMessage(Message msg) {

		Map<Integer, String> map = new MessageMap().putmessage();
		switch (msg.what) {
		case MessageWhat.SUCESS:
			approveResponse = (ReponseMessage) msg.getData().getSerializable("reponse");
			Integer retCode = approveResponse.getRetcode();
			if (retCode.equals(1019)) { // 文档在数据库中
				// 接下来进行downloadDocument操作
				httpSafeOuterLogic = new HttpSafeOuterLogic(downloadDocumentHandler, this);
				httpSafeOuterLogic.downloadDocument(url, mIconTreeItemValue.id, false,
						mIconTreeItemValue.text);

			} else if (retCode.equals(1020)) { // 文档在数据库中但是实体文件不存在

				MyLog.e("审批", "检查文档（不存在实体文件）");
				ToastUtil.getInstance().MakeText(this, R.string.file_not_exist_error, false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			} else { // 系统错误
				MyLog.e("审批", "检查文档失败（系统错误）");
				ToastUtil.getInstance().MakeText(this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}
			break;
		default:
			if (map.get(msg.what) != null) {
				MyLog.e("审批", "检查文档失败（" + map.get(msg.what).toString() + "）");
				ToastUtil.getInstance().MakeText(this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			} else {
				MyLog.e("审批", "检查文档失败（系统错误）" + msg.what);
				ToastUtil.getInstance().MakeText(this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			}
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	/**
	 * Handles both the root list from onCreate and the child lists from folder clicks;
	 * generateTree decides where the nodes go by mCurTreeNode. A reply without nodes changes
	 * nothing, and a JSONException still builds the beans parsed before it.
	 */
	protected void applyDocumentDetailHandleMessage(Message msg) {

		Map<Integer, String> map = new MessageMap().putmessage();
		switch (msg.what) {
		case MessageWhat.SUCESS:
			approveResponse = (ReponseMessage) msg.getData().getSerializable("reponse");
			JSONArray nodes = (JSONArray) approveResponse.getMapObj().get("nodes");
			if (nodes != null) {
				applyDocumentBeans = new ArrayList<ApplyDocumentBean>();
				try {
					for (int i = 0; i < nodes.length(); i++) {
						JSONObject jsonObject = nodes.getJSONObject(i);
						applyDocumentBeans.add(JsonUtil.convertToObj(jsonObject, ApplyDocumentBean.class));
					}
				} catch (JSONException e) {
					MyLog.e("ApproveActivity", "外发文档列表转换JSON失败" + e.toString());
					e.printStackTrace();
				}
				generateTree(applyDocumentBeans);
			}
			break;
		default:
			if (map.get(msg.what) != null) {
				MyLog.e("审批", "获取申请附件列表失败（" + map.get(msg.what).toString() + "）");
				ToastUtil.getInstance().MakeText(this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			} else {
				MyLog.e("审批", "获取申请附件列表失败（系统错误！）" + msg.what);
				ToastUtil.getInstance().MakeText(this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			}
			break;
		}

		// 关闭进度条
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Items are added in reverse order of the response list. On the root path the tree view is
	 * built right after the first item is added, and later items go in once through
	 * tView.addNode. The clicked-node path assumes tView already exists.
	 */
	private void generateTree(List<ApplyDocumentBean> applyDocumentBeans) {

		int len = applyDocumentBeans.size();
		boolean isFirst = true;
		for (int i = len - 1; i > -1; i--) {

			ApplyDocumentBean applyDocumentBean = applyDocumentBeans.get(i);
			IconTreeItemHolder.IconTreeItem iconTreeItem = new IconTreeItemHolder.IconTreeItem(applyDocumentBean.isLeaf(),
					applyDocumentBean.getText(), applyDocumentBean.getId(), applyDocumentBean.getParent());
			iconTreeItem.hashcode = applyDocumentBean.getHashCode();
			TreeNode treeNode = new TreeNode(iconTreeItem);
			// mCurTreeNode is null only before any node click, so only replies that arrive before
			// then build on mRoot.
			if (mCurTreeNode == null) {
				if (isFirst) {
					// isFirst ends false after this block, so the remaining items of this call are
					// added to the root through tView.addNode.
					mRoot.addChild(treeNode);
					if (!isFirst) {
						isFirst = true;
					} else {
						isFirst = false;
					}
					// The tree view is created after the first child is already on mRoot, so that
					// child is part of the initial view, and clicks on any node go to
					// nodeClickListener.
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
				tView.addNode(mCurTreeNode, treeNode);
			}
		}
	}

	/**
	 * Result of approveWorkFlow. Retcode 1006 sets APPROVEBACK to true and then acts on
	 * approveAction; other retcodes and what codes end with an error toast, and the bar is hidden
	 * in every case.
	 */
	protected void approveHandleMessage(Message msg) {

		Map<Integer, String> map = new MessageMap().putmessage();
		switch (msg.what) {
		case MessageWhat.SUCESS:
			approveResponse = (ReponseMessage) msg.getData().getSerializable("reponse");
			Integer retCode = approveResponse.getRetcode();
			Boolean isEnd = (Boolean) approveResponse.getMapObj().get("isEnd");
			Boolean needGetNextApprover = approveResponse.getNeedGetNextApprover();

			if (retCode.equals(1006)) {
				SafeOuterActivty.APPROVEBACK = true;
				// For agree, isEnd true requests makeFdDocument and keeps the screen open;
				// otherwise the next-approver screen opens when needGetNextApprover is true, and
				// this screen closes either way.
				if (approveAction.equals("APPROVEAGREE")) {
					if (isEnd) {
						// 完结，makeFdDocument流程
						httpSafeOuterLogic = new HttpSafeOuterLogic(makeFdDocumentHandler, this);
						httpSafeOuterLogic.makeFdDocument(url, toMeRecord.getFdRecordId());
					} else { // 不完结
						// 获取下一节点信息
						if (needGetNextApprover) {
							Intent intent = new Intent();
							intent.setClass(ApproveActivity.this, ApproveGetNextApprover.class);
							intent.putExtra("currentNode", toMeRecord);
							startActivity(intent);
						}
						this.finish();
					}
				} else if (approveAction.equals("APPROVEREJECT")) { // 更新头部待审批数量

					// Reject lowers the pending count kept in fdInfo under the loginInfo userId
					// plus "total"; for userId u7 with 5 stored, the key u7total becomes 4.
					SharedPreferences preferences = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
					SharedPreferences preferences2 = getSharedPreferences("fdInfo", Context.MODE_PRIVATE);
					int total = preferences2.getInt(preferences.getString("userId", "") + "total", 0);
					SharedPreferences.Editor edit = preferences2.edit();
					edit.putInt(preferences.getString("userId", "") + "total", total - 1);
					edit.commit();
					this.finish();
				} else if (approveAction.equals("APPROVEAGREEANDFINISH")) {
					// Agree and finish continues only when the reply reports isEnd; otherwise the
					// text mapped to 10011 is shown and the screen stays open.
					if (isEnd) {
						// 完结，makeFdDocument流程
						httpSafeOuterLogic = new HttpSafeOuterLogic(makeFdDocumentHandler, this);
						httpSafeOuterLogic.makeFdDocument(url, toMeRecord.getFdRecordId());
					} else {
						ToastUtil.getInstance().MakeText(this, map.get(10011).toString(), false,
								Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
					}

				}

			} else {
				MyLog.e("审批", "审批失败（系统错误！）");
				ToastUtil.getInstance().MakeText(this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			}

			break;
		// A 10011 failure code shows its mapped text, the same text used above when agree and
		// finish is not final.
		case 10011:
			MyLog.e("审批", "审批失败（" + map.get(msg.what).toString() + "）");
			ToastUtil.getInstance().MakeText(this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR,
					Gravity.CENTER, 50).show();
			break;

		default:
			if (map.get(msg.what) != null) {
				MyLog.e("审批", "审批失败（" + map.get(msg.what).toString() + "）");
				ToastUtil.getInstance().MakeText(this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			} else {
				MyLog.e("审批", "审批失败（系统错误！）");
				ToastUtil.getInstance().MakeText(this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR,
						Gravity.CENTER, 50).show();
			}
			break;
		}
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Shared click handler for the three action buttons. Each click inflates a fresh dialog view
	 * and sets approveAction. On confirm it sets confirmedAction and sends editFdTemplate with the
	 * new level key if the level changed, editFdTemplate with a null key if the template is
	 * editable, and approveWorkFlow directly otherwise.
	 */
	@Override
	public void onClick(View v) {

		final View my_custom_dialog_laout = getLayoutInflater().inflate(R.layout.my_custom_dialog_laout,
				(ViewGroup) findViewById(R.id.my_custom_dialog));
		TextView titleTextView = (TextView) my_custom_dialog_laout.findViewById(R.id.my_custom_dialog_title);
		TextView contentTextView = (TextView) my_custom_dialog_laout.findViewById(R.id.my_custom_dialog_content);
		Button agree_or_reject = (Button) my_custom_dialog_laout.findViewById(R.id.my_custom_dialog_agree_or_reject);
		Button cancel = (Button) my_custom_dialog_laout.findViewById(R.id.my_custom_dialog_cancel);

		switch (v.getId()) {
		case R.id.approve_agree:
			approveAction = "APPROVEAGREE";
			titleTextView.setText(R.string.custom_dialog_title);
			contentTextView.setText(R.string.custom_dialog_content_1);
			agree_or_reject.setText(R.string.custom_sure_button);
			agree_or_reject.setBackgroundResource(R.drawable.selector_my_custom_dialog_agree_bg);
			final AlertDialog agree_dialog = new AlertDialog.Builder(this).setView(my_custom_dialog_laout).show();

			// 监听
			View.OnClickListener agree_dialogOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					switch (v.getId()) {
					case R.id.my_custom_dialog_cancel:
						agree_dialog.dismiss();
						break;
					case R.id.my_custom_dialog_agree_or_reject:
						{
							// Must be set before the request, since editTemplateHandleMessage
							// reads it to send the matching workflow call.
							confirmedAction = 0;

							mProgressBar.setVisibility(View.VISIBLE);
							// The Integer.parseInt calls need fdTemplateInfoCache from the detail
							// reply and integer text in both the days and times fields.
							if (mFdClassificationChanged) {
								// 修改了密级
								httpSafeOuterLogic = new HttpSafeOuterLogic(editTemplateHandler, ApproveActivity.this);
								httpSafeOuterLogic.editFdTemplate(url, Integer.parseInt(fdTemplateInfoCache.days.getText().toString())
										, Integer.parseInt(fdTemplateInfoCache.times.getText().toString())
										, fdTemplateInfoCache.print.isChecked()
										, fdTemplateInfoCache.modify.isChecked()
										, toMeRecord.getFdRecordId()
										, toMeRecord.getFdTemplateId()
										, ApproveFragment.securityLevelList.get(mPosition).getItemKey());
							} else if (CommUtil.isNotNullAndBlank(mFdTemplateBean.getIsEdited())
									&& mFdTemplateBean.getIsEdited().equals(1)) {
								// 修改了外发常规策略模板字段信息
								httpSafeOuterLogic = new HttpSafeOuterLogic(editTemplateHandler, ApproveActivity.this);
								httpSafeOuterLogic.editFdTemplate(url, Integer.parseInt(fdTemplateInfoCache.days.getText().toString())
										, Integer.parseInt(fdTemplateInfoCache.times.getText().toString())
										, fdTemplateInfoCache.print.isChecked()
										, fdTemplateInfoCache.modify.isChecked()
										, toMeRecord.getFdRecordId()
										, toMeRecord.getFdTemplateId()
										, null);
							} else {
								httpSafeOuterLogic = new HttpSafeOuterLogic(approveHandler, ApproveActivity.this);
								httpSafeOuterLogic.approveWorkFlow(url, approve_remark.getText().toString(),
										toMeRecord.getId(), toMeRecord.getWorkflowId(), toMeRecord.getFdRecordId(),
										toMeRecord.getGrade(), toMeRecord.getType(), 2, 1,
										false);
							}

							agree_dialog.dismiss();
						}

						break;

					}

				}
			};
			agree_or_reject.setOnClickListener(agree_dialogOnClickListener);
			cancel.setOnClickListener(agree_dialogOnClickListener);
			break;

		case R.id.approve_agree_finish: // 同意并完结
			// Same flow as agree, but with confirmedAction 1 and a direct approveWorkFlow call
			// that passes true as its last argument.
			approveAction = "APPROVEAGREEANDFINISH";
			titleTextView.setText(R.string.custom_dialog_title);
			contentTextView.setText(R.string.custom_dialog_content_4);
			agree_or_reject.setText(R.string.custom_sure_button);
			agree_or_reject.setBackgroundResource(R.drawable.selector_my_custom_dialog_agree_bg);
			final AlertDialog agree_finish_dialog = new AlertDialog.Builder(this).setView(my_custom_dialog_laout).show();

			// 监听
			View.OnClickListener agree_finish_dialogOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					switch (v.getId()) {
					case R.id.my_custom_dialog_cancel:
						agree_finish_dialog.dismiss();
						break;
					case R.id.my_custom_dialog_agree_or_reject:
						confirmedAction = 1;
						mProgressBar.setVisibility(View.VISIBLE);
						if (mFdClassificationChanged) {
							// 修改了密级
							httpSafeOuterLogic = new HttpSafeOuterLogic(editTemplateHandler, ApproveActivity.this);
							httpSafeOuterLogic.editFdTemplate(url, Integer.parseInt(fdTemplateInfoCache.days.getText().toString())
									, Integer.parseInt(fdTemplateInfoCache.times.getText().toString())
									, fdTemplateInfoCache.print.isChecked()
									, fdTemplateInfoCache.modify.isChecked()
									, toMeRecord.getFdRecordId()
									, toMeRecord.getFdTemplateId()
									, ApproveFragment.securityLevelList.get(mPosition).getItemKey());
						} else if (CommUtil.isNotNullAndBlank(mFdTemplateBean.getIsEdited())
								&& mFdTemplateBean.getIsEdited().equals(1)) {
							// 修改了外发常规策略模板字段信息
							httpSafeOuterLogic = new HttpSafeOuterLogic(editTemplateHandler, ApproveActivity.this);
							httpSafeOuterLogic.editFdTemplate(url, Integer.parseInt(fdTemplateInfoCache.days.getText().toString())
									, Integer.parseInt(fdTemplateInfoCache.times.getText().toString())
									, fdTemplateInfoCache.print.isChecked()
									, fdTemplateInfoCache.modify.isChecked()
									, toMeRecord.getFdRecordId()
									, toMeRecord.getFdTemplateId()
									, null);
						} else {
							httpSafeOuterLogic = new HttpSafeOuterLogic(approveHandler, ApproveActivity.this);
							httpSafeOuterLogic.approveWorkFlow(url, approve_remark.getText().toString(),
									toMeRecord.getId(), toMeRecord.getWorkflowId(), toMeRecord.getFdRecordId(),
									toMeRecord.getGrade(), toMeRecord.getType(), 2, 1,
									true);
						}

						agree_finish_dialog.dismiss();
						break;
					}

				}
			};
			agree_or_reject.setOnClickListener(agree_finish_dialogOnClickListener);
			cancel.setOnClickListener(agree_finish_dialogOnClickListener);
			break;

		case R.id.approve_reject:

			// Set even when the remark is blank and no request follows; the next button click
			// overwrites it.
			approveAction = "APPROVEREJECT";
			// Rejecting needs a remark that is not blank; null, empty or whitespace-only text
			// shows a plain dialog with one button and stops here.
			if (this.approve_remark == null || this.approve_remark.getText() == null
					|| this.approve_remark.getText().toString().trim().equals("")) {
				TextView textView = new TextView(this);
				textView.setText(R.string.custom_dialog_content_2);
				textView.setTextSize(20);
				new AlertDialog.Builder(this).setView(textView)
						.setPositiveButton(R.string.custom_sure_button, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
							}
						}).show();
			} else {
				titleTextView.setText(R.string.custom_dialog_title);
				contentTextView.setText(R.string.custom_dialog_content_3);
				agree_or_reject.setText(R.string.custom_sure_button);
				agree_or_reject.setBackgroundResource(R.drawable.selector_my_custom_dialog_reject_bg);
				final AlertDialog reject_dialog = new AlertDialog.Builder(this).setView(my_custom_dialog_laout).show();

				// 监听
				View.OnClickListener reject_dialogOnClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						switch (v.getId()) {
						case R.id.my_custom_dialog_cancel:
							reject_dialog.dismiss();
							break;
						case R.id.my_custom_dialog_agree_or_reject:
							mProgressBar.setVisibility(View.VISIBLE);
							// Value 2 makes a template save be followed by the workflow call that
							// passes 3 instead of 2.
							confirmedAction = 2;

							if (mFdClassificationChanged) {
								// 修改了密级
								httpSafeOuterLogic = new HttpSafeOuterLogic(editTemplateHandler, ApproveActivity.this);
								httpSafeOuterLogic.editFdTemplate(url, Integer.parseInt(fdTemplateInfoCache.days.getText().toString())
										, Integer.parseInt(fdTemplateInfoCache.times.getText().toString())
										, fdTemplateInfoCache.print.isChecked()
										, fdTemplateInfoCache.modify.isChecked()
										, toMeRecord.getFdRecordId()
										, toMeRecord.getFdTemplateId()
										, ApproveFragment.securityLevelList.get(mPosition).getItemKey());
							} else if (CommUtil.isNotNullAndBlank(mFdTemplateBean.getIsEdited())
									&& mFdTemplateBean.getIsEdited().equals(1)) {
								// 修改了外发常规策略模板字段信息
								httpSafeOuterLogic = new HttpSafeOuterLogic(editTemplateHandler, ApproveActivity.this);
								httpSafeOuterLogic.editFdTemplate(url, Integer.parseInt(fdTemplateInfoCache.days.getText().toString())
										, Integer.parseInt(fdTemplateInfoCache.times.getText().toString())
										, fdTemplateInfoCache.print.isChecked()
										, fdTemplateInfoCache.modify.isChecked()
										, toMeRecord.getFdRecordId()
										, toMeRecord.getFdTemplateId()
										, null);
							} else {
								httpSafeOuterLogic = new HttpSafeOuterLogic(approveHandler, ApproveActivity.this);
								httpSafeOuterLogic.approveWorkFlow(url, approve_remark.getText().toString(),
										toMeRecord.getId(), toMeRecord.getWorkflowId(), toMeRecord.getFdRecordId(),
										toMeRecord.getGrade(), toMeRecord.getType(), 3, 1,
										false);
							}

							reject_dialog.dismiss();
						}

					}
				};
				agree_or_reject.setOnClickListener(reject_dialogOnClickListener);
				cancel.setOnClickListener(reject_dialogOnClickListener);

			}
			break;

		}

	}

	/**
	 * Hides the bar whenever this screen is paused; onActivityResult does the same when a result
	 * comes back.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Only requestCode is passed on to FileUtils; resultCode and data are not passed on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		FileUtils.getInstance(this).handleActivityResult(requestCode);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed() {

		// Back clears APPROVEBACK before leaving, as the toolbar arrow does.
		SafeOuterActivty.APPROVEBACK = false;
		super.onBackPressed();
	}

	/**
	 * Also runs for the selection made by the detail reply. Example: with a loaded level key of 3,
	 * choosing the entry with key 3 sets the flag to false and any other key sets it to true; the
	 * floating label shows fd_record_miji_info followed by the entry's remark, or nothing when the
	 * remark is blank.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		mPosition = position;
		SecurityLevelDictionaryBean securityLevelDictionaryBean = ApproveFragment.securityLevelList.get(position);
		if (CommUtil.isNotNullAndBlank(securityLevelDictionaryBean.getRemark())) {
			materialSpinner.setFloatingLabelText(getString(R.string.fd_record_miji_info) + securityLevelDictionaryBean.getRemark());
		} else {
			materialSpinner.setFloatingLabelText("");
		}

		if (securityLevelDictionaryBean.getItemKey() != mFdClassification) {
			mFdClassificationChanged = true;
		} else {
			mFdClassificationChanged = false;
		}
	}

	/**
	 * Leaves mPosition and mFdClassificationChanged as they were.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
