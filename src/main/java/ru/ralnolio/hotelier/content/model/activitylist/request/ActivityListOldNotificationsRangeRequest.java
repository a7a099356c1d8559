/*
 * Gson serializes this request for notifications keyed by a first date and limited to countRows
 * rows. It carries the identity from ActivityListHelper with its provider contexts replaced by the
 * caller's list, and a new device identity.
 */
package ru.ralnolio.hotelier.content.model.activitylist.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class ActivityListOldNotificationsRangeRequest {

    /**
     * Overwritten in the constructor, since field initializers run before the constructor body.
     */
    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();

    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    @SerializedName("firstDate")
    private String firstDate;

    @SerializedName("countRows")
    private int countRows;

    public ActivityListOldNotificationsRangeRequest(String firstDate, int countRows, List<Integer> providerContextList) {
        this.firstDate = firstDate;
        this.countRows = countRows;
        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        // The caller's list replaces the identity's provider contexts wholesale rather than
        // extending them.
        mUserIdentity.setProviderContexts(providerContextList);
    }

    public int getCountRows() {
        return this.countRows;
    }

    public String getFirstDate() {
        return this.firstDate;
    }
}
