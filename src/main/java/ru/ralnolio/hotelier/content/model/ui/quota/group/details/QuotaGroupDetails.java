/*
 * Mutable holder that one screen fills through chained setters and hands on as a Parcelable, the
 * receiving side reading the same five values back through the getters. Nothing is required: the
 * no-argument constructor leaves the strings null and both ids 0, and parceling carries those
 * values across as they are.
 */
package ru.ralnolio.hotelier.content.model.ui.quota.group.details;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * What the group details screen works on: one room type of one quota block, with its category
 * name and the request dates (server date strings) it was loaded for. Every setter returns this
 * so values can be chained.
 */
public class QuotaGroupDetails implements Parcelable {

    public static final Creator<QuotaGroupDetails> CREATOR = new Creator<QuotaGroupDetails>() {
        @Override
        public QuotaGroupDetails createFromParcel(Parcel in) {
            return new QuotaGroupDetails(in);
        }

        @Override
        public QuotaGroupDetails[] newArray(int size) {
            return new QuotaGroupDetails[size];
        }
    };

    /**
     * Strings stay null and ids 0 until their setters run; nothing checks that all five are set
     * before the object is parceled.
     */
    private String mCategoryName;
    private String mStartDate;
    private String mEndDate;
    private int mRoomTypeId;
    private int mRoomTypeQuotaBlockId;

    /**
     * Meant to be followed by the setters, e.g. new
     * QuotaGroupDetails().setRoomTypeId(id).setRoomTypeQuotaBlockId(blockId).
     */
    public QuotaGroupDetails() {
    }

    protected QuotaGroupDetails(Parcel in) {
        // Same order as writeToParcel.
        mCategoryName = in.readString();
        mStartDate = in.readString();
        mEndDate = in.readString();
        mRoomTypeId = in.readInt();
        mRoomTypeQuotaBlockId = in.readInt();
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    @NonNull
    public QuotaGroupDetails setCategoryName(final String categoryName) {
        mCategoryName = categoryName;
        return this;
    }

    public String getStartDate() {
        return mStartDate;
    }

    @NonNull
    public QuotaGroupDetails setStartDate(final String startDate) {
        mStartDate = startDate;
        return this;
    }

    public String getEndDate() {
        return mEndDate;
    }

    @NonNull
    public QuotaGroupDetails setEndDate(final String endDate) {
        mEndDate = endDate;
        return this;
    }

    public int getRoomTypeId() {
        return mRoomTypeId;
    }

    @NonNull
    public QuotaGroupDetails setRoomTypeId(final int roomTypeId) {
        mRoomTypeId = roomTypeId;
        return this;
    }

    public int getRoomTypeQuotaBlockId() {
        return mRoomTypeQuotaBlockId;
    }

    @NonNull
    public QuotaGroupDetails setRoomTypeQuotaBlockId(final int roomTypeQuotaBlockId) {
        mRoomTypeQuotaBlockId = roomTypeQuotaBlockId;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings then two ints; a parcel stores no field names, so the Parcel constructor
        // must read exactly this sequence, and any mismatch shifts every later value.
        dest.writeString(mCategoryName);
        dest.writeString(mStartDate);
        dest.writeString(mEndDate);
        dest.writeInt(mRoomTypeId);
        dest.writeInt(mRoomTypeQuotaBlockId);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "QuotaGroupDetails{" +
                "mCategoryName='" + mCategoryName + '\'' +
                ", mStartDate='" + mStartDate + '\'' +
                ", mEndDate='" + mEndDate + '\'' +
                ", mRoomTypeId=" + mRoomTypeId +
                ", mRoomTypeQuotaBlockId=" + mRoomTypeQuotaBlockId +
                '}';
    }
}
