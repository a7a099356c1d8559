/*
 * Callback the adapter uses when a row's more icon is tapped. It receives the row's reservation
 * and the tapped icon view.
 */
package ru.ralnolio.hotelier.screen.frontdesk.adapters;

import android.view.View;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.content.model.reservations.response.Reservation;

public interface OnBookingHourlyListItemMenuClickListener {

    public void onBookingListItemMenuClick(@NonNull Reservation reservation, View v);
}
