/*
 * Booking details for one notification, which ActivityListNotificationsRangeResponse3 indexes by
 * notificationId.
 */
package ru.ralnolio.hotelier.content.model.activitylist.response;

import com.google.gson.annotations.SerializedName;

public class ActivityListBookingNotification3 {

    @SerializedName("bookingNumber")
    private String bookingNumber;

    @SerializedName("notificationId")
    private String notificationId;

    public String getNotificationId() {
        return notificationId;
    }

    public String getBookingNumber() {
        return bookingNumber;
    }
}
