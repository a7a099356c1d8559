package ru.ralnolio.hotelier.screen.activitylist.adapters;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Booking change kinds, numbered 0 to 3 in declaration order. The check is lint-only, so any int
 * still compiles into a call.
 */
@IntDef({
        ActivityListBookingType.BookingFeedTypeNewBooking,
        ActivityListBookingType.BookingFeedTypeCanceled,
        ActivityListBookingType.BookingFeedTypeRestored,
        ActivityListBookingType.BookingFeedTypeEdited
})
@Retention(RetentionPolicy.SOURCE)
public @interface ActivityListBookingType {

    //Notification for new booking
    int BookingFeedTypeNewBooking = 0;

    //Notification for canceled booking
    int BookingFeedTypeCanceled = 1;

    //Notification for restored booking
    int BookingFeedTypeRestored = 2;

    //Notification for edit booking
    int BookingFeedTypeEdited = 3;

}
