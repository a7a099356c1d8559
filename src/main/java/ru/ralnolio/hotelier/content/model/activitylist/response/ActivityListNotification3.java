/*
 * Base record of a notification in ActivityListNotificationsRangeResponse3, with its id, provider,
 * date and an integer kind. The detail maps in that response are keyed by notificationId strings.
 */
package ru.ralnolio.hotelier.content.model.activitylist.response;

import com.google.gson.annotations.SerializedName;

public class ActivityListNotification3 {

    @SerializedName("id")
    private String id;

    @SerializedName("providerId")
    private int providerId;

    @SerializedName("notificationDate")
    private String notificationDate;

    /**
     * An int, so a missing "notificationKind" key reads as 0.
     */
    @SerializedName("notificationKind")
    private int notificationKind;

    public String getId() {
        return this.id;
    }

    public int getProviderId() {
        return this.providerId;
    }

    public String getNotificationDate() {
        return this.notificationDate;
    }

    public int getNotificationKind() {
        return this.notificationKind;
    }
}
