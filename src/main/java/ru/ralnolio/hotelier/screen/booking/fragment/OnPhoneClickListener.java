/*
 * Callback invoked with the non-null phone string the user tapped.
 */
package ru.ralnolio.hotelier.screen.booking.fragment;

import androidx.annotation.NonNull;

public interface OnPhoneClickListener {
    void onPhoneClick(@NonNull String phone);
}
