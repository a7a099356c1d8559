/*
 * Callback contract delivering chosen search dates and a string request parameter.
 */
package ru.ralnolio.hotelier.screen.booking.dialog;

public interface BookingSearchParamsSelectionListener {
    void onBookingSearchParamSelected(Long startDate, Long endDate, String requestParam);
}
