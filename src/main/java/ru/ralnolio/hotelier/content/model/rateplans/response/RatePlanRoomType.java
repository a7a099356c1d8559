/*
 * A room type within a rate plan's details: its id, name, five status flags and its mapped
 * channels. Gson fills it from JSON. On the Parcel path, the five flags are stored as bytes 1 or 0
 * around the id and name, followed by the channel list through RatePlanMappedChannel's CREATOR.
 * Writing and reading keep one order: isReadOnly, enabledInChildren, id, name,
 * enabledInDependentSmartRates, isDeactivated, dailyDataExist, mappedChannels.
 */
package ru.ralnolio.hotelier.content.model.rateplans.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RatePlanRoomType implements Parcelable {
	public static final Parcelable.Creator<RatePlanRoomType> CREATOR = new Parcelable.Creator<RatePlanRoomType>() {
		@Override
		public RatePlanRoomType createFromParcel(Parcel parcel) {
			return new RatePlanRoomType(parcel);
		}

		@Override
		public RatePlanRoomType[] newArray(int size) {
			return new RatePlanRoomType[size];
		}
	};

	@SerializedName("isReadOnly")
	private boolean isReadOnly;
	@SerializedName("enabledInChildren")
	private boolean enabledInChildren;
	@SerializedName("id")
	private int id;
	@SerializedName("name")
	private String name;
	@SerializedName("enabledInDependentSmartRates")
	private boolean enabledInDependentSmartRates;
	@SerializedName("isDeactivated")
	private boolean isDeactivated;
	@SerializedName("dailyDataExist")
	private boolean dailyDataExist;
	@SerializedName("mappedChannels")
	private List<RatePlanMappedChannel> mappedChannels;

	public String getName() {
		return name;
	}

	public boolean isDailyDataExist() {
		return dailyDataExist;
	}

	public boolean isDeactivated() {
		return isDeactivated;
	}

	public boolean isEnabledInChildren() {
		return enabledInChildren;
	}

	public boolean isEnabledInDependentSmartRates() {
		return enabledInDependentSmartRates;
	}

	public boolean isReadOnly() {
		return isReadOnly;
	}

	public int getId() {
		return id;
	}

	public List<RatePlanMappedChannel> getMappedChannels() {
		return mappedChannels;
	}

	/**
	 * Each boolean is written as one byte. The id and name sit between the second and third flags,
	 * so moving a flag here without the same change in the parcel constructor shifts the id and
	 * name slots.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeByte((byte) (isReadOnly ? 1 : 0));
		parcel.writeByte((byte) (enabledInChildren ? 1 : 0));
		parcel.writeInt(id);
		parcel.writeString(name);
		parcel.writeByte((byte) (enabledInDependentSmartRates ? 1 : 0));
		parcel.writeByte((byte) (isDeactivated ? 1 : 0));
		parcel.writeByte((byte) (dailyDataExist ? 1 : 0));
		parcel.writeTypedList(mappedChannels);
	}

	/**
	 * A byte of 1 reads as true and any other byte as false, so a round trip gives back the
	 * original flags only with writeToParcel's 1-or-0 encoding.
	 */
	protected RatePlanRoomType(Parcel parcel) {
		isReadOnly = parcel.readByte() == 1;
		enabledInChildren = parcel.readByte() == 1;
		id = parcel.readInt();
		name = parcel.readString();
		enabledInDependentSmartRates = parcel.readByte() == 1;
		isDeactivated = parcel.readByte() == 1;
		dailyDataExist = parcel.readByte() == 1;
		// The list is created empty because readTypedList fills a list the caller supplies.
		mappedChannels = new ArrayList();
		parcel.readTypedList(mappedChannels, RatePlanMappedChannel.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
