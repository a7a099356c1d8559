/*
 * Describes a header row of the room-type availability list, carrying a date both as a long and as
 * text. It overrides isHeader to return true, which separates it from the item class sharing the
 * same base. The two date fields are set independently, and nothing keeps the text in step with
 * the long.
 */
package ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype;

import androidx.annotation.NonNull;

public class QuotaRoomTypeAvailabilityHeader extends QuotaRoomTypeAvailabilityItemBase {
    private String mStringDate;
    private long mDate;

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public QuotaRoomTypeAvailabilityHeader setDate(final long aDate) {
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
    public QuotaRoomTypeAvailabilityHeader setStringDate(final String aStringDate) {
        mStringDate = aStringDate;
        return this;
    }

    @Override
    public boolean isHeader() {
        return true;
    }

    @Override
    public boolean equals(final Object aO) {
        if (this == aO) {
            return true;
        }
        // Exact class comparison means a header never equals an availability item, even when both
        // hold the same date values.
        if (aO == null || getClass() != aO.getClass()) {
            return false;
        }

        QuotaRoomTypeAvailabilityHeader that = (QuotaRoomTypeAvailabilityHeader) aO;

        if (mDate != that.mDate) {
            return false;
        }
        return mStringDate != null ? mStringDate.equals(that.mStringDate)
                : that.mStringDate == null;
    }

    @Override
    public int hashCode() {
        int result = mStringDate != null ? mStringDate.hashCode() : 0;
        // Folds the 64-bit date into an int by XOR-ing its high and low halves: a date of
        // 4294967296 (high half 1, low half 0) contributes 1.
        result = 31 * result + (int) (mDate ^ (mDate >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "QuotaRoomTypeAvailabilityItem{" +
                "mStringDate='" + mStringDate + '\'' +
                ", mDate=" + mDate +
                '}';
    }
}
