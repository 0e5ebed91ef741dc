/*
 * Lists the plain files of one of two fixed directories in a RecyclerView and lets the user open a
 * file, delete one, or delete them all. The "tag" intent extra, read in onCreate, picks the
 * directory ("LOCALFILE" or "MYDOWNLOAD"), the title and the empty-view text. onCreate fills the
 * list field and passes it to the adapter. The tap, long-press and clear handlers then change that
 * same list and push it back, keeping screen and list in step. Opening goes through FileUtils with
 * previewHandler; deletions also drop entries keyed by the file's MD5, in the "localFile"
 * preferences or the download-record store.
 */
package com.jalvono.androiddgs.listmain.activity.dg;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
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
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.listmain.activity.dm.data.bean.DownloadRecord;
import com.jalvono.androiddgs.listmain.activity.dm.data.inter.ISaveDownloadRecords;
import com.jalvono.androiddgs.listmain.activity.dm.data.inter.impl.SharedPreferencesImpl;
import com.jalvono.androiddgs.listmain.fragment.adapter.ListAdapter;
import com.jalvono.androiddgs.listmain.util.FileUtils;
import com.jalvono.androiddgs.util.HttpClientUtils;
import com.jalvono.androiddgs.util.MD5Util;
import com.jalvono.androiddgs.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyFileActivity extends AppCompatActivity implements View.OnClickListener{
    private RecyclerView mRecyclerView;
    /**
     * Holds the raw listFiles() result from onCreate; only its non-directory entries are copied
     * into list.
     */
    private File[] fileArray;
    /**
     * Backing list for the adapter. The long-press delete removes by the clicked adapter position
     * from this list, so its order must match what the adapter shows.
     */
    private List<File> list;
    private TextView mTitle;
    private ImageView myfile_clear,myfile_head_back;
    /**
     * Read from the intent in onCreate and used by every delete path to choose the directory and
     * which MD5-keyed store to clean.
     */
    private String tag;
    private ProgressBar mProgressBar;
    private ListAdapter adapter;
    /**
     * Built on the main thread, so results FileUtils posts here run on the UI thread, where the
     * progress bar can be touched.
     */
    private Handler previewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            previewHandleResponse(msg);
        }

    };
    private ISaveDownloadRecords inter;//下载记录的sp工具类

    /**
     * 打开文件的返回
     */
    private void previewHandleResponse(Message msg) {

        // what 0 means the open failed: hide the bar and show a centered error toast; what 1 only
        // hides the bar; any other code is ignored and leaves the bar as it was.
        switch (msg.what) {
            case 0:
                if(mProgressBar != null){
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                ToastUtil.getInstance().MakeText(MyFileActivity.this,
                        R.string.preview_error_1, false,
                        Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                break;
            case 1:
                if(mProgressBar != null){
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.myfile_layout);
        // Resets a static flag on ListMainActivity and FileUtils' app-chooser flag each time this
        // screen is created.
        ListMainActivity.openFileActivityIsNormalOpened = false;
        FileUtils.getInstance(this).setGotoAppChoose(false);
        //初始化下载记录的sp工具类
        inter = SharedPreferencesImpl.getInstance(this);
        Intent fileintent = this.getIntent();

        mTitle = (TextView) findViewById(R.id.myfile_head_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.myfile_recyview_message);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ListAdapter();
        mRecyclerView.setAdapter(adapter);
        // A tap shows the progress bar and hands the tapped File to FileUtils with previewHandler.
        // The bar stays up until a handler message, onActivityResult or onPause hides it.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(!mProgressBar.isShown()){
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                File file = (File) adapter.getItem(position);
                FileUtils.getInstance(MyFileActivity.this).open(file, previewHandler);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyFileActivity.this)
                        .setTitle(R.string.custom_dialog_title)
                        .setMessage(R.string.myfile_delete_file);
                builder.setPositiveButton(R.string.custom_sure_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position was captured when the long press happened; the File is read
                        // from list rather than the adapter, so both must still hold the same
                        // order when the user confirms.
                        String filePath = list.get(position).toString();
                        File file = new File(filePath);
                        // Local branch: delete from disk, remove the "localFile" entry keyed by
                        // the file's MD5 if one exists, then drop the row. If the file no longer
                        // exists, nothing changes, not even the row.
                        if (tag.equals("LOCALFILE")){
                            if (file.exists()) {
                                file.delete();
                                SharedPreferences sharedPreferences = getSharedPreferences("localFile",Context.MODE_PRIVATE);
                                if (sharedPreferences.contains(MD5Util.getInstance().md5(file))) {
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.remove(MD5Util.getInstance().md5(file));
                                    // commit() writes synchronously, so the preference entry is
                                    // gone before the list is refreshed.
                                    editor.commit();
                                }
                                list.remove(position);
                                // After removing index 2 from a five-item list, the former index 3
                                // becomes 2; replaceData pushes this shifted list so later long
                                // presses hit the right file.
                                adapter.replaceData(list);
                            }
                        }else if (tag.equals("MYDOWNLOAD")){
                            if (file.exists()){
                                // The download record is deleted only when the store holds a
                                // non-blank value for the file's MD5 key, and it is removed before
                                // the file itself.
                                if (!inter.getValue(MD5Util.getInstance().md5(file)).toString().trim().equals("") && file.exists()){
                                    //同时删除下载记录
                                    inter.delete(new DownloadRecord(MD5Util.getInstance().md5(file)));
                                }
                                file.delete();
                                list.remove(position);
                                adapter.replaceData(list);
                            }
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.create().show();
                // Returning true marks the long press as handled.
                return true;
            }
        });
        mProgressBar = (ProgressBar) findViewById(R.id.dgs_progress_bar);
        // The bar starts hidden; only a row tap makes it visible.
        if (mProgressBar.isShown()) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        // The adapter shows this view while its data is empty; the info text is set per tag below.
        View emptyView = getLayoutInflater().inflate(R.layout.listview_empty_layout, null);
        TextView info = (TextView) emptyView.findViewById(R.id.info);
        adapter.setEmptyView(emptyView);


        myfile_head_back = (ImageView) findViewById(R.id.myfile_head_back);
        myfile_clear = (ImageView) findViewById(R.id.myfile_head_image);
        myfile_clear.setOnClickListener(this);
        myfile_head_back.setVisibility(View.VISIBLE);
        myfile_head_back.setOnClickListener(this);

        // One list instance is created here and reused by every later delete, which mutates it in
        // place.
        list = new ArrayList<File>();
        tag = fileintent.getStringExtra("tag");
        if(tag.equals("LOCALFILE")){
            mTitle.setText(R.string.local_file);
            info.setText(R.string.myfile_local_empty);
            info.setTextSize(20);
            list.clear();
            File file = new File(Constant.LOCALFILEPATH);
            // If the path is missing or is not a directory, list stays empty and the empty view
            // shows.
            if(file.isDirectory()){
                if (file.exists()){
                    //获取目录下所有文件
                    fileArray = file.listFiles();
                    if(fileArray != null && fileArray.length>0) {
                        // Walks the array from last to first, so rows appear in the reverse of
                        // listFiles() order; subdirectories are skipped. Example: [a, dir, c]
                        // becomes [c, a].
                        for (int i = fileArray.length - 1; i > -1; i--) {
                            if (!fileArray[i].isDirectory()) {
                                list.add(fileArray[i]);
                            }
                        }
                    }
                }
            }
            adapter.replaceItems(list , false);
        }else if (tag.equals("MYDOWNLOAD")){
            mTitle.setText(R.string.my_download);
            info.setText(R.string.myfile_download_empty);
            info.setTextSize(20);
            list.clear();
            File file = new File(Constant.DOWNLOADFILEPATH);
            if(file.isDirectory()){
                //获取目录下所有文件
                fileArray = file.listFiles();
                if(fileArray != null && fileArray.length>0) {
                    for (int i = fileArray.length - 1; i > -1; i--) {
                        if (!fileArray[i].isDirectory()) {
                            list.add(fileArray[i]);
                        }
                    }
                }
            }
            adapter.replaceItems(list , false);
        }
        // The clear-all icon is hidden when nothing was found; no code in this class shows it
        // again later.
        if (list.size() <= 0){
            myfile_clear.setVisibility(View.INVISIBLE);
        }
        // Registered with DGSApplication here and removed in onDestroy, so each add is paired with
        // one remove.
        DGSApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DGSApplication.getInstance().removeActivity(this);
        HttpClientUtils.cancel(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the bar whenever the screen leaves the foreground, so it is not still showing when
        // the user returns.
        if (mProgressBar.isShown()) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 判断服务是否运行
     */
    private boolean isServiceRunning() {

        // Scans the running services and returns true at the first one whose class name equals the
        // HeartbeatService name; an empty list or no match gives false.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
            if ("com.jalvono.androiddgs.service.HeartbeatService"
                    .equals(runningServiceInfo.service.getClassName())) {
                isRunning = true;
                break;
            }
        }

        return isRunning;

    }

    /**
     * Returns the same list instance the adapter was fed; setList only replaces the field and does
     * not refresh the adapter.
     */
    public List<File> getList() {
        return list;
    }

    public void setList(List<File> list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        // The back image closes the screen; the header image, after confirmation, deletes every
        // file in the current tag's directory.
        switch (v.getId()){
            case R.id.myfile_head_back:
                this.finish();
                break;
            case R.id.myfile_head_image:
                if (tag.equals("LOCALFILE")) {
                    // setCancelable(false) means the dialog can only be closed with one of its two
                    // buttons.
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.custom_dialog_title)
                            .setMessage(R.string.custom_dialog_content_5)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.custom_sure_button, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    /**
                                     * 文件删除后,同时从sp中移除
                                     */
                                    File file = new File(Constant.LOCALFILEPATH);
                                    if (file.isDirectory()) {
                                        //获取目录下所有文件
                                        File[] files = file.listFiles();
                                        if (files.length > 0) {
                                            // Only regular files at the top level are deleted;
                                            // subdirectories and their contents are left alone.
                                            for (int i = files.length - 1; i > -1; i--) {
                                                if (files[i].exists() && !files[i].isDirectory()) {
                                                    files[i].delete();
                                                }
                                            }
                                        }
                                    }
                                    // Clears the whole "localFile" preferences file rather than
                                    // only the keys of deleted files, then empties list and the
                                    // adapter.
                                    SharedPreferences sharedPreferences = getSharedPreferences("localFile",Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.clear();
                                    editor.commit();
                                    list.clear();
                                    adapter.replaceItems(list,true);
                                }
                            })
                            .setCancelable(false)
                            .create();
                    alertDialog.show();
                }else if(tag.equals("MYDOWNLOAD")){
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.custom_dialog_title)
                            .setMessage(R.string.custom_dialog_content_6)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.custom_sure_button, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Same flow as the local branch, except that records are
                                    // cleared through inter instead of the "localFile"
                                    // preferences.
                                    File file = new File(Constant.DOWNLOADFILEPATH);
                                    if(file.isDirectory()){
                                        //获取目录下所有文件
                                        File[] files = file.listFiles();
                                        if(files.length>0) {
                                            for (int i = files.length - 1; i > -1; i--) {
                                                if (files[i].exists() && !files[i].isDirectory()) {
                                                    files[i].delete();
                                                }
                                            }
                                        }
                                    }
                                    //全部删除下载记录
                                    inter.clear();
                                    list.clear();
                                    adapter.replaceItems(list , true);
                                }
                            })
                            .setCancelable(false)
                            .create();
                    alertDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets FileUtils react to the return from what it launched, keyed by requestCode, and then
        // hides the bar because the open flow has ended.
        FileUtils.getInstance(this).handleActivityResult(requestCode);
        if(mProgressBar != null){
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }
}
