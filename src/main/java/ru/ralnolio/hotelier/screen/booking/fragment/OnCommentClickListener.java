/*
 * Callback invoked with the non-null text of a comment the user tapped.
 */
package ru.ralnolio.hotelier.screen.booking.fragment;

import androidx.annotation.NonNull;

public interface OnCommentClickListener {
    void onCommentClick(@NonNull String comment);
}
