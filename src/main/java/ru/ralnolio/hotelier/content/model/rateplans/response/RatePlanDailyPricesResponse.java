package ru.ralnolio.hotelier.content.model.rateplans.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the room prices for a rate plan and is rebuilt from an array.
 */
public class RatePlanDailyPricesResponse implements Parcelable {

	public static final Creator<RatePlanDailyPricesResponse> CREATOR = new Creator<RatePlanDailyPricesResponse>() {
		@Override
		public RatePlanDailyPricesResponse createFromParcel(Parcel parcel) {
			return new RatePlanDailyPricesResponse(parcel);
		}

		@Override
		public RatePlanDailyPricesResponse[] newArray(int size) {
			return new RatePlanDailyPricesResponse[size];
		}
	};

	private ArrayList<RatePlanRoomPrice> roomTypePrices;

	/**
	 * Copies into a fresh ArrayList, so later changes to the list do not touch the array. A null
	 * array (an empty body) gives an empty list.
	 */
	public RatePlanDailyPricesResponse(RatePlanRoomPrice[] data) {
		roomTypePrices = data == null ? new ArrayList<>() : new ArrayList<RatePlanRoomPrice>(Arrays.asList(data));
	}

	public List<RatePlanRoomPrice> getRoomTypePrices() {
		return roomTypePrices;
	}

	/**
	 * A list written as null comes back as an empty list, not null.
	 */
	protected RatePlanDailyPricesResponse(Parcel parcel) {
		roomTypePrices = new ArrayList();
		parcel.readTypedList(roomTypePrices, RatePlanRoomPrice.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeTypedList(roomTypePrices);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
