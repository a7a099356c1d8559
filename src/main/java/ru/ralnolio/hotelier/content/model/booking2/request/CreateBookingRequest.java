/*
 * Describes a new booking by start date, end date and timeline id, which Gson sends along with the
 * user and device identity read at construction. Each of the three values may be null, and the
 * getters return them unchanged.
 */
package ru.ralnolio.hotelier.content.model.booking2.request;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class CreateBookingRequest {


    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();
    @SerializedName("startDate")
    private String startDate;
    @SerializedName("endDate")
    private String endDate;
    @SerializedName("timelineId")
    private String timelineId;

    /**
     * No dates are parsed or compared, so an end date earlier than the start date is stored
     * unchanged.
     */
    public CreateBookingRequest(@Nullable String startDate, @Nullable String endDate, @Nullable String timelineId) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.timelineId = timelineId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTimelineId() {
        return timelineId;
    }
}
