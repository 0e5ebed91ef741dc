/*
 * Lists a fixed set of apps that can receive a shared file, and sends the file to the one tapped.
 * On construction it asks the package manager for activities that accept a plain-text ACTION_SEND.
 * It keeps only those whose class name contains one of four hard-coded names, and stores each as
 * an AppBean. Binding shows each bean's label and icon. A tap builds an explicit send intent to
 * that bean's activity, carrying a FileProvider URI for filePath.
 */
package com.jalvono.androiddgs.shareFile;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.log.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareFileAdapter extends RecyclerView.Adapter<ShareFileViewHolde> {

    /**
     * Built once in the constructor and never refreshed; null when the package query returns null,
     * which getItemCount treats as empty.
     */
    List<AppBean> list;
    private Context context;
    private String filePath;


    public ShareFileAdapter(Context context,String filePath) {
        this.context=context;
        this.filePath=filePath;
        list = getShareAppList();
    }

    @NonNull
    @Override
    public ShareFileViewHolde onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's own layout_ attributes are not
        // resolved against the RecyclerView.
        View view= LayoutInflater.from(context).inflate(R.layout.recycler_item,null);
        return new ShareFileViewHolde(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareFileViewHolde holder, final int position) {
     holder.appTextView.setText(list.get(position).appName);
     holder.iconImageView.setImageDrawable(list.get(position).icon);

        // The listener reads the bean at the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                AppBean appBean = list.get(position);
                Intent share = new Intent(Intent.ACTION_SEND);
                // Naming the exact package and activity makes the intent explicit, so it goes
                // straight to that activity without a chooser.
                ComponentName comp = new ComponentName(appBean.pkgName, appBean.appLauncherClassName);
                    share.setComponent(comp);
                    File file = new File(filePath);
                    // A missing file is only logged; nothing is shown to the user.
                    if (file.exists()) {
                        //Uri相应的文件属于我们应用内私有，通过FileProvider机制向外共享
                        Uri uri = FileProvider.getUriForFile(context, "com.jalvono.androiddgs.fileprovider", file);
                        //将Uri型的数据输出到分享界面
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.setType("*/*");//此处可发送多种文件
                        // NEW_TASK is required when context is not an Activity; setFlags also
                        // replaces any flags set earlier on this intent.
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(share);
                } else {
                        MyLog.i("TbsReaderActivity", "文件不存在:"+filePath);
                }
                } catch (Exception ex) {
                    // Catches failures such as a path outside the provider's configured roots or a
                    // target activity that can no longer be started.
                    MyLog.e("TbsReaderActivity", "分享异常——"+ex.toString());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(list==null){
            return 0;
        }
        return list.size();
    }

    /**
     * Returns the activities whose filters accept a text/plain ACTION_SEND in the default
     * category; sharing a file later reuses these targets.
     */
    public List<ResolveInfo> getShareApps(){
        List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
        Intent intent = new Intent (Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        PackageManager pManager = context.getPackageManager();
        mApps = pManager.queryIntentActivities (intent,0);
        return mApps;
    }

    private List<AppBean> getShareAppList(){
        List<AppBean> list = new ArrayList<>();

        /**
         * 获取包管理器,(intent发送方)
         */
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> intentActivities = getShareApps();
        if (intentActivities == null) {
            return null;
        } else {
            for (ResolveInfo resolveInfo : intentActivities) {

                // Uses contains, not equals, so any activity whose name includes one of these
                // strings is accepted; an app appears once per matching activity.
                if (resolveInfo.activityInfo.name.contains("cn.wps.moffice.main.cloud.drive.upload.UploadFileActivity")
                        || resolveInfo.activityInfo.name.contains("com.tencent.mm.ui.tools.ShareImgUI")
                        || resolveInfo.activityInfo.name.contains("com.tencent.mobileqq.activity.JumpActivity")
                        || resolveInfo.activityInfo.name.contains("com.alibaba.android.rimet.biz.BokuiActivity")

                ) {
                    AppBean appBean = null;
                    appBean = new AppBean();
                    appBean.pkgName = resolveInfo.activityInfo.packageName;
                    appBean.appLauncherClassName = resolveInfo.activityInfo.name;
                    // Label and icon are loaded here, once per match, so binding does no package
                    // lookups.
                    appBean.appName = resolveInfo.loadLabel(packageManager).toString();
                    appBean.icon = resolveInfo.loadIcon(packageManager);
                    list.add(appBean);
                }


            }
        }


        return list;
    }
}
