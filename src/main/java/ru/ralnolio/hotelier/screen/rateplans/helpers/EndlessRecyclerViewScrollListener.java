package ru.ralnolio.hotelier.screen.rateplans.helpers;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to within a few rows of its end. After a
 * request it waits until the adapter has grown before it asks again; a list that got shorter (it
 * was cleared) starts over from the first page.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How many rows may still lie below the last visible one when the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private static final int STARTING_PAGE_INDEX = 0;

    private final LinearLayoutManager mLayoutManager;

    private int mCurrentPage = STARTING_PAGE_INDEX;

    /**
     * Item count when the last page arrived; a larger count means the requested page is in.
     */
    private int mPreviousTotalItemCount = 0;

    /**
     * True while a requested page has not arrived yet, and at the start until the first items come.
     */
    private boolean mLoading = true;

    public EndlessRecyclerViewScrollListener(@NonNull LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

        // The list shrank: it was cleared or replaced, so paging starts over.
        if (totalItemCount < mPreviousTotalItemCount) {
            mCurrentPage = STARTING_PAGE_INDEX;
            mPreviousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                mLoading = true;
            }
        }

        // The list grew: the page asked for has arrived.
        if (mLoading && totalItemCount > mPreviousTotalItemCount) {
            mLoading = false;
            mPreviousTotalItemCount = totalItemCount;
        }

        if (!mLoading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            mCurrentPage++;
            mLoading = true;
            onLoadMore(mCurrentPage, totalItemCount, view);
        }
    }

    /**
     * For a list that is filled again from its start (refresh, new filter).
     */
    public void resetState() {
        mCurrentPage = STARTING_PAGE_INDEX;
        mPreviousTotalItemCount = 0;
        mLoading = true;
    }

    /**
     * For a page request that failed: the page is given up and the next scroll near the end asks
     * for it again.
     */
    public void resetLoading() {
        if (mLoading && mCurrentPage > STARTING_PAGE_INDEX) {
            mCurrentPage--;
        }
        mLoading = false;
    }

    /**
     * @param page            number of the page asked for, counted from 1 since the last reset
     * @param totalItemsCount items in the list when it is asked
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
