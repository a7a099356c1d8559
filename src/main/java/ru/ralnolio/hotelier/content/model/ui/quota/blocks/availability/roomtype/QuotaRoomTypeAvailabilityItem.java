/*
 * Describes one non-header row of the room-type availability list: a date as a long and as text,
 * occupied and available counts as strings, a forbidden flag and a nested details object. isHeader
 * returns false, so code holding the shared base type can tell it apart from a header row. Setters
 * store their argument and return the same instance for chaining. None of them validates or
 * converts input, so counts stay exactly as the text supplied, and unset fields read as null, zero
 * or false.
 */
package ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.details.QuotaRoomTypeDetails;

public class QuotaRoomTypeAvailabilityItem extends QuotaRoomTypeAvailabilityItemBase {
    private String mStringDate;
    /**
     * Counts are held as strings, so equality is textual and "3" differs from "03".
     */
    private String mOccupiedCount;
    private String mAvailableCount;
    private long mDate;
    private boolean mIsForbidden;
    /**
     * Nested details, compared and hashed as part of this row; any change inside them, such as
     * their expanded flag, also changes this row's equality and hash.
     */
    private QuotaRoomTypeDetails mDetails;

    public QuotaRoomTypeDetails getDetails() {
        return mDetails;
    }

    @NonNull
    public QuotaRoomTypeAvailabilityItem setDetails(final QuotaRoomTypeDetails aDetails) {
        mDetails = aDetails;
        return this;
    }

    /**
     * The annotation only quiets the inspection for callers that ignore the returned instance; it
     * has no effect at runtime.
     */
    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public QuotaRoomTypeAvailabilityItem setDate(final long aDate) {
        mDate = aDate;
        return this;
    }

    public long getDate() {
        return mDate;
    }

    public String getStringDate() {
        return mStringDate;
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public QuotaRoomTypeAvailabilityItem setStringDate(final String aStringDate) {
        mStringDate = aStringDate;
        return this;
    }

    public String getOccupiedCount() {
        return mOccupiedCount;
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public QuotaRoomTypeAvailabilityItem setOccupiedCount(final String aOccupiedCount) {
        mOccupiedCount = aOccupiedCount;
        return this;
    }

    public String getAvailableCount() {
        return mAvailableCount;
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public QuotaRoomTypeAvailabilityItem setAvailableCount(final String aAvailableCount) {
        mAvailableCount = aAvailableCount;
        return this;
    }

    public boolean isForbidden() {
        return mIsForbidden;
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public QuotaRoomTypeAvailabilityItem setForbidden(final boolean aForbidden) {
        mIsForbidden = aForbidden;
        return this;
    }

    /**
     * Fixed at false, matching the base default; the header class returns true instead.
     */
    @Override
    public boolean isHeader() {
        return false;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(final Object aO) {
        if (this == aO) {
            return true;
        }
        // Requires the exact same runtime class, so a header with the same date never equals this
        // item.
        if (aO == null || getClass() != aO.getClass()) {
            return false;
        }

        QuotaRoomTypeAvailabilityItem that = (QuotaRoomTypeAvailabilityItem) aO;

        // The date and flag are checked first, then the strings, then the details object, each
        // null-safe with two nulls counting as equal.
        if (mDate != that.mDate) {
            return false;
        }
        if (mIsForbidden != that.mIsForbidden) {
            return false;
        }
        if (mStringDate != null ? !mStringDate.equals(that.mStringDate) : that.mStringDate != null) {
            return false;
        }
        if (mOccupiedCount != null ? !mOccupiedCount.equals(that.mOccupiedCount) : that.mOccupiedCount != null) {
            return false;
        }
        if (mAvailableCount != null ? !mAvailableCount.equals(that.mAvailableCount) : that.mAvailableCount != null) {
            return false;
        }
        return mDetails != null ? mDetails.equals(that.mDetails) : that.mDetails == null;
    }

    /**
     * Uses the same fields as equals, combined in declaration order with multiplier 31; the long
     * date is folded by XOR-ing its halves and the flag adds 1 or 0. Equal rows therefore always
     * share a hash.
     */
    @Override
    public int hashCode() {
        int result = mStringDate != null ? mStringDate.hashCode() : 0;
        result = 31 * result + (mOccupiedCount != null ? mOccupiedCount.hashCode() : 0);
        result = 31 * result + (mAvailableCount != null ? mAvailableCount.hashCode() : 0);
        result = 31 * result + (int) (mDate ^ (mDate >>> 32));
        result = 31 * result + (mIsForbidden ? 1 : 0);
        result = 31 * result + (mDetails != null ? mDetails.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "QuotaRoomTypeAvailabilityItem{" +
                "mStringDate='" + mStringDate + '\'' +
                ", mOccupiedCount='" + mOccupiedCount + '\'' +
                ", mAvailableCount='" + mAvailableCount + '\'' +
                ", mDate=" + mDate +
                ", mIsForbidden=" + mIsForbidden +
                ", mDetails=" + mDetails +
                '}';
    }
}
