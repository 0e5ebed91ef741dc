/*
 * Builds the approval tab of the main list screen. Login flags in the "loginInfo" shared
 * preferences decide what it shows: an offline notice, three navigation entries for a user whose
 * "isDG" is "1", or an empty-state notice. For a DG user it runs a chain of HttpSafeOuterLogic
 * requests. Each reply reaches a Handler on the main thread, which passes it to a matching
 * *HandleMessage method; that method parses the ReponseMessage, stores the results and starts the
 * next request. Security levels go into public static lists, and approval companies go into
 * `companys`, which is handed to SafeOuterActivty when an entry is tapped. The header buttons pick
 * an entruster through ChooseEntruster or cancel the current one after a confirmation dialog, and
 * both can trigger a fresh entruster lookup that redraws the header.
 */
package com.jalvono.androiddgs.listmain.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.listmain.activity.fd.ChooseEntruster;
import com.jalvono.androiddgs.listmain.activity.fd.SafeOuterActivty;
import com.jalvono.androiddgs.listmain.bean.FdCompanyBean;
import com.jalvono.androiddgs.listmain.bean.Navigation;
import com.jalvono.androiddgs.listmain.bean.SecurityLevelDictionaryBean;
import com.jalvono.androiddgs.listmain.fragment.adapter.FragmentNavigationListViewAdapter;
import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.logic.HttpSafeOuterLogic;
import com.jalvono.androiddgs.model.MessageMap;
import com.jalvono.androiddgs.model.MessageWhat;
import com.jalvono.androiddgs.model.ReponseMessage;
import com.jalvono.androiddgs.util.CommUtil;
import com.jalvono.androiddgs.util.JsonUtil;
import com.jalvono.androiddgs.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "NewApi" }) 
public class ApproveFragment extends Fragment implements OnClickListener{
	
	// Set in onAttach by casting the host context, so attaching to any activity other than
	// ListMainActivity throws ClassCastException.
	private ListMainActivity mContext;
	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private FragmentNavigationListViewAdapter mAdapter;
	
	private TextView safeouter_head_title;
	private ImageView safeOuterBack;
	private ProgressBar mProgressBar;
	
	// Server base URL read from the "onregister" preferences in onCreateView and passed to every
	// request; when it is blank a toast is shown, but the requests below still receive it.
	private  String url;

	private HttpSafeOuterLogic mHttpSafeOuterLogic;
	
	// Only the value "1" enables the navigation entries and the request chain; onActivityResult
	// checks it again before refreshing.
	private String mIsDg;
	// Overwritten by every successful reply handler, so it holds only the most recent response.
	private ReponseMessage mReponseMessage;
	private String mEntrusterName;
	private Button safeouter_head_entrust,safeouter_head_cancelentrust;
	
