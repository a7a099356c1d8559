/*
 * Booking row of the activity list, pairing the generic notification with its booking-specific
 * part; getItemType returns the booking constant so an adapter can pick the matching view.
 */
package ru.ralnolio.hotelier.screen.activitylist.adapters;

import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListBookingNotification3;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListNotification3;

public class ActivityListItemBooking extends ActivityListItemBase {

    private ActivityListNotification3 notification;

    private ActivityListBookingNotification3 bookingNotification;

    public ActivityListItemBooking(ActivityListNotification3 notification, ActivityListBookingNotification3 bookingNotification) {
        this.notification = notification;
        this.bookingNotification = bookingNotification;
    }

    public ActivityListNotification3 getNotification() {
        return notification;
    }

    /**
     * Reads through to the booking part on each call, so a null bookingNotification given to the
     * constructor throws here, not at construction.
     */
    public String getBookingNumber() {
        return bookingNotification.getBookingNumber();
    }

    @Override
    public int getItemType() {
        return ActivityListItemType.ActivityListItemBooking;
    }

}
