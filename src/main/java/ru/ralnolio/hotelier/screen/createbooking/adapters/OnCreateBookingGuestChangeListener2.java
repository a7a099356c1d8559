/*
 * Callback contract for a guest-details editor using CreateBookingGuestDetails2: it reports
 * touches outside, passes changed details and supplies the current non-null details.
 */
package ru.ralnolio.hotelier.screen.createbooking.adapters;

import android.view.View;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestDetails2;

public interface OnCreateBookingGuestChangeListener2 {
    void onTouchOutside();

    void onDetailsChanged(View view, @NonNull CreateBookingGuestDetails2 createBookingGuestDetailsItem);

    @NonNull
    CreateBookingGuestDetails2 getItemDetails();
}
