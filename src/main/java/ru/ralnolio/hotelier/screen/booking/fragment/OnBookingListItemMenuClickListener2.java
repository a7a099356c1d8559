/*
 * Same row-menu callback as the Booking variant, but carrying a RoomStay2 and the tapped view.
 */
package ru.ralnolio.hotelier.screen.booking.fragment;

import android.view.View;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.content.model.booking2.response.RoomStay2;

public interface OnBookingListItemMenuClickListener2 {
    void onBookingListItemMenuClick(@NonNull RoomStay2 item, View view);
}
