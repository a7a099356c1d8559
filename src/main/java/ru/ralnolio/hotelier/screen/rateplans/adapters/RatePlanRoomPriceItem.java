/*
 * One day's price row: a date kept as a long and as a display string, a forbidden flag the adapter
 * ties inversely to the availability switch, and the RatePlanRoomPriceDetails being edited.
 * isHeader stays false, so the adapter renders it with the price row layout.
 */
package ru.ralnolio.hotelier.screen.rateplans.adapters;

import androidx.annotation.NonNull;

public class RatePlanRoomPriceItem extends RatePlanRoomPriceBase {
    private String mStringDate;
    private long mDate;
    private RatePlanRoomPriceDetails mDetails;
    /**
     * True when the day is closed for sale; the date text and indicator then use their disabled
     * looks.
     */
    private boolean mIsForbidden;

    public RatePlanRoomPriceDetails getDetails() {
        return mDetails;
    }

    @NonNull
    public RatePlanRoomPriceItem setDetails(RatePlanRoomPriceDetails details) {
        mDetails = details;
        return this;
    }

    @NonNull
    public RatePlanRoomPriceItem setDate(long date) {
        mDate = date;
        return this;
    }

    public long getDate() {
        return mDate;
    }

    public String getStringDate() {
        return mStringDate;
    }

    @NonNull
    public RatePlanRoomPriceItem setStringDate(String date) {
        mStringDate = date;
        return this;
    }

    public boolean isForbidden() {
        return mIsForbidden;
    }

    @NonNull
    public RatePlanRoomPriceItem setForbidden(boolean value) {
        mIsForbidden = value;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RatePlanRoomPriceItem that = (RatePlanRoomPriceItem) o;

        if (mDate != that.mDate) return false;
        if (mIsForbidden != that.mIsForbidden) return false;
        if (mStringDate != null ? !mStringDate.equals(that.mStringDate) : that.mStringDate != null)
            return false;
        // RatePlanRoomPriceDetails does not override equals, so two items' details count as equal
        // only when both hold the same object or both are null, while hashCode below uses the
        // details' content-based hash.
        return mDetails != null ? mDetails.equals(that.mDetails) : that.mDetails == null;
    }

    @Override
    public int hashCode() {
        // Combines the string date, the date (its high and low 32 bits folded with xor), the
        // forbidden flag and the details hash, each step multiplying by 31.
        int result = mStringDate != null ? mStringDate.hashCode() : 0;
        result = 31 * result + (int) (mDate ^ (mDate >>> 32));
        result = 31 * result + (mIsForbidden ? 1 : 0);
        result = 31 * result + (mDetails != null ? mDetails.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "QuotaRoomTypeAvailabilityItem{" +
                "mStringDate='" + mStringDate + '\'' +
                ", mDate=" + mDate +
                ", mIsForbidden=" + mIsForbidden +
                ", mDetails=" + mDetails +
                '}';
    }

}
