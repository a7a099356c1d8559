/*
 * Gson serializes this request for daily report details. It carries the user identity from
 * ActivityListHelper with the given provider id added to its provider contexts, a new device
 * identity, the date range and two fixed language codes.
 */
package ru.ralnolio.hotelier.content.model.activitylist.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class ActivityListDailyReportsDetailRequest {

    /**
     * Field initializers run before the constructor body, so this session identity is replaced by
     * the one from ActivityListHelper before the object can be serialized.
     */
    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();

    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    @SerializedName("startDate")
    private String startDate;
    @SerializedName("endDate")
    private String endDate;
    @SerializedName("defaultLanguage")
    private String defaultLanguage;
    @SerializedName("notificationLanguage")
    private String notificationLanguage;

    public ActivityListDailyReportsDetailRequest(String startDate, String endDate, int providerId) {
        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        // getProviderContexts must return a non-null list that accepts add, or the constructor
        // throws; the id is appended even if already present, so it can appear twice.
        final List<Integer> providerContexts = mUserIdentity.getProviderContexts();
        providerContexts.add(Integer.valueOf(providerId));
        mUserIdentity.setProviderContexts(providerContexts);

        this.startDate = startDate;
        this.endDate = endDate;
        // Both languages are constants here, "ru" as the default and "en" for notifications, and
        // no constructor argument changes them.
        this.defaultLanguage = "ru";
        this.notificationLanguage = "en";
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public String getDefaultLanguage() {
        return this.defaultLanguage;
    }

    public String getNotificationLanguage() {
        return this.notificationLanguage;
    }
}
