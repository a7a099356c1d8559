/*
 * Gson serializes this request for notifications keyed by a last date and limited to countRows
 * rows. It carries the identity from ActivityListHelper with its provider contexts set to the
 * caller's list, and a new device identity.
 */
package ru.ralnolio.hotelier.content.model.activitylist.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class ActivityListNewNotificationsRangeRequest {

    /**
     * Overwritten in the constructor, since field initializers run before the constructor body.
     */
    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();

    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    @SerializedName("lastDate")
    private String lastDate;

    @SerializedName("countRows")
    private int countRows;

    public ActivityListNewNotificationsRangeRequest(String lastDate, int countRows, List<Integer> providerContexts) {

        this.lastDate = lastDate;
        this.countRows = countRows;
        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        // Unlike the daily report requests, the caller's list replaces the identity's provider
        // contexts as a whole instead of being appended to.
        mUserIdentity.setProviderContexts(providerContexts);
    }

    public int getCountRows() {
        return this.countRows;
    }

    public String getLastDate() {
        return this.lastDate;
    }
}
