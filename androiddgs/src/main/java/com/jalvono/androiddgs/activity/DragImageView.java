/*
 * An image view the user moves with one finger: each move shifts its translation by how far the
 * finger went on screen since the previous event.
 */
package com.jalvono.androiddgs.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可用手指拖动位置的图片
 */
public class DragImageView extends ImageView {
    private float mLastRawX;
    private float mLastRawY;

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastRawX = event.getRawX();
                // Remembers the starting finger position so the first move measures from here.
                mLastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates, as the view itself moves under the finger.
                setTranslationX(getTranslationX() + event.getRawX() - mLastRawX);
                // Example: raw x going from 100 to 130 adds 30 to translationX, whatever the
                // view's current offset.
                setTranslationY(getTranslationY() + event.getRawY() - mLastRawY);
                mLastRawX = event.getRawX();
                mLastRawY = event.getRawY();
                break;
        }
        // Returning true for every event, DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }
}
