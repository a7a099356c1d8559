/*
 * Value object for a pair of millisecond instants that passes through Bundles as a Parcelable and
 * compares by value, so a restored range equals the one that was saved.
 */
package ru.ralnolio.hotelier.content.model.ui.quota.group;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * A chosen date range, both ends in millis. Equal start and end mean one day. The getters return
 * primitives, so callers compare them with == and !=.
 */
public class QuotaDateRange implements Parcelable {

    public static final Creator<QuotaDateRange> CREATOR = new Creator<QuotaDateRange>() {
        @Override
        public QuotaDateRange createFromParcel(Parcel in) {
            return new QuotaDateRange(in);
        }

        @Override
        public QuotaDateRange[] newArray(int size) {
            return new QuotaDateRange[size];
        }
    };

    /**
     * Both ends are final, so a range never changes once built; a different range needs a new
     * object.
     */
    private final long mStartDate;
    private final long mEndDate;

    /**
     * No ordering check is made: a start later than the end is stored as given.
     */
    public QuotaDateRange(long startDate, long endDate) {
        mStartDate = startDate;
        mEndDate = endDate;
    }

    protected QuotaDateRange(Parcel in) {
        // Read in the order writeToParcel writes: start, then end.
        mStartDate = in.readLong();
        mEndDate = in.readLong();
    }

    public long getStartDate() {
        return mStartDate;
    }

    public long getEndDate() {
        return mEndDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these two writes alone would exchange start and end on every restore without
        // any error.
        dest.writeLong(mStartDate);
        dest.writeLong(mEndDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QuotaDateRange that = (QuotaDateRange) o;
        // Both ends must match; ranges sharing only a start are distinct, and hashCode uses the
        // same two fields, so the two stay consistent.
        return mStartDate == that.mStartDate && mEndDate == that.mEndDate;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XORing its high and low halves; for start 1 and end 2
        // this gives 31*1+2 = 33.
        int result = (int) (mStartDate ^ (mStartDate >>> 32));
        result = 31 * result + (int) (mEndDate ^ (mEndDate >>> 32));
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "QuotaDateRange{" +
                "mStartDate=" + mStartDate +
                ", mEndDate=" + mEndDate +
                '}';
    }
}
