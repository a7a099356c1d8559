/*
 * Holds the decoded reply to a quota block availability request: Gson fills the block's id, name,
 * provider, date range, a set of flags and a list of per-room-type availabilities, and callers
 * read them through getters only. It extends ApiError, whose fields equals, hashCode and toString
 * leave out.
 */
package ru.ralnolio.hotelier.content.model.quota.block.availabilities.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.core.network.ApiError;

/**
 * No setters or constructor are declared, so values arrive only by Gson reflection; a key missing
 * from the JSON leaves its int at 0, its boolean at false and its String or list at null.
 */
public class QuotaBlockAvailabilitiesResponse extends ApiError {

    @SerializedName("roomTypeQuotaBlockId")
    private int mRoomTypeQuotaBlockId;
    @SerializedName("roomTypeQuotaBlockName")
    private String mRoomTypeQuotaBlockName;
    @SerializedName("providerId")
    private int mProviderId;
    @SerializedName("startDate")
    private String mStartDate;
    @SerializedName("endDate")
    private String mEndDate;
    /**
     * These flag keys start with an uppercase letter while the other keys do not, and Gson matches
     * keys case-sensitively, so each name must match the server's spelling exactly.
     */
    @SerializedName("IsPmsEnabled")
    private boolean mIsPmsEnabled;
    @SerializedName("IsWebPmsEnabled")
    private boolean mIsWebPmsEnabled;
    @SerializedName("IsWebPmsQuotaEnabled")
    private boolean mIsWebPmsQuotaEnabled;
    @SerializedName("IsSlaveQuotaUsed")
    private boolean mIsSlaveQuotaUsed;
    @SerializedName("ManageInHouseQuota")
    private boolean mManageInHouseQuota;
    @SerializedName("OverQuotaBookingEnabled")
    private boolean mOverQuotaBookingEnabled;
    @SerializedName("roomTypeQuotaBlockAvailabilities")
    private List<RoomTypeQuotaBlockAvailability> mRoomTypeQuotaBlockAvailabilities;

    public int getRoomTypeQuotaBlockId() {
        return mRoomTypeQuotaBlockId;
    }

    public String getRoomTypeQuotaBlockName() {
        return mRoomTypeQuotaBlockName;
    }

    public int getProviderId() {
        return mProviderId;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public boolean isPmsEnabled() {
        return mIsPmsEnabled;
    }

    public boolean isWebPmsEnabled() {
        return mIsWebPmsEnabled;
    }

    public boolean isWebPmsQuotaEnabled() {
        return mIsWebPmsQuotaEnabled;
    }

    public boolean isSlaveQuotaUsed() {
        return mIsSlaveQuotaUsed;
    }

    public boolean isManageInHouseQuota() {
        return mManageInHouseQuota;
    }

    public boolean isOverQuotaBookingEnabled() {
        return mOverQuotaBookingEnabled;
    }

    /**
     * Returns null when the reply has no availabilities key, since no empty fallback is given here
     * as in RoomTypeQuotaBlockAvailability; a non-null result is the field itself, not a copy.
     */
    public List<RoomTypeQuotaBlockAvailability> getRoomTypeQuotaBlockAvailabilities() {
        return mRoomTypeQuotaBlockAvailabilities;
    }

    /**
     * Two responses are equal only if their classes are exactly the same, so an instance of a
     * subclass never equals one of this class; the list comparison goes through List.equals, which
     * calls RoomTypeQuotaBlockAvailability.equals element by element in order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QuotaBlockAvailabilitiesResponse that = (QuotaBlockAvailabilitiesResponse) o;

        if (mRoomTypeQuotaBlockId != that.mRoomTypeQuotaBlockId) return false;
        if (mProviderId != that.mProviderId) return false;
        if (mIsPmsEnabled != that.mIsPmsEnabled) return false;
        if (mIsWebPmsEnabled != that.mIsWebPmsEnabled) return false;
        if (mIsWebPmsQuotaEnabled != that.mIsWebPmsQuotaEnabled) return false;
        if (mIsSlaveQuotaUsed != that.mIsSlaveQuotaUsed) return false;
        if (mManageInHouseQuota != that.mManageInHouseQuota) return false;
        if (mOverQuotaBookingEnabled != that.mOverQuotaBookingEnabled) return false;
        if (mRoomTypeQuotaBlockName != null ? !mRoomTypeQuotaBlockName.equals(that.mRoomTypeQuotaBlockName) : that.mRoomTypeQuotaBlockName != null) return false;
        if (mStartDate != null ? !mStartDate.equals(that.mStartDate) : that.mStartDate != null) return false;
        if (mEndDate != null ? !mEndDate.equals(that.mEndDate) : that.mEndDate != null) return false;
        return mRoomTypeQuotaBlockAvailabilities != null ? mRoomTypeQuotaBlockAvailabilities.equals(that.mRoomTypeQuotaBlockAvailabilities) : that.mRoomTypeQuotaBlockAvailabilities == null;

    }

    /**
     * Combines the fields in declaration order with the usual 31 multiplier, booleans counting as
     * 1 or 0; for example two responses that differ only in mOverQuotaBookingEnabled get hash
     * codes 31 apart, because that flag's 1 or 0 is multiplied by 31 once more at the final step.
     * Int overflow wraps silently, which does not matter for hashing.
     */
    @Override
    public int hashCode() {
        int result = mRoomTypeQuotaBlockId;
        result = 31 * result + (mRoomTypeQuotaBlockName != null ? mRoomTypeQuotaBlockName.hashCode() : 0);
        result = 31 * result + mProviderId;
        result = 31 * result + (mStartDate != null ? mStartDate.hashCode() : 0);
        result = 31 * result + (mEndDate != null ? mEndDate.hashCode() : 0);
        result = 31 * result + (mIsPmsEnabled ? 1 : 0);
        result = 31 * result + (mIsWebPmsEnabled ? 1 : 0);
        result = 31 * result + (mIsWebPmsQuotaEnabled ? 1 : 0);
        result = 31 * result + (mIsSlaveQuotaUsed ? 1 : 0);
        result = 31 * result + (mManageInHouseQuota ? 1 : 0);
        result = 31 * result + (mOverQuotaBookingEnabled ? 1 : 0);
        result = 31 * result + (mRoomTypeQuotaBlockAvailabilities != null ? mRoomTypeQuotaBlockAvailabilities.hashCode() : 0);
        return result;
    }

    /**
     * Prints every field declared here, including the nested list through each element's own
     * toString.
     */
    @Override
    public String toString() {
        return "QuotaBlockAvailabilitiesResponse{" +
                "mRoomTypeId='" + mRoomTypeQuotaBlockId + '\'' +
                ", mRoomTypeQuotaBlockName='" + mRoomTypeQuotaBlockName + '\'' +
                ", mProviderId='" + mProviderId + '\'' +
                ", mStartDate='" + mStartDate + '\'' +
                ", mEndDate='" + mEndDate + '\'' +
                ", mIsPmsEnabled=" + mIsPmsEnabled +
                ", mIsWebPmsEnabled=" + mIsWebPmsEnabled +
                ", mIsWebPmsQuotaEnabled=" + mIsWebPmsQuotaEnabled +
                ", mIsSlaveQuotaUsed=" + mIsSlaveQuotaUsed +
                ", mManageInHouseQuota=" + mManageInHouseQuota +
                ", mOverQuotaBookingEnabled=" + mOverQuotaBookingEnabled +
                ", mRoomTypeQuotaBlockAvailabilities=" + mRoomTypeQuotaBlockAvailabilities +
                '}';
    }
}
