/*
 * Describes one room type inside a quota block availability reply: Gson fills its id, name, a list
 * of forbidden strings and a map from string keys to integer quantities. The getters for the list
 * and the map never return null, substituting a fresh empty collection, while equals and hashCode
 * look at the raw fields.
 */
package ru.ralnolio.hotelier.content.model.quota.block.availabilities.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomTypeQuotaBlockAvailability {

    @SerializedName("roomTypeId")
    private int mRoomTypeId;
    @SerializedName("roomTypeName")
    private String mRoomTypeName;
    @SerializedName("forbidden")
    private List<String> mForbidden;
    @SerializedName("availabilityQuantity")
    private HashMap<String, Integer> mAvailabilityQuantity;

    public int getRoomTypeId() {
        return mRoomTypeId;
    }

    public String getRoomTypeName() {
        return mRoomTypeName;
    }

    /**
     * When the field is null a new empty list is returned on each call, so items added to it are
     * lost; a non-null list is the field itself, so changes to it stay in this object.
     */
    @NonNull
    public List<String> getForbidden() {
        return mForbidden == null ? new ArrayList<>() : mForbidden;
    }

    @NonNull
    public HashMap<String, Integer> getAvailabilityQuantity() {
        return mAvailabilityQuantity == null ? new HashMap<>() : mAvailabilityQuantity;
    }

    /**
     * Compares raw fields, not getter results, so an object whose forbidden list is null is not
     * equal to one whose list is empty, even though getForbidden returns an empty list for both.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RoomTypeQuotaBlockAvailability that = (RoomTypeQuotaBlockAvailability) o;

        if (mRoomTypeId != that.mRoomTypeId) return false;
        if (mRoomTypeName != null ? !mRoomTypeName.equals(that.mRoomTypeName) : that.mRoomTypeName != null)
            return false;
        if (mForbidden != null ? !mForbidden.equals(that.mForbidden) : that.mForbidden != null)
            return false;
        return mAvailabilityQuantity != null ? mAvailabilityQuantity.equals(that.mAvailabilityQuantity) : that.mAvailabilityQuantity == null;

    }

    @Override
    public int hashCode() {
        int result = mRoomTypeId;
        result = 31 * result + (mRoomTypeName != null ? mRoomTypeName.hashCode() : 0);
        result = 31 * result + (mForbidden != null ? mForbidden.hashCode() : 0);
        result = 31 * result + (mAvailabilityQuantity != null ? mAvailabilityQuantity.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RoomTypeQuotaBlockAvailability{" +
                "mRoomTypeId='" + mRoomTypeId + '\'' +
                ", mRoomTypeName='" + mRoomTypeName + '\'' +
                ", mForbidden=" + mForbidden +
                ", mAvailabilityQuantity=" + mAvailabilityQuantity +
                '}';
    }
}
