/*
 * Carries the result of a quota operation: Gson fills the room type availability and the dates.
 * The class extends ApiError, so the same object also carries whatever error fields ApiError
 * defines. The dates can be overwritten through chained setters, while the availability can only
 * be read.
 */
package ru.ralnolio.hotelier.content.model.quota;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.content.model.quota.operation.model.RoomTypeAvailability;
import ru.ralnolio.hotelier.core.network.ApiError;

public class QuotaOperationResponse extends ApiError {

    @SerializedName("roomTypeAvailability")
    private RoomTypeAvailability mRoomTypeAvailability;

    @SerializedName("startDate")
    private String mStartDate;

    @SerializedName("endDate")
    private String mEndDate;

    public RoomTypeAvailability getRoomTypeAvailability() {
        return mRoomTypeAvailability;
    }

    public String getStartDate() {
        return mStartDate;
    }

    @NonNull
    public QuotaOperationResponse setStartDate(final String startDate) {
        mStartDate = startDate;
        return this;
    }

    public String getEndDate() {
        return mEndDate;
    }

    /**
     * The parameter shadows the field, so this. is needed; without it the assignment would change
     * only the parameter.
     */
    @NonNull
    public QuotaOperationResponse setEndDate(final String mEndDate) {
        this.mEndDate = mEndDate;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Defers first to ApiError's equals, so two responses differ whenever their inherited
        // state does, whatever that covers.
        if (!super.equals(o)) return false;

        QuotaOperationResponse that = (QuotaOperationResponse) o;

        if (mRoomTypeAvailability != null ? !mRoomTypeAvailability.equals(that.mRoomTypeAvailability) : that.mRoomTypeAvailability != null)
            return false;
        if (mStartDate != null ? !mStartDate.equals(that.mStartDate) : that.mStartDate != null) return false;
        return mEndDate != null ? mEndDate.equals(that.mEndDate) : that.mEndDate == null;
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash so the inherited state counted by equals also shapes the
        // hash; with all three fields null the result is super.hashCode() times 29791 (31 cubed),
        // with int overflow allowed.
        int result = super.hashCode();
        result = 31 * result + (mRoomTypeAvailability != null ? mRoomTypeAvailability.hashCode() : 0);
        result = 31 * result + (mStartDate != null ? mStartDate.hashCode() : 0);
        result = 31 * result + (mEndDate != null ? mEndDate.hashCode() : 0);
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "QuotaOperationResponse{" +
                "mRoomTypeAvailability=" + mRoomTypeAvailability +
                ", mStartDate='" + mStartDate + '\'' +
                ", mEndDate='" + mEndDate + '\'' +
                '}';
    }
}
