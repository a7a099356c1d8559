package ru.ralnolio.hotelier.utils.widget.weekcalendar;

/**
 * Indices are pager positions, and the controller compares them on each settled page to choose
 * onWeekPlus or onWeekMinus.
 */
public interface OnScrollWeekListener {

    /**
     * get last week index for compute {@link OnScrollWeekController#onScrollStateChanged(RecyclerView, int)}
     *
     * @return last week index
     */
    int getLastPageIndex();

    /**
     * set last week index for compute {@link OnScrollWeekController#onScrollStateChanged(RecyclerView, int)}
     */
    void setLastPageIndex(int lastWeekIndex);

    /**
     * called when scrolled to a later week
     */
    void onWeekPlus();

    /**
     * called when scrolled to an earlier week
     */
    void onWeekMinus();
}
