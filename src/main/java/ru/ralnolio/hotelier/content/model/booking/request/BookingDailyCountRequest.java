/*
 * Carries a start and end date as the JSON body of a daily-count query, along with the session
 * user identity and a new device identity; both dates are kept exactly as given, with no parsing
 * or order check.
 */
package ru.ralnolio.hotelier.content.model.booking.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class BookingDailyCountRequest {
    @SerializedName("userIdentity")
    private final UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();
    @SerializedName("startDate")
    private String mStartDate;
    @SerializedName("endDate")
    private String mEndDate;

    public BookingDailyCountRequest(@NonNull String mStartDate, @NonNull String mEndDate) {
        this.mStartDate = mStartDate;
        this.mEndDate = mEndDate;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    @Override
    public String toString() {
        return "BookingDailyCountRequest{" +
                "mUserIdentity=" + mUserIdentity +
                ", mDeviceIdentity=" + mDeviceIdentity +
                ", mStartDate='" + mStartDate + '\'' +
                ", mEndDate='" + mEndDate + '\'' +
                '}';
    }
}
