/*
 * Response wrapping the list of notifications before a date; the list is null if the
 * "notifications" key is absent.
 */
package ru.ralnolio.hotelier.content.model.activitylist.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityListOldNotificationsRangeResponse {

    @SerializedName("notifications")
    private List<ActivityListNotification> notifications;

    public List<ActivityListNotification> getNotifications() {
        return this.notifications;
    }
}
