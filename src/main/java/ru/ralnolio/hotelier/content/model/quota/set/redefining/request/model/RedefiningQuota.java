/*
 * Pairs a room type id with a quantity as one JSON entry, with value-based equality so that
 * entries compare and hash by both numbers.
 */
package ru.ralnolio.hotelier.content.model.quota.set.redefining.request.model;

import com.google.gson.annotations.SerializedName;

public class RedefiningQuota {

    @SerializedName("roomTypeId")
    private int mRoomTypeId;
    @SerializedName("quantity")
    private int mQuantity;

    public RedefiningQuota(int id, int quantity) {
        this.mRoomTypeId = id;
        this.mQuantity = quantity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RedefiningQuota that = (RedefiningQuota) o;

        if (mRoomTypeId != that.mRoomTypeId) return false;
        return mQuantity == that.mQuantity;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash: roomTypeId 2 and quantity 5 give 2*31+5 = 67, so equal
        // entries always hash alike.
        int result = mRoomTypeId;
        result = 31 * result + mQuantity;
        return result;
    }

    @Override
    public String toString() {
        // The room type field appears as mId in this text.
        return "RedefiningQuota{" +
                "mId=" + mRoomTypeId +
                ", mQuantity=" + mQuantity +
                '}';
    }
}
