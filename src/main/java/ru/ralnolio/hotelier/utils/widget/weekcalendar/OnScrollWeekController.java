/*
 * Turns the settling of a paging RecyclerView into one-week-step callbacks. When scrolling goes
 * idle on an exact page boundary, it compares the pager's current position with the index the
 * listener reports as last, then calls onWeekPlus or onWeekMinus. The controller keeps no position
 * of its own and never writes the last index back, so keeping it current is left to the listener.
 */
package ru.ralnolio.hotelier.utils.widget.weekcalendar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import ru.ralnolio.hotelier.utils.Logger;

public class OnScrollWeekController extends RecyclerView.OnScrollListener {

    private final OnScrollWeekListener mListener;

    public OnScrollWeekController(@NonNull OnScrollWeekListener listener) {
        mListener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Acts only when scrolling has stopped and is aligned to a page, so pauses between pages
        // report nothing.
        if (isPageSelected(recyclerView, newState)) {
            int lastWeekIndex = mListener.getLastPageIndex();
            // The cast holds because isPageSelected has already checked the instanceof.
            int currentWeekIndex = ((RecyclerViewPager) recyclerView).getCurrentPosition();

            // Equal indexes, as when the pager snaps back to the same page, fire neither callback
            // but are still logged.
            if (currentWeekIndex > lastWeekIndex) {
                // next
                mListener.onWeekPlus();
            } else if (currentWeekIndex < lastWeekIndex) {
                // prev
                mListener.onWeekMinus();
            }
            Logger.d("week change from " + lastWeekIndex + " to " + currentWeekIndex);
        }
    }

    /**
     * checks whether the horizontal scroll offset lies exactly on a page boundary
     *
     * @param recyclerView recyclerView
     * @return true if the scroll offset is a multiple of the scroll extent
     */
    private boolean isSelectedPagePosition(@NonNull RecyclerView recyclerView) {
        // A zero extent, as before layout, would make the modulo divide by zero. Example: offset
        // 2160 with extent 1080 gives 0, so it is aligned; offset 1500 gives 420, so it is not.
        if (recyclerView.computeHorizontalScrollExtent() != 0) {
            return recyclerView.computeHorizontalScrollOffset() % recyclerView.computeHorizontalScrollExtent() == 0;
        } else {
            return false;
        }
    }

    private boolean isPageSelected(RecyclerView recyclerView, int newState) {
        return recyclerView instanceof RecyclerViewPager
                && newState == RecyclerView.SCROLL_STATE_IDLE
                && isSelectedPagePosition(recyclerView);
    }
}
