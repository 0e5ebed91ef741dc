/*
 * Opens a local file for viewing from whichever Activity last registered with the shared
 * singleton. open runs openFile on a worker thread that has its own Looper. Plain txt and image
 * files go to the in-app TextActivity or ImageActivity. Other files go to an online preview when
 * the four server URLs in the loginInfo preferences are all set, and otherwise to an external app.
 * The online path checks the server by the file's MD5, uploads the file if it is absent, then
 * starts PreviewActivity with a download URL; the external path uses a saved per-suffix default
 * app or AppChooseDialog. Launches go through myStartActivityForResult, and handleActivityResult
 * later maps the returned request codes to clearing the temp folders.
 */
package com.jalvono.androiddgs.listmain.util;

import SyvaRia.SyvaRia_2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.activity.AppChooseDialog;
import com.jalvono.androiddgs.activity.ImageActivity;
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.activity.PreviewActivity;
import com.jalvono.androiddgs.activity.TextActivity;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.listmain.activity.dg.MyFileActivity;
import com.jalvono.androiddgs.listmain.activity.dm.FileLibraryActivity;
import com.jalvono.androiddgs.listmain.activity.fd.ApplyOrApprovedRecordsDetailActivity;
import com.jalvono.androiddgs.listmain.activity.fd.ApproveActivity;
import com.jalvono.androiddgs.listmain.bean.AppInfoBean;
import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.util.CommUtil;
import com.jalvono.androiddgs.util.HttpClientUtils;
import com.jalvono.androiddgs.util.MD5Util;
import com.jalvono.androiddgs.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Holds one Activity at a time, and every call after getInstance works against that Activity, so a
 * caller should pass its own Activity to getInstance before each use.
 */
public class FileUtils {

    /**
     * Volatile so that the double-checked locking in getInstance only publishes a fully built
     * instance.
     */
    private static volatile FileUtils instance = null;
    /**
     * Replaced on every getInstance call; the most recent caller's Activity is used for
     * preferences, launches, toasts and finish.
     */
    private Activity mActivity;

    /**
     * These two lists run in parallel and hold the class and package names of external viewers
     * found by shareToOtherApp, with this app excluded. gotoShareAppChooseActivity reads their
     * sizes, so shareToOtherApp must fill them first in the same flow.
     */
    private List<String> clss;
    private List<String> pkgs;
    /**
     * When false, shareToOtherApp finishes the host Activity after it launches the saved default
     * app.
     */
    private Boolean isDGSApp = false;
    /**
     * Set true once AppChooseDialog is launched; callers read and reset it through the accessors
     * below.
     */
    private Boolean isGotoAppChoose = false;