	// Static, so one copy is shared by all instances and is visible to other classes; both lists
	// are cleared and appended together, so nameList.get(i) is the item value of
	// securityLevelList.get(i).
	public static List<SecurityLevelDictionaryBean> securityLevelList = new ArrayList<SecurityLevelDictionaryBean>();
	public static List<String> nameList = new ArrayList<String>();
	// Receives the reply to cancelEntrustNode, which the confirm button of the cancel dialog
	// sends.
	private  Handler  cancelEntrustNodeHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			safeOuterCancelEntrustNodeHandleMessage(msg);
		}
		
	};
	
	
	
	// On success only retcode 1006 starts a new entruster lookup, which redraws the title and
	// swaps the buttons; any other code changes nothing on screen. On failure msg.what is looked
	// up in MessageMap for a text, with the generic system error string as fallback. The progress
	// bar is hidden in every case because the confirm button showed it.
	private void safeOuterCancelEntrustNodeHandleMessage(Message msg) {
		Map<Integer, String> map = new MessageMap().putmessage();
		switch(msg.what){
		case MessageWhat.SUCESS:
			mReponseMessage=(ReponseMessage) msg.getData().getSerializable("reponse");
			int reCode=mReponseMessage.getRetcode();
			if(reCode==1006){
				//刷新当前界面
				HttpSafeOuterLogic httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterGetEntrusterHandler,mContext);
				httpSafeOuterLogic.getEntrusterIdByApproverId(url);
			}
			break;
		default:
			if (map.get(msg.what) != null) {
				MyLog.e("外发", "取消委托人失败（" + map.get(msg.what).toString() + "）");
				ToastUtil.getInstance()
						.MakeText(mContext, map.get(msg.what).toString(),false,Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
			} else {
				MyLog.e("外发", "取消委托人失败（系统错误） msg.what:" + msg.what);
				ToastUtil.getInstance()
						.MakeText(mContext, R.string.system_error,false,Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
			}
			break;
		}
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}
	// Cleared at the start of each onCreateView so that recreating the view does not append the
	// entries a second time.
	private  List<Navigation> items = new ArrayList<Navigation>();
	
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.mContext = (ListMainActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View approveLayout = inflater.inflate(R.layout.frament_safeouter_layout, container, false);
		safeouter_head_entrust = (Button) approveLayout.findViewById(R.id.safeouter_head_entrust);
		safeouter_head_cancelentrust = (Button) approveLayout.findViewById(R.id.safeouter_head_cancelentrust);
		safeouter_head_entrust.setOnClickListener(this);
		safeouter_head_cancelentrust.setOnClickListener(this);
		
		mProgressBar = (ProgressBar) approveLayout.findViewById(R.id.dgs_progress_bar);
		mRecyclerView = (RecyclerView) approveLayout.findViewById(R.id.safeouter_recyview_records);
		mSwipeRefreshLayout = (SwipeRefreshLayout)approveLayout.findViewById(R.id.safeouter_id_swipe_ly);
		// Pull-to-refresh is turned off because the list holds only fixed navigation entries.
		mSwipeRefreshLayout.setEnabled(false);
		//初始化listview
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		//初始化safeouter 相关信息
		safeOuterBack=(ImageView)approveLayout.findViewById(R.id.safeouter_head_back);
		//初始化适配器
		mAdapter = new FragmentNavigationListViewAdapter();
		
		mRecyclerView.setAdapter(mAdapter);
		//设置监听器
		mAdapter.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view,
					int position) {
				// Taps are ignored while the progress bar is shown, and also when it is null. For
				// a DG user the bar is hidden only when the company reply arrives, so by then
				// companys has been refilled or left as it was.
				if (mProgressBar != null &&!mProgressBar.isShown()) {			
				Intent intent = new Intent();
				intent.setClass(mContext,
						SafeOuterActivty.class);
				Navigation navigation = (Navigation)adapter.getItem(position);
				// The tag is chosen by comparing the title with the same string resources used to
				// build items; a title that matches none of them sends no "tag" extra.
				if(navigation.getTitle().equals(getString(R.string.fd_subtitle_1))){
					intent.putExtra("tag", "FORMYAPPROVAL");
				}else if(navigation.getTitle().equals(getString(R.string.fd_subtitle_2))){
					intent.putExtra("tag", "MYAPPLICATION");
				}else if(navigation.getTitle().equals(getString(R.string.fd_subtitle_3))){
					intent.putExtra("tag", "APPROVALRECORDS");
				}
				// companys is always the ArrayList created at its declaration, so the Serializable
				// cast holds.
				intent.putExtra("FdCompanys",(Serializable)companys);
				mContext.startActivity(intent);
				}
			}
		});
		
		safeouter_head_title = (TextView) approveLayout
				.findViewById(R.id.safeouter_head_title);
		safeouter_head_title.setText(R.string.fd_title);
		//隐藏返回按纽
		safeOuterBack.setVisibility(View.INVISIBLE);
		
		//清空列表
		items.clear();
		//从共享参数中获取是否是dg 标记
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		mIsDg = sharedPreferences.getString("isDG", "");
		
		boolean offline = sharedPreferences.getBoolean("offLineLogin", false);
		//显示提示信息
		if(offline){
			// Offline is checked first, so an offline DG user sees this notice instead of the
			// entries.
			View view = mContext.getLayoutInflater().inflate(R.layout.listview_empty_layout, null);
			TextView infoTv = (TextView) view.findViewById(R.id.info);
			infoTv.setText(R.string.safeouter_listview_off_line);
			infoTv.setTextSize(20);
			//设置item项空时的视图
			mAdapter.setEmptyView(view);
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
		}
		else if("1".equals(mIsDg)){
			
			// This order fixes positions 0 to 2, which the click listener maps to FORMYAPPROVAL,
			// MYAPPLICATION and APPROVALRECORDS.
			items.add(new Navigation(getString(R.string.fd_subtitle_1), R.mipmap.formeapprove));
			items.add(new Navigation(getString(R.string.fd_subtitle_2), R.mipmap.myapplication));
			items.add(new Navigation(getString(R.string.fd_subtitle_3), R.mipmap.approvedrecords));
			mAdapter.replaceItems(items,true);
		}
		else{
			safeouter_head_title.setText(R.string.fd_title);
			// Users who are not DG get neither entrust button.
			safeouter_head_entrust.setVisibility(View.GONE);
			safeouter_head_cancelentrust.setVisibility(View.GONE);
			View view = mContext.getLayoutInflater().inflate(R.layout.listview_empty_layout, null);
			TextView infoTv = (TextView) view.findViewById(R.id.info);
			infoTv.setText(R.string.safeouter_listview_empty_info);
			infoTv.setTextSize(20);
			//设置item项空时的视图
			mAdapter.setEmptyView(view);
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
			
		}
		//初始化url
		url = mContext.getSharedPreferences("onregister", Context.MODE_PRIVATE).getString("url", "");
		if(CommUtil.isNullOrBlank(url)){
			ToastUtil.getInstance().MakeText(mContext, R.string.server_null_error,false,Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
		}
		// Checks isDG only, so a DG user logged in offline still starts the chain. The order is
		// security levels, then entruster, then approval companies; each step starts when the
		// previous step's reply has come, success or not.
		if(!TextUtils.isEmpty(mIsDg) && mIsDg.equals("1")){
			mHttpSafeOuterLogic = new HttpSafeOuterLogic(secrityLevelHandler,mContext);
			mHttpSafeOuterLogic.getSecrityLeveInfo(url);	
		}
		else
		{
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
		}
		
		return approveLayout;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Records this tab as the current one in the activity's static tag.
		ListMainActivity.currFragTag = "审批";
	}
	
	
	// First step of the chain, started from onCreateView.
	@SuppressLint("HandlerLeak")
	private Handler secrityLevelHandler = new Handler(){
		
		
		@Override
		public void handleMessage(Message msg) {
			secrityLevelHandleMessage(msg);
		}
		
	};
	
	//异步获取委托人
	@SuppressLint("HandlerLeak")
	private Handler safeOuterGetEntrusterHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			safeOuterGetEntrusterHandleMessage(msg);
		}
	};
	
	
	// Filled only by getFdCompanyHandleMessage and read by the item click listener.
	List<FdCompanyBean> companys = new ArrayList<FdCompanyBean>();
	
	// Last step of the chain. On success it clears companys and adds one FdCompanyBean per array
	// element. A JSONException stops parsing at that element and keeps the ones already added. On
	// failure it only logs, and companys keeps its previous contents. Either way it hides the
	// progress bar shown during the chain.
	private void getFdCompanyHandleMessage(Message msg){
		
		JSONArray arr = null;
		Map<Integer, String> map;
		map = new MessageMap().putmessage();
		switch (msg.what) {
		case MessageWhat.SUCESS:// 成功
			mReponseMessage = (ReponseMessage) msg.getData().getSerializable(
					"reponse");
			arr = mReponseMessage.getArrayList();
			companys.clear();
			// 解析审批部门
			JSONObject json;
			try {
				for (int i = 0; i < arr.length(); i++) {
					json = arr.getJSONObject(i);
					FdCompanyBean tFdCompanyBean = JsonUtil
							.convertToObj(json, FdCompanyBean.class);
					companys.add(tFdCompanyBean);
				}
			} catch (JSONException e) {
				MyLog.e("ChooseEntruster", "获取该记录密级 JSON失败" + e.toString());
				e.printStackTrace();
			}

			break;
		default:
			if (map.get(msg.what) != null) {
				MyLog.e("审批", "获取该记录密级失败（" + map.get(msg.what).toString() + "）");
			} else {
				MyLog.e("审批", "获取该记录密级失败（系统错误！）" + msg.what);
			}
			break;
		}
		if (mProgressBar != null && mProgressBar.isShown()) {
			mProgressBar.setVisibility(View.GONE);
		}
	}
	

	
	// On success it clears and refills both static lists. Either way it then requests the
	// entruster; a failure only logs and leaves the lists as they were.
	private void secrityLevelHandleMessage(Message msg) {

		JSONArray arr = null;

		Map<Integer, String> map;
		map = new MessageMap().putmessage();
		switch (msg.what) {
		case MessageWhat.SUCESS:// 成功
			mReponseMessage = (ReponseMessage) msg.getData().getSerializable(
					"reponse");
			arr = mReponseMessage.getArrayList();
			// 解析密级
			nameList.clear();
			securityLevelList.clear();
			JSONObject json;
			try {
				for (int i = 0; i < arr.length(); i++) {
					json = arr.getJSONObject(i);
					SecurityLevelDictionaryBean tSecurityLevelDictionaryBean = JsonUtil
							.convertToObj(json,
									SecurityLevelDictionaryBean.class);
					securityLevelList.add(tSecurityLevelDictionaryBean);
					nameList.add(tSecurityLevelDictionaryBean.getItemValue());

				}
			} catch (JSONException e) {
				MyLog.e("ChooseEntruster", "获取该记录密级 JSON失败" + e.toString());
				e.printStackTrace();
			}
			
			//异步查询委托人
			mHttpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterGetEntrusterHandler,mContext);
			mHttpSafeOuterLogic.getEntrusterIdByApproverId(url);
			break;
		default:
			if (map.get(msg.what) != null) {
				MyLog.e("审批", "获取该记录密级失败（" + map.get(msg.what).toString() + "）");
			} else {
				MyLog.e("审批", "获取该记录密级失败（系统错误！）" + msg.what);
			}
			// 密级获取失败也继续查询委托人，审批部门查询结束时隐藏进度条
			mHttpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterGetEntrusterHandler,mContext);
			mHttpSafeOuterLogic.getEntrusterIdByApproverId(url);
			break;
		}
	
	}
	
	
	
	//安全外发异步获取委托人
	protected void safeOuterGetEntrusterHandleMessage(Message msg) {

		Map<Integer, String> map = new MessageMap().putmessage();

		switch (msg.what) {
		case MessageWhat.SUCESS:// 成功
			mReponseMessage = (ReponseMessage) msg.getData().getSerializable(
					"reponse");
			mEntrusterName = mReponseMessage.getEntrustedName();

			
			if (CommUtil.isNotNullAndBlank(mEntrusterName)) {
				String titleText = getString(R.string.fd_title_1)
						+ mEntrusterName + ")";
				// Example: for the text "T(X)", fstart is 1 at "(" and fend is 4, one past ")", so
				// "(X)" is grey. This depends on fd_title_1 containing "(" before the name,
				// because indexOf would otherwise return -1 as the span start.
				int fstart = titleText.indexOf("(");
				int fend = titleText.indexOf(")") + 1;
				SpannableStringBuilder style = new SpannableStringBuilder(
						titleText);
				style.setSpan(new ForegroundColorSpan(Color.rgb(100, 100, 100)),
					      fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				safeouter_head_title.setText(style);
				safeouter_head_entrust.setVisibility(View.GONE);
				safeouter_head_cancelentrust.setVisibility(View.VISIBLE);
			} else {
				safeouter_head_title.setText(R.string.fd_title);
				safeouter_head_entrust.setVisibility(View.VISIBLE);
				safeouter_head_cancelentrust.setVisibility(View.GONE);
			}
			//异步获取审批部门
			mHttpSafeOuterLogic = new HttpSafeOuterLogic(getFdCompanyHandler,mContext);
			mHttpSafeOuterLogic.getFdCompany(url);
			break;
		default:
			// On failure the company request is still made, and its handler hides the bar.
			safeouter_head_title.setText(R.string.fd_subtitle_1);
			if (map.get(msg.what) != null) {
				MyLog.e("外发",
						"获取委托人失败（" + map.get(msg.what).toString() + "）");
				
			} else {
				MyLog.e("外发", "获取委托人失败（系统错误） msg.what:" + msg.what);
				
			}
			mHttpSafeOuterLogic = new HttpSafeOuterLogic(getFdCompanyHandler,mContext);
			mHttpSafeOuterLogic.getFdCompany(url);
			break;
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.safeouter_head_entrust: //委托人
			Intent intent = new Intent();
			intent.setClass(mContext, ChooseEntruster.class);
			// Called on the fragment, so the result returns to this fragment's onActivityResult
			// with request code 0.
			startActivityForResult(intent, 0);
			break;
		case R.id.safeouter_head_cancelentrust://取消委托
				
					// The two dialog buttons share one listener, which switches on the clicked
					// view's id.
					View view = mContext.getLayoutInflater().inflate(R.layout.my_custom_dialog_laout,
									(ViewGroup) mContext.findViewById(R.id.my_custom_dialog));
					final TextView title = (TextView) view
							.findViewById(R.id.my_custom_dialog_title);
					final TextView content = (TextView) view
							.findViewById(R.id.my_custom_dialog_content);
					final Button agreeOrReject = (Button) view
							.findViewById(R.id.my_custom_dialog_agree_or_reject);
					final Button cancel = (Button) view
							.findViewById(R.id.my_custom_dialog_cancel);
					title.setText(R.string.custom_dialog_title);
					content.setText(R.string.custom_dialog_content_weituo);
					agreeOrReject.setText(R.string.custom_sure_button);
					agreeOrReject.setBackgroundResource(R.drawable.selector_my_custom_dialog_agree_bg);
					// 创建dialog
					final AlertDialog agree_dialog = new AlertDialog.Builder(
							mContext).setView(view).show();
					// 设置监听器
					OnClickListener agree_dialogOnClickListener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.my_custom_dialog_agree_or_reject:// 同意
								//开始进度条
								mProgressBar.setVisibility(View.VISIBLE);
								
								// The progress bar shown just above is hidden by
								// safeOuterCancelEntrustNodeHandleMessage whatever the outcome.
								HttpSafeOuterLogic httpSafeOuterLogic = new HttpSafeOuterLogic(cancelEntrustNodeHandler,mContext);
								httpSafeOuterLogic.cancelEntrustNode(url);
								agree_dialog.dismiss();
								break;
							case R.id.my_custom_dialog_cancel:// 取消,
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
		}
	}
	
					
	
	
	
	@SuppressLint({ "InflateParams" }) 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the chooser, request code 0, refreshes; the refresh re-queries the
		// entruster, and that reply then fetches the companies again.
		if(requestCode==0 && resultCode== Activity.RESULT_OK){
		
		if(!TextUtils.isEmpty(mIsDg) && mIsDg.equals("1")){
			HttpSafeOuterLogic httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterGetEntrusterHandler,mContext);
			httpSafeOuterLogic.getEntrusterIdByApproverId(url);
		  }
		}
	}
	
//获取部门
	@SuppressWarnings("unchecked")
	private Handler getFdCompanyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			getFdCompanyHandleMessage(msg);
		}
	};
	


}
