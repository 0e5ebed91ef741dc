/*
 * Builds the file-library tab of the main list screen from login flags in the "loginInfo" shared
 * preferences. It shows an offline notice when offline login is set, two navigation entries when
 * "isDM" is "1", and an empty-state notice otherwise. Tapping an entry opens FileLibraryActivity
 * with a tag chosen by the entry's title. It makes no network requests and reads the preferences
 * only while the view is created.
 */
package com.jalvono.androiddgs.listmain.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.listmain.activity.dm.FileLibraryActivity;
import com.jalvono.androiddgs.listmain.bean.Navigation;
import com.jalvono.androiddgs.listmain.fragment.adapter.FragmentNavigationListViewAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FileLibraryFragment extends Fragment{
	
	
	/**
	 * Set in onAttach by casting the host context, so the host must be ListMainActivity or a
	 * ClassCastException is thrown.
	 */
	private  ListMainActivity mMainActivity;
	private ImageView cloudfileBack;
	private TextView cloudfileHeadTitle;
	private RecyclerView mRecyclerView;
	private FragmentNavigationListViewAdapter mAdapter;
	
	/**
	 * Cleared at the start of each onCreateView so that recreating the view does not duplicate the
	 * entries.
	 */
	private  List<Navigation> items = new ArrayList<Navigation>();
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		mMainActivity = (ListMainActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View cloudFileLayout = inflater.inflate(R.layout.fragment_cloud_file_layout, container, false);
		mRecyclerView = (RecyclerView) cloudFileLayout.findViewById(R.id.cloudfile_recyview_records);
		mSwipeRefreshLayout = (SwipeRefreshLayout)cloudFileLayout.findViewById(R.id.cloudfile_listview_records_refresh);
		// Pull-to-refresh is turned off because the list holds only fixed entries.
		mSwipeRefreshLayout.setEnabled(false);
		//初始化listview
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mMainActivity));
				
		//初始化标题栏
		cloudfileBack =(ImageView)cloudFileLayout.findViewById(R.id.cloudfile_back);
		cloudfileHeadTitle = (TextView)cloudFileLayout.findViewById(R.id.cloudfile_head_title);
		//设置文本提示
		cloudfileHeadTitle.setText(R.string.dm_title);

		//初始化适配器
		mAdapter = new FragmentNavigationListViewAdapter();
		mRecyclerView.setAdapter(mAdapter);
		//设置监听事件
		mAdapter.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view,
					int position) {
				Intent intent = new Intent();
				intent.setClass(mMainActivity, FileLibraryActivity.class);
				Navigation navigation = (Navigation)adapter.getItem(position);
				// The tag is chosen by comparing the title with the same string resources used to
				// build items; any other title sends no "tag" extra.
				if(navigation.getTitle().equals(getString(R.string.dm_subtitle_1))){
					intent.putExtra("tag", "FILELIBRARY");
				}else if(navigation.getTitle().equals(getString(R.string.dm_subtitle_2))){
					intent.putExtra("tag", "MYDOCUMENT");
				}
				mMainActivity.startActivity(intent);
				
			}		
		});
		//隐藏返回按钮
		cloudfileBack.setVisibility(View.INVISIBLE);
		//清空List集合
		items.clear();
		//查看是否有dm权限等信息
		SharedPreferences sharedPreferences = mMainActivity.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		//判断是否有dm权限
		String DM = sharedPreferences.getString("isDM", "");
		//判断是否开启离线模式
		boolean offline = sharedPreferences.getBoolean("offLineLogin", false);
		// Offline is checked before isDM, so an offline user with DM rights still sees only the
		// offline notice.
		if(offline){
			//显示提示信息
			View view = mMainActivity.getLayoutInflater().inflate(R.layout.listview_empty_layout, null);
			TextView infoTv = (TextView) view.findViewById(R.id.info);
			infoTv.setText(R.string.cloudfile_listview_off_line);
			infoTv.setTextSize(20);
			//设置item项空时的视图
			mAdapter.setEmptyView(view);
		}
		else if("1".equals(DM)){
			// This order fixes positions 0 and 1, which the click listener maps to FILELIBRARY and
			// MYDOCUMENT.
			items.add(new Navigation(getString(R.string.dm_subtitle_1), R.mipmap.classificationoflibrary));
			items.add(new Navigation(getString(R.string.dm_subtitle_2), R.mipmap.mydocument));
			mAdapter.replaceItems(items,true);
		}
		else{
			
			View view = mMainActivity.getLayoutInflater().inflate(R.layout.listview_empty_layout, null);
			TextView infoTv = (TextView) view.findViewById(R.id.info);
			infoTv.setText(R.string.cloudfile_listview_empty_info);
			infoTv.setTextSize(20);
			//设置item项空时的视图
			mAdapter.setEmptyView(view);
		}
		
		return cloudFileLayout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Records this tab as the current one in the activity's static tag.
		ListMainActivity.currFragTag = "文件库";
	}


	
}
