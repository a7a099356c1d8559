/*
 * Callback for a tap on one row that is backed by a Reservation rather than a Booking.
 */
package ru.ralnolio.hotelier.screen.booking.fragment;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.content.model.reservations.response.Reservation;

public interface OnBookingListItemClickListener2 {
    void onBookingListItemClick(@NonNull Reservation item);
}
