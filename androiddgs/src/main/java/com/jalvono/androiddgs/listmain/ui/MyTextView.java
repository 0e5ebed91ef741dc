package com.jalvono.androiddgs.listmain.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 只读信息文本：总是视为有焦点，单行显示时过长的内容（如收件人、审批意见）以跑马灯滚动
 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * A marquee only runs in a focused view; this one scrolls without taking the focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
