// Stand-in for com.lsjwzh:recyclerviewpager (not served): a RecyclerView that snaps one page at a
// time with androidx PagerSnapHelper (horizontal LinearLayoutManager unless one is set) and reports
// page changes to listeners.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewPager extends RecyclerView {

    /** Told when the page at rest changes, after a swipe settles or a scroll to a position. */
    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> mListeners = new ArrayList<>();
    private int mPosition;

    public RecyclerViewPager(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
        mSnapHelper.attachToRecyclerView(this);
    }

    /** The adapter position of the page snapped in view; while a layout is pending, the last one asked for. */
    public int getCurrentPosition() {
        LayoutManager lm = getLayoutManager();
        View snapView = lm == null || isLayoutRequested() ? null : mSnapHelper.findSnapView(lm);
        int position = snapView == null ? NO_POSITION : getChildAdapterPosition(snapView);
        return position == NO_POSITION ? mPosition : position;
    }

    public void addOnPageChangedListener(@NonNull OnPageChangedListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeOnPageChangedListener(@NonNull OnPageChangedListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        pageChanged(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) pageChanged(getCurrentPosition());
    }

    private void pageChanged(int position) {
        int old = mPosition;
        mPosition = position;
        if (old == position) return;
        for (OnPageChangedListener listener : new ArrayList<>(mListeners)) {
            listener.onPageChanged(old, position);
        }
    }
}
