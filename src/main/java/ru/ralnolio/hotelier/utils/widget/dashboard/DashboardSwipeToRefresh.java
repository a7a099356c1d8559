/*
 * A swipe-to-refresh layout that stops intercepting a gesture once it drifts sideways, so
 * horizontal scrolling in child views keeps working.
 */
package ru.ralnolio.hotelier.utils.widget.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class DashboardSwipeToRefresh extends SwipeRefreshLayout {

    /**
     * The distance in pixels a touch may travel before it counts as a drag, taken from the system
     * configuration.
     */
    private int mTouchSlop;
    private float mPrevX;

    public DashboardSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // X is recorded on ACTION_DOWN and compared on each move. For example, with a slop of 16,
        // a down at x 100 and a move to x 120 give 20 > 16, so the gesture is not intercepted.
        // Otherwise SwipeRefreshLayout decides.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = MotionEvent.obtain(event).getX();
                break;

            case MotionEvent.ACTION_MOVE:
                final float eventX = event.getX();
                float xDiff = Math.abs(eventX - mPrevX);
                // Horizontal drags are left to child views
                if (xDiff > mTouchSlop) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(event);
    }
}
