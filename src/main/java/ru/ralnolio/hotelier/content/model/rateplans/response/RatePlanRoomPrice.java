/*
 * Groups the prices of one room type: its beds and, for each day, the sale state with the bed
 * price restrictions. It ties together RatePlanBed and RatePlanDailyRoomPrice. On the Parcel path
 * it writes the id, then the bed list, then the daily list, and reads them back in that order
 * through each element class's CREATOR.
 */
package ru.ralnolio.hotelier.content.model.rateplans.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RatePlanRoomPrice implements Parcelable {
    public static final Parcelable.Creator<RatePlanRoomPrice> CREATOR = new Parcelable.Creator<RatePlanRoomPrice>() {
        @Override
        public RatePlanRoomPrice createFromParcel(Parcel parcel) {
            return new RatePlanRoomPrice(parcel);
        }

        @Override
        public RatePlanRoomPrice[] newArray(int size) {
            return new RatePlanRoomPrice[size];
        }
    };

    @SerializedName("roomTypeId")
    private int roomTypeId;
    @SerializedName("roomTypeBeds")
    private List<RatePlanBed> roomTypeBeds;
    /**
     * The JSON key dailyBedsPrice differs from the field name, so renaming the field leaves
     * parsing intact, but changing the key string breaks it.
     */
    @SerializedName("dailyBedsPrice")
    private List<RatePlanDailyRoomPrice> dailyRoomPrices;

    public int getRoomTypeId() {
        return roomTypeId;
    }

    public List<RatePlanBed> getRoomTypeBeds() {
        return roomTypeBeds;
    }

    public List<RatePlanDailyRoomPrice> getDailyRoomPrices() {
        return dailyRoomPrices;
    }

    /**
     * The two typed lists follow one another in the Parcel; reading them in the other order would
     * decode each list with the wrong CREATOR.
     */
    protected RatePlanRoomPrice(Parcel parcel) {
        roomTypeId = parcel.readInt();
        roomTypeBeds = new ArrayList();
        parcel.readTypedList(roomTypeBeds, RatePlanBed.CREATOR);
        dailyRoomPrices = new ArrayList();
        parcel.readTypedList(dailyRoomPrices, RatePlanDailyRoomPrice.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(roomTypeId);
        parcel.writeTypedList(roomTypeBeds);
        parcel.writeTypedList(dailyRoomPrices);
    }
}
