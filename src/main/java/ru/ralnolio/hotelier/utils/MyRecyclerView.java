package ru.ralnolio.hotelier.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that lets an AppBarTracking decide how inertial scrolling is shared with the app
 * bar. A LinearLayoutManager and a tracker must both be set before the first fling.
 */
public class MyRecyclerView extends RecyclerView {

    private static final String TAG = "MyRecyclerView";

    private LinearLayoutManager mLayoutManager;
    private int mTopPos;
    private View mView;

    private AppBarTracking mAppBarTracking;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow,
                                           int type) {

        // type==1 is scrolling with inertia (not drag)

        if (type == ViewCompat.TYPE_NON_TOUCH && mAppBarTracking.isAppBarIdle() && isNestedScrollingEnabled()) {
            if (dy > 0) {
                // if top AppBar is expanded- stop recycler scroll and expand toolbar
                if (mAppBarTracking.isAppBarExpanded()) {
                    consumed[1] = dy;
                    return true;
                }
            } else {
                // if we are scrolling up
                // position of top item
                mTopPos = mLayoutManager.findFirstVisibleItemPosition();

                // If we detect that the top item is 0
                if (mTopPos == 0) {
                    // determine top view
                    mView = mLayoutManager.findViewByPosition(mTopPos);

                    // if the top of the top view is less than or equal to 0, then forcibly scroll only at an inertial event,
                    // to avoid bouncing around at the end of the list.
                    if (-mView.getTop() + dy <= 0) {
                        // This consumes only the overshoot past the top of item 0. For example,
                        // top = -10 and dy = -20 give consumed = -10, leaving -10 to scroll, so
                        // the list stops exactly at the top.
                        consumed[1] = dy - mView.getTop();
                        return true;
                    }
                }
            }
        }
        boolean selfConsume = super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
        if (offsetInWindow != null) {
            // When nested scrolling is off, the vertical window offset is zeroed so callers do not
            // shift touch coordinates.
            if (!this.isNestedScrollingEnabled() && offsetInWindow[1] != 0) {
                offsetInWindow[1] = 0;
            }
        }
        return selfConsume;
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        // Any layout manager other than LinearLayoutManager throws ClassCastException here.
        mLayoutManager = (LinearLayoutManager) getLayoutManager();
    }

    public void setAppBarTracking(AppBarTracking appBarTracking) {
        mAppBarTracking = appBarTracking;
    }

    public interface AppBarTracking {
        boolean isAppBarExpanded();

        boolean isAppBarIdle();
    }
}
