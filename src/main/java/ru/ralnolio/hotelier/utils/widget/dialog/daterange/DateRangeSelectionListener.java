package ru.ralnolio.hotelier.utils.widget.dialog.daterange;

/**
 * Target fragment callback for range mode. endDate equals startDate when no end was picked.
 */
public interface DateRangeSelectionListener {

    /**
     * Called when user select a range of dates.
     *
     * @param startDate selected start date
     * @param endDate   selected end date
     */
    void onDateRangeSelected(final long startDate, final long endDate);
}
