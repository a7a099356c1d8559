/*
 * Row-menu callback carrying a Reservation and the tapped view, for rows built from reservations.
 */
package ru.ralnolio.hotelier.screen.booking.fragment;

import android.view.View;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.content.model.reservations.response.Reservation;

public interface OnBookingListItemMenuClickListener3 {
    void onBookingListItemMenuClick(@NonNull Reservation item, View view);
}
