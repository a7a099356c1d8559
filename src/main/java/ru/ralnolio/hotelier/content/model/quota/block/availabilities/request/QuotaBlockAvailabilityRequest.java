/*
 * Builds the JSON body for a quota block availability request: the constructor fills in the user
 * identity from the session manager and a new device identity, and the chained setters add the
 * block id and the date range before Gson serializes the object.
 */
package ru.ralnolio.hotelier.content.model.quota.block.availabilities.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class QuotaBlockAvailabilityRequest {

    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity;
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity;
    @SerializedName("roomTypeQuotaBlockId")
    private int mRoomTypeQuotaBlockId;
    @SerializedName("startDate")
    private String mStartDate;
    @SerializedName("endDate")
    private String mEndDate;

    /**
     * Reads the user identity once, here, so the request carries whoever was in session when it
     * was built, not when it is sent.
     */
    public QuotaBlockAvailabilityRequest() {
        this.mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
        this.mDeviceIdentity = new AppDeviceIdentity();
    }

    @NonNull
    public QuotaBlockAvailabilityRequest setRoomTypeQuotaBlockId(int roomTypeQuotaBlockId) {
        this.mRoomTypeQuotaBlockId = roomTypeQuotaBlockId;
        return this;
    }

    @NonNull
    public QuotaBlockAvailabilityRequest setStartDate(String startDate) {
        this.mStartDate = startDate;
        return this;
    }

    @NonNull
    public QuotaBlockAvailabilityRequest setEndDate(String endDate) {
        this.mEndDate = endDate;
        return this;
    }
}
