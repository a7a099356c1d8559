/*
 * Holds one day's sale state for a room type: a stop-sell flag, three flags about overrides of it,
 * the date string, and that day's price restrictions per bed. Gson fills it from JSON. On the
 * Parcel path, each RatePlanBedPriceRestriction is nested through that class's CREATOR, so the bed
 * list travels with the day.
 */
package ru.ralnolio.hotelier.content.model.rateplans.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RatePlanDailyRoomPrice implements Parcelable {

	public static final Parcelable.Creator<RatePlanDailyRoomPrice> CREATOR
			= new Parcelable.Creator<RatePlanDailyRoomPrice>() {
		@Override
		public RatePlanDailyRoomPrice createFromParcel(Parcel parcel) {
			return new RatePlanDailyRoomPrice(parcel);
		}

		@Override
		public RatePlanDailyRoomPrice[] newArray(int size) {
			return new RatePlanDailyRoomPrice[size];
		}
	};

	@SerializedName("isStopedSell")
	private boolean isStopedSell;
	@SerializedName("isStopedSellOverridenByChannel")
	private boolean isStopedSellOverridenByChannel;
	@SerializedName("isStopedSellOverriden")
	private boolean isStopedSellOverriden;
	@SerializedName("isStopedSellOverridenByChild")
	private boolean isStopedSellOverridenByChild;
	@SerializedName("processDate")
	private String processDate;
	@SerializedName("bedsPriceRestrictions")
	private List<RatePlanBedPriceRestriction> bedsPriceRestrictions;

	public boolean isStopedSell() {
		return isStopedSell;
	}

	public String getProcessDate() {
		return processDate;
	}

	public boolean isStopedSellOverriden() {
		return isStopedSellOverriden;
	}

	public boolean isStopedSellOverridenByChannel() {
		return isStopedSellOverridenByChannel;
	}

	public boolean isStopedSellOverridenByChild() {
		return isStopedSellOverridenByChild;
	}

	public List<RatePlanBedPriceRestriction> getBedsPriceRestrictions() {
		return bedsPriceRestrictions;
	}

	/**
	 * Reads four flag bytes, then the date, then the typed list, in the order writeToParcel writes
	 * them; a mismatch would misread every field after it.
	 */
	protected RatePlanDailyRoomPrice(Parcel parcel) {
		isStopedSell = parcel.readByte() == 1;
		isStopedSellOverridenByChannel = parcel.readByte() == 1;
		isStopedSellOverriden = parcel.readByte() == 1;
		isStopedSellOverridenByChild = parcel.readByte() == 1;
		processDate = parcel.readString();
		// readTypedList fills a list the caller supplies, so an empty ArrayList is created first.
		bedsPriceRestrictions = new ArrayList();
		parcel.readTypedList(bedsPriceRestrictions, RatePlanBedPriceRestriction.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Each boolean is written as a single byte of 1 or 0, which the parcel constructor turns
		// back into true when the byte equals 1.
		parcel.writeByte((byte) (isStopedSell ? 1 : 0));
		parcel.writeByte((byte) (isStopedSellOverridenByChannel ? 1 : 0));
		parcel.writeByte((byte) (isStopedSellOverriden ? 1 : 0));
		parcel.writeByte((byte) (isStopedSellOverridenByChild ? 1 : 0));
		parcel.writeString(processDate);
		parcel.writeTypedList(bedsPriceRestrictions);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
