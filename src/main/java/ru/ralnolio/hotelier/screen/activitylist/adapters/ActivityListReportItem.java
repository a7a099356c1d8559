/*
 * Holds a single Booking given at construction and returns it through a getter; the reference
 * cannot be replaced afterwards.
 */
package ru.ralnolio.hotelier.screen.activitylist.adapters;

import ru.ralnolio.hotelier.content.model.booking.response.Booking;

public class ActivityListReportItem {
    private Booking booking;

    public ActivityListReportItem(Booking booking) {
        this.booking = booking;
    }

    public Booking getBooking() {
        return booking;
    }
}
