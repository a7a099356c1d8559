/*
 * Opportunity-center details for one notification, linked to it by notificationId. It holds full
 * and short forms of the title and description, plus a language code and a URL, all as raw
 * strings.
 */
package ru.ralnolio.hotelier.content.model.activitylist.response;

import com.google.gson.annotations.SerializedName;

public class ActivityListOpportunityCenterNotification3 {

    @SerializedName("description")
    private String description;

    @SerializedName("language")
    private String language;

    @SerializedName("notificationId")
    private String notificationId;

    @SerializedName("shortDescription")
    private String shortDescription;

    @SerializedName("shortTitle")
    private String shortTitle;

    @SerializedName("title")
    private String title;

    /**
     * Stored as received; nothing here checks that it is a well-formed address.
     */
    @SerializedName("url")
    private String url;

    public String getNotificationId() {
        return this.notificationId;
    }

    public String getDescription() {
        return this.description;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getShortDescription() {
        return this.shortDescription;
    }

    public String getShortTitle() {
        return this.shortTitle;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }
}
