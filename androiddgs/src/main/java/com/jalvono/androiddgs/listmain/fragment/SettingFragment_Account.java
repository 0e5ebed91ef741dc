/*
 * Shows the account screen of the settings section: a two-row list whose first row opens a
 * change-password dialog and whose second row logs the user out. The stored password and minimum
 * length come from the "loginInfo" preferences, and the server address for both actions comes from
 * "onregister". The dialog checks its fields when focus leaves them and again through checkForm
 * when the change button is pressed; only a passing form is sent through HttpLogic. Results come
 * back as Messages to changePasswordHandler or logoutHandler. On success, both handlers open
 * LoginActivity and finish the host activity.
 */
package com.jalvono.androiddgs.listmain.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.activity.LoginActivity;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.listmain.fragment.adapter.SettingsListViewAdapter;
import com.jalvono.androiddgs.logic.HttpLogic;
import com.jalvono.androiddgs.model.MessageMap;
import com.jalvono.androiddgs.model.MessageWhat;
import com.jalvono.androiddgs.model.ReponseMessage;
import com.jalvono.androiddgs.util.CommUtil;
import com.jalvono.androiddgs.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通用界面，设置――账号管理界面
 */
@SuppressLint("NewApi")
public class SettingFragment_Account extends Fragment implements
		View.OnClickListener {
	/**
	 * Set in onAttach, before onCreateView runs, and used for every preference read, toast,
	 * inflater and activity switch in this fragment.
	 */
	private ListMainActivity mMainActivity;  //应用MainActivity对象
	private RecyclerView mRecyclerView;
	private ProgressBar mProgressBar;
	private List<String> infos;                //用来存储账号管理信息的列表
	/**
	 * Reloaded from "loginInfo" each time the dialog opens; both checkForm and the focus listener
	 * compare the typed old and new passwords against it.
	 */
	private String oldPassword;                 //记录原先密码
	/**
	 * Holds the last server response; changePasswordHandler fills it and logoutHandler replaces it
	 * with an empty instance.
	 */
	private ReponseMessage reponseMessage;

	//修改密码Handler，处理与服务器端交互结果，根据服务器端返回结果进行相应处理。
	private Handler changePasswordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the looper of the thread that creates the fragment,
			// so this runs on that thread and may touch views.
			changePasswordHandleresponse(msg);
		}
	};

	/**
	 * 处理修改密码交互情况，进行相应提示
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	private void changePasswordHandleresponse(Message msg) {
		// Maps error codes carried in msg.what to message texts; it is only consulted in the
		// default branch.
		Map<Integer, String> aMap = new MessageMap().putmessage();

		switch (msg.what) {
			case MessageWhat.SUCESS:
				// On success the response object travels as a Serializable under the key
				// "reponse".
				reponseMessage = (ReponseMessage) msg.getData().getSerializable("reponse");
				// Only return code 1006 counts as a changed password; any other code in a SUCESS
				// message shows nothing and just hides the progress bar below.
				if (reponseMessage.getRetcode() == 1006) {
					ToastUtil.getInstance().MakeText(
							mMainActivity,
							R.string.change_pass_suc,
							false,
							Constant.TOAST_LEVEL_INFO, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
							200).show();

					// After a password change the user must log in again, so the host activity is
					// finished and the login screen takes over.
					startActivity(new Intent(mMainActivity, LoginActivity.class));
					mMainActivity.finish();
				}
				break;
			default:
				// Codes without an entry in aMap fall back to the generic system error text.
				if (aMap.get(msg.what) != null) {
					ToastUtil.getInstance().MakeText(mMainActivity, aMap.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 200).show();
				} else {
					ToastUtil.getInstance().MakeText(
							mMainActivity,
							R.string.system_error,
							false,
							Constant.TOAST_LEVEL_ERROR, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
							200).show();
				}
		}

		// Runs for every outcome, so the spinner shown by the change button always goes away once
		// the server answers.
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	//退出登录Handler，处理与服务器端交互结果，根据服务器端返回结果进行相应处理。
	private Handler logoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message content is never read, so any reply to the logout request ends the
			// session locally.
			reponseMessage = new ReponseMessage();
			logoutHandleresponse(msg);
		}
	};

	/**
	 * 处理注销Handler
	 * @param msg
	 */
	private void logoutHandleresponse(Message msg) {
		//清除应用状态下sharepreference信息
		SharedPreferences loginInfoPreferences = mMainActivity.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginInfoPreferences.edit();
		// Removes every key in "loginInfo", including the stored password and passwordMinLength;
		// commit writes synchronously before the activity switch below.
		editor.clear();
		editor.commit();

		Intent intent = new Intent();
		intent.setClass(mMainActivity, LoginActivity.class);
		SettingFragment_Account.this.startActivity(intent);
		// Finishing the host means pressing back from the login screen does not return to this
		// list.
		mMainActivity.finish();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View settingAccountLayout = inflater.inflate(R.layout.settings_account_layout, container, false);
		mRecyclerView = (RecyclerView) settingAccountLayout.findViewById(R.id.recyview_settings_account);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mMainActivity));

		//获取ProgressBar对象，控制栏显示与隐藏
		mProgressBar = (ProgressBar) settingAccountLayout
				.findViewById(R.id.dgs_progress_bar);

		//获取头部栏对象，头部栏添加监听器处理头部栏点击行为
		View back = settingAccountLayout.findViewById(R.id.settings_account_head_back);
		back.setOnClickListener(this);

		//显示设置-> 账户管理详细信息
		showSettingsAccountInfo();

		return settingAccountLayout;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the fragment is hosted by any other activity type.
		mMainActivity = (ListMainActivity) activity;
	}


	@Override
	public void onResume() {
		super.onResume();

		// Records a fixed screen label in the activity's static currFragTag each time this
		// fragment becomes visible.
		ListMainActivity.currFragTag = "\u5173\u4e8e\u6211-> \u8bbe\u7f6e-> \u8d26\u53f7\u7ba1\u7406";
	}

	/**
	 *
	 * 函数说明: 显示设置-> 账户管理详细信息
	 */
	private void showSettingsAccountInfo() {
		//初始化账号管理信息列表
		infos = new ArrayList<>();
		// List order fixes the click positions: index 0 is change password and index 1 is log out,
		// matching the switch in onItemClick.
		infos.add(getString(R.string.setting_change_pass));

		infos.add(getString(R.string.setting_exit_account));

		SharedPreferences loginInfoPreferences = mMainActivity.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		// Stored as a string with default "6"; it is later parsed with Integer.parseInt, which
		// throws NumberFormatException for non-numeric text.
		final String passwordMinLength = loginInfoPreferences.getString("passwordMinLength", "6");

		SettingsListViewAdapter adapter = new SettingsListViewAdapter(R.layout.common_fragment_item_list, infos);
		mRecyclerView.setAdapter(adapter);

		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				switch (position) {
					case 0:
						//显示修改密码信息
						
						//获取原先密码对象
						SharedPreferences loginInfoPreferences = mMainActivity.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
						oldPassword = loginInfoPreferences.getString("password", "");
						
						//布局加载器，加载布局界面
						final LayoutInflater inflater = mMainActivity.getLayoutInflater();
						final View change_pass_dialog_laout = inflater.inflate(R.layout.change_pass_layout, (ViewGroup)mMainActivity.findViewById(R.id.change_pass_dialog));

						final TextView textview = (TextView)change_pass_dialog_laout.findViewById(R.id.textView);
						// The layout text acts as a format pattern and receives the minimum length
						// as its argument, e.g. a "%s" placeholder becomes "6".
						textview.setText(String.format(textview.getText().toString(),passwordMinLength));

						final Button changePasswordButton = (Button)change_pass_dialog_laout.findViewById(R.id.layout_change_button);
						final Button cancelButton = (Button)change_pass_dialog_laout.findViewById(R.id.layout_cancel_button);
						final TextInputLayout old_pass_edit_input = (TextInputLayout) change_pass_dialog_laout.findViewById(R.id.layout_old_pass_text_input);
						final TextInputLayout new_pass_edit_input = (TextInputLayout) change_pass_dialog_laout.findViewById(R.id.layout_new_pass_text_input);
						final TextInputLayout confirm_pass_edit_input = (TextInputLayout) change_pass_dialog_laout.findViewById(R.id.layout_confirm_pass_text_input);
						final EditText old_pass_edit = (EditText)change_pass_dialog_laout.findViewById(R.id.layout_old_pass_edit_text);
						final EditText new_pass_edit = (EditText)change_pass_dialog_laout.findViewById(R.id.layout_new_pass_edit_text);
						final EditText confirm_pass_edit = (EditText)change_pass_dialog_laout.findViewById(R.id.layout_confirm_pass_edit_text);

						//新建弹出框
						final AlertDialog change_password_dialog = new AlertDialog.Builder(mMainActivity).setView(change_pass_dialog_laout).show();
						// With cancel disabled, back presses and outside touches do not close the
						// dialog; only the cancel button or a submitted form dismisses it.
						change_password_dialog.setCancelable(false);
						//修改密码界面数据合法性检测
						View.OnClickListener change_pass_dialogOnClickListener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
									case R.id.layout_change_button:   //单击修改按钮

										// Shown before validation. It is hidden again by a failed
										// check, the cancel button or the change password handler.
										mProgressBar.setVisibility(View.VISIBLE);
										// On false, checkForm has already put an error on the
										// first failing field.
										boolean result = checkForm(passwordMinLength,old_pass_edit_input,new_pass_edit_input,confirm_pass_edit_input,old_pass_edit,new_pass_edit,confirm_pass_edit);
										if(result) {
											SharedPreferences onregister = mMainActivity.getSharedPreferences("onregister", Context.MODE_PRIVATE);
											String url = onregister.getString("url", "");

											//向服务器端发送修改密码请求
											HttpLogic httplogic = new HttpLogic(changePasswordHandler, mMainActivity.getApplicationContext());
											// The request runs through HttpLogic and its result
											// reaches changePasswordHandler; the dialog closes at
											// once, but the spinner stays until the handler hides
											// it.
											httplogic.changePasswoord(url, old_pass_edit.getText().toString(), new_pass_edit.getText().toString());
											change_password_dialog.dismiss();
										} else {
											mProgressBar.setVisibility(View.GONE);
										}
										break;
									case R.id.layout_cancel_button:   //单击取消按钮
										change_password_dialog.dismiss();
										if (mProgressBar != null) {
											mProgressBar.setVisibility(View.GONE);
										}
										break;
								}

							}
						};

						// Repeats checkForm's per-field checks when focus leaves a field, so
						// errors show before the change button is pressed.
						View.OnFocusChangeListener change_pass_dialogOnFocusChangeListener = new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								String RegExp1, RegExp2, RegExp3;
								int pswMinLength;
								switch (v.getId()) {
									case R.id.layout_old_pass_edit_text: {
										if (!hasFocus) {
											if (CommUtil.isNullOrBlank(old_pass_edit.getText().toString().trim())) {
												old_pass_edit_input.setError(getString(R.string.login_oldpass_not_null));
											} else if (!old_pass_edit.getText().toString().equals(oldPassword)) {
												old_pass_edit_input.setError(getString(R.string.login_oldpass_not_correct));
											} else {
												// An empty error string replaces any earlier message
												// on the field.
												old_pass_edit_input.setError("");
											}
										}
										break;
									}
									case R.id.layout_new_pass_edit_text:
										if (!hasFocus) {
											if (CommUtil.isNullOrBlank(new_pass_edit.getText().toString().trim())) {
												new_pass_edit_input.setError(getString(R.string.login_newpass_not_null));
											} else if (new_pass_edit.getText().toString().equals(oldPassword)) {
												new_pass_edit_input.setError(getString(R.string.login_newpass_not_equal_oldpass));
											} else {
												// Each pattern needs characters from two of three
												// classes: RegExp1 digit and letter, RegExp2 digit
												// and listed symbol, RegExp3 letter and symbol. For
												// example, "abc123" matches RegExp1, while "abcdef"
												// matches none.
												RegExp1 = "^(?=.*[0-9].*)(?=.*[a-zA-Z].*).{1,}$";
												RegExp2 = "^(?=.*[0-9].*)(?=.*[-`=\\{}:\"<>?|+_~!@#$%^&*()./,';].*).{1,}$";
												RegExp3 = "^(?=.*[a-zA-Z].*)(?=.*[-`=\\{}:\"<>?|+_~!@#$%^&*()./,';].*).{1,}$";
												pswMinLength = Integer.parseInt(passwordMinLength);

												// Length is taken from the untrimmed text; with a
												// minimum of 6, "ab12" fails on length even though
												// it matches RegExp1.
												if (new_pass_edit.getText().toString().length() >= pswMinLength && (Pattern.compile(RegExp1).matcher(new_pass_edit.getText().toString()).matches() ||
														Pattern.compile(RegExp2).matcher(new_pass_edit.getText().toString()).matches() ||
														Pattern.compile(RegExp3).matcher(new_pass_edit.getText().toString()).matches())) {
													new_pass_edit_input.setError("");
												} else {
													new_pass_edit_input.setError(getString(R.string.login_newpass_not_pass));
												}
											}
										}
										break;
									case R.id.layout_confirm_pass_edit_text:
										if (!hasFocus) {
											// Compares with the new password's text at the moment
											// confirm loses focus; a later edit to the new
											// password does not recheck this field.
											if (!confirm_pass_edit.getText().toString().equals(new_pass_edit.getText().toString())) {
												confirm_pass_edit_input.setError(getString(R.string.login_surepass_not_pass));
											} else {
												confirm_pass_edit_input.setError("");
											}
										}
										break;
								}
							}
						};

						old_pass_edit.setOnFocusChangeListener(change_pass_dialogOnFocusChangeListener);
						new_pass_edit.setOnFocusChangeListener(change_pass_dialogOnFocusChangeListener);
						confirm_pass_edit.setOnFocusChangeListener(change_pass_dialogOnFocusChangeListener);

						//绑定单击事件监听器
						changePasswordButton.setOnClickListener(change_pass_dialogOnClickListener);
						cancelButton.setOnClickListener(change_pass_dialogOnClickListener);
						break;
					case 1:
						//退出登录
						//从SharedPreferences中获取注销URL地址
						SharedPreferences onregister = mMainActivity.getSharedPreferences("onregister", Context.MODE_PRIVATE);
						String urlStr = onregister.getString("url", "");

						// logoutHandler clears the stored login whatever the server replies.
						HttpLogic httplogic = new HttpLogic(logoutHandler, mMainActivity);
						httplogic.logout(urlStr);
						break;
					default:
						break;
				}
			}

		});
	}


	/**
	 * Checks run in order: old not blank, old equals the stored password, new not blank, new
	 * differs from old, then the length and pattern rule. Only the first failure among these sets
	 * an error. Confirmation is compared only after the new password passes. The method returns
	 * true only when every check passes, and it does not clear errors left on other fields.
	 */
	private boolean checkForm(String passwordMinLength,TextInputLayout old_pass_edit_input, TextInputLayout new_pass_edit_input,TextInputLayout confirm_pass_edit_input,EditText old_pass_edit, EditText new_pass_edit, EditText confirm_pass_edit) {
		String RegExp1, RegExp2, RegExp3;
		int pswMinLength;
		boolean result = true;

		//检测原始密码数据合法性，如果不合法，显示提示信息
		if(CommUtil.isNullOrBlank(old_pass_edit.getText().toString().trim())){
			old_pass_edit_input.setError(getString(R.string.login_oldpass_not_null));
			result = false;
		} else if(!old_pass_edit.getText().toString().equals(oldPassword)){
			old_pass_edit_input.setError(getString(R.string.login_oldpass_not_correct));
			result = false;
		} else if(CommUtil.isNullOrBlank(new_pass_edit.getText().toString().trim())){
			new_pass_edit_input.setError(getString(R.string.login_newpass_not_null));
			result = false;
		} else if(new_pass_edit.getText().toString().equals(oldPassword)){
			new_pass_edit_input.setError(getString(R.string.login_newpass_not_equal_oldpass));
			result = false;
		} else {
			//检测新输入密码，如果不合法，显示提示信息
			RegExp1 = "^(?=.*[0-9].*)(?=.*[a-zA-Z].*).{1,}$";
			RegExp2 = "^(?=.*[0-9].*)(?=.*[-`=\\{}:\"<>?|+_~!@#$%^&*()./,';].*).{1,}$";
			RegExp3 = "^(?=.*[a-zA-Z].*)(?=.*[-`=\\{}:\"<>?|+_~!@#$%^&*()./,';].*).{1,}$";
			pswMinLength = Integer.parseInt(passwordMinLength);

			// Same length and pattern rule as the focus listener; e.g. minimum 6 and "pass#1"
			// passes via RegExp1.
			if (new_pass_edit.getText().toString().length() >= pswMinLength && (Pattern.compile(RegExp1).matcher(new_pass_edit.getText().toString()).matches() ||
					Pattern.compile(RegExp2).matcher(new_pass_edit.getText().toString()).matches() ||
					Pattern.compile(RegExp3).matcher(new_pass_edit.getText().toString()).matches())) {

				//确认密码与密码不一致时，显示错误提示信息
				if(!confirm_pass_edit.getText().toString().equals(new_pass_edit.getText().toString())){
					confirm_pass_edit_input.setError(getString(R.string.login_surepass_not_pass));
					result = false;
				}
			}else{
				new_pass_edit_input.setError(getString(R.string.login_newpass_not_pass));
				result = false;
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.settings_account_head_back:
			// 切换到设置主页面
			mMainActivity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_content, new SettingFragment()).commit();
			break;
		default:
			break;
		}
	}
}
