/*
 * Describes one room type's availability as returned by the server: fixed defaults as ints, a
 * forbidden list, and per-key values as string-keyed maps of integers. Gson fills the fields by
 * their @SerializedName keys. Absent int fields stay 0, and absent lists and maps stay null. The
 * collection getters hide that null by returning a fresh empty collection, while equals, hashCode
 * and toString work on the raw fields.
 */
package ru.ralnolio.hotelier.content.model.quota.operation.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomTypeAvailability {

    /**
     * Ints default to 0 when their key is missing, so a 0 here cannot be told apart from an
     * explicit 0 in the JSON.
     */
    @SerializedName("roomTypeId")
    private int mRoomTypeId;

    @SerializedName("roomTypeName")
    private String mRoomTypeName;

    @SerializedName("roomTypeStatus")
    private int mRoomTypeStatus;

    @SerializedName("defaultInHouseQuota")
    private int mDefaultInHouseQuota;

    @SerializedName("defaultOverQuota")
    private int mDefaultOverQuota;

    @SerializedName("defaultQuantity")
    private int mDefaultQuantity;

    @SerializedName("forbidden")
    private List<String> mForbidden;

    /**
     * Each map below is declared as a HashMap, so Gson builds a HashMap for it; the keys are the
     * JSON object's property names and the values are its numbers.
     */
    @SerializedName("redefined")
    private HashMap<String, Integer> mRedefined;

    @SerializedName("occupied")
    private HashMap<String, Integer> mOccupied;

    @SerializedName("canceled")
    private HashMap<String, Integer> mCanceled;

    @SerializedName("redefinedInHouseQuota")
    private HashMap<String, Integer> mRedefinedInHouseQuota;

    @SerializedName("redefinedOverQuota")
    private HashMap<String, Integer> mRedefinedOverQuota;

    @SerializedName("overQuotaUsed")
    private HashMap<String, Integer> mOverQuotaUsed;

    @SerializedName("slaveRedefined")
    private HashMap<String, Integer> mSlaveRedefined;

    @SerializedName("bookedPmsNotRegisteredQuantity")
    private HashMap<String, Integer> mBookedPmsNotRegisteredQuantity;

    @SerializedName("pmsCode")
    private String mPmsCode;

    /**
     * Boxed so that a missing key stays null and can be told apart from false; getPmsIntegrated
     * passes that null through unchanged.
     */
    @SerializedName("pmsIntegrated")
    private Boolean mPmsIntegrated;

    @SerializedName("availabilityQuantity")
    private HashMap<String, Integer> mAvailabilityQuantity;

    public int getRoomTypeId() {
        return mRoomTypeId;
    }

    public String getRoomTypeName() {
        return mRoomTypeName;
    }

    public int getRoomTypeStatus() {
        return mRoomTypeStatus;
    }

    public int getDefaultInHouseQuota() {
        return mDefaultInHouseQuota;
    }

    public int getDefaultOverQuota() {
        return mDefaultOverQuota;
    }

    public int getDefaultQuantity() {
        return mDefaultQuantity;
    }

    @NonNull
    public List<String> getForbidden() {
        return (null == mForbidden) ? new ArrayList<String>() : mForbidden;
    }

    @NonNull
    public HashMap<String, Integer> getRedefined() {
        return (null == mRedefined) ? new HashMap<String, Integer>() : mRedefined;
    }

    @NonNull
    public HashMap<String, Integer> getOccupied() {
        return (null == mOccupied) ? new HashMap<String, Integer>() : mOccupied;
    }

    @NonNull
    public HashMap<String, Integer> getCanceled() {
        return (null == mCanceled) ? new HashMap<String, Integer>() : mCanceled;
    }

    @NonNull
    public HashMap<String, Integer> getRedefinedInHouseQuota() {
        return (null == mRedefinedInHouseQuota) ? new HashMap<String, Integer>() : mRedefinedInHouseQuota;
    }

    @NonNull
    public HashMap<String, Integer> getRedefinedOverQuota() {
        return (null == mRedefinedOverQuota) ? new HashMap<String, Integer>() : mRedefinedOverQuota;
    }

    @NonNull
    public HashMap<String, Integer> getOverQuotaUsed() {
        return (null == mOverQuotaUsed) ? new HashMap<String, Integer>() : mOverQuotaUsed;
    }

    @NonNull
    public HashMap<String, Integer> getSlaveRedefined() {
        return (null == mSlaveRedefined) ? new HashMap<String, Integer>() : mSlaveRedefined;
    }

    @NonNull
    public HashMap<String, Integer> getBookedPmsNotRegisteredQuantity() {
        return (null == mBookedPmsNotRegisteredQuantity) ? new HashMap<String, Integer>() : mBookedPmsNotRegisteredQuantity;
    }

    /**
     * Returns the raw field, which may be null, unlike the collection getters.
     */
    public String getPmsCode() {
        return mPmsCode;
    }

    public Boolean getPmsIntegrated() {
        return mPmsIntegrated;
    }

    @NonNull
    public HashMap<String, Integer> getAvailabilityQuantity() {
        return (null == mAvailabilityQuantity) ? new HashMap<String, Integer>() : mAvailabilityQuantity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final RoomTypeAvailability that = (RoomTypeAvailability) o;

        // Int fields are compared directly; each object field after them uses a null-safe test in
        // which two nulls match and a single null differs.
        if (mRoomTypeId != that.mRoomTypeId) return false;
        if (mRoomTypeStatus != that.mRoomTypeStatus) return false;
        if (mDefaultInHouseQuota != that.mDefaultInHouseQuota) return false;
        if (mDefaultOverQuota != that.mDefaultOverQuota) return false;
        if (mDefaultQuantity != that.mDefaultQuantity) return false;
        if (mRoomTypeName != null ? !mRoomTypeName.equals(that.mRoomTypeName) : that.mRoomTypeName != null) {
            return false;
        }
        if (mForbidden != null ? !mForbidden.equals(that.mForbidden) : that.mForbidden != null) return false;
        if (mRedefined != null ? !mRedefined.equals(that.mRedefined) : that.mRedefined != null) return false;
        if (mOccupied != null ? !mOccupied.equals(that.mOccupied) : that.mOccupied != null) return false;
        if (mCanceled != null ? !mCanceled.equals(that.mCanceled) : that.mCanceled != null) return false;
        if (mRedefinedInHouseQuota != null ? !mRedefinedInHouseQuota.equals(that.mRedefinedInHouseQuota) : that.mRedefinedInHouseQuota != null) {
            return false;
        }
        if (mRedefinedOverQuota != null ? !mRedefinedOverQuota.equals(that.mRedefinedOverQuota) : that.mRedefinedOverQuota != null) {
            return false;
        }
        if (mOverQuotaUsed != null ? !mOverQuotaUsed.equals(that.mOverQuotaUsed) : that.mOverQuotaUsed != null) {
            return false;
        }
        if (mSlaveRedefined != null ? !mSlaveRedefined.equals(that.mSlaveRedefined) : that.mSlaveRedefined != null) {
            return false;
        }
        if (mBookedPmsNotRegisteredQuantity != null ? !mBookedPmsNotRegisteredQuantity.equals(that.mBookedPmsNotRegisteredQuantity) : that.mBookedPmsNotRegisteredQuantity != null) {
            return false;
        }
        if (mPmsCode != null ? !mPmsCode.equals(that.mPmsCode) : that.mPmsCode != null) return false;
        if (mPmsIntegrated != null ? !mPmsIntegrated.equals(that.mPmsIntegrated) : that.mPmsIntegrated != null) {
            return false;
        }
        // The last field's test is the return value itself, true only when every earlier check
        // passed.
        return mAvailabilityQuantity != null ? mAvailabilityQuantity.equals(that.mAvailabilityQuantity) : that.mAvailabilityQuantity == null;
    }

    @Override
    public int hashCode() {
        int result = mRoomTypeId;
        result = 31 * result + (mRoomTypeName != null ? mRoomTypeName.hashCode() : 0);
        result = 31 * result + mRoomTypeStatus;
        result = 31 * result + mDefaultInHouseQuota;
        result = 31 * result + mDefaultOverQuota;
        result = 31 * result + mDefaultQuantity;
        result = 31 * result + (mForbidden != null ? mForbidden.hashCode() : 0);
        result = 31 * result + (mRedefined != null ? mRedefined.hashCode() : 0);
        result = 31 * result + (mOccupied != null ? mOccupied.hashCode() : 0);
        result = 31 * result + (mCanceled != null ? mCanceled.hashCode() : 0);
        result = 31 * result + (mRedefinedInHouseQuota != null ? mRedefinedInHouseQuota.hashCode() : 0);
        result = 31 * result + (mRedefinedOverQuota != null ? mRedefinedOverQuota.hashCode() : 0);
        result = 31 * result + (mOverQuotaUsed != null ? mOverQuotaUsed.hashCode() : 0);
        result = 31 * result + (mSlaveRedefined != null ? mSlaveRedefined.hashCode() : 0);
        result = 31 * result + (mBookedPmsNotRegisteredQuantity != null ? mBookedPmsNotRegisteredQuantity.hashCode() : 0);
        result = 31 * result + (mPmsCode != null ? mPmsCode.hashCode() : 0);
        result = 31 * result + (mPmsIntegrated != null ? mPmsIntegrated.hashCode() : 0);
        // Covers the same fields as equals, so equal objects hash alike.
        result = 31 * result + (mAvailabilityQuantity != null ? mAvailabilityQuantity.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RoomTypeAvailability{" +
                "mRoomTypeId=" + mRoomTypeId +
                ", mRoomTypeName='" + mRoomTypeName + '\'' +
                ", mRoomTypeStatus=" + mRoomTypeStatus +
                ", mDefaultInHouseQuota=" + mDefaultInHouseQuota +
                ", mDefaultOverQuota=" + mDefaultOverQuota +
                ", mDefaultQuantity=" + mDefaultQuantity +
                ", mForbidden=" + mForbidden +
                ", mRedefined=" + mRedefined +
                ", mOccupied=" + mOccupied +
                ", mCanceled=" + mCanceled +
                ", mRedefinedInHouseQuota=" + mRedefinedInHouseQuota +
                ", mRedefinedOverQuota=" + mRedefinedOverQuota +
                ", mOverQuotaUsed=" + mOverQuotaUsed +
                ", mSlaveRedefined=" + mSlaveRedefined +
                ", mBookedPmsNotRegisteredQuantity=" + mBookedPmsNotRegisteredQuantity +
                ", mPmsCode='" + mPmsCode + '\'' +
                ", mPmsIntegrated=" + mPmsIntegrated +
                ", mAvailabilityQuantity=" + mAvailabilityQuantity +
                '}';
    }
}
