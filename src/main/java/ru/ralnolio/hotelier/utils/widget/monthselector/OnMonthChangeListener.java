/*
 * Callback receiving a month's start and end as epoch millisecond values.
 */
package ru.ralnolio.hotelier.utils.widget.monthselector;

public interface OnMonthChangeListener {
    void onMonthChanged(long startDate, long endDate);
}
