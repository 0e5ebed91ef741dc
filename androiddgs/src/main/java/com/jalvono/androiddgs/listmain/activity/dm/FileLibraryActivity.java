/*
 * Shows server folders and files as a drill-down list, in one of two modes picked by the intent's
 * "tag" extra ("FILELIBRARY" or "MYDOCUMENT"). Each request goes through a new HttpCloudFileLogic,
 * and its result comes back as a Message to the Handler for that step. Opening a library folder
 * chains getMyDocTree then classifyDocSearch, and a file chains checkAcl or checkFile, then
 * downLoadFile, then FileUtils.open. Each loaded level is pushed on the static dataList stack so
 * the back icon and back key can pop to the parent list. Downloads are recorded by hash code so a
 * later tap opens the local copy.
 */
package com.jalvono.androiddgs.listmain.activity.dm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvono.androiddgs.DGSApplication;
import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.http.HttpTask;
import com.jalvono.androiddgs.listmain.activity.dm.data.bean.DownloadRecord;
import com.jalvono.androiddgs.listmain.activity.dm.data.inter.ISaveDownloadRecords;
import com.jalvono.androiddgs.listmain.activity.dm.data.inter.impl.SharedPreferencesImpl;
import com.jalvono.androiddgs.listmain.bean.DMFolderBean;
import com.jalvono.androiddgs.listmain.bean.TreeNodeBean;
import com.jalvono.androiddgs.listmain.fragment.adapter.TreeNodeBeanAdapter;
import com.jalvono.androiddgs.listmain.ui.CustomLoadMoreView;
import com.jalvono.androiddgs.listmain.util.FileUtils;
import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.logic.HttpCloudFileLogic;
import com.jalvono.androiddgs.model.MessageMap;
import com.jalvono.androiddgs.model.MessageWhat;
import com.jalvono.androiddgs.model.ReponseMessage;
import com.jalvono.androiddgs.util.CommUtil;
import com.jalvono.androiddgs.util.HttpClientUtils;
import com.jalvono.androiddgs.util.JsonUtil;
import com.jalvono.androiddgs.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileLibraryActivity extends Activity implements View.OnClickListener,
		BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Stack of list levels: index 0 is the root list and the last entry is the one on screen.
	 * Being static, it is shared by every instance of this activity and outlives it, so onCreate
	 * clears it in both modes before pushing the root level.
	 */
	public static List<List<TreeNodeBean>> dataList = new ArrayList<List<TreeNodeBean>>();
	public ImageView cloudfileBack;
	private RecyclerView mRecyclerView;
	/**
	 * Live list of the current level's items. The adapter is handed this list, while dataList
	 * keeps separate copies of each level.
	 */
	private List<TreeNodeBean> treeNodeBeans;
	private TreeNodeBean mCurTreeNodeBean;
	private DMFolderBean mCurDMFolderBean;
	private TreeNodeBeanAdapter mTreeNodeBeanAdapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private int mCurrentCounter = 0;
	private boolean isErr = true;
	private boolean mLoadMoreEndGone = false;
	private int delayMillis = 1000;
	/**
	 * FIRST_PAGE_SIZE is 15 and PAGE_SIZE is 6. START begins equal to FIRST_PAGE_SIZE.
	 */
	private static final int FIRST_PAGE_SIZE = 15;
	private static final int PAGE_SIZE = 6;
	private static int TOTAL_COUNTER = 0;
	private static int START = FIRST_PAGE_SIZE;
	private boolean mLoadMore;
	private boolean mRefresh;
	/**
	 * A Handler built without a Looper binds to the thread that creates it, which is the main
	 * thread for an Activity, so all handleMessage callbacks here may touch views. This one
	 * receives folder contents from classifyDocSearch and workDocSearch.
	 */
	private Handler dmFoldersHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dmFoldersHandleMessage(msg);
		}
	};

	/**
	 * Receives the checkAcl result that starts a library file download.
	 */
	private Handler checkAclHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			checkAclHandleMessage(msg);
		}
	};

	/**
	 * Receives the checkFile result and, on retcode 1019, starts the download.
	 */
	private Handler checkFileHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			checkFileHandleMessage(msg);
		}
	};

	/**
	 * Receives the finished download, whose bundle carries the local path and hash code.
	 */
	private Handler downloadFileHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			downloadFileHandleMessage(msg);
		}
	};

    /**
     * Set true once downLoadFile is issued and back to false on any download result.
     */
    private Boolean isDownloading = false;

	/**
	 * Static history lists: onCreate and every tap in downloadDocment only append to them.
	 */
	private static List<DMFolderBean> mLastDMFolderBeans = new ArrayList<DMFolderBean>();
	private static List<TreeNodeBean> mLastTreeNodeBeans = new ArrayList<TreeNodeBean>();
	private ProgressBar mProgressBar = null;

	private String url;

	/**
	 * Holds the HttpTask returned by the latest downLoadFile call.
	 */
	private HttpTask myThread;

	/**
	 * Chooses the mode. Every branch compares against "FILELIBRARY" or "MYDOCUMENT", so any other
	 * value takes neither branch.
	 */
	private String currentTag = "";

	/**
	 * Overwritten by each handler with the response it just received.
	 */
	private ReponseMessage cloudFileResponse;

	/**
	 * Store of DownloadRecord entries mapping a file's hash code to its local path; filled by
	 * downloadFileHandleMessage and read in downloadDocment.
	 */
	private ISaveDownloadRecords inter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_cloud_file_layout);
		
		// Must be set before any item can be tapped, because downloadDocment and
		// downloadFileHandleMessage read it.
		inter = SharedPreferencesImpl.getInstance(this);
		
		mRecyclerView = (RecyclerView) findViewById(R.id.cloudfile_recyview_records);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.cloudfile_listview_records_refresh);
        mSwipeRefreshLayout.setEnabled(true);  
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		
		cloudfileBack = (ImageView) findViewById(R.id.cloudfile_back);
		cloudfileHeadTitle = (TextView) findViewById(R.id.cloudfile_head_title);

		treeNodeBeans = new ArrayList<TreeNodeBean>();
		mTreeNodeBeanAdapter = new TreeNodeBeanAdapter();
		mRecyclerView.setAdapter(mTreeNodeBeanAdapter);
		mTreeNodeBeanAdapter.setOnLoadMoreListener(this, mRecyclerView);
		mTreeNodeBeanAdapter.setLoadMoreView(new CustomLoadMoreView());
		// Load-more paging stays off. onRefresh switches it off again, and onLoadMoreRequested
		// only flips flags.
		mTreeNodeBeanAdapter.setEnableLoadMore(false);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
		mTreeNodeBeanAdapter
				.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(BaseQuickAdapter adapter,
							View view, int position) {
						// Every item tap goes through downloadDocment, which decides between
						// descending into a folder and opening a file.
						downloadDocment(position);
					}

				});
		cloudfileBack.setVisibility(View.VISIBLE);
		cloudfileBack.setOnClickListener(this);
		// The server base url comes from the "onregister" preferences. With no value the default
		// is "", which counts as blank, so only the error toast runs and nothing is requested.
		SharedPreferences sp = getSharedPreferences("onregister", Context.MODE_PRIVATE);
		url = sp.getString("url", "");
		if (CommUtil.isNullOrBlank(url)) {
			ToastUtil
					.getInstance()
					.MakeText(this, R.string.server_null_error, false,
							Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50)
					.show();
        } else {
            currentTag = getIntent().getStringExtra("tag");
            // mProgressBar is only looked up in this branch; when url is blank it stays null,
            // which is what the null checks elsewhere guard against.
            mProgressBar = (ProgressBar) findViewById(R.id.dgs_progress_bar);
            mProgressBar.setVisibility(View.VISIBLE);
            View inflate = getLayoutInflater().inflate(R.layout.listview_empty_layout, null);
            TextView info = (TextView) inflate.findViewById(R.id.info);
            if (currentTag.equals("FILELIBRARY")) {
                dataList.clear();
                info.setText(R.string.dm_recyview_is_null_info_text);
                info.setTextSize(20);
                cloudfileHeadTitle.setText(R.string.dm_subtitle_1);
                treeNodeBeans.clear();
                // The root tree result goes to treeNodeBeanHandlder. mCurTreeNodeBean is still
                // null, so the follow-up classifyDocSearch uses id "0".
                httpCloudFileLogic = new HttpCloudFileLogic(treeNodeBeanHandlder, this);
                httpCloudFileLogic.getMyDocTree(url, "ext01", "classicDocument", "Dm.panel.ForeClassicDocument");
                mLastTreeNodeBeans.add(new TreeNodeBean("ext01", "classicDocument", "Dm.panel.ForeClassicDocument"));
            } else if (currentTag.equals("MYDOCUMENT")) {
                dataList.clear();
                info.setText(R.string.dm_recyview_is_null_info_text);
                info.setTextSize(20);
                cloudfileHeadTitle.setText(R.string.dm_subtitle_2);
                // MYDOCUMENT needs no request for its root: one local folder entry is built and
                // shown right away. The progress bar is hidden at once.
                List<DMFolderBean> dmFolderBeans = new ArrayList<DMFolderBean>();
                List<TreeNodeBean> tmpTreeNodeBeans = new ArrayList<TreeNodeBean>();
                DMFolderBean dmFolderBean = new DMFolderBean(
                        getString(R.string.dm_my_work_directory), "1",
                        "0");
                mLastDMFolderBeans.add(dmFolderBean);
                dmFolderBeans.add(dmFolderBean);
                for (DMFolderBean tmpDMFolderBean : dmFolderBeans) {
                    tmpTreeNodeBeans.add(tmpDMFolderBean.toTreeNode());
                    treeNodeBeans.add(tmpDMFolderBean.toTreeNode());
                }
                // The root list becomes dataList's only entry, so back from this level finishes
                // the activity, and back from a child level returns here.
                dataList.add(tmpTreeNodeBeans);
                mTreeNodeBeanAdapter.replaceItems(tmpTreeNodeBeans, false);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }
            // Only registered when url is set; onDestroy removes it again.
            DGSApplication.getInstance().addActivity(this);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity from onCreate, then passes this activity to
		// HttpClientUtils.cancel.
		DGSApplication.getInstance().removeActivity(this);
		HttpClientUtils.cancel(this);
	}

	protected void treeNodeBeanHandleMessage(Message msg) {
		// Maps message codes to display text. The failure branch shows the mapped text when
		// msg.what has an entry, and a generic system_error toast otherwise.
		Map resultMessage = new MessageMap().putmessage();
		switch (msg.what) {
		case MessageWhat.SUCESS:
			Bundle treeNodeBeanBundle = msg.getData();
			cloudFileResponse = (ReponseMessage) treeNodeBeanBundle
					.getSerializable("reponse");
			// The folder list arrives under the "folders" key of the response map, not through
			// getArrayList as in the search result.
			JSONArray folders = (JSONArray) cloudFileResponse.getMapObj().get(
					"folders");
			// treeNodeBeans is rebuilt from the folders alone here; dmFoldersHandleMessage then
			// appends the documents and pushes the finished level.
			treeNodeBeans.clear();
			List<TreeNodeBean> tmpTreeNodeBeans = new ArrayList<TreeNodeBean>();
			// A JSONException stops the loop early. Folders converted before it stay in the list,
			// and the search request below is still sent.
			try {
				for (int i = 0; i < folders.length(); i++) {
					JSONObject jsonObject = folders.getJSONObject(i);
					TreeNodeBean treeNodeBean = JsonUtil.convertToObj(jsonObject, TreeNodeBean.class);
					tmpTreeNodeBeans.add(treeNodeBean);
					treeNodeBeans.add(treeNodeBean);
					// ids only ever grows in this activity. dmFoldersHandleMessage drops any
					// search result whose id is already in it, so an entry that came back as a
					// folder is not listed twice.
					ids.add(treeNodeBean.getId());
				}
			} catch (JSONException e) {
				MyLog.e("FileLibraryActivity","\u6587\u4ef6\u5939\u6811\u8f6c\u6362JSON\u5931\u8d25\uff08"+e.toString()+"\uff09");
				e.printStackTrace();
			}
			httpCloudFileLogic = new HttpCloudFileLogic(
					dmFoldersHandler, this);
			// At the root, mCurTreeNodeBean is null and "0" is searched; after a folder tap it
			// holds that folder, so its id is searched.
			if (mCurTreeNodeBean == null) {
				httpCloudFileLogic.classifyDocSearch(url, "0", 2);
              } else {
                httpCloudFileLogic.classifyDocSearch(url,
                        mCurTreeNodeBean.getId(), 2);
              }
			break;

		default:
			if (resultMessage.get(msg.what)!=null) {
				MyLog.e("\u6587\u4ef6\u5e93","\u6587\u4ef6\u5939\u6811\u5904\u7406"+resultMessage.get(msg.what));
				ToastUtil.getInstance().MakeText(FileLibraryActivity.this, resultMessage.get(msg.what).toString(),
						false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
			}else{
				MyLog.e("\u6587\u4ef6\u5e93","\u6587\u4ef6\u5939\u6811\u5904\u7406"+msg.what);
				ToastUtil.getInstance().MakeText(FileLibraryActivity.this, R.string.system_error,
						false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
			}
			// Only the failure path hides the bar here. On success it stays visible until
			// dmFoldersHandleMessage ends the chain.
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	protected void downloadFileHandleMessage(Message msg) {
		Map resultMessage = new MessageMap().putmessage();

		switch (msg.what) {
		case MessageWhat.SUCESS:
            // Cleared before anything else so that a later failure in this branch does not leave
            // the flag set.
            isDownloading = false;
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
            Bundle bundle = msg.getData();
            // The bundle's "value" is the local path and its "key" the hash code of the downloaded
            // file.
            String path = bundle.get("value").toString();
            String hashCode = bundle.get("key").toString();
            // Recording hash to path lets downloadDocment open this file locally on the next tap,
            // as long as the file still exists at that path.
            inter.save(new DownloadRecord(hashCode, path));
            // Same call that precedes every FileUtils.open in this class.
            FileUtils.getInstance(this).setDGSApp(true);
            if (mProgressBar != null) {
                // The bar is hidden just above and shown again for the open step;
                // previewHandleResponse hides it when FileUtils reports what 0 or 1.
                mProgressBar.setVisibility(View.VISIBLE);
            }
            FileUtils.getInstance(this).open(new File(path),previewHandler);
			break;

		default:
			if (resultMessage.get(msg.what)!=null) {
				MyLog.e("\u6587\u4ef6\u5e93","\u4e0b\u8f7d\u6587\u4ef6"+resultMessage.get(msg.what));
				ToastUtil.getInstance().MakeText(FileLibraryActivity.this, resultMessage.get(msg.what).toString(),
						false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
			}else{
				MyLog.e("\u6587\u4ef6\u5e93","\u4e0b\u8f7d\u6587\u4ef6"+msg.what);
				ToastUtil.getInstance().MakeText(FileLibraryActivity.this, R.string.system_error,
						false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
			}
            isDownloading = false;
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	protected void checkFileHandleMessage(Message msg) {
		Map resultMessage = new MessageMap().putmessage();

		switch (msg.what) {
		case MessageWhat.SUCESS:
			Bundle checkFileBundle = msg.getData();
			cloudFileResponse = (ReponseMessage) checkFileBundle
					.getSerializable("reponse");
			Integer checkFileRetcode = cloudFileResponse.getRetcode();
			// Only retcode 1019 leads to a download. 1020 shows the file-not-exist toast, and any
			// other retcode shows system_error.
			if (checkFileRetcode.equals(1019)) {
				if (!mProgressBar.isShown()) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				httpCloudFileLogic = new HttpCloudFileLogic(downloadFileHandler,this);
				// The id, the type argument and the name come from the item remembered by
				// downloadDocment: mCurTreeNodeBean with "1" for the library, and mCurDMFolderBean
				// with "2" for MYDOCUMENT. These match the type each mode passed to checkFile.
				if (this.currentTag.equals("FILELIBRARY")) {
					myThread = httpCloudFileLogic.downLoadFile(url,
							mCurTreeNodeBean.getId(), "1", "", mCurTreeNodeBean.getText());
				}else if (this.currentTag.equals("MYDOCUMENT")) {
					myThread = httpCloudFileLogic.downLoadFile(url,
							mCurDMFolderBean.getId(), "2", "", mCurDMFolderBean.getName());
				}
                isDownloading = true;
			}
			else if (checkFileRetcode.equals(1020)) {
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.INVISIBLE);
				}
				MyLog.e("\u6587\u4ef6\u5e93","\u68c0\u67e5\u6587\u4ef6\u6743\u9650\uff08\u4e0d\u5b58\u5728\u5b9e\u4f53\u6587\u4ef6\uff09");
				ToastUtil
						.getInstance()
						.MakeText(FileLibraryActivity.this,
								R.string.file_not_exist_error, false,
								Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50)
						.show();
			} else {
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.INVISIBLE);
				}
				MyLog.e("\u6587\u4ef6\u5e93","\u68c0\u67e5\u6587\u4ef6\u6743\u9650\uff08\u7cfb\u7edf\u9519\u8bef\uff09");
				ToastUtil
						.getInstance()
						.MakeText(FileLibraryActivity.this, R.string.system_error,
								false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER,
								50).show();
			}
			break;

		default:
			if (resultMessage.get(msg.what)!=null) {
				MyLog.e("\u6587\u4ef6\u5e93","\u68c0\u67e5\u6587\u4ef6\u6743\u9650\uff08"+resultMessage.get(msg.what).toString()+"\uff09");
				ToastUtil.getInstance().MakeText(FileLibraryActivity.this, resultMessage.get(msg.what).toString(),
						false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
			}else{
				MyLog.e("\u6587\u4ef6\u5e93","\u68c0\u67e5\u6587\u4ef6\u6743\u9650\uff08\u7cfb\u7edf\u9519\u8bef\uff09"+msg.what);
				ToastUtil.getInstance().MakeText(FileLibraryActivity.this, R.string.system_error,
						false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
			}
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	/**
	 * A retcode of 1015 moves on to checkFile. Any other retcode hides the bar, logs and shows a toast.
	 */
	protected void checkAclHandleMessage(Message msg) {
		// The failure branch below shows mapped text when msg.what is in this map, and
		// system_error otherwise.
		Map resultMessage = new MessageMap().putmessage();
		switch (msg.what) {
		case MessageWhat.SUCESS:
			Bundle checkAclBundle = msg.getData();
			cloudFileResponse = (ReponseMessage) checkAclBundle
					.getSerializable("reponse");
			Integer checkAclRetcode = cloudFileResponse.getRetcode();
			if (checkAclRetcode.equals(1015)) {
				if (!mProgressBar.isShown()) {
					mProgressBar.setVisibility(View.VISIBLE);
				}

				// Both modes send checkFile with type "1", using the id of the item stored by
				// downloadDocment for that mode.
				if (this.currentTag.equals("FILELIBRARY")) {
					httpCloudFileLogic = new HttpCloudFileLogic(checkFileHandler,
							this);
					httpCloudFileLogic.checkFile(url, mCurTreeNodeBean.getId(),
							"1", "");
				}else if(this.currentTag.equals("MYDOCUMENT")){
					httpCloudFileLogic = new HttpCloudFileLogic(checkFileHandler,
							this);
					httpCloudFileLogic.checkFile(url, mCurDMFolderBean.getId(),
							"1", "");
				}
			} else {
				mProgressBar.setVisibility(View.INVISIBLE);
				MyLog.e("\u6587\u4ef6\u5e93","\u68c0\u67e5\u6587\u4ef6\u6743\u9650\u5931\u8d25\uff08\u7cfb\u7edf\u9519\u8bef!\uff09");
				ToastUtil
						.getInstance()
						.MakeText(FileLibraryActivity.this, R.string.system_error,
								false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER,
								50).show();
			}
			break;

		default:
			if (resultMessage.get(msg.what)!=null) {
				MyLog.e("\u6587\u4ef6\u5e93","\u68c0\u67e5\u6587\u4ef6\u6743\u9650\u5931\u8d25\uff08"+resultMessage.get(msg.what).toString()+"\uff09");
				ToastUtil.getInstance().MakeText(FileLibraryActivity.this, resultMessage.get(msg.what).toString(),
						false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
			}else{
				MyLog.e("\u6587\u4ef6\u5e93","\u68c0\u67e5\u6587\u4ef6\u6743\u9650\u5931\u8d25\uff08\u7cfb\u7edf\u9519\u8bef!\uff09"+msg.what);
				ToastUtil.getInstance().MakeText(FileLibraryActivity.this, R.string.system_error,
						false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
			}
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	
	
	protected void dmFoldersHandleMessage(Message msg) {
		Map resultMessage = new MessageMap().putmessage();
		switch (msg.what) {
		case MessageWhat.SUCESS:
			Bundle dmFoldersBundle = msg.getData();
			cloudFileResponse = (ReponseMessage) dmFoldersBundle
					.getSerializable("reponse");
			// The search result arrives as a plain JSONArray of folder beans, unlike the "folders"
			// map entry read in treeNodeBeanHandleMessage.
			JSONArray jsonArray = cloudFileResponse.getArrayList();
			if (this.currentTag.equals("FILELIBRARY")) {
				List<TreeNodeBean> tmpTreeNodeBeans = new ArrayList<TreeNodeBean>();
				// Starting from the folders loaded by treeNodeBeanHandleMessage puts folders first
				// and documents after them in the level.
				for (TreeNodeBean tmpTreeNodeBean : this.treeNodeBeans) {
					tmpTreeNodeBeans.add(tmpTreeNodeBean);
				}
				try {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						DMFolderBean dmFolderBean = JsonUtil.convertToObj(jsonObject,
								DMFolderBean.class);
						if (!ids.contains(dmFolderBean.getId())) {
							tmpTreeNodeBeans.add(dmFolderBean.toTreeNode());
							// treeNodeBeans is extended as well, so the live list and the copy
							// pushed on dataList hold the same entries.
							treeNodeBeans.add(dmFolderBean.toTreeNode());
						}
					}
				} catch (JSONException e) {
					MyLog.e("FileLibraryActivity","JSON\u5f02\u5e38"+e.toString());
					e.printStackTrace();
				}
				// The copy goes on the stack while the adapter gets the live list. Clearing
				// treeNodeBeans on the next folder load therefore leaves this stored level
				// unchanged.
				dataList.add(tmpTreeNodeBeans);
				mRecyclerView.setAdapter(mTreeNodeBeanAdapter);
				// Counts folders plus added documents; for example 3 folders and 4 new documents
				// give 7.
				TOTAL_COUNTER = this.treeNodeBeans.size();
				mTreeNodeBeanAdapter.replaceItems(treeNodeBeans, false);
			}else if (this.currentTag.equals("MYDOCUMENT")) {
				// MYDOCUMENT levels hold only the search result; treeNodeBeans and ids are not
				// touched here.
				List<TreeNodeBean> tmpTreeNodeBeans = new ArrayList<TreeNodeBean>();
				try {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						DMFolderBean dmFolderBean = JsonUtil.convertToObj(jsonObject,
								DMFolderBean.class);
						tmpTreeNodeBeans.add(dmFolderBean.toTreeNode());
					}
				} catch (JSONException e) {
					MyLog.e("FileLibraryActivity","\u5206\u7c7b\u6587\u6863\u5e93\u6587\u4ef6\u5939\u6811\u8f6cJSON\u5931\u8d25\uff08"+e.toString()+"\uff09");
					e.printStackTrace();
				}
				dataList.add(tmpTreeNodeBeans);
				mRecyclerView.setAdapter(mTreeNodeBeanAdapter);
				mTreeNodeBeanAdapter.replaceItems(tmpTreeNodeBeans, false);
			}
			break;

		default:
			if (resultMessage.get(msg.what)!=null) {
				MyLog.e("\u6587\u4ef6\u5e93","\u83b7\u53d6DM\u5206\u7c7b\u5217\u8868\u5931\u8d25\uff08"+resultMessage.get(msg.what).toString()+"\uff09");
				ToastUtil.getInstance().MakeText(FileLibraryActivity.this, resultMessage.get(msg.what).toString(),
						false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
			}else{
				MyLog.e("\u6587\u4ef6\u5e93","\u83b7\u53d6DM\u5206\u7c7b\u5217\u8868\u5931\u8d25\uff08\u7cfb\u7edf\u9519\u8bef\uff01\uff09"+msg.what);
				ToastUtil.getInstance().MakeText(FileLibraryActivity.this, R.string.system_error,
						false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
			}
			break;
		}
		// Runs after either branch, so this handler always ends the loading indicator for folder
		// loads.
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Folder ids taken from tree responses, checked in dmFoldersHandleMessage to skip search
	 * results already listed.
	 */
	private List<String> ids = new ArrayList<String>();

	/**
	 * Takes the adapter position of the tapped item. In library mode, a non-empty hash code marks
	 * a file and an empty one a folder; in MYDOCUMENT, getFlag() equal to "1" marks a folder. A
	 * file whose hash is recorded and whose stored path still exists is opened locally. Otherwise
	 * it goes to the server, through checkAcl in library mode or straight to checkFile with type
	 * "2" in MYDOCUMENT.
	 */
	private void downloadDocment(int i) {
		if (this.currentTag.equals("FILELIBRARY")) {
			TreeNodeBean tmpTreeNodeBean = mTreeNodeBeanAdapter.getItem(i);
			// A clone of every tapped item is appended, whether file or folder.
			FileLibraryActivity.mLastTreeNodeBeans.add(tmpTreeNodeBean.clone());
			if (CommUtil.isNotNullAndBlank(tmpTreeNodeBean.getHashCode())) {
			    if (inter != null && inter.contains(new DownloadRecord(tmpTreeNodeBean.getHashCode()))) {
				     // A record whose file has been deleted falls through to the server check
				     // instead of trying to open a missing file.
				     if(new File(inter.getValue(tmpTreeNodeBean.getHashCode()).toString()).exists()){
						 String path = inter.getValue(tmpTreeNodeBean.getHashCode()).toString();
						 File file = new File(path);
						 FileUtils.getInstance(this).setDGSApp(true);
						 if (mProgressBar != null) {
							 mProgressBar.setVisibility(View.VISIBLE);
						 }
						 FileUtils.getInstance(this).open(file,previewHandler);
					 }else {
						 mProgressBar.setVisibility(View.VISIBLE);
						 httpCloudFileLogic = new HttpCloudFileLogic(checkAclHandler,
								 this);
						 httpCloudFileLogic.checkAcl(url, tmpTreeNodeBean.getId(), "download");
					 }
			    } else {
					 mProgressBar.setVisibility(View.VISIBLE);
					 httpCloudFileLogic = new HttpCloudFileLogic(checkAclHandler,
							 this);
					 httpCloudFileLogic.checkAcl(url, tmpTreeNodeBean.getId(), "download");
				}
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
				httpCloudFileLogic = new HttpCloudFileLogic(
						treeNodeBeanHandlder, this);
				// Loads the tapped folder's children. The assignment below makes that folder
				// mCurTreeNodeBean, whose id treeNodeBeanHandleMessage then searches.
				httpCloudFileLogic.getMyDocTree(url, tmpTreeNodeBean.getId(),
						"classicDocument", "Dm.panel.ForeClassicDocument");
			}
			// Set for both files and folders; the checkAcl, checkFile and download handlers read
			// its id and text.
			mCurTreeNodeBean = tmpTreeNodeBean;
		} else if (this.currentTag.equals("MYDOCUMENT")) {
			DMFolderBean tmpDMFolderBean = mTreeNodeBeanAdapter.getItem(i).toDmFolderBean();
			FileLibraryActivity.mLastDMFolderBeans.add(tmpDMFolderBean.clone());
			if (tmpDMFolderBean.getFlag().equals("1")) {
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				httpCloudFileLogic = new HttpCloudFileLogic(dmFoldersHandler,
						this);
				// MYDOCUMENT folders skip the tree request; the search result goes straight to
				// dmFoldersHandleMessage, which pushes the new level.
				httpCloudFileLogic.workDocSearch(url, tmpDMFolderBean.getId());
			} else {
				if (inter != null && inter.contains(new DownloadRecord(tmpDMFolderBean.getHashCode()))) {
					if (new File(inter.getValue(tmpDMFolderBean.getHashCode()).toString()).exists()) {
						String path = inter.getValue(tmpDMFolderBean.getHashCode()).toString();
                        File file = new File(path);
                        FileUtils.getInstance(this).setDGSApp(true);
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
						FileUtils.getInstance(this).open(file, previewHandler);
					}else {
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
						httpCloudFileLogic = new HttpCloudFileLogic(
								checkFileHandler, this);
                        httpCloudFileLogic.checkFile(url,
                                tmpDMFolderBean.getId(), "2", "");
					}

				} else {
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
					httpCloudFileLogic = new HttpCloudFileLogic(
							checkFileHandler, this);
                    httpCloudFileLogic.checkFile(url, tmpDMFolderBean.getId(),
                            "2", "");
				}
				// Only file taps update it, so a folder tap leaves the previous file here for the
				// checkFile and download handlers.
				mCurDMFolderBean = tmpDMFolderBean;
			}
		}
	}

	/**
	 * Replaced with a new instance for every request, each bound to the Handler that must receive
	 * that request's result.
	 */
	private HttpCloudFileLogic httpCloudFileLogic;

	private TextView cloudfileHeadTitle;
	/**
	 * Passed to FileUtils.open, which reports the outcome of opening a file here.
	 */
	private Handler previewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			previewHandleResponse(msg);
		}
	};

	private void previewHandleResponse(Message msg) {
		switch (msg.what) {
			// what 0 hides the bar and shows the preview error, what 1 only hides the bar, and any
			// other value is ignored, leaving the bar as it is.
			case 0 :
				if(mProgressBar!=null){
					mProgressBar.setVisibility(View.INVISIBLE);
				}
				ToastUtil.getInstance()
						.MakeText(this, R.string.preview_error_1, false,
								Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50)
						.show();
				break;
            case 1 :
                if(mProgressBar!=null){
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                break;
			default:

				break;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloudfile_back:
			// With an empty dataList a tap does nothing. For example, [root, A, B] has lastIndex
			// 2: A's list (index 1) is shown and B is removed, leaving [root, A]. With only
			// [root], lastIndex is 0 and the activity finishes.
			if (!dataList.isEmpty()) {
				int lastIndex = dataList.size() - 1;
				if (lastIndex >= 1) {
					// A copy of the stored level, so that loading the next folder (which clears
					// treeNodeBeans) leaves that entry in dataList as it was.
					this.treeNodeBeans = new ArrayList<TreeNodeBean>(dataList.get(lastIndex - 1));
					mRecyclerView.setAdapter(mTreeNodeBeanAdapter);
					mTreeNodeBeanAdapter.replaceItems(treeNodeBeans, false);
					dataList.remove(lastIndex);
					if (lastIndex == 0) {
						dataList.clear();
						mCurTreeNodeBean = null;
						if(this.currentTag.equals("FILELIBRARY")){
							httpCloudFileLogic = new HttpCloudFileLogic(
									treeNodeBeanHandlder, this);
							httpCloudFileLogic.getMyDocTree(url, "ext01",
									"classicDocument", "Dm.panel.ForeClassicDocument");
						}else if (this.currentTag.equals("MYDOCUMENT")) {
							List<DMFolderBean> dmFolderBeans = new ArrayList<DMFolderBean>();
							List<TreeNodeBean> tmpTreeNodeBeans = new ArrayList<TreeNodeBean>();
							DMFolderBean dmFolderBean = new DMFolderBean("\u5de5\u4f5c\u6587\u6863", "1", "0");
							dmFolderBeans.add(dmFolderBean);
							for (DMFolderBean tmpDMFolderBean : dmFolderBeans) {
								tmpTreeNodeBeans.add(tmpDMFolderBean.toTreeNode());
							}
							dataList.add(tmpTreeNodeBeans);
							mTreeNodeBeanAdapter.replaceItems(tmpTreeNodeBeans, false);
						}
					}
				} else {
					finish();
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Fewer than two levels means the root is showing, so the stack is cleared and the
		// activity closes. Otherwise the back icon's handler pops one level, for example from
		// [root, A] back to [root].
		int lastIndex = dataList.size() - 1;
		if (lastIndex < 1) {
			dataList.clear();
			finish();
			super.onBackPressed();
		} else {
			cloudfileBack.performClick();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the loading bar from still showing when the user returns.
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is passed on to FileUtils. The bar is hidden afterwards, ending
		// the open step started with FileUtils.open.
		FileUtils.getInstance(this).handleActivityResult(requestCode);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Declared down here, but field initializers run when the instance is constructed, before
	 * onCreate, so this handler already exists when onCreate passes it to HttpCloudFileLogic.
	 */
	private Handler treeNodeBeanHandlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			treeNodeBeanHandleMessage(msg);
		}
	};

	@Override
	public void onLoadMoreRequested() {
		// Only records the mode: nothing is fetched, and load-more is switched off in onCreate and
		// onRefresh.
		mLoadMore = true;
		mRefresh = false;
	}
	/**
	 * Refresh only resets flags and reloads nothing, so the spinner is stopped here.
	 */
	@Override
	public void onRefresh() {
		 // Load-more is disabled again before the flags switch to refresh mode.
		 mTreeNodeBeanAdapter.setEnableLoadMore(false);
		mLoadMore = false;
		mRefresh = true;
		mSwipeRefreshLayout.setRefreshing(false);

	}
}
