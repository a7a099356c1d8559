/*
 * Callback contract for a guest-details editor: it reports touches outside, passes changed details
 * together with their view, and supplies the current non-null details.
 */
package ru.ralnolio.hotelier.screen.createbooking.adapters;

import android.view.View;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestDetails;

public interface OnCreateBookingGuestChangeListener {
    void onTouchOutside();

    void onDetailsChanged(View view, @NonNull CreateBookingGuestDetails createBookingGuestDetailsItem);

    @NonNull
    CreateBookingGuestDetails getItemDetails();
}
