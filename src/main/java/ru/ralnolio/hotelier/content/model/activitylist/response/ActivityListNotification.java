/*
 * One activity-list notification as Gson reads it from JSON. It holds the notification's id,
 * source and source type, provider id, title, body, date and type. The date and type are kept as
 * raw strings, and no parsing or validation happens here.
 */
package ru.ralnolio.hotelier.content.model.activitylist.response;

import com.google.gson.annotations.SerializedName;

public class ActivityListNotification {

    @SerializedName("id")
    private String id;

    @SerializedName("source")
    private String source;

    /**
     * A primitive int, so a missing "providerId" key leaves 0 rather than null.
     */
    @SerializedName("providerId")
    private int providerId;

    @SerializedName("body")
    private String body;

    /**
     * Kept exactly as the server sends it; callers that need a date must parse it themselves.
     */
    @SerializedName("notificationDate")
    private String notificationDate;

    @SerializedName("sourceType")
    private String sourceType;

    @SerializedName("notificationType")
    private String notificationType;

    @SerializedName("title")
    private String title;

    public String getId() {
        return this.id;
    }

    public String getSource() {
        return this.source;
    }

    public int getProviderId() {
        return this.providerId;
    }

    public String getBody() {
        return this.body;
    }

    public String getNotificationDate() {
        return this.notificationDate;
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public String getNotificationType() {
        return this.notificationType;
    }

    public String getTitle() {
        return title;
    }

}
