/*
 * Lists the default-app choices stored in the "defaultAppInfo" preferences. Each stored value is
 * Base64 text of a Java-serialized AppInfoBean. The values are decoded one by one, shown through
 * SettingsDefaultAppListViewAdapter, and the list's height is then set so that every row fits. A
 * back button in the header returns to SettingFragment.
 */
package com.jalvono.androiddgs.listmain.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.listmain.bean.AppInfoBean;
import com.jalvono.androiddgs.listmain.fragment.adapter.SettingsDefaultAppListViewAdapter;
import com.jalvono.androiddgs.listmain.util.CustomSwipeListView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通用界面，设置――文件默认App界面
 */
@SuppressLint("NewApi")
public class SettingFragment_FileDefaultApp extends Fragment implements
		View.OnClickListener {
	private ListMainActivity mMainActivity;  //应用MainActivity对象

	private CustomSwipeListView settingFileDefaultAppListView;   //设置默认App列表界面ListView
	private List<AppInfoBean> infos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View settingFileDefaultAppLayout = inflater.inflate(R.layout.settings_filedefalutapp_layout, container, false);
		
		//设置默认App列表界面ListView
		settingFileDefaultAppListView = (CustomSwipeListView) settingFileDefaultAppLayout.findViewById(R.id.listview_settings_filedefaultapp);
		//空数据提示信息界面
		View emptyView = settingFileDefaultAppLayout.findViewById(R.id.settings_filedefaultapp_empty_listview_info);
		// The list view shows this placeholder when the adapter holds no items.
		settingFileDefaultAppListView.setEmptyView(emptyView);
		settingFileDefaultAppListView.setEnabled(false);

		//获取头部栏对象，头部栏添加监听器处理头部栏点击行为
		View back = settingFileDefaultAppLayout.findViewById(R.id.settings_filedefaultapp_head_back);
		back.setOnClickListener(this);
		
		//显示设置中文件默认APP原先设置分享信息
		showSettingFileDefaultAppLocalInfo();
		return settingFileDefaultAppLayout;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		mMainActivity = (ListMainActivity) activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	private void showSettingFileDefaultAppLocalInfo() {
		infos = new ArrayList<>();
		SharedPreferences appInfo = mMainActivity.getSharedPreferences("defaultAppInfo", Context.MODE_PRIVATE);

		//遍历SharedPreferences中原先存储的设置文件默认App信息列表
		Map<String, ?> sharedPreferencesAllMap = appInfo.getAll();
		// One row per stored key, in whatever order the map from getAll returns them.
		for (String key : sharedPreferencesAllMap.keySet()) {
			infos.add(getDefaultAppInfo(key));
		}

		SettingsDefaultAppListViewAdapter defaultAppListViewAdapter = new SettingsDefaultAppListViewAdapter(mMainActivity, R.layout.file_defalut_app_item, infos);
		settingFileDefaultAppListView.setAdapter(defaultAppListViewAdapter);

		//最后调整ListView界面显示比例，保证ListView显示列表完整性
		fixListViewHeight(settingFileDefaultAppListView);

	}

	/**
	 * Returns null after printing the stack trace when the bytes cannot be read or the class
	 * cannot be found; the caller still adds that null to the list.
	 */
	private AppInfoBean getDefaultAppInfo(String key) {
		SharedPreferences defaultApp = mMainActivity.getSharedPreferences("defaultAppInfo", Context.MODE_PRIVATE);
		String temp = defaultApp.getString(key, "");
		ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(temp.getBytes(), Base64.DEFAULT));
		
		AppInfoBean appInfoBean = null;
		try {
			ObjectInputStream ois = new ObjectInputStream(bais);
			appInfoBean = (AppInfoBean) ois.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return appInfoBean;
	}
	
	/**
	 * 
	 * 函数说明: 调整ListView界面显示比例，保证ListView显示列表完整性
	 *
	 * @param listView
	 */
	private void fixListViewHeight(ListView listView) {
		// 如果没有设置数据适配器，则ListView没有子项，返回。
		BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is built fresh with no recycled view. measure(0, 0) passes UNSPECIFIED in both
		// dimensions, so each row reports its natural height.
		for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
			View listViewItem = listAdapter.getView(index, null, listView);
			// 计算子项View 的宽高
			listViewItem.measure(0, 0);
			// 计算所有子项的高度和
			totalHeight += listViewItem.getMeasuredHeight();
		}

		// Must run after setAdapter, since the height comes from the adapter's rows. For example,
		// 3 rows of 40px with a 2px divider give 120 + 2*2 + 5 = 129.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
				+ 5;
		listView.setLayoutParams(params);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Records this screen's fixed label in the static currFragTag, as the account fragment
		// does with its own label.
		ListMainActivity.currFragTag = "\u5173\u4e8e\u6211-> \u8bbe\u7f6e-> \u6587\u4ef6\u9ed8\u8ba4App";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_filedefaultapp_head_back:
			// 切换到设置主页面
			mMainActivity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_content, new SettingFragment()).commit();
			break;
		default:
			break;
		}
	}
}
