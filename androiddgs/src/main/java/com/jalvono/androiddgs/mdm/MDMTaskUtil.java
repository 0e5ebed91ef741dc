/*
 * Applies an MDM policy on the device. When the current clock time falls inside the policy's safe
 * window, it empties four local file folders and clears the "loginInfo" preferences. getInstance
 * builds a new object on every call, holding the context and policy for that run.
 * runningTaskByStrategy checks isSafeTime first, and its return value tells whether anything was
 * wiped. isSafeTime turns the "HH:mm" strings into minutes since midnight through toMinute.
 */
package com.jalvono.androiddgs.mdm;

import android.content.Context;
import android.text.TextUtils;

import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.log.MyLog;

import java.io.File;
import java.util.Calendar;

/**
 * 按MDM策略执行终端任务：在安全时间内清除本机文档和登录信息
 */
public class MDMTaskUtil {
    private Context mContext;
    private MDMTemplateStrategy mStrategy;

    private MDMTaskUtil(Context context, MDMTemplateStrategy strategy) {
        this.mContext = context;
        this.mStrategy = strategy;
    }

    public static MDMTaskUtil getInstance(Context context, MDMTemplateStrategy strategy) {
        return new MDMTaskUtil(context, strategy);
    }

    /**
     * 当前在安全时间内时执行任务并返回true，否则不执行并返回false
     */
    public boolean runningTaskByStrategy() {
        if (!isSafeTime()) {
            MyLog.i("MDMTaskUtil", "不在安全时间，暂不执行任务");
            return false;
        }
        MyLog.i("MDMTaskUtil", "执行MDM任务：清除本机文档和登录信息");
        String[] folders = {Constant.LOCALFILEPATH, Constant.DOWNLOADFILEPATH, Constant.TMPFILEPATH, Constant.PDFFILEPATH};
        for (String folder : folders) {
            // listFiles returns null when the folder is missing or unreadable, which the check
            // below handles.
            File[] files = new File(folder).listFiles();
            if (files != null) {
                for (File f : files) {
                    // Removes only entries directly inside each folder. File.delete leaves a
                    // non-empty subfolder in place, and its result is not checked.
                    f.delete();
                }
            }
        }
        // commit writes synchronously, so the cleared login state is on disk before true is
        // returned.
        mContext.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit().clear().commit();
        return true;
    }

    /**
     * 安全时间段可跨零点，如22:00至06:00；未设置时全天都是安全时间
     */
    private boolean isSafeTime() {
        String start = mStrategy.getSafeStartTime();
        String end = mStrategy.getSafeEndTime();
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        // Minutes since midnight: 22:30 gives 22*60+30 = 1350.
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        int startMinute = toMinute(start);
        int endMinute = toMinute(end);
        // Same-day window, start inclusive and end exclusive: 08:00 to 18:00 covers minutes 480 to
        // 1079. Equal start and end make an empty window, so the task never runs.
        if (startMinute <= endMinute) {
            return now >= startMinute && now < endMinute;
        }
        // Window crossing midnight: 22:00 to 06:00 gives start 1320 and end 360. At 23:00 (1380)
        // the first test holds, and at 05:00 (300) the second one does.
        return now >= startMinute || now < endMinute;
    }

    private int toMinute(String time) {
        // A value without a colon throws ArrayIndexOutOfBoundsException and a non-number throws
        // NumberFormatException; both escape runningTaskByStrategy. A seconds part, as in
        // "22:00:30", is ignored.
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
