/*
 * Maps the JSON key "number" onto the Java field bookingNumber.
 */
package ru.ralnolio.hotelier.content.model.activitylist.response;

import com.google.gson.annotations.SerializedName;

public class ActivityListReportNotification {

    @SerializedName("number")
    private String bookingNumber;

    public String getBookingNumber() {
        return this.bookingNumber;
    }

}
