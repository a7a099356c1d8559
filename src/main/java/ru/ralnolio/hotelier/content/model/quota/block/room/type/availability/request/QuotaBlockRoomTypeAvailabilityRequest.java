/*
 * Builds the JSON body for a room-type availability request within a quota block: like the
 * block-level request it takes the session user identity and a new device identity at
 * construction, then chained setters add the block id, room type id and dates. The two date
 * getters let callers read back the range already set.
 */
package ru.ralnolio.hotelier.content.model.quota.block.room.type.availability.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class QuotaBlockRoomTypeAvailabilityRequest {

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
     * Sent as 0 when setRoomTypeId is never called, since an int field cannot be absent.
     */
    @SerializedName("roomTypeId")
    private int mRoomTypeId;

    public QuotaBlockRoomTypeAvailabilityRequest() {
        this.mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
        this.mDeviceIdentity = new AppDeviceIdentity();
    }

    @NonNull
    public QuotaBlockRoomTypeAvailabilityRequest setRoomTypeQuotaBlockId(int roomTypeQuotaBlockId) {
        this.mRoomTypeQuotaBlockId = roomTypeQuotaBlockId;
        return this;
    }

    @NonNull
    public QuotaBlockRoomTypeAvailabilityRequest setStartDate(String startDate) {
        this.mStartDate = startDate;
        return this;
    }

    @NonNull
    public QuotaBlockRoomTypeAvailabilityRequest setEndDate(String endDate) {
        this.mEndDate = endDate;
        return this;
    }

    @NonNull
    public QuotaBlockRoomTypeAvailabilityRequest setRoomTypeId(int roomTypeId) {
        this.mRoomTypeId = roomTypeId;
        return this;
    }

    /**
     * Returns null until setStartDate is called, hence the Nullable mark.
     */
    @Nullable
    public String getStartDate() {
        return mStartDate;
    }

    @Nullable
    public String getEndDate() {
        return mEndDate;
    }
}
