/*
 * Callback contract through which the quota details view reads the host's mutable details object
 * and reports edits and outside touches.
 */
package ru.ralnolio.hotelier.utils.widget.quota;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.details.QuotaRoomTypeDetails;

public interface OnQuotaDetailsChangeListener {
    @NonNull
    QuotaRoomTypeDetails getItemDetails();

    void onDetailsChanged(@NonNull QuotaRoomTypeDetails details);

    void onTouchOutside();
}
