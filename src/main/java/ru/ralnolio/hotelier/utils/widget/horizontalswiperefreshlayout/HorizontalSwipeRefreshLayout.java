package ru.ralnolio.hotelier.utils.widget.horizontalswiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A SwipeRefreshLayout pulled sideways from the left edge: a drag to the right, once the content
 * cannot scroll further left, brings the spinner in from the left and, past the trigger distance,
 * calls {@link OnRefreshListener#onRefresh()}.
 */
public class HorizontalSwipeRefreshLayout extends BaseHorizontalSwipeRefreshLayout {

    @Nullable
    private OnRefreshListener mListener;
    @Nullable
    private OnChildScrollUpCallback mChildScrollUpCallback;

    public HorizontalSwipeRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public HorizontalSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 1);
    }

    public void setOnRefreshListener(@Nullable OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the default check (the content's canScrollHorizontally(-1)).
     */
    public void setOnChildScrollUpCallback(@Nullable OnChildScrollUpCallback callback) {
        mChildScrollUpCallback = callback;
    }

    @Override
    boolean canChildScroll(@Nullable View target) {
        if (mChildScrollUpCallback != null) {
            return mChildScrollUpCallback.canChildScrollUp(this, target);
        }
        return target != null && target.canScrollHorizontally(-1);
    }

    @Override
    void notifyRefresh() {
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * Told when a pull has started a refresh.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Decides whether the content can still scroll towards the left edge; the pull only starts
     * when it cannot. The name follows SwipeRefreshLayout's.
     */
    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(@NonNull HorizontalSwipeRefreshLayout parent, @Nullable View child);
    }
}
