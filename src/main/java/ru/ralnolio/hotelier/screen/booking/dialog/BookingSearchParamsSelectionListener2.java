/*
 * Receives chosen booking dates and integer filter type; the dialog sends nulls and -1 for none.
 */
package ru.ralnolio.hotelier.screen.booking.dialog;

public interface BookingSearchParamsSelectionListener2 {
    void onBookingSearchParamSelected(Long startDate, Long endDate, int filterType);
}
