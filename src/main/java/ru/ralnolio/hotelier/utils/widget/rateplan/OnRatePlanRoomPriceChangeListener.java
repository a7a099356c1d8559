/*
 * Callback contract that lets the room prices view read the host's mutable price details and
 * report edits along with the row view.
 */
package ru.ralnolio.hotelier.utils.widget.rateplan;

import android.view.View;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanRoomPriceDetails;

public interface OnRatePlanRoomPriceChangeListener {
    @NonNull
    RatePlanRoomPriceDetails getItemDetails();

    void onDetailsChanged(View view, @NonNull RatePlanRoomPriceDetails details);
}
