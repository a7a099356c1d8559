/*
 * Builds the body of a front-desk query over a start and end date, pairing the dates with a user
 * identity and a device identity. The two-argument constructor sends the session's identity as it
 * is. The three-argument one uses the identity from ActivityListHelper instead and appends one
 * provider context to it.
 */
package ru.ralnolio.hotelier.content.model.reservations.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class FrontDeskRequest {

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("endDate")
    private String endDate;

    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();

    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    public FrontDeskRequest(@NonNull String startDate, @NonNull String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * The field initializer has already read the session identity before this body runs, and it is
     * replaced here. The context is then appended to the provider contexts of the replacement:
     * contexts [1, 2] with context 5 become [1, 2, 5]. Duplicates are kept, so passing 2 gives [1,
     * 2, 2].
     */
    public FrontDeskRequest(@NonNull String startDate, @NonNull String endDate, int context) {
        this.startDate = startDate;
        this.endDate = endDate;
        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        List<Integer> integers = mUserIdentity.getProviderContexts();
        integers.add(context);
        mUserIdentity.setProviderContexts(integers);
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    @Override
    public String toString() {
        return "BookingReportForDateRequest{" +
                "mUserIdentity=" + mUserIdentity +
                ", mDeviceIdentity=" + mDeviceIdentity +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                '}';
    }
}
