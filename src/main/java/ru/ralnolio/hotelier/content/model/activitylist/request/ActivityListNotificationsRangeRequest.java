/*
 * Gson serializes this request for a page of notifications starting from a notification id. It is
 * limited by countRows and an integer type filter, and uses the caller's provider contexts on the
 * identity from ActivityListHelper.
 */
package ru.ralnolio.hotelier.content.model.activitylist.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class ActivityListNotificationsRangeRequest {

    /**
     * Replaced in the constructor by the identity from ActivityListHelper, because the field
     * initializer runs first.
     */
    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();

    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    @SerializedName("id")
    private String id;

    @SerializedName("countRows")
    private int countRows;

    /**
     * Has no getter, so it is read only when Gson serializes the request.
     */
    @SerializedName("notificationTypeFilter")
    private int notificationTypeFilter;

    public ActivityListNotificationsRangeRequest(String id, int countRows, int notificationTypeFilter, List<Integer> providerContexts) {
        this.id = id;
        this.countRows = countRows;
        this.notificationTypeFilter = notificationTypeFilter;
        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        // The given list becomes the identity's provider contexts as a whole; nothing is appended
        // to any existing list.
        mUserIdentity.setProviderContexts(providerContexts);
    }

    public int getCountRows() {
        return this.countRows;
    }

    public String getId() {
        return this.id;
    }

}
