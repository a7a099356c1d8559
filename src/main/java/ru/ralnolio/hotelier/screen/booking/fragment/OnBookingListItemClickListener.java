/*
 * Callback for a tap on one booking row, receiving the non-null Booking it shows.
 */
package ru.ralnolio.hotelier.screen.booking.fragment;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.content.model.booking.response.Booking;

public interface OnBookingListItemClickListener {
    void onBookingListItemClick(@NonNull Booking item);
}
