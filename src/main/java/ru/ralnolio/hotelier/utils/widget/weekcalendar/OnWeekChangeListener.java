package ru.ralnolio.hotelier.utils.widget.weekcalendar;

/**
 * WeekCalendar change listener
 */
public interface OnWeekChangeListener {

    /**
     * called when the displayed week changes
     */
    void onWeekChanged(long minDateTime, long maxDateTime);

    /**
     * set selected date
     *
     * @param date dateTime
     */
    void onDateSelected(long date);
}
