/*
 * Gson model of a booking change notification: the serialized names bind the JSON keys
 * BookingNumber, ChangeKind and ChangeTime to read-only string fields, kept raw without parsing.
 */
package ru.ralnolio.hotelier.screen.activitylist.adapters;

import com.google.gson.annotations.SerializedName;

public class ActivityListNotificationSourceBooking {

    @SerializedName("BookingNumber")
    private String BookingNumber;

    @SerializedName("ChangeKind")
    private String ChangeKind;

    @SerializedName("ChangeTime")
    private String ChangeTime;

    public String getBookingNumber() {
        return BookingNumber;
    }

    public String getChangeTime() {
        return ChangeTime;
    }

    public String getChangeKind() {
        return ChangeKind;
    }

}
