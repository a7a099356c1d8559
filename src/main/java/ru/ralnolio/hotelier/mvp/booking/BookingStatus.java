/*
 * Holds booking status codes as int constants on a source-retained annotation, which is dropped at
 * compile time while the constants stay usable as ordinary int values.
 */
package ru.ralnolio.hotelier.mvp.booking;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BookingStatus {
    int TLBookingStatusUnconfirmed  = 0;
    int TLBookingStatusConfirmed = 1;
    int TLBookingStatusCancelled = 2;
    int TLBookingStatusReleased = 4;
    int TLBookingStatusPending = 8;
    int TLBookingStatusAllOccupied = 9;
    int TLBookingStatusAllCancelled = 22;
    int TLBookingStatusEdited = 16;
    int TLBookingStatusActiveEdited = 32;
}
