/*
 * Keeps a device in touch with its management server: a repeating RxJava timer calls getData,
 * which reads the server url and sends a heartbeat through HttpLogic. The reply comes back through
 * heartHandler to handleheart. handleheart adapts the polling interval, records the online or
 * offline state in shared preferences, and, when the reported DG or MDM policy version is newer
 * than the stored one, asks for that policy through handlerstatey or mdmStragyHandler. The timer
 * and the stop flag are static, so every instance of the service shares them. onDestroy,
 * onTaskRemoved and onStart each start the service again, and onStart also starts
 * HeartBeatDaemonService.
 */
package com.jalvono.androiddgs.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.listmain.activity.fd.SafeOuterActivty;
import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.logic.HttpLogic;
import com.jalvono.androiddgs.mdm.MDMTaskUtil;
import com.jalvono.androiddgs.mdm.MDMTemplateStrategy;
import com.jalvono.androiddgs.model.MessageWhat;
import com.jalvono.androiddgs.model.PhoneMessage;
import com.jalvono.androiddgs.model.ReponseMessage;
import com.jalvono.androiddgs.util.CommUtil;
import com.jalvono.androiddgs.util.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

@SuppressLint("NewApi")
public class HeartbeatService extends Service {
    /**
     * Read again from the "onregister" preferences on each heartbeat; the strategy and template
     * requests in handleheart reuse the value from the last heartbeat.
     */
    private String url; // ip+端口号
    /**
     * Seconds between heartbeats; adjustHeartInterval only doubles or halves it within
     * minInterval..maxInterval, so starting from 60 it can only be 60, 120, 240 or 480.
     */
    private int presentInterval = 60; // 当前轮询间隔 单位：s
    private int minInterval = 60; // 最小轮询间隔
    private int maxInterval = 10 * 60; // 最大轮询间隔
    /**
     * Milliseconds; a heartbeat round trip shorter than this halves the interval and a longer one
     * doubles it.
     */
    private int regularInterval = 2000;// 每次访问网络的平均时间
    private boolean isTip = true;
    private int heartversion;
    private int mdmversion;
    /**
     * startDate is set just before a request in getData and endDate when its reply arrives;
     * adjustHeartInterval needs both, so a reply must follow a getData call.
     */
    private Date startDate;//服务开始时间
    private Date endDate;//服务结束时间
    /**
     * Also used by HeartBeatNotificationService, which posts its foreground notification under the
     * same id.
     */
    static final int NOTIFICATION_ID = 119;
    /**
     * Once true, startService returns without scheduling and onStart calls stopService instead;
     * because it is static it stays set for later instances in the same process.
     */
    public static boolean sShouldStopService;
    /**
     * Static so that a new service instance finds the timer still running and startService does
     * not schedule a second one.
     */
    public static Subscription sSubscription;
    /**
     * The MDM version whose template was asked for last; it is saved when that template comes.
     */
    private int mRequestedMdmVersion;

