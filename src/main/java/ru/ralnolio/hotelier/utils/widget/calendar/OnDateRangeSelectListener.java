/*
 * Callbacks for a chosen range with a nullable end, a single date, or a cleared selection.
 */
package ru.ralnolio.hotelier.utils.widget.calendar;

import androidx.annotation.Nullable;

public interface OnDateRangeSelectListener {
    void onDateSelected(long startDate, @Nullable Long endDate);
    void onDateSelected(long date);
    void onSelectionReset();
}
