package ru.ralnolio.hotelier.screen.booking.calendar.monthly;

import android.view.View;

import java.util.Date;

/**
 * Callbacks of {@link CalendarFragment}.
 */
public interface CalendarListener {

    /**
     * A day of the shown month was tapped. date is that day at 00:00 UTC; view is its cell.
     */
    void onSelectDate(Date date, View view);

    /**
     * The shown month changed, and once after the grid is first shown. month counts from 1.
     */
    void onChangeMonth(int month, int year);

    /**
     * The grid's views exist.
     */
    void onCaldroidViewCreated();
}
