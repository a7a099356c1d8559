/*
 * Describes one booking-list category by an integer type code and a count, and turns the code into
 * a localized label through the held Context.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

import android.content.Context;

import ru.ralnolio.hotelier.R;

public class BookingListTypeItem {

    private Context context;
    public int type;
    /**
     * Shown as the drop-down badge; public, and starts at 0, which hides the badge.
     */
    public int count;

    public BookingListTypeItem(Context context, int type) {
        this.context = context;
        this.type = type;
        this.count = 0;
    }

    /**
     * Maps each known type code to its string resource; any code outside 1, 2, 4, 8, 16, 32 and 64
     * yields an empty label instead of failing.
     */
    public String getName() {
        if (type == 1) {
            return context.getString(R.string.booking_type_hot);
        } else if (type == 2) {
            return context.getString(R.string.booking_type_arrivals);
        } else if (type == 4) {
            return context.getString(R.string.booking_type_occupied);
        } else if (type == 8) {
            return context.getString(R.string.booking_type_departures);
        } else if (type == 16) {
            return context.getString(R.string.booking_type_active);
        } else if (type == 32) {
            return context.getString(R.string.booking_type_canceled);
        } else if (type == 64) {
            return context.getString(R.string.booking_type_all);
        } else {
            return "";
        }
    }
}
