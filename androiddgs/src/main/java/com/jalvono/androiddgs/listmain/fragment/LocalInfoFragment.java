/*
 * Shows a read-only summary of the current session as a list of text rows: server address, user
 * name, permission flags, cached-file shortcuts and app version. Some rows open other screens when
 * tapped. onAttach keeps the host activity, and onCreateView builds the RecyclerView and adapter.
 * Only then does initLocalInfo fill infos from two SharedPreferences files and hand the rows to
 * the adapter. Row clicks are matched by their text, not by position, because the list length
 * changes with offline login. The settings header swaps this fragment for SettingFragment inside
 * the host's main_content container.
 */
package com.jalvono.androiddgs.listmain.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.activity.LoginActivity;
import com.jalvono.androiddgs.listmain.activity.dg.MyFileActivity;
import com.jalvono.androiddgs.listmain.fragment.adapter.LocalInfoListViewAdapter;
import com.jalvono.androiddgs.util.CommUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地设备信息
 */
// 显示关于fragment
@SuppressLint("NewApi")
public class LocalInfoFragment extends Fragment implements View.OnClickListener {

	// 本地设备列表信息
	private List<String> infos = new ArrayList<String>();// listview数据源
	private String userName;

	/**
	 * Set in onAttach and used by every later callback; the cast means only a ListMainActivity can
	 * host this fragment.
	 */
	private ListMainActivity mMainActivity;

	private RecyclerView mRecyclerView;// 本地设备信息的listview

	private LocalInfoListViewAdapter mAdapter;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		mMainActivity = ((ListMainActivity) activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View localInfoLayout = inflater.inflate(
				R.layout.fragment_localinfo_layout, container, false);

		mRecyclerView = (RecyclerView) localInfoLayout
				.findViewById(R.id.listview_localInfo);

		mRecyclerView
				.setLayoutManager(new LinearLayoutManager(mMainActivity));

		// The adapter must exist before initLocalInfo runs, since that method pushes the finished
		// rows into it.
		mAdapter = new LocalInfoListViewAdapter();

		mRecyclerView.setAdapter(mAdapter);

		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view,
					int position) {

				// Trimmed text of the tapped row. Rows whose text matches none of the checks below
				// do nothing, such as headers, the server URL, permission flags and the version.
				String title = adapter.getItem(position).toString().trim();
				// The user check comes first: the user row is the one that starts with
				// local_user_fullname, as LocalInfoListViewAdapter styles it.
				if(title.startsWith(getString(R.string.local_user_fullname))){
					// 点击用户行时返回登录界面
					Intent intent = new Intent();
					intent.setClass(mMainActivity, LoginActivity.class);
					startActivity(intent);
					// The host is finished after LoginActivity starts, so the main screen does not
					// stay open behind the login screen.
					mMainActivity.finish();
				} else if (title.equals(getString(R.string.local_file))) {
					// 我的文件
					Intent intent = new Intent();
					// Both file rows open MyFileActivity and differ only in the value of the "tag"
					// extra.
					intent.putExtra("tag", "LOCALFILE");
					intent.setClass(mMainActivity, MyFileActivity.class);
					startActivity(intent);
				} else if (title.equals(getString(R.string.my_download))) {
					Intent intent = new Intent();
					intent.putExtra("tag", "MYDOWNLOAD");
					intent.setClass(mMainActivity, MyFileActivity.class);
					startActivity(intent);
				}
			}
		});

		initLocalInfo();

		// 设置
		TextView setting = (TextView) localInfoLayout
				.findViewById(R.id.localInfo_head_setting);
		setting.setOnClickListener(this);

		return localInfoLayout;
	}

	private void initLocalInfo() {
		// infos is a field that outlives the view, so it is emptied first; otherwise recreating
		// the view would append a second copy of every row.
		infos.clear();
		// 本地设备信息
		String serverUrl = mMainActivity.getSharedPreferences("onregister", Context.MODE_PRIVATE)
				.getString("url", "");

		SharedPreferences pre = mMainActivity.getSharedPreferences(
				"loginInfo", Context.MODE_PRIVATE);
		userName = mMainActivity
				.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString(
						"userFullName", "");

		// Each flag counts as granted only when it is exactly "1"; a missing key reads as "" and
		// shows the matching no-permission row.
		String isDg = pre.getString("isDG", "");
		String isDm = pre.getString("isDM", "");
		String isMDm = pre.getString("isMDM", "");
		// 离线登录
		boolean offLineLogin = pre.getBoolean("offLineLogin", false);

		// 当前连线的服务器：
		infos.add(getString(R.string.local_cur_server));
		infos.add(serverUrl);
		infos.add(getString(R.string.local_cur_user));
		// Offline users get the offline suffix after their name, so the row reads label + userName
		// + offline text; a missing name leaves just the label.
		if (offLineLogin) {
			infos.add(getString(R.string.local_user_fullname) + userName
					+ getString(R.string.local_offline_login));
		} else {
			infos.add(getString(R.string.local_user_fullname) + userName);
		}
		infos.add(getString(R.string.local_local_permissions));

		// Offline login replaces the three permission rows with two offline rows, so the list
		// holds 13 rows online and 12 offline.
		if (offLineLogin) {
			infos.add(getString(R.string.local_device_offline));
			infos.add(getString(R.string.loc_user_offline_login));
		} else {
			if ("1".equals(isDg)) {
				infos.add(getString(R.string.local_is_dg));
			} else {
				infos.add(getString(R.string.local_no_dg));
			}

			if ("1".equals(isDm)) {
				infos.add(getString(R.string.local_is_dm));
			} else {
				infos.add(getString(R.string.local_no_dm));
			}

			if ("1".equals(isMDm)) {
				infos.add(getString(R.string.local_is_mdm));
			} else {
				infos.add(getString(R.string.local_no_mdm));
			}
		}

		infos.add(getString(R.string.local_cur_cached_file));
		infos.add(getString(R.string.local_file));
		infos.add(getString(R.string.my_download));

		infos.add(getString(R.string.local_cur_version_info));
		infos.add(getString(R.string.local_cur_version_code)
				+ CommUtil.getVersionName());
		mAdapter.replaceItems(infos,true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records this screen in a static field on ListMainActivity; SettingFragment writes its
		// own value there the same way.
		ListMainActivity.currFragTag = "关于我";
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.localInfo_head_setting:

			// A new SettingFragment replaces this one; its back button later builds a fresh
			// LocalInfoFragment, which re-reads the preferences.
			mMainActivity
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.main_content, new SettingFragment())
					.commit();
			break;
		default:
			break;
		}

	}

}
