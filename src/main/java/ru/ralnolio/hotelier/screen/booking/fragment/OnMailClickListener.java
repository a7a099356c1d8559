/*
 * Callback invoked with the non-null mail address the user tapped.
 */
package ru.ralnolio.hotelier.screen.booking.fragment;

import androidx.annotation.NonNull;

public interface OnMailClickListener {
    void onMailClick(@NonNull String address);
}
