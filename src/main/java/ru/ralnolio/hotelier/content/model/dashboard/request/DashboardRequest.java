/*
 * Builds the body of a dashboard request for a date range. Gson serializes the two identity
 * fields, captured when the object is created, together with the start and end dates passed to the
 * constructor.
 */
package ru.ralnolio.hotelier.content.model.dashboard.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class DashboardRequest {

    /**
     * Field initializers run before the constructor body, so the user identity is read from the
     * session once, when the request is constructed, and not when it is sent.
     */
    @SerializedName("userIdentity")
    private final UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    /**
     * Each request gets its own new AppDeviceIdentity instance.
     */
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();
    @SerializedName("startDate")
    private String mStartDate;
    @SerializedName("endDate")
    private String mEndDate;

    public DashboardRequest(@NonNull final String startDate, @NonNull final String endDate) {
        mStartDate = startDate;
        mEndDate = endDate;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    @NonNull
    @Override
    public String toString() {
        return "DashboardRequest{" +
                "mUserIdentity=" + mUserIdentity +
                ", mDeviceIdentity=" + mDeviceIdentity +
                ", mStartDate='" + mStartDate + '\'' +
                ", mEndDate='" + mEndDate + '\'' +
                '}';
    }
}