    @Override
    public void onDestroy() {
        Log.d("destory", "destory");

        // Starts this service and the daemon service again before teardown, so destroying the
        // service leads to a new instance.
        onEnd(null);

        isTip = false;
        // Records the moment the device went offline only if no such record exists, so the
        // earliest offline time is kept; a successful heartbeat deletes the file.
        File files = new File(getApplicationInfo().dataDir + "/shared_prefs/outtime.xml");
        if (!files.exists()) {
            Log.d("sqlite", "开始记录脱机时间");
            long TIME = System.currentTimeMillis();
            SharedPreferences preferences = getSharedPreferences("outtime", Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.putLong("outtime", TIME);
            editor.commit();
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding starts the same polling as a start command but gives no binder back.
        onStart(intent, 0, 0);
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        return onStart(intent, flags, startId);
    }

    int onStart(final Intent intent, final int flags, final int startId) {
        // The empty-notification foreground start and the helper service run only up to Android
        // 7.0; later versions rely only on the daemon service started below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            // 通过启动前台Service, 唤醒系统对进程的优先级降低对其的回收等级
            startForeground(NOTIFICATION_ID, new Notification());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // 此service在Andy4.3以上会隐藏通知
                startService(new Intent(this, HeartBeatNotificationService.class));
            }
        }
        // 重复单次Service
        startService(new Intent(this, HeartBeatDaemonService.class));
        if (sShouldStopService) {
            // onDestroy里会启动新的service，在此不启动轮询任务
            stopService();
        } else {
            // Does nothing if a timer is already running, so repeated start commands do not stack
            // heartbeat timers.
            startService();
        }

        // DONT_KILL_APP keeps the running process alive while the daemon component is switched on.
        getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(), HeartBeatDaemonService.class.getName()), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // START_STICKY asks the system to recreate the service after it kills the process.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        onEnd(rootIntent);
    }

    void onEnd(final Intent rootIntent) {
        // Starting an already running service only delivers a new onStartCommand, which
        // startService ignores while its timer is live.
        startService(new Intent(this, HeartbeatService.class));

        startService(new Intent(this, HeartBeatDaemonService.class));
    }

    // ///////////////////////////////////////////////////////////////////////////////
    private void getData() {
        SharedPreferences preference = getSharedPreferences("onregister", MODE_PRIVATE);
        // An empty string is passed on when no url was registered.
        url = preference.getString("url", "");

        HttpLogic httplogic = new HttpLogic(heartHandler, getApplicationContext());
        startDate = new Date();
        // HeartbeatService runs this on each timer tick; the reply is handled by heartHandler,
        // which calls handleheart.
        httplogic.heartbeat(url);
    }

    /**
     * 响应心跳
     *
     * @param msg
     */
    private ReponseMessage heartresponse;

    private void handleheart(Message msg) {
        Bundle bundle = msg.getData();
        heartresponse = (ReponseMessage) bundle.getSerializable("reponse");
        endDate = new Date();
        // Runs before the switch, so failed heartbeats also change the interval, and a slow
        // failure doubles it.
        adjustHeartInterval();
        switch (msg.what) {
            case MessageWhat.SUCESS:
                // 0 marks online and 2 offline; this static field is shared with the rest of the
                // app.
                MessageWhat.HEART = 0;
                Log.d("HeartBeatService", "心跳成功");

                // 记录已注册的状态，用于系统在后台时是否删除该应用程序
                SharedPreferences preferencebe = getSharedPreferences("beregister", Context.MODE_PRIVATE);
                Editor editorb = preferencebe.edit();
                editorb.putString("flag", "beregister");
                editorb.commit();

                Log.d("heart", MessageWhat.HEART + "");
                // Coming back online removes the offline marker, so the next failure starts a new
                // offline period.
                File file = new File(getApplicationInfo().dataDir + "/shared_prefs/outtime.xml");
                if (file.exists()) {
                    file.delete();
                    Log.d("sqlite", "delete");
                }

                heartversion = heartresponse.getDgVersion();
                mdmversion = heartresponse.getMdmVersion();


                SharedPreferences preferenceLg = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String isDG = preferenceLg.getString("isDG", "");
                // The approval notification is shown only for users whose login marks them as "1"
                // for isDG, and on every heartbeat while approveNum stays above zero.
                if ("1".equals(isDG)) {
                    int approveNum = heartresponse.getApproveNum();
                    if(approveNum > 0){
                       approverMsg(this);
                    }

                }

                // -1 from the server means the user has no DG policy; the stored DG strategy is
                // left in place and only nostrategy is set.
                if (heartversion == -1) {
                    MyLog.w("HeartbeatService", "该用户没有安全策略");
                    SharedPreferences preferences = getSharedPreferences("strategy", Context.MODE_PRIVATE);
                    Editor editor1 = preferences.edit();
                    editor1.putBoolean("nostrategy", true);
                    editor1.commit();

                } else {
                    SharedPreferences preferenceTest = getSharedPreferences("dgTemplateStrategy",
                            Context.MODE_PRIVATE);

                    int savedDgVersion = preferenceTest.getInt("dgversion", -1);
                    // The new version is stored before the strategy arrives, so if that request
                    // fails, the retry comes only from the empty enterpriseId check below.
                    if (heartversion > savedDgVersion) {
                        Editor editor = preferenceTest.edit();
                        editor.putInt("dgversion", heartversion);
                        editor.commit();

                        HttpLogic httplogic = new HttpLogic(handlerstatey, this);
                        httplogic.strategy(url);
                    } else {
                        SharedPreferences strategySharedPref = getSharedPreferences("dgTemplateStrategy",
                                Context.MODE_PRIVATE);
                        String enterpriseId = strategySharedPref.getString("enterpriseId", "");
                        // enterpriseId is written only by a successful updatestatey, so while it
                        // is empty every heartbeat asks for the DG strategy again.
                        if (TextUtils.isEmpty(enterpriseId)) {
                            HttpLogic httplogic = new HttpLogic(handlerstatey, this);
                            httplogic.strategy(url);
                        }
                    }
                }

                // -1 means no MDM policy, so the stored MDM policy and offline clock are removed:
                // emptied first, since the preferences cached in memory outlive their files.
                if (mdmversion == -1) {
                    MyLog.w("HeartbeatService", "该用户没有移动管理策略");
                    File mdmTemplateStrategyFiles = new File(
                            getApplicationInfo().dataDir + "/shared_prefs/mdmTemplateStrategy.xml");
                    if (mdmTemplateStrategyFiles.exists()) {
                        getSharedPreferences("mdmTemplateStrategy", Context.MODE_PRIVATE).edit().clear().commit();
                        mdmTemplateStrategyFiles.delete();
                    }

                    //策略检测启动
                    File mdmouttimeFiles = new File(getApplicationInfo().dataDir + "/shared_prefs/mdmouttime.xml");
                    if (mdmouttimeFiles.exists()) {
                        getSharedPreferences("mdmouttime", Context.MODE_PRIVATE).edit().clear().commit();
                        mdmouttimeFiles.delete();
                    }

                } else {
                    SharedPreferences preferenceTest = getSharedPreferences("mdmTemplateStrategy",
                            Context.MODE_PRIVATE);

                    int savedMdmVersion = preferenceTest.getInt("mdmversion", -1);

                    // The version is recorded by mdmStragyHandleesponse once the template has come, so
                    // a heartbeat after a failed request, or after the user became an MDM user,
                    // asks again.
                    if (mdmversion > savedMdmVersion) {
                        SharedPreferences loginInfoSharedPref = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                        String isMDM = loginInfoSharedPref.getString("isMDM", "");
                        if(CommUtil.isNotNullAndBlank(isMDM) && isMDM.equals("1")) {
                            // Stored here because the template reply does not carry the version;
                            // mdmStragyHandleesponse writes this value as the saved mdmversion.
                            mRequestedMdmVersion = mdmversion;
                            HttpLogic mLoginLogic = new HttpLogic(mdmStragyHandler, this);
                            mLoginLogic.getMdmTemplate(url, PhoneMessage.getDeviceID(this));
                        }
                    }
                }
                break;
            default:
                MyLog.w("HeartbeatService", "已脱机");

                File files = new File(getApplicationInfo().dataDir + "/shared_prefs/outtime.xml");
                Log.d("sqlite", "脱机状态");
                MessageWhat.HEART = 2;
                Log.d("heart", MessageWhat.HEART + "");
                // The same first-offline-time rule as in onDestroy: an existing record is not
                // overwritten.
                if (!files.exists()) {
                    Log.d("sqlite", "开始记录脱机时间");
                    long TIME = System.currentTimeMillis();
                    SharedPreferences preferences = getSharedPreferences("outtime", Context.MODE_PRIVATE);
                    Editor editor = preferences.edit();
                    editor.putLong("outtime", TIME);
                    editor.commit();
                }
                // msg.what is not SUCESS here, so this always takes the offline branch, which
                // checks the saved MDM policy against how long the device has been offline.
                mdmStragyHandleesponse(msg);//脱机时按已保存的MDM策略检查离线时限
                break;

        }
    }

    private ReponseMessage stateyresponse;

    /**
     * Handles the DG strategy reply requested in handleheart; on failure it only logs, and the
     * previous settings stay as they were.
     */
    private void updatestatey(Message msg) {
        Bundle bundle = msg.getData();
        stateyresponse = (ReponseMessage) bundle.getSerializable("reponse");
        switch (msg.what) {
            case MessageWhat.SUCESS:
                Log.d("HeartBeatService", "更新DG策略");

                // 保存单机离线策略
                SharedPreferences preferencetime = getSharedPreferences("offtime", Context.MODE_PRIVATE);
                Editor editort = preferencetime.edit();
                editort.putBoolean("isOffline", stateyresponse.isOffline());
                editort.putLong("offtime", stateyresponse.getOffLineTime());
                editort.putInt("timeType", stateyresponse.getTimeType());
                editort.putString("endTime", stateyresponse.getEndTime());
                editort.putBoolean("watermark", stateyresponse.isWatermark());
                // 点阵水印
                editort.putBoolean("dotWatermark", stateyresponse.isDotWatermark());
                editort.putString("watermarkContent", stateyresponse.getWatermarkContent());
                editort.putString("watermarkImg", stateyresponse.getWatermarkImg());
                editort.putString("watermarkText", stateyresponse.getWatermarkText());
                editort.putString("watermarkTextClass", stateyresponse.getWatermarkTextClass());
                editort.putInt("watermarkStyle", stateyresponse.getWatermarkStyle());
                editort.putInt("watermarkPosition", stateyresponse.getWatermarkPosition());
                editort.putInt("horizontalCount", stateyresponse.getHorizontalCount());
                editort.putInt("verticalCount", stateyresponse.getVerticalCount());
                editort.putString("watermarkFont", stateyresponse.getWatermarkFont());
                editort.putInt("watermarkFontSize", stateyresponse.getWatermarkFontSize());
                editort.putString("watermarkColor", stateyresponse.getWatermarkColor());
                editort.putInt("watermarkFormat", stateyresponse.getWatermarkFormat());
                editort.putInt("watermarkTransparency", stateyresponse.getWatermarkTransparency());
                // 是否显示创建信息
                editort.putInt("displayCondition", stateyresponse.getDisplayCondition());
                editort.commit();

                // Clears the flag that handleheart sets when the heartbeat reports version -1.
                SharedPreferences preference = getSharedPreferences("strategy", Context.MODE_PRIVATE);
                Editor editor20 = preference.edit();
                editor20.putBoolean("nostrategy", false);
                editor20.commit();


                // Storing enterpriseId ends the repeated strategy requests in handleheart.
                SharedPreferences dgTemplateStrategySharedPref = getSharedPreferences("dgTemplateStrategy",
                        Context.MODE_PRIVATE);
                Editor edit = dgTemplateStrategySharedPref.edit();
                edit.putString("enterpriseId", stateyresponse.getEnterpriseId());
                edit.putString("decryptSlot", stateyresponse.getDecryptSlot());
                edit.putInt("securityClassification", stateyresponse.getSecurityClassification());
                edit.putBoolean("storeDecryptFile", stateyresponse.getStoreDecryptFile());
                edit.commit();

                break;
            default:
                MyLog.e("心跳", "更新策略失败！" + msg.what);
                break;
        }
    }

    /**
     * MDM策略处理响应
     *
     * @param msg
     */
    protected void mdmStragyHandleesponse(Message msg) {
        // On a successful reply carrying retcode 1006, stores the template hex-encoded together
        // with the requested version; other retcodes change nothing. On any other message it loads
        // the stored template and tracks how long the device has been offline.
        SharedPreferences mdmStrategySharedPref = getSharedPreferences("mdmTemplateStrategy", Context.MODE_PRIVATE);
        Editor edit;
        // Marks when the offline period under the MDM policy began; its presence means the start
        // time was already stored.
        File files = new File(getApplicationInfo().dataDir + "/shared_prefs/mdmouttime.xml");
        boolean offline = false;
        switch (msg.what) {
            case MessageWhat.SUCESS:
                Log.d("HeartBeatService", "更新MDM策略");

                Bundle bundle = msg.getData();
                ReponseMessage mdmstateyresponse = (ReponseMessage) bundle.getSerializable("reponse");
                MyLog.i("LoginActivity", mdmstateyresponse.toString());
                int retcode = mdmstateyresponse.getRetcode();
                // Only 1006 is treated as success; other retcodes skip saving, so the stored
                // version stays behind and the next heartbeat asks again.
                if (retcode == 1006) {
                    //获取mdmTemplate策略对象
                    JSONObject mdmTemplateStrategyJson = (JSONObject) mdmstateyresponse.getMapObj().get("mdmTemplate");
                    MDMTemplateStrategy mdmTemplateStrategy = JsonUtil.convertToObj(mdmTemplateStrategyJson, MDMTemplateStrategy.class);

                    // A template flagged for destroy reports a status to the server through
                    // terminalLoseHandler.
                    if(CommUtil.isNotNullAndBlank(mdmTemplateStrategy)&&mdmTemplateStrategy.isDestroy()) {

                        HttpLogic mLoginLogic = new HttpLogic(terminalLoseHandler, this);
                        SharedPreferences registerPreferences = getSharedPreferences("onregister", Context.MODE_PRIVATE);
                        String url = registerPreferences.getString("url", "");

                        if(CommUtil.isNullOrBlank(url)){
                            // Leaves the switch early, so neither the template nor the version is
                            // saved, and the next heartbeat requests the template again.
                            break;
                        }else {
                            //判断当前是否在安全时间
                            if (MDMTaskUtil.getInstance(this, mdmTemplateStrategy).runningTaskByStrategy()) {
                                // Status 3 is reported when runningTaskByStrategy returns true,
                                // otherwise 4.
                                mLoginLogic.updateDestroyTerminalLoseStatus(url, PhoneMessage.getDeviceID(this), 3);
                            } else {
                                mLoginLogic.updateDestroyTerminalLoseStatus(url, PhoneMessage.getDeviceID(this), 4);
                            }

                        }
                    }

                    edit = mdmStrategySharedPref.edit();
                    edit.putInt("mdmversion", mRequestedMdmVersion);
                    edit.putBoolean("isNetAvailable", true);//更新策略，进行之后的策略判断
                    // Java serialization, then hex, because a string preference cannot hold bytes;
                    // if this fails, the version and isNetAvailable are still committed without a
                    // template.
                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        ObjectOutputStream os = new ObjectOutputStream(bos);
                        os.writeObject(mdmTemplateStrategy);
                        edit.putString("mdmStrategy", bytesToHexString(bos.toByteArray()));
                    } catch (IOException e) {
                        Log.e("mdmTemplateStrategy", "保存mdmTemplateStrategy失败");
                        MyLog.e("HeartbeatService", "IO异常——" + e.toString());
                        e.printStackTrace();
                    }
                    edit.commit();

                    // A fresh template resets the MDM offline clock.
                    if (files.exists()) {
                        files.delete();
                    }
                }
                break;
            default:
                String savedStrategy = mdmStrategySharedPref.getString("mdmStrategy", "");
                // With no stored template the offline check is skipped entirely.
                if (!TextUtils.isEmpty(savedStrategy)) {
                    try {
                        ByteArrayInputStream bis = new ByteArrayInputStream(StringToBytes(savedStrategy));
                        ObjectInputStream is = new ObjectInputStream(bis);
                        MDMTemplateStrategy readObject = (MDMTemplateStrategy) is.readObject();

                        offline = readObject.isOffline();//离线后继续使用
                        if (offline) {
                            SharedPreferences mdmouttimePref = getSharedPreferences("mdmouttime", Context.MODE_PRIVATE);
                            // The first offline report only stores the start time; the limit is
                            // checked on later failures.
                            if (!files.exists()) {
                                edit = mdmouttimePref.edit();
                                edit.putLong("mdmOffLineTime", System.currentTimeMillis());
                                edit.commit();
                            } else {
                                long mdmOffLineTime = mdmouttimePref.getLong("mdmOffLineTime", 0);
                                // The limit is in hours: with getOffLineTime() of 2 the limit is
                                // 2*60*60*1000 = 7,200,000 ms, so a device offline for 3 hours
                                // (10,800,000 ms) has passed it, and the task runs if handle type
                                // is 2. It then runs again on each later failed heartbeat.
                                if (readObject.getOffLineTime() != null && ((readObject.getOffLineTime() * 60) * 60 * 1000) < (System.currentTimeMillis() - mdmOffLineTime)) {
                                    if (readObject.getHandelType() == 2) {//执行的任务
                                        //MDM安全与非安全时间执行任务或停止操作
                                        MDMTaskUtil.getInstance(this, readObject).runningTaskByStrategy();
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        MyLog.e("HeartbeatService", "异常——" + e.toString());
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Only logs the result of the status update; a failure is ignored.
     */
    protected void terminalLoseHandleesponse(Message msg) {
        switch (msg.what) {
            case MessageWhat.SUCESS:
                ReponseMessage mdmRe = (ReponseMessage) msg.getData().getSerializable("reponse");
                if (mdmRe.getRetcode() == 1006) {
                    Log.d("PositionService", "更新状态成功");
                    MyLog.i("HeartbeatService", "更新设备状态成功");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Each Handler is created while the service is constructed, so it is tied to that thread's
     * looper, and the replies run there rather than on the timer thread.
     */
    private Handler handlerstatey = new Handler() {
        public void handleMessage(Message msg) {
            updatestatey(msg);
        }
    };
    private Handler heartHandler = new Handler() {
        public void handleMessage(Message msg) {
            handleheart(msg);
        }
    };

    /**
     * 终端丢失处理
     */
    private Handler terminalLoseHandler = new Handler() {
        public void handleMessage(Message msg) {
            terminalLoseHandleesponse(msg);
        }
    };

    /**
     * MDM策略更新的响应处理
     */
    private Handler mdmStragyHandler = new Handler() {
        public void handleMessage(Message msg) {
            mdmStragyHandleesponse(msg);
        }
    };

    /**
     * Calls startForeground with the shared id and an empty notification, then stops itself at
     * once; HeartbeatService starts it only on Android 4.3 through 7.0.
     */
    public static class HeartBeatNotificationService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Posts with the shared NOTIFICATION_ID id, then stops at once.
            startForeground(HeartbeatService.NOTIFICATION_ID, new Notification());
            stopSelf();
            return START_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    void startService() {
        if (sShouldStopService) {
            return;
        }
        // A static subscription that is still live is reused.
        if (sSubscription == null || sSubscription.isUnsubscribed()) {
            // interval waits one full period before the first tick, so the first heartbeat comes
            // presentInterval seconds after the start.
            sSubscription = Observable.interval(presentInterval, TimeUnit.SECONDS)
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            // Any unsubscribe, including those from restartService and
                            // stopService, sends the cancel broadcast.
                            sendBroadcast(new Intent("com.agiledgs.daemon.CANCEL_JOB_ALARM_SUB"));
                        }
                    })
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long count) {
                            // Job to do
                            getData();
                        }
                    });
        }
    }

    void restartService() {
        if (sSubscription != null) {
            sSubscription.unsubscribe();
        }
        // Unlike startService, this replaces the timer without checking sShouldStopService, so
        // that an interval change takes effect right away.
        sSubscription = Observable.interval(presentInterval, TimeUnit.SECONDS)
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        sendBroadcast(new Intent("com.agiledgs.daemon.CANCEL_JOB_ALARM_SUB"));
                    }
                })
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long count) {
                        // Job to do
                        getData();
                    }
                });
    }

    public void stopService() {
        // The flag is set first so that the onDestroy and onStart chain sees it and schedules no
        // new timer.
        sShouldStopService = true;
        if (sSubscription != null) {
            sSubscription.unsubscribe();
        }
        // Also sent when no subscription exists, so the cancel reaches its receivers in every
        // case.
        sendBroadcast(new Intent("com.agiledgs.daemon.CANCEL_JOB_ALARM_SUB"));
    }

    //将十六进制的字符串转换成字节数组
    private byte[] StringToBytes(String mdmStrategy) {
        // Both the upper and lower case of the letters A to F are accepted, since the string is
        // upper-cased first; an odd length returns null.
        String hexString = mdmStrategy.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {
            char hex_char1 = hexString.charAt(i); ////两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个字节
            int int_ch;  ///两位一组，表示一个字节
            // Each pair of characters forms one byte: the first gives the high four bits and the
            // second the low four. For "1F" that is 1*16 + 15 = 31. Any character that is not a
            // hex digit returns null.
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch = (hex_char1 - 48) * 16;   //// 0 的Ascll - 48
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch = (hex_char1 - 55) * 16; //// A 的Ascll - 65
            else
                return null;
            // The second increment inside the loop moves i to the low digit, so after it i is odd
            // and i / 2 is the index of the byte; for i = 3, i / 2 = 1.
            i++;
            hex_char1 = hexString.charAt(i);
            int int_ch2;
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch2 = (hex_char1 - 48); //// 0 的Ascll - 48
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch2 = hex_char1 - 55; //// A 的Ascll - 65
            else
                return null;
            int_ch = int_ch + int_ch2;
            retData[i / 2] = (byte) int_ch;//将转化后的数放入Byte里
        }
        return retData;
    }

    //将字节数组转换为16进制字符串
    private String bytesToHexString(byte[] bArray) {
        // The result is always two characters per byte, so StringToBytes can read it back.
        if (bArray == null)
            return null;
        if (bArray.length == 0)
            return "";
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF makes negative bytes positive: -1 becomes 255, which gives "FF",
            // while 10 gives "a", padded to "0A".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    private void adjustHeartInterval() {
        long timeDiffMillis = endDate.getTime() - startDate.getTime();
        MyLog.i("心跳", "服务耗时（毫秒）：" + String.valueOf(timeDiffMillis));
        boolean intervalAdjusted = false;
        int tempInterval = 0;
        // With presentInterval 60, a 1500 ms round trip gives 30, which is below minInterval, so
        // nothing changes; 3000 ms gives 120, which is accepted. Exactly 2000 ms leaves
        // tempInterval at 0, which is out of range.
        if (timeDiffMillis < regularInterval) {
            tempInterval = presentInterval / 2;
        } else if (timeDiffMillis > regularInterval) {
            tempInterval = presentInterval * 2;
        }
        if (tempInterval != presentInterval) {
            // Doubling from 480 gives 960, which is above maxInterval, so 480 is the largest value
            // the interval ever takes.
            if (tempInterval >= minInterval && tempInterval <= maxInterval) {
                presentInterval = tempInterval;
                intervalAdjusted = true;
            }
        }

        // The timer is rebuilt only when the value actually changed.
        if (intervalAdjusted) {
            restartService();
        }
    }

    /**
     * 有审批消息提示
     * @param context
     */
    public static void approverMsg(Context context) {
        // 通过Notification.Builder来创建通知
        // 在状态栏显示通知
        MyLog.i("心跳","有审批消息");
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        Intent intent = new Intent(context, SafeOuterActivty.class);
        intent.putExtra("tag", "FORMYAPPROVAL");//待我审批的页面
        // Tapping opens SafeOuterActivty with the tag FORMYAPPROVAL, and the notification clears
        // itself on tap.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentIntent(pi);
        builder.setSmallIcon(R.mipmap.dgs_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(
                context.getResources(), R.mipmap.dgs_icon));
        builder.setAutoCancel(true);// 点击后消失
        builder.setContentTitle("您有待审批的外发记录");
        // Posted with id 1, so a repeat replaces the earlier notice rather than adding one, but it
        // plays the default sound and vibration again each time.
        builder.setDefaults(Notification.DEFAULT_ALL);

        // 通过builder.build()方法生成Notification对象,并发送通知,id=1
        notificationManager.notify(1, builder.build());
    }
}
