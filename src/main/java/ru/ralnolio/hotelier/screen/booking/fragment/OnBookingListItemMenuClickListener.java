/*
 * Callback for a row's menu button, given the Booking and the view that the popup is anchored on.
 */
package ru.ralnolio.hotelier.screen.booking.fragment;

import android.view.View;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.content.model.booking.response.Booking;

public interface OnBookingListItemMenuClickListener {
    void onBookingListItemMenuClick(@NonNull Booking item, View view);
}
