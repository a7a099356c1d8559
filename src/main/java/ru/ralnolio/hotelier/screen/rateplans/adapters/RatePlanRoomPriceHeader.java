/*
 * Date caption row shown above a day's price rows. isHeader returns true, which the adapter uses
 * to pick the header layout and to find sticky header positions. Equality and hashing use both the
 * numeric date and its display string.
 */
package ru.ralnolio.hotelier.screen.rateplans.adapters;

import androidx.annotation.NonNull;

public class RatePlanRoomPriceHeader extends RatePlanRoomPriceBase {
    private long mDate;
    private String mStringDate;

    @NonNull
    public RatePlanRoomPriceHeader setDate(long date) {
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
    public RatePlanRoomPriceHeader setStringDate(String date) {
        mStringDate = date;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RatePlanRoomPriceHeader that = (RatePlanRoomPriceHeader) o;

        if (mDate != that.mDate) return false;
        return mStringDate != null ? mStringDate.equals(that.mStringDate) : that.mStringDate == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit date into an int by xoring its high and low halves, then mixes in the
        // string's hash so that the result agrees with equals.
        int result = (int) (mDate ^ (mDate >>> 32));
        result = 31 * result + (mStringDate != null ? mStringDate.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isHeader() {
        return true;
    }
}
