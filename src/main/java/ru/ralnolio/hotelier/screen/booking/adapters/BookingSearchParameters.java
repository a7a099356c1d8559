/*
 * Carries booking search criteria, a date range, a string filter type and search text, between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order (startDate, endDate, filterType, searchText), and CREATOR rebuilds instances through
 * that constructor.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingSearchParameters implements Parcelable {
    public Long startDate;
    public Long endDate;
    public String filterType;
    public String searchText;

    public BookingSearchParameters() {
    }

    protected BookingSearchParameters(Parcel in) {
        // Reads fields in write order; 0 stands for an absent date, so a written null comes back
        // as null, and a date stored as exactly 0 also comes back as null.
        startDate = in.readLong();
        endDate = in.readLong();
        if (startDate == 0) {
            startDate = null;
        }
        if (endDate == 0) {
            endDate = null;
        }
        filterType = in.readString();
        searchText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong takes a primitive, so a null date is written as 0.
        dest.writeLong((startDate == null) ? 0 : startDate);
        dest.writeLong((endDate == null) ? 0 : endDate);
        dest.writeString(filterType);
        dest.writeString(searchText);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Used by the Parcelable machinery to rebuild single instances and arrays when unparceling.
     */
    public static final Creator<BookingSearchParameters> CREATOR = new Creator<BookingSearchParameters>() {
        @Override
        public BookingSearchParameters createFromParcel(Parcel in) {
            return new BookingSearchParameters(in);
        }

        @Override
        public BookingSearchParameters[] newArray(int size) {
            return new BookingSearchParameters[size];
        }
    };

}
