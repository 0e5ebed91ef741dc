/*
 * Lets the user pick an app to open a file passed in by the launching intent. The grid may start
 * with an in-app preview entry, followed by every activity that resolves ACTION_VIEW for the
 * intent's data and type. Tapping an item only records its position. The 'always' or 'only' button
 * then either launches that activity with a URI built from the filePath extra, or runs a preview
 * on a worker thread. Results arrive through mHandler: message 0 reports a preview error, and
 * message 1 hides the progress bar and, after 'always', saves the chosen app for this file suffix
 * in preferences.
 */
package com.jalvono.androiddgs.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.jalvono.androiddgs.DGSApplication;
import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.adapter.ChooseAppAdapter;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.listmain.bean.AppInfoBean;
import com.jalvono.androiddgs.listmain.util.FileUtils;
import com.jalvono.androiddgs.util.InputMeothdManagerLeak;
import com.jalvono.androiddgs.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class AppChooseDialog extends AppCompatActivity implements
        OnItemClickListener, OnClickListener {

    /**
     * One map per grid entry, with keys AppIcon, AppName, packagename and classname; onCreate
     * replaces it with the result of getApps.
     */
    private List<Map<String, Object>> applist = new ArrayList<Map<String, Object>>();

    private ChooseAppAdapter appsDataSA;

    private GridView gridView;

    private Button alaways, only;

    /**
     * Set by the two buttons and read by handleOpenFile case 1 to decide whether the choice is
     * persisted.
     */
    private Boolean alawaysClicked = false;

    /**
     * The intent that started this dialog. Its data and type drive the app query, and onClick
     * modifies and launches this same object.
     */
    private Intent outIntent;

    /**
     * Preview settings read from the loginInfo preferences in getApps. All four must be non-empty
     * for the preview entry to appear.
     */
    private String previewUrl, checkFile, uploadFile, downloadFile;

    /**
     * Index of the last tapped grid item. It stays 0 until a tap, so a button press without a tap
     * uses the first entry.
     */
    private int position;

    private ProgressBar mProgressBar;

    /**
     * Comes from the fileSuffix extra and prefixes the preference key, e.g. suffix pdf gives the
     * key pdf_defaultAppInfo.
     */
    private String fileSuffix;

    /**
     * Built during activity construction with no Looper argument, so it binds to the main thread's
     * Looper. Messages sent from the preview worker thread therefore run handleOpenFile on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            handleOpenFile(msg);
        }
    };

    /**
     * Any what value other than 0 or 1 falls through the switch and is ignored.
     */
    public void handleOpenFile(Message msg) {
        switch (msg.what) {
            case 0:
                ToastUtil.getInstance()
                        .MakeText(this, R.string.preview_error_1, false,
                                Constant.TOAST_LEVEL_ERROR,
                                Gravity.CENTER, 50).show();
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:// 其他app将其设置为默认打开app,并隐藏进度条
                // Only the 'always' button persists the choice; 'only' just hides the progress
                // bar.
                if (alawaysClicked) {
                    SharedPreferences defAppInfo = getSharedPreferences(
                            "defaultAppInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = defAppInfo.edit();

                    ByteArrayOutputStream baosObject = new ByteArrayOutputStream();
                    ByteArrayOutputStream baosBitmap = new ByteArrayOutputStream();
                    // The preview entry stores an Integer resource id and the other entries store
                    // the Drawable from loadIcon. Both are turned into a BitmapDrawable below.
                    Object appIcon = applist.get(position).get("AppIcon");
                    if (appIcon instanceof Integer) {// 本应用的图标存的是资源id
                        appIcon = getResources().getDrawable((Integer) appIcon);
                    }
                    BitmapDrawable bd = null;
                    if (appIcon instanceof BitmapDrawable) {
                        bd = (BitmapDrawable) appIcon;
                    } else if (appIcon instanceof Drawable) {// 自适应图标等非位图图标，先画到位图上（无固有大小时按1像素）
                        Drawable d = (Drawable) appIcon;
                        Bitmap b = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                        d.setBounds(0, 0, b.getWidth(), b.getHeight());
                        d.draw(new Canvas(b));
                        bd = new BitmapDrawable(getResources(), b);
                    }

                    Bitmap bitmap = bd.getBitmap();
                    // PNG is lossless, so the quality value 50 has no effect. The bytes are then
                    // Base64-encoded so they fit in a string preference.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, baosBitmap);
                    String imageBase64 = Base64.encodeToString(
                            baosBitmap.toByteArray(), Base64.DEFAULT);
                    try {
                        // The AppInfoBean (suffix, package, class, Base64 icon, label) is
                        // Java-serialized, then Base64-encoded and stored under
                        // suffix_defaultAppInfo, e.g. docx_defaultAppInfo. A reader must reverse
                        // both steps.
                        ObjectOutputStream oos = new ObjectOutputStream(baosObject);
                        oos.writeObject(new AppInfoBean(fileSuffix, applist.get(position)
                                .get("packagename").toString(), applist.get(position)
                                .get("classname").toString(), imageBase64, applist
                                .get(position).get("AppName").toString()));
                        editor.putString(fileSuffix + "_defaultAppInfo", new String(Base64.encode(baosObject
                                .toByteArray(), Base64.DEFAULT)));
                        // commit writes synchronously, before the progress bar is hidden.
                        editor.commit();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_appchooser);
        mProgressBar = (ProgressBar) findViewById(R.id.dgs_progress_bar);
        gridView = (GridView) findViewById(R.id.gridView);
        alaways = (Button) findViewById(R.id.alaways);
        alaways.setOnClickListener(this);
        alaways.setBackgroundColor(Color.rgb(0xF7, 0xF7, 0xF7));
        only = (Button) findViewById(R.id.only);
        only.setOnClickListener(this);
        only.setBackgroundColor(Color.rgb(0xF7, 0xF7, 0xF7));
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams layoutWindowParams = getWindow()
                .getAttributes();
        // Sizes the window to 60% of display height and 90% of display width, e.g. a 1920x1080
        // display gives 1152 high and 972 wide. A dimAmount of 0 leaves whatever is behind
        // undimmed.
        layoutWindowParams.height = (int) (display.getHeight() * 0.6);
        layoutWindowParams.width = (int) (display.getWidth() * 0.9);
        layoutWindowParams.alpha = 1.0f;
        layoutWindowParams.dimAmount = 0.0f;
        getWindow().setAttributes(layoutWindowParams);

        // outIntent must be set before getApps runs, because getApps copies its data and type into
        // the query intent.
        outIntent = getIntent();
        fileSuffix = getIntent().getStringExtra("fileSuffix");
        applist = getApps();
        // Each item layout shows AppIcon in R.id.icon and AppName in R.id.appname.
        appsDataSA = new ChooseAppAdapter(
                getBaseContext(),
                applist,
                R.layout.appchooseitem,
                new String[]{"AppIcon", "AppName"},
                new int[]{R.id.icon, R.id.appname});
        gridView.setAdapter(appsDataSA);
        gridView.setOnItemClickListener(this);
        // Drawable icons from loadIcon are set on the ImageView directly. Returning false hands
        // every other value, including the preview entry's Integer id, to the adapter's default
        // binding.
        appsDataSA.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {
                if ((view instanceof ImageView) & (data instanceof Drawable)) {
                    ImageView iv = (ImageView) view;
                    iv.setImageDrawable((Drawable) data);
                    return true;
                } else
                    return false;
            }
        });

        // Registered with the application's activity list here and removed again in onDestroy.
        DGSApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DGSApplication.getInstance().removeActivity(this);
        InputMeothdManagerLeak.fixInputMethodManagerLeak(this);
    }

    /**
     * Builds the grid entries: the preview entry first, then one entry per activity matching the
     * incoming data and MIME type, skipping ListMainActivity. It also caches the four loginInfo
     * values in fields for the preview thread.
     */
    private List<Map<String, Object>> getApps() {
        List<Map<String, Object>> list = new ArrayList();
        Map<String, Object> map = new HashMap();
        SharedPreferences loginInfo = this.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);

        previewUrl = loginInfo.getString("previewUrl", "");
        checkFile = loginInfo.getString("checkFile", "");
        uploadFile = loginInfo.getString("uploadFile", "");
        downloadFile = loginInfo.getString("downloadFile", "");

        if (!TextUtils.isEmpty(previewUrl) && !TextUtils.isEmpty(checkFile)
                && !TextUtils.isEmpty(uploadFile)
                && !TextUtils.isEmpty(downloadFile)) {//配置了预览地址
            // Stored as a resource id; handleOpenFile turns it into a Drawable only when saving
            // the default.
            map.put("AppIcon", R.mipmap.dgs_icon);
            map.put("AppName", "预览");
            map.put("packagename", "com.jalvono.androiddgs");
            map.put("classname", "com.jalvono.androiddgs.activity.PreviewActivity");
            list.add(map);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // setDataAndType is needed because setData and setType each clear the other, and the query
        // must match filters on both.
        intent.setDataAndType(outIntent.getData(), outIntent.getType());

        PackageManager pkgMag = getPackageManager();
        final List<ResolveInfo> listInfo = pkgMag.
                queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);

        for (ResolveInfo ir : listInfo) {
            String packagename = ir.activityInfo.packageName;
            String classname = ir.activityInfo.name;

            if (classname.equals("com.jalvono.androiddgs.activity.ListMainActivity"))// 去除不相干的应用
                continue;

            Map<String, Object> map1 = new HashMap<String, Object>();
            // loadIcon gives a Drawable and loadLabel a CharSequence, which is why later code
            // calls toString on AppName.
            map1.put("AppIcon", ir.loadIcon(pkgMag));
            map1.put("AppName", ir.loadLabel(pkgMag));
            map1.put("packagename", packagename);
            map1.put("classname", classname);
            list.add(map1);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only records and highlights the choice; launching waits for a button press.
        this.position = position;
        appsDataSA.setSeclection(position);
        appsDataSA.notifyDataSetChanged();
        alaways.setTextColor(Color.argb(255, 0x2a, 0x2a, 0x2a));
        only.setTextColor(Color.argb(255, 0x2a, 0x2a, 0x2a));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alaways:
                alawaysClicked = true;
                break;
            case R.id.only:
                alawaysClicked = false;
                break;
        }
        // onlyIntent is the same object as outIntent, so the flag, data and component set below
        // change the original intent too.
        Intent onlyIntent = outIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            onlyIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(AppChooseDialog.this, "com.jalvono.androiddgs.fileprovider",
                    new File(outIntent.getStringExtra("filePath")));
            onlyIntent.setDataAndType(uri, outIntent.getType());
        } else {
            onlyIntent.setDataAndType(Uri.fromFile(new File(outIntent.getStringExtra("filePath"))),
                    outIntent.getType());
        }

        if (applist.isEmpty()) {// 没有可打开该文件的应用
            return;
        }
        String pkg = (String) applist.get(position).get("packagename");
        String cls = (String) applist.get(position).get("classname");

        if (pkg != null && cls != null) {
            if (pkg.equals("com.jalvono.androiddgs") &&
                    cls.equals("com.jalvono.androiddgs.activity.PreviewActivity")) { //选择预览
                // handleOpenFile hides the bar again when it receives message 0 or 1.
                mProgressBar.setVisibility(View.VISIBLE);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();// 预览请求的回复在本线程的Looper上处理
                        // Passes the values cached by getApps and mHandler, so preview results
                        // reach handleOpenFile on the main thread.
                        FileUtils.getInstance(AppChooseDialog.this).preview("", new File(
                                outIntent.getStringExtra("filePath")), previewUrl,
                                checkFile, uploadFile, downloadFile, mHandler, false);
                        // loop() blocks this worker thread until its Looper is quit, keeping the
                        // thread alive to deliver preview callbacks.
                        Looper.loop();
                    }
                }).start();

            } else {
                // Message 1 is queued and handled after this click returns, so the default app is
                // still saved even though finish() follows.
                mHandler.sendEmptyMessage(1);
                onlyIntent.setComponent(new ComponentName(pkg, cls));
                startActivity(onlyIntent);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for every request code are forwarded to FileUtils, and the dialog closes
        // whatever the resultCode.
        FileUtils.getInstance(AppChooseDialog.this).handleActivityResult(requestCode);
        finish();
    }
}
