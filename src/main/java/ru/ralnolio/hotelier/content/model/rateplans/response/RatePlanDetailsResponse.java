/*
 * Holds the details of one rate plan: its id, name, season calendar id and the room types it
 * covers. Gson fills it from JSON. For the Parcel path, writeToParcel puts the three scalar values
 * first and the room type list last, and the parcel constructor reads them back in that order,
 * nesting each RatePlanRoomType through its CREATOR.
 */
package ru.ralnolio.hotelier.content.model.rateplans.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RatePlanDetailsResponse implements Parcelable {

	public static final Creator<RatePlanDetailsResponse> CREATOR = new Creator<RatePlanDetailsResponse>() {
		@Override
		public RatePlanDetailsResponse createFromParcel(Parcel parcel) {
			return new RatePlanDetailsResponse(parcel);
		}

		@Override
		public RatePlanDetailsResponse[] newArray(int size) {
			return new RatePlanDetailsResponse[size];
		}
	};

	@SerializedName("roomTypes")
	private List<RatePlanRoomType> roomTypes;
	@SerializedName("seasonCalendarId")
	private int seasonCalendarId;
	@SerializedName("ratePlanId")
	private int ratePlanId;
	@SerializedName("ratePlanName")
	private String ratePlanName;

	public int getRatePlanId() {
		return ratePlanId;
	}

	public int getSeasonCalendarId() {
		return seasonCalendarId;
	}

	public List<RatePlanRoomType> getRoomTypes() {
		return roomTypes;
	}

	public String getRatePlanName() {
		return ratePlanName;
	}

	/**
	 * This is the only setter here; it changes the id without touching the name, calendar id or
	 * room types.
	 */
	public void setRatePlanId(int ratePlanId) {
		this.ratePlanId = ratePlanId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(seasonCalendarId);
		parcel.writeInt(ratePlanId);
		parcel.writeString(ratePlanName);
		parcel.writeTypedList(roomTypes);
	}

	/**
	 * The read order follows writeToParcel, not the field declarations: roomTypes is declared
	 * first but travels last.
	 */
	protected RatePlanDetailsResponse(Parcel parcel) {
		seasonCalendarId = parcel.readInt();
		ratePlanId = parcel.readInt();
		ratePlanName = parcel.readString();
		roomTypes = new ArrayList();
		parcel.readTypedList(roomTypes, RatePlanRoomType.CREATOR);
	}
}
