/*
 * Wraps a single process date, plus the session user identity and a fresh device identity, as the
 * JSON body of a report request for that date. The date is stored as the given string, and no
 * format is checked here.
 */
package ru.ralnolio.hotelier.content.model.booking.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class BookingReportForDateRequest {
    @SerializedName("userIdentity")
    private final UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();
    @SerializedName("processDate")
    private String mProcessDate;

    public BookingReportForDateRequest(@NonNull String bProcessDate) {
        this.mProcessDate = bProcessDate;
    }

    /**
     * Returns the date exactly as it was passed to the constructor.
     */
    public String getProcessDate() {
        return mProcessDate;
    }

    @Override
    public String toString() {
        return "BookingReportForDateRequest{" +
                "mUserIdentity=" + mUserIdentity +
                ", mDeviceIdentity=" + mDeviceIdentity +
                ", mProcessDate='" + mProcessDate + '\'' +
                '}';
    }
}
