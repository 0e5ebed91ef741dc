/*
 * A horizontal row whose content sits on the left with a holder view beyond the right edge.
 * Dragging left scrolls the row to reveal the holder, clamped between 0 and the holder's width. On
 * release a Scroller settles it open or closed, and computeScroll applies each frame. Touch events
 * arrive through onRequireTouchEvent, and slide state changes are reported to an optional
 * listener.
 */
package com.jalvono.androiddgs.listmain.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.jalvono.androiddgs.R;

/**
 * 可左滑的列表行：内容在左，删除区域（@id/holder）在右侧屏幕外，左滑后露出。
 * 触摸事件由 CustomSwipeListView 转交（onRequireTouchEvent）
 */
public class SwipeItemView extends LinearLayout {
    /**
     * These values are passed to OnSlideListener.onSlide to report the row's state.
     */
    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    private ViewGroup mContentView;
    private View mHolder;
    private Scroller mScroller;
    private OnSlideListener mOnSlideListener;
    /**
     * A drag must move further than this many pixels before it counts as a slide.
     */
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * Set once the gesture turns out to be horizontal. It decides whether move and release events
     * act on the row.
     */
    private boolean mSliding;

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    public SwipeItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The layout is inflated into this view, so the content container and holder can be found
        // right after.
        View.inflate(context, R.layout.swipe_item_view, this);
        mContentView = (ViewGroup) findViewById(R.id.swipe_item_content);
        mHolder = findViewById(R.id.holder);
    }

    public void setContentView(View view) {
        mContentView.addView(view);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    /**
     * Slides the row back closed.
     */
    public void shrink() {
        // A row that is already closed starts no animation.
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
    }

    /**
     * Follows a horizontal drag; on release the row opens when dragged past half the holder
     * width, otherwise it closes.
     */
    public void onRequireTouchEvent(MotionEvent event) {
        float x = event.getX();
        int holderWidth = mHolder.getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping a running settle animation makes the new drag start from the row's
                // current offset.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mDownX = mLastX = x;
                mDownY = event.getY();
                mSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mSliding) {
                    float dx = Math.abs(x - mDownX);
                    // A move counts only when it passes the slop and is more horizontal than
                    // vertical. For example, with slop 8, dx 10 and dy 15 the row stays still and
                    // the list scrolls.
                    if (dx < mTouchSlop || dx < Math.abs(event.getY() - mDownY)) {
                        break;
                    }
                    mSliding = true;
                    // Keeps the ListView from taking over the rest of this gesture as a vertical
                    // scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (mOnSlideListener != null) {
                        mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
                    }
                }
                // Moving the finger left raises scrollX. For example, a move 30px left from
                // scrollX 0 gives 30.
                int newScrollX = getScrollX() - (int) (x - mLastX);
                // Clamping keeps the row between closed (0) and fully open (the holder's width).
                scrollTo(Math.max(0, Math.min(holderWidth, newScrollX)), 0);
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    // This uses integer half of the width. With a holder of 200, a release at 101
                    // opens the row and a release at 100 closes it.
                    boolean open = getScrollX() > holderWidth / 2;
                    smoothScrollTo(open ? holderWidth : 0);
                    if (mOnSlideListener != null) {
                        mOnSlideListener.onSlide(this, open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
                    }
                }
                // Reset so that a tap without a slide does nothing on the next release.
                mSliding = false;
                break;
        }
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        // The duration is 3ms per pixel. For example, closing from 200 takes 600ms, and a zero
        // distance gives a zero-length scroll.
        mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
        // The redraw leads to computeScroll, which drives the Scroller.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's current position and asks for another frame until it
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
