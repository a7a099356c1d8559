/*
 * Callback the booking list adapter uses to pass the reservation of a tapped data row.
 */
package ru.ralnolio.hotelier.screen.frontdesk.adapters;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.content.model.reservations.response.Reservation;

public interface OnBookingHourlyListItemClickListener {

    public void onBookingListItemClick(@NonNull Reservation reservation);
}
