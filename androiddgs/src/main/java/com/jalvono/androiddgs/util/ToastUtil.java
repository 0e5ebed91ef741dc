/*
 * Shows a toast-like view by adding it straight to the WindowManager, so it can stay up for 2 or
 * 3.5 seconds. Callers take the shared instance, call MakeText to inflate, tint and place the
 * view, then call show. show adds the view and schedules a Timer task that removes it and calls
 * reset. The static isFinishing flag makes that task finish the Activity given to MakeText.
 */
package com.jalvono.androiddgs.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvono.androiddgs.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义的Toast，可以显示更长时间
 */
public class ToastUtil {
    public static final boolean LENGTH_LONG = true;
    public static final boolean LENGTH_SHORT = false;
    /**
     * true makes show wait 3500 ms before removal, false 2000 ms.
     */
    private boolean mShowTime;
    /**
     * Stops show from adding the same view twice; cleared again by common, reset and cancel.
     */
    private boolean mIsShow;
    private WindowManager mWdm;
    private Timer mTimer;
    private View mToastView;
    private WindowManager.LayoutParams mParams;
    // 当前activity
    private Activity activity;
    // 用来判断：当前的toast是否需要在关闭的时候finish当前的activity
    public static boolean isFinishing = false;

    /**
     * common must run first, because it inflates the mToastView that the text lookup reads;
     * returning this allows chaining show().
     */
    public ToastUtil MakeText(Context cxt, String conText, boolean showTime, int background, int gravity, int startY) {
        common(cxt, showTime, background, gravity, startY);
        TextView text = (TextView) this.mToastView.findViewById(R.id.toast_view_text);
        text.setText(conText);
        return this;
    }

    /**
     * conText is a string resource id, resolved by setText(int).
     */
    public ToastUtil MakeText(Context cxt, int conText, boolean showTime, int background, int gravity, int startY) {
        common(cxt, showTime, background, gravity, startY);
        TextView text = (TextView) this.mToastView.findViewById(R.id.toast_view_text);
        text.setText(conText);
        return this;
    }

    public void common(Context cxt, boolean showTime, int background, int gravity, int startY) {
        // The cast requires cxt to be an Activity, or it throws ClassCastException; the Activity
        // is kept so the timer task can finish it.
        this.activity = (Activity) cxt;
        this.mShowTime = showTime;
        // Clearing the flag lets show add this new view even while an earlier one is still up; the
        // earlier one's own timer removes it.
        this.mIsShow = false;
        mWdm = (WindowManager) cxt.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        mToastView = (LinearLayout) LayoutInflater.from(cxt).inflate(R.layout.toast_view_layout, null);
        // The layout's root background must be a GradientDrawable, or this cast fails.
        GradientDrawable myGrad = (GradientDrawable) mToastView.getBackground();
        myGrad.setColor(background);
        // Each message gets its own Timer, so an earlier message's pending removal still runs.
        mTimer = new Timer();
        // 获得屏幕尺寸
        DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        setParams(screenWidth, screenHeight, gravity, startY);
    }

    private ToastUtil() {
    }

    private static class ToastUtilHolder {
        private static ToastUtil toastUtil = new ToastUtil();
    }

    /**
     * Every caller shares this one instance, so each MakeText replaces the previous message's
     * state; an earlier message's timer then removes only its own view.
     */
    public static ToastUtil getInstance() {
        return ToastUtilHolder.toastUtil;
    }

    private void setParams(int screenWidth, int screenHeight, int gravity, int startY) {

        mParams = new WindowManager.LayoutParams();
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The view takes 75% of the screen width; for example, 1080 px gives 810.
        mParams.width = screenWidth * 75 / 100;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.windowAnimations = R.style.anim_view;
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // Touches and focus pass through to the window below, and the screen stays on while the
        // view is shown.
        mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.gravity = gravity;
        mParams.y = startY;
    }

    public void show() {
        if (!mIsShow) {
            mIsShow = true;
            final WindowManager wdm = mWdm;
            final View view = mToastView;
            wdm.addView(view, mParams);
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each timer removes the view its own show added; a newer message keeps its state.
                    wdm.removeView(view);
                    // If MakeText has replaced mToastView since this show, the task stops here and
                    // leaves the newer message's flag and fields alone.
                    if (view != mToastView) {
                        return;
                    }
                    // 需要在关闭Toast消息时结束当前activity
                    if (isFinishing) {
                        // Cleared before finishing, so a later message does not also finish its
                        // Activity.
                        isFinishing = false;
                        activity.finish();
                    }
                    // Nulls all per-message state, so MakeText must run again before the next
                    // show.
                    reset();
                }
            }, mShowTime ? 3500 : 2000);
        }
    }

    public void reset() {
        mIsShow = false;
        activity = null;
        mToastView = null;
        mWdm = null;
        mParams = null;
        mTimer = null;
    }

    public void cancel() {
        // Timer.cancel drops the pending removal task, so neither reset nor the Activity finish
        // runs for this message.
        if (mIsShow && mTimer != null) {
            mWdm.removeView(mToastView);
            mTimer.cancel();
        }
        mIsShow = false;
    }


    public boolean ismIsShow() {
        return this.mIsShow;
    }
}
