/*
 * Callback that receives one chosen date as a long.
 */
package ru.ralnolio.hotelier.utils.widget.calendar;

public interface DateSelectionListener {
    void onDateSelected(long date);
}
