/*
 * A ListView that passes touch events to the swipeable row under the finger. On each press it
 * finds the touched child and stores it in a static field. From then on it forwards every event to
 * that row's onRequireTouchEvent, then lets the ListView handle the event too.
 */
package com.jalvono.androiddgs.listmain.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 行为 SwipeItemView 的 ListView：按下时记下所按的行，之后的触摸事件交给该行处理左滑
 */
public class CustomSwipeListView extends ListView {
    /**
     * The row last touched; the adapter closes it when rows are rebound.
     */
    public static SwipeItemView mFocusedItemView;

    public CustomSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // pointToPosition gives an adapter position, but getChildAt indexes only visible
            // children. For example, position 12 with the first visible row at 10 is child 2.
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            // A press on empty space or a divider gives INVALID_POSITION and leaves the stored row
            // as it was.
            if (position != INVALID_POSITION) {
                View child = getChildAt(position - getFirstVisiblePosition());
                if (child instanceof SwipeItemView) {
                    mFocusedItemView = (SwipeItemView) child;
                }
            }
        }
        // Events go to the stored row even while it is moving or released, so the row sees the
        // whole gesture.
        if (mFocusedItemView != null) {
            mFocusedItemView.onRequireTouchEvent(event);
        }
        // The ListView still handles each event, so taps and vertical scrolling keep working. Once
        // a row starts sliding, it asks the ListView not to intercept.
        return super.onTouchEvent(event);
    }
}
