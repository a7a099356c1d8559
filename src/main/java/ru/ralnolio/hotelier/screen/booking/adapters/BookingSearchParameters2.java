/*
 * Same Parcelable search criteria as BookingSearchParameters, but the filter type is an int
 * written with writeInt and read with readInt. Both sides keep the order startDate, endDate,
 * filterType, searchText, and null dates travel as 0.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingSearchParameters2 implements Parcelable {
    public Long startDate;
    public Long endDate;
    public int filterType;
    public String searchText;

    public BookingSearchParameters2() {
    }

    protected BookingSearchParameters2(Parcel in) {
        // Reads in write order; a date read as 0 becomes null, whether it was written from null or
        // from a real value of 0.
        startDate = in.readLong();
        endDate = in.readLong();
        if (startDate == 0) {
            startDate = null;
        }
        if (endDate == 0) {
            endDate = null;
        }
        filterType = in.readInt();
        searchText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null dates become 0 because writeLong needs a primitive.
        dest.writeLong((startDate == null) ? 0 : startDate);
        dest.writeLong((endDate == null) ? 0 : endDate);
        dest.writeInt(filterType);
        dest.writeString(searchText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Parcelable machinery to rebuild single instances and arrays when unparceling.
     */
    public static final Creator<BookingSearchParameters2> CREATOR = new Creator<BookingSearchParameters2>() {
        @Override
        public BookingSearchParameters2 createFromParcel(Parcel in) {
            return new BookingSearchParameters2(in);
        }

        @Override
        public BookingSearchParameters2[] newArray(int size) {
            return new BookingSearchParameters2[size];
        }
    };
}
