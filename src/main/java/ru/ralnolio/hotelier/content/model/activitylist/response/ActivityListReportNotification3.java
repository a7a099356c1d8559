/*
 * Report details for one notification, linked by notificationId. It holds the number of bookings
 * in the report and its start and end dates as raw strings.
 */
package ru.ralnolio.hotelier.content.model.activitylist.response;

import com.google.gson.annotations.SerializedName;

public class ActivityListReportNotification3 {

    @SerializedName("notificationId")
    private String notificationId;

    /**
     * A primitive int, so an absent "bookingCount" key reads as 0.
     */
    @SerializedName("bookingCount")
    private int bookingCount;

    @SerializedName("endDate")
    private String endDate;

    @SerializedName("startDate")
    private String startDate;

    public String getNotificationId() {
        return this.notificationId;
    }

    public int getBookingCount() {
        return this.bookingCount;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getStartDate() {
        return this.startDate;
    }
}