    private FileUtils(Context context) {
        mActivity = (Activity) context;
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Whether the instance
     * is new or existing, it ends up holding this Activity, so a later call from another screen
     * sends all later launches to that screen.
     */
    public static FileUtils getInstance(Context context) {
        if (null == instance) {
            synchronized (FileUtils.class) {
                if (null == instance) {
                    instance = new FileUtils(context);
                } else {
                    // Another thread created the instance between the two null checks; its
                    // Activity is still replaced with this one.
                    instance.mActivity = (Activity) context;
                }
            }
        } else {
            instance.mActivity = (Activity) context;
        }
        return instance;
    }

    /**
     * 预览文件
     *
     * @param file
     */
    public void open(final File file, final Handler handler) {
        // Runs the whole open flow off the calling thread. If openFile throws, an error toast is
        // shown and the handler receives 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs on a new worker thread, so a Looper is prepared before the error toast
                // can be shown. Looper.loop() then keeps this thread handling messages until its
                // looper is quit, which quitWorkerLooper does once the file has been handed on.
                if (Looper.myLooper() == null) Looper.prepare();
                try {
                    // The result of SyvaRia_2.isSyvaRia on the path becomes isSrcEncryFile, which
                    // decides both watermarking and whether the local viewers may be used.
                    openFile(SyvaRia_2.isSyvaRia(file.toString()), file, handler);
                } catch (Exception e1) {
                    MyLog.e("FileUtils", "预览异常：" + e1.toString());
                    ToastUtil.getInstance().MakeText(mActivity, R.string.preview_error_1, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                    handler.sendEmptyMessage(1);
                    e1.printStackTrace();
                }
                Looper.loop();
            }
        }).start();
    }

    /**
     * 复制文件到指定路径
     *
     * @param srcFile
     * @param destFile
     * @throws IOException
     */
    private void copyFile(File srcFile, File destFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            int data;
            // Copies in 1 KB chunks. read returns -1 at end of file, which ends the loop, and each
            // write uses only the count actually read, so a final partial chunk of 300 bytes
            // writes exactly 300 bytes.
            byte[] buf = new byte[1024];
            input = new FileInputStream(srcFile);
            output = new FileOutputStream(destFile);
            while ((data = input.read(buf)) > 0) output.write(buf, 0, data);
        } finally {
            input.close();
            output.close();
        }
    }

    /**
     * 打开文件
     *
     * @param file
     */
    private void openFile(boolean isSrcEncryFile, File file, Handler handler) {
        // Marks that an open has begun; handleActivityResult later sets the matching closed flag.
        ListMainActivity.openFileActivityIsNormalOpened = true;
        String WaterMarkContent = "";
        // A watermark is built only for files with isSrcEncryFile set, with the offtime watermark
        // switch on, and with watermarkContent equal to "2", which is also the default when the
        // key is absent. In every other case the text stays empty.
        if (isSrcEncryFile) {
            SharedPreferences offtime = mActivity.getSharedPreferences("offtime", Context.MODE_PRIVATE);
            if (offtime.getBoolean("watermark", false)) {
                String watermarkContent = offtime.getString("watermarkContent", "2");

                if ("2".equals(watermarkContent)) {//需要水印
                    SharedPreferences sharedPreferences = mActivity.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                    WaterMarkContent += sharedPreferences.getString("userName", "");
                    WaterMarkContent += sharedPreferences.getString("userFullName", "");

                    // The text is the user name, full name and today's date joined without
                    // separators. The date is written as a four-digit year and two-digit month and
                    // day, each followed by the Chinese year, month or day mark.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    WaterMarkContent += sdf.format(new Date());
                }
            }

        }

        //使用Intent，传递地址值和类型
        Intent choiceintent = new Intent();
        // Only the local viewer branches below use this intent; the preview and share paths build
        // their own.
        choiceintent.putExtra("isEncryFile", isSrcEncryFile);

        //获取文件的路径进行判断
        String filename = file.toString();
        choiceintent.putExtra("path", file);
        //以最后一个"."分隔，获取此字符后的字符串用于对比文件类型
        String fileEnds = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase();

        // fileEnds is the text after the last dot, lowercased, so Photo.JPG gives jpg. If the path
        // has no dot, lastIndexOf returns -1 and the whole lowercased path is compared, which
        // matches no viewer. Files with isSrcEncryFile set skip these viewers entirely.
        if (!isSrcEncryFile) {
            if (fileEnds.equals("txt")) {
                choiceintent.setClass(mActivity, TextActivity.class);
                myStartActivityForResult(choiceintent, mActivity, 1);
                return;
            } else if (fileEnds.equals("jpg") || fileEnds.equals("png") || fileEnds.equals("gif") || fileEnds.equals("jpeg") || fileEnds.equals("bmp") || fileEnds.equals("tiff")) {
                choiceintent.setClass(mActivity, ImageActivity.class);
                myStartActivityForResult(choiceintent, mActivity, 1);
                return;
            }
        }

        // storeDecryptFile is passed on to PreviewActivity and is false when the preference is
        // absent.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("dgTemplateStrategy", Context.MODE_PRIVATE);
        boolean storeDecryptFile = sharedPreferences.getBoolean("storeDecryptFile", false);

        SharedPreferences shared = mActivity.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String previewUrl = shared.getString("previewUrl", "");
        String checkFile = shared.getString("checkFile", "");
        String uploadFile = shared.getString("uploadFile", "");
        String downloadFile = shared.getString("downloadFile", "");

        // All four server URLs must be set. If any is missing, the file opens in another app:
        // the saved default app, or else the one picked in AppChooseDialog.
        if (!TextUtils.isEmpty(previewUrl) && !TextUtils.isEmpty(checkFile) && !TextUtils.isEmpty(uploadFile) && !TextUtils.isEmpty(downloadFile)) {
            preview(WaterMarkContent, file, previewUrl, checkFile, uploadFile, downloadFile, handler, storeDecryptFile);
        } else {
            shareToOtherApp(WaterMarkContent, file, handler, storeDecryptFile);
        }
    }

    /**
     * 获取文件后缀名
     *
     * @param fullFileName
     * @return
     */
    public static String getFileSuffix(String fullFileName) {
        // Returns the text after the last dot, so dir/a.tar.gz gives gz, while null, empty or
        // dotless input gives an empty string. A dot in a folder name still counts: v1.2/readme
        // gives 2/readme.
        String fileSuffix = "";
        if (!TextUtils.isEmpty(fullFileName)) {
            int dix = fullFileName.lastIndexOf('.');
            if (dix > -1) {
                fileSuffix = fullFileName.substring(dix + 1);
            }
        }
        return fileSuffix;
    }

    /**
     * 获取文件名
     *
     * @param fullFileName
     * @return
     */
    public static String getFileName(String fullFileName) {
        // Returns the text after the last slash, so dir/a.txt gives a.txt. Input with no slash,
        // such as a.txt, gives an empty string, as do null and empty input.
        String fileName = "";
        if (!TextUtils.isEmpty(fullFileName)) {
            int dix = fullFileName.lastIndexOf('/');
            if (dix > -1) {
                fileName = fullFileName.substring(dix + 1);
            }
        }
        return fileName;
    }

    /**
     * 获取唯一标识
     *
     * @return
     */
    public String getIdentity() {
        // Generates a random UUID on the first call and stores it under identity in the default
        // preferences, so later calls and restarts return the same value. createTmpFile uses it as
        // the temp file's base name.
        SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(mActivity);
        String previewIdentify = sharedPre.getString("identity", null);
        if (previewIdentify == null) {
            previewIdentify = UUID.randomUUID().toString();
            sharedPre.edit().putString("identity", previewIdentify).apply();
        }

        return previewIdentify;
    }

    /*
    * 通过第三方应用打开文件
    *
    * @param file
    *
     */
    @SuppressLint("NewApi")
    private void shareToOtherApp(String WaterMarkContent, File file, Handler handler, boolean storeDecryptFile) {
        // Any exception on this path is logged and swallowed, so it never reaches the caller.
        try {
            Intent choiceintent = new Intent();

            // The lists are rebuilt on each call, so they hold only the apps able to open this
            // file.
            clss = new ArrayList<String>();
            pkgs = new ArrayList<String>();

            String type = getMIMEType(file);
            String fileSuffix = getSuffix(file);

            choiceintent.putExtra("otherApp", true);
            choiceintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            choiceintent.setAction("android.intent.action.VIEW");
            choiceintent.setDataAndType(Uri.fromFile(file), type);

            PackageManager pkgMag = mActivity.getPackageManager();
            // The query intent carries a file Uri and the type from getMIMEType. Every matching
            // activity is kept except ListMainActivity and anything in this app's own package.
            List<ResolveInfo> list = pkgMag.queryIntentActivities(choiceintent, PackageManager.GET_ACTIVITIES);
            int size = list.size();
            Log.e("avaliable app", size + "");
            for (ResolveInfo ri : list) {
                String packagename = ri.activityInfo.packageName;
                String classname = ri.activityInfo.name;
                if (classname.equals("com.jalvono.androiddgs.activity.ListMainActivity") || packagename.equals("com.jalvono.androiddgs"))
                    continue;
                clss.add(classname);
                pkgs.add(packagename);
            }

            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
            String previewUrl = sharedPreferences.getString("previewUrl", "");
            String checkFile = sharedPreferences.getString("checkFile", "");
            String uploadFile = sharedPreferences.getString("uploadFile", "");
            String downloadFile = sharedPreferences.getString("downloadFile", "");

            // Repeats openFile's four-URL check; if all four are set, the file goes to preview
            // instead.
            if (!TextUtils.isEmpty(previewUrl) && !TextUtils.isEmpty(checkFile) && !TextUtils.isEmpty(uploadFile) && !TextUtils.isEmpty(downloadFile)) {
                preview(WaterMarkContent, file, previewUrl, checkFile, uploadFile, downloadFile, handler, storeDecryptFile);
            } else {
                SharedPreferences defaultAppInfo = mActivity.getSharedPreferences("defaultAppInfo", Context.MODE_PRIVATE);
                // The default app is looked up by suffix, so report.PDF reads the key
                // pdf_defaultAppInfo.
                AppInfoBean appInfo = getDefaultAppInfo(fileSuffix);

                if (appInfo != null) {
                    String pkg = appInfo.getPkg();
                    String cls = appInfo.getCls();

                    if (CommUtil.isNotNullAndBlank(pkg) && CommUtil.isNotNullAndBlank(cls)) {
                        // The saved default is used only if its class and package are both still
                        // among the activities found above; otherwise the chooser opens.
                        if (clss.contains(cls) && pkgs.contains(pkg)) {
                            Intent alawaysIntent = new Intent("android.intent.action.VIEW");
                            alawaysIntent.addCategory("android.intent.category.DEFAULT");

                            // From Android N on, passing a file Uri to another app throws
                            // FileUriExposedException, so a FileProvider content Uri with a read
                            // grant is used instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                alawaysIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri uri = FileProvider.getUriForFile(mActivity, "com.jalvono.androiddgs.fileprovider", file);
                                alawaysIntent.setDataAndType(uri, type);
                            } else {
                                alawaysIntent.setDataAndType(Uri.fromFile(file), type);
                            }

                            alawaysIntent.setComponent(new ComponentName(pkg, cls));
                            mActivity.startActivity(alawaysIntent);
                            quitWorkerLooper();

                            // The host Activity is finished after the file is handed off, unless
                            // setDGSApp(true) was called.
                            if (!isDGSApp)
                                mActivity.finish();
                        } else {//默认应用不存在，跳出AppChooseDialog
                            gotoShareAppChooseActivity(file, type, fileSuffix, handler);
                            isGotoAppChoose = true;
                        }
                    } else {//不存在默认应用，跳出AppChooseDialog
                        gotoShareAppChooseActivity(file, type, fileSuffix, handler);
                        isGotoAppChoose = true;
                    }
                } else {//不存在默认应用，跳出AppChooseDialog
                    gotoShareAppChooseActivity(file, type, fileSuffix, handler);
                    isGotoAppChoose = true;
                }
            }
        } catch (Exception ex) {
            MyLog.e("shareToOtherApp", "第三方浏览器获取异常——" + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * @param WaterMarkContent
     * @param file
     * @param previewBaseUrl
     * @param checkFile
     * @param uploadFile
     * @param downloadFile
     * @param handler
     */
    public void preview(String WaterMarkContent, final File file, final String previewBaseUrl, String checkFile, String uploadFile, String downloadFile, final Handler handler, final boolean storeDecryptFile) {
        // The MD5 of the file's content identifies the file on the server in all three URLs. The
        // existence check posts an empty JSON body.
        String md5 = MD5Util.getInstance().md5(file);

        StringEntity stringEntity = new StringEntity("", "utf-8");

        final String checkDocumentUrl = checkFile + "?md5=" + md5;
        String uploadDocumentUrl = uploadFile + "?md5=" + md5;

        // Uri.encode escapes the name, so a b.doc becomes a%20b.doc; decryptType is fixed at 2.
        final String downloadUrl = downloadFile + "?md5=" + md5 + "&filename=" + Uri.encode(file.getName()) + "&decryptType=2";

        final String finalUploadDocumentUrl = uploadDocumentUrl;
        final String finalDownloadUrl = downloadUrl;
        final String finalWaterMarkContent = WaterMarkContent;
        // The reply is parsed as JSON. Only success true with retcode 1008 or 1007 continues; any
        // other reply, including one that fails to parse, falls through to handlerPro with 0.
        HttpClientUtils.post(mActivity, checkDocumentUrl, stringEntity, "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String returnStr = new String(responseBody, "utf-8");
                    JSONObject rJ = new JSONObject(returnStr);
                    if (rJ.has("success") && rJ.has("retcode")) {
                        if (rJ.getBoolean("success")) {
                            String retcode = rJ.getString("retcode");
                            if (retcode.equals("1008")) {//文件存在
                                MyLog.i("预览", "文件服务器存在，待预览：" + file.getName());

                                // URLEncoder escapes ?, & and = inside the download URL (& becomes
                                // %26), so the whole URL travels as the single url parameter of
                                // the preview server.
                                String previewUrl = previewBaseUrl + "?url=" + URLEncoder.encode(finalDownloadUrl, "GBK");
                                onlinePreview(previewUrl, finalWaterMarkContent, file.getName(), storeDecryptFile, finalDownloadUrl);
                                handlerPro(handler, 1);
                                return;
                            } else if (retcode.equals("1007")) {//文件不存在，先上传
                                MyLog.i("预览", "文件服务器不存在，待上传：" + file.getName());
                                // handlerPro is not called on this branch; the upload callback
                                // sends the result message and quits the Looper.
                                upLoadFileToPreviewServer(finalWaterMarkContent, file, previewBaseUrl, finalUploadDocumentUrl, finalDownloadUrl, storeDecryptFile, handler);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handlerPro(handler, 0);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MyLog.i("预览", "判断文件是否存在异常:" + file.getName());
                // A transport failure of the check is reported to the handler as 0.
                handlerPro(handler, 0);
            }
        });
    }

    /**
     * Every preview ends here, on the worker thread whose Looper gets the replies (open's or
     * AppChooseDialog's), so that thread ends.
     */
    private void handlerPro(Handler handler, int what) {
        if (handler != null) handler.sendEmptyMessage(what);
        quitWorkerLooper();
    }

    /**
     * Quits the Looper of a worker thread (open's, AppChooseDialog's) once its file has been handed
     * on, so the thread ends. A thread that shows a toast keeps looping: the toast needs it.
     */
    private static void quitWorkerLooper() {
        Looper looper = Looper.myLooper();
        // Does nothing on the main thread or on a thread without a Looper. quitSafely still
        // delivers messages already due before the loop ends.
        if (looper != null && looper != Looper.getMainLooper()) looper.quitSafely();
    }

    public void upLoadFileToPreviewServer(String WaterMarkContent, final File file, final String previewBaseUrl, final String uploadDocumentUrl, final String downloadUrl, boolean storeDecryptFile, final Handler handler) throws FileNotFoundException {
        // A fresh AsyncHttpClient sends the file as a multipart field named file. param.put throws
        // FileNotFoundException when the file is missing, before any request is made.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.put("file", file);

        client.post(mActivity, uploadDocumentUrl, param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String returnStr = new String(responseBody, "utf-8");
                    JSONObject rJ = new JSONObject(returnStr);
                    // Here only retcode is read. 1006 opens the preview with the same URL encoding
                    // that preview uses; any other reply, or a parse error, sends 0.
                    if (rJ.has("success") && rJ.has("retcode")) {
                        String retcode = rJ.getString("retcode");
                        if (retcode.equals("1006")) {//上传成功
                            String previewUrl = previewBaseUrl + "?url=" + URLEncoder.encode(downloadUrl, "GBK");
                            onlinePreview(previewUrl, WaterMarkContent, file.getName(), storeDecryptFile, downloadUrl);
                            handlerPro(handler, 1);

                            return;
                        }
                    }
                } catch (Exception e) {
                    MyLog.i("预览", "文件上传异常:" + file.getName());
                    e.printStackTrace();
                }
                handlerPro(handler, 0);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MyLog.i("预览", "文件上传异常:" + file.getName());
                handlerPro(handler, 0);
            }
        });
    }

    /**
     * Hands PreviewActivity the encoded preview URL together with the watermark, file name,
     * storeDecryptFile flag and raw download URL.
     */
    private void onlinePreview(String previewUrl, String WaterMarkContent, String FileName, boolean storeDecryptFile, String downloadUrl) {
        Intent intent = new Intent();
        intent.setClass(mActivity, PreviewActivity.class);
        intent.putExtra("PreviewPath", previewUrl);
        intent.putExtra("WaterMarkContent", WaterMarkContent);
        intent.putExtra("FileName", FileName);
        intent.putExtra("storeDecryptFile", storeDecryptFile);

        intent.putExtra("downloadUrl", downloadUrl);

        MyLog.i("预览", "预览全路径：" + previewUrl);
        MyLog.i("预览", "预览下载路径：" + downloadUrl);

        // getInstance(mActivity) returns this same instance. The launch uses request code 1, which
        // is then mapped per host Activity.
        getInstance(mActivity).myStartActivityForResult(intent, mActivity, 1);
    }

    /**
     * Reads Base64 text saved under the suffix plus _defaultAppInfo and deserializes it as an
     * AppInfoBean. If nothing usable is stored, the IOException or ClassNotFoundException is
     * caught and null is returned, which shareToOtherApp treats as having no default app.
     */
    private AppInfoBean getDefaultAppInfo(String fileSuffix) {
        SharedPreferences defaultAppInfo = mActivity.getSharedPreferences("defaultAppInfo", Context.MODE_PRIVATE);
        String temp = defaultAppInfo.getString(fileSuffix + "_defaultAppInfo", "");

        ByteArrayInputStream bais = null;
        bais = new ByteArrayInputStream(Base64.decode(temp.getBytes(), Base64.DEFAULT));
        ObjectInputStream ois = null;
        AppInfoBean appInfoBean = null;

        try {
            ois = new ObjectInputStream(bais);
            appInfoBean = (AppInfoBean) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
        }

        return appInfoBean;
    }

    /**
     * Relies on clss and pkgs being filled by shareToOtherApp in the same flow. It sends 1 to the
     * handler before deciding, so the caller hears back even when no app is found.
     */
    private void gotoShareAppChooseActivity(File file, String type, String fileSuffix, Handler handler) {
        if (handler != null) handler.sendEmptyMessage(1);
        if (clss.size() > 0 || pkgs.size() > 0) {
            Intent otherAppintent = new Intent("android.intent.action.VIEW");
            otherAppintent.addCategory("android.intent.category.DEFAULT");
            otherAppintent.setClass(mActivity, AppChooseDialog.class);
            otherAppintent.putExtra("fileSuffix", fileSuffix);
            otherAppintent.putExtra("filePath", file.getPath());
            // Uses the same FileProvider choice as for the default app. The dialog also gets the
            // suffix and path as extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                otherAppintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(mActivity, "com.jalvono.androiddgs.fileprovider", file);

                otherAppintent.setDataAndType(uri, type);
            } else {
                otherAppintent.setDataAndType(Uri.fromFile(file), type);
            }
            mActivity.startActivity(otherAppintent);
            quitWorkerLooper();
        } else {
            // With no external app, a toast is shown and this thread keeps looping so the toast
            // can display; its Looper is not quit on this branch.
            if (Looper.myLooper() == null) Looper.prepare();
            ToastUtil.getInstance().MakeText(mActivity, R.string.no_app_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
            Looper.loop();
        }
    }

    /**
     * 统一方法用于startActivtiyForResult
     *
     * @param choiceintent
     * @param activity
     * @param requestCode
     */
    private void myStartActivityForResult(Intent choiceintent, Activity activity, int requestCode) {
        //判断打开方式
        if (activity instanceof ListMainActivity) {
            // Request codes encode the host screen: 1 and 2 for ListMainActivity, then 11 to 15
            // and 21 to 25 for the next five screens in the order listed, and 99 for any other
            // Activity. For example, requestCode 1 from FileLibraryActivity starts the intent with
            // 13. A requestCode other than 1 or 2 starts nothing.
            if (requestCode == 1)
                activity.startActivityForResult(choiceintent, 1);
            else if (requestCode == 2)
                activity.startActivityForResult(choiceintent, 2);
        } else if (activity instanceof ApplyOrApprovedRecordsDetailActivity) {
            if (requestCode == 1)
                activity.startActivityForResult(choiceintent, 11);
            else if (requestCode == 2)
                activity.startActivityForResult(choiceintent, 21);
        } else if (activity instanceof ApproveActivity) {
            if (requestCode == 1)
                activity.startActivityForResult(choiceintent, 12);
            else if (requestCode == 2)
                activity.startActivityForResult(choiceintent, 22);
        } else if (activity instanceof FileLibraryActivity) {
            if (requestCode == 1)
                activity.startActivityForResult(choiceintent, 13);
            else if (requestCode == 2)
                activity.startActivityForResult(choiceintent, 23);
        } else if (activity instanceof MyFileActivity) {
            if (requestCode == 1)
                activity.startActivityForResult(choiceintent, 14);
            else if (requestCode == 2)
                activity.startActivityForResult(choiceintent, 24);
        } else if (activity instanceof AppChooseDialog) {
            if (requestCode == 1)
                activity.startActivityForResult(choiceintent, 15);
            else if (requestCode == 2)
                activity.startActivityForResult(choiceintent, 25);
        } else {
            if (requestCode == 1)
                activity.startActivityForResult(choiceintent, 99);
            else if (requestCode == 2)
                activity.startActivityForResult(choiceintent, 99);
        }
        // Quits the worker Looper after the launch; on the main thread this does nothing.
        quitWorkerLooper();
    }

    /**
     * 统一用于处理所有onActivityResult
     *
     * @param requestCode
     */
    public void handleActivityResult(int requestCode) {
        // The first set matches launches made with requestCode 1 and the second those made with 2.
        // binarySearch needs sorted arrays, hence the sorts. 99 is in both sets, so result 99 runs
        // clearTmp(false) and then clearTmp(true); 13 clears only the temp folder, while 23 clears
        // it and the PDF folder.
        int[] requestCodes = {1, 11, 12, 13, 14, 15, 99};
        //排序
        Arrays.sort(requestCodes);
        int[] requestCodes2 = {2, 21, 22, 23, 24, 25, 99};
        //排序
        Arrays.sort(requestCodes2);

        if (Arrays.binarySearch(requestCodes, requestCode) >= 0) {
            //预览执行完，执行清除tmpfile
            clearTmp(false);
            ListMainActivity.openFileActivityIsNormalClosed = true;
        }

        if (Arrays.binarySearch(requestCodes2, requestCode) >= 0) {
            //预览执行完，执行清除 tmpfile pdffile
            clearTmp(true);
            ListMainActivity.openFileActivityIsNormalClosed = true;
        }
    }

    /*
     * 获取文件后缀名
     *
     * @param file
      * @return
      */
    private String getSuffix(File file) {
        // 取得扩展名
        String end = "*/*";

        // 获取文件名
        String fName = file.getName();
        //获取文件后缀名的前一个分隔符“.”在fName中的位置
        int dotIndex = fName.lastIndexOf(".");

        if (dotIndex >= 0) {
            end = fName.substring(dotIndex + 1, fName.length()).toLowerCase();
            if (end == "") end = "*/*";
        }
        return end;
    }

    /*
     * 获取文件类型
     *
     * @param file
      * @return
      */
    private String getMIMEType(File file) {
        String type = "*/*";
        //获取文件名
        String fName = file.getName();
        //获取文件后缀名的前一个分隔符“.”在fName中的位置
        int dotIndex = fName.lastIndexOf(".");

        if (dotIndex >= 0) {
            String end = fName.substring(dotIndex, fName.length()).toLowerCase();
            if (end != "") {
                for (int i = 0; i < Constant.MIME_MapTable.length; i++) {
                    if (end.equals(Constant.MIME_MapTable[i][0]))
                        type = Constant.MIME_MapTable[i][1];
                }
            }
        }
        return type;
    }

    /**
     * 创建要输出的临时文件
     *
     * @param outFilePath
     */
    private File createTmpFile(String outFilePath) {
        // Empties the temp folder, creates it if needed, and returns a File named by the stored
        // identity plus the suffix, for example the identity followed by .pdf for x/a.pdf. The
        // file itself is not created on disk. A dotless path gives a name ending in a bare dot,
        // and a null path returns null without touching the folder.
        File tmpfileFolderPath, tmpFile = null;
        String fileName;

        if (outFilePath != null) {
            fileName = getIdentity() + "." + getFileSuffix(outFilePath);

            tmpfileFolderPath = new File(Constant.TMPFILEPATH);
            if (tmpfileFolderPath.exists()) {
                for (File f : tmpfileFolderPath.listFiles()) {
                    f.delete();
                }
            }
            tmpfileFolderPath.mkdirs();

            tmpFile = new File(tmpfileFolderPath, fileName);
        }
        return tmpFile;
    }

    /**
     * 清除tmpfile路径下的文件
     */
    public void clearTmp(boolean clearPDF) {
        // The temp folder is always emptied. The PDF folder is emptied only when clearPDF is true,
        // which handleActivityResult passes for request codes 2, 21 to 25 and 99.
        File tmpfileFolderPath = new File(Constant.TMPFILEPATH);
        if (tmpfileFolderPath.exists()) {
            for (File f : tmpfileFolderPath.listFiles()) {
                f.delete();
            }
        }

        //关闭预览之后，是否删除pdfFile文件夹下的文件
        if (clearPDF) {
            File pdfFileFolderPath = new File(Constant.PDFFILEPATH);
            if (pdfFileFolderPath.exists()) {
                for (File f : pdfFileFolderPath.listFiles()) {
                    f.delete();
                }
            }
        }
    }

    public void setDGSApp(Boolean DGSApp) {
        this.isDGSApp = DGSApp;
    }

    public Boolean getGotoAppChoose() {
        return isGotoAppChoose;
    }

    public void setGotoAppChoose(Boolean gotoAppChoose) {
        isGotoAppChoose = gotoAppChoose;
    }

}
