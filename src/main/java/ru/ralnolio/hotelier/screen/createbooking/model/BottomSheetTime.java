/*
 * Holds a time label and a price label as strings and makes the pair Parcelable, so it can be
 * passed through a Bundle or Intent.
 */
package ru.ralnolio.hotelier.screen.createbooking.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BottomSheetTime implements Parcelable {
    public String time;
    public String price;

    public BottomSheetTime(String time, String price) {
        this.time = time;
        this.price = price;
    }

    /**
     * Reads the strings in the same order writeToParcel writes them, so reordering either side
     * would swap time and price.
     */
    protected BottomSheetTime(Parcel in) {
        time = in.readString();
        price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static creator by name to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<BottomSheetTime> CREATOR = new Parcelable.Creator<BottomSheetTime>() {
        @Override
        public BottomSheetTime createFromParcel(Parcel in) {
            return new BottomSheetTime(in);
        }

        @Override
        public BottomSheetTime[] newArray(int size) {
            return new BottomSheetTime[size];
        }
    };
}
