/*
 * Gson serializes this request for daily report details, with the same identity handling as
 * ActivityListDailyReportsDetailRequest. The date range goes under the JSON keys "start" and
 * "end", and there are no language fields.
 */
package ru.ralnolio.hotelier.content.model.activitylist.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class ActivityListDailyReportsDetailRequest2 {

    /**
     * Replaced in the constructor by the identity from ActivityListHelper, because the field
     * initializer runs first.
     */
    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();

    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    @SerializedName("start")
    private String startDate;

    @SerializedName("end")
    private String endDate;

    public ActivityListDailyReportsDetailRequest2(String startDate, String endDate, int providerId) {
        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        // The provider id is appended to the contexts the identity already holds, and the list is
        // then set back. A null list, or one that rejects add, makes the constructor throw.
        final List<Integer> providerContexts = mUserIdentity.getProviderContexts();
        providerContexts.add(Integer.valueOf(providerId));
        mUserIdentity.setProviderContexts(providerContexts);

        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getStartDate() {
        return this.startDate;
    }

}
