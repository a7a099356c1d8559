/*
 * Availability details for one notification, linked by notificationId. The status is an int that
 * reads as 0 when the JSON omits it.
 */
package ru.ralnolio.hotelier.content.model.activitylist.response;

import com.google.gson.annotations.SerializedName;

public class ActivityListPmsAvailabilityNotification3 {

    @SerializedName("notificationId")
    private String notificationId;

    @SerializedName("status")
    private int status;

    public String getNotificationId() {
        return this.notificationId;
    }

    public int getStatus() {
        return this.status;
    }
}
