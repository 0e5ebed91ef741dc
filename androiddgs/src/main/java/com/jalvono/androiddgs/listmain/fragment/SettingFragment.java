/*
 * Shows the settings menu as a list of one or two rows and opens the chosen settings screen in the
 * host's main_content container. onAttach stores the host activity, which the later methods use to
 * read the offline flag from the loginInfo preferences and to run fragment transactions. Rows are
 * handled by position, which works because the account row, when present, is always second.
 */
package com.jalvono.androiddgs.listmain.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.listmain.fragment.adapter.SettingsListViewAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SettingFragment extends Fragment implements View.OnClickListener {

	private ListMainActivity mMainActivity;

	// 设置列表
	private List<String> infos;

	private RecyclerView mRecyclerView;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		mMainActivity = ((ListMainActivity) activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View settingLayout = inflater.inflate(R.layout.settings_layout,
				container, false);
		mRecyclerView = (RecyclerView) settingLayout
				.findViewById(R.id.recyview_settings);
		mRecyclerView
				.setLayoutManager(new LinearLayoutManager(mMainActivity));

		View back = settingLayout.findViewById(R.id.settings_head_back);
		back.setOnClickListener(this);
		showSettingsInfo();
		return settingLayout;
	}

	private void showSettingsInfo() {
		// A fresh list is built each time the view is created, so nothing carries over from an
		// earlier view.
		infos = new ArrayList<String>();
		// 默认程序设置
		infos.add(getString(R.string.setting_file_default_app));

		// 帐户管理
		boolean offLineLogin = mMainActivity.getSharedPreferences(
				"loginInfo", Context.MODE_PRIVATE).getBoolean("offLineLogin", false);

		// Offline login hides account management, leaving a single row at position 0.
		if (!offLineLogin) {
			infos.add(getString(R.string.account_manager));
		}

		SettingsListViewAdapter settingsListViewAdapter = new SettingsListViewAdapter(
				R.layout.common_fragment_item_list, infos);

		mRecyclerView.setAdapter(settingsListViewAdapter);

		settingsListViewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			// 设置界面 元素点击
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view,
					int position) {
				// Positions follow insertion order: 0 is default-app settings and 1 is account
				// management. Row 1 is only listed when not offline, so offline users never reach
				// case 1.
				switch (position) {
				case 0:
					// 默认程序设置
					SettingFragment_FileDefaultApp settingFragmentFileDefaultApp = new SettingFragment_FileDefaultApp();

					mMainActivity
							.getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.main_content,
									settingFragmentFileDefaultApp).commit();
					break;
				case 1:
					SettingFragment_Account settingFragmentAccount = new SettingFragment_Account();

					mMainActivity
							.getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.main_content, settingFragmentAccount)
							.commit();

					break;

				default:
					break;
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Extends the tag LocalInfoFragment writes, marking this screen as nested under it.
		ListMainActivity.currFragTag = "关于我-> 设置";
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.settings_head_back:
			// Back builds a new LocalInfoFragment rather than reusing one, so its rows are rebuilt
			// from the current preferences.
			mMainActivity
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.main_content, new LocalInfoFragment())
					.commit();
			break;
		default:
			break;
		}

	}

}
