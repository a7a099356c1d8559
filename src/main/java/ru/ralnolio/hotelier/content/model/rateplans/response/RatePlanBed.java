/*
 * Holds one bed slot of a room type, filled by Gson from the JSON keys in the annotations and
 * passed between Android components through a Parcel. The parcel constructor reads fields in the
 * order writeToParcel writes them: personQuantity, maxAge, minAge, kind, bedId.
 */
package ru.ralnolio.hotelier.content.model.rateplans.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RatePlanBed implements Parcelable {

	/**
	 * RatePlanRoomPrice passes this CREATOR to readTypedList to rebuild each bed of its list.
	 */
	public static final Creator<RatePlanBed> CREATOR = new Creator<RatePlanBed>() {
		@Override
		public RatePlanBed createFromParcel(Parcel parcel) {
			return new RatePlanBed(parcel);
		}

		@Override
		public RatePlanBed[] newArray(int size) {
			return new RatePlanBed[size];
		}
	};

	@SerializedName("kind")
	private String kind;
	@SerializedName("bedId")
	private int bedId;
	@SerializedName("maxAge")
	private int maxAge;
	@SerializedName("minAge")
	private int minAge;
	@SerializedName("personQuantity")
	private int personQuantity;

	public String getKind() {
		return kind;
	}

	public int getBedId() {
		return bedId;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public int getMinAge() {
		return minAge;
	}

	public int getPersonQuantity() {
		return personQuantity;
	}

	/**
	 * Values are read by position, not by name, so changing the order here or in writeToParcel
	 * without the other shifts every later value into the wrong field.
	 */
	protected RatePlanBed(Parcel parcel) {
		personQuantity = parcel.readInt();
		maxAge = parcel.readInt();
		minAge = parcel.readInt();
		kind = parcel.readString();
		bedId = parcel.readInt();
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(personQuantity);
		parcel.writeInt(maxAge);
		parcel.writeInt(minAge);
		parcel.writeString(kind);
		parcel.writeInt(bedId);
	}

	@Override
	public int describeContents() {
		return 0;
	}


}
