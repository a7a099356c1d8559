/*
 * Carries a channel's id, name and code, filled by Gson from the response or built by hand, and
 * passes between screens as a Parcelable. equals and hashCode read the same two fields, so hashed
 * collections and indexOf agree on which channels match.
 */
package ru.ralnolio.hotelier.content.model.rateplans.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Booking channel mapped to a room type. Channels are equal when id and code match, whatever the
 * name, so a channel from a new response finds the previous selection with indexOf.
 */
public class RatePlanMappedChannel implements Parcelable {

	/**
	 * Rebuilds instances through the Parcel constructor; newArray only allocates an empty array of
	 * the requested size.
	 */
	public static final Creator<RatePlanMappedChannel> CREATOR = new Creator<RatePlanMappedChannel>() {
		@Override
		public RatePlanMappedChannel createFromParcel(Parcel parcel) {
			return new RatePlanMappedChannel(parcel);
		}

		@Override
		public RatePlanMappedChannel[] newArray(int size) {
			return new RatePlanMappedChannel[size];
		}
	};

	@SerializedName("id")
	private int id;
	@SerializedName("name")
	private String name;
	@SerializedName("code")
	private String code;

	public RatePlanMappedChannel(int id, String name, String code) {
		this.id = id;
		this.name = name;
		this.code = code;
	}

	protected RatePlanMappedChannel(Parcel parcel) {
		// Same order as writeToParcel: id, name, code.
		id = parcel.readInt();
		name = parcel.readString();
		code = parcel.readString();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The Parcel constructor reads in this exact order, so a new field must be added at the same
	 * position in both places, or later values land in the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(id);
		parcel.writeString(name);
		parcel.writeString(code);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		RatePlanMappedChannel that = (RatePlanMappedChannel) o;
		if (id != that.id) return false;
		// A null code matches only another null code, so two channels with the same id and null
		// codes are equal.
		return code != null ? code.equals(that.code) : that.code == null;
	}

	@Override
	public int hashCode() {
		// Name is left out so that channels equal by id and code also hash alike; for example id 5
		// with a null code gives 31*5+0 = 155.
		int result = id;
		result = 31 * result + (code != null ? code.hashCode() : 0);
		return result;
	}

	@NonNull
	@Override
	public String toString() {
		return "RatePlanMappedChannel{" +
				"id=" + id +
				", name='" + name + '\'' +
				", code='" + code + '\'' +
				'}';
	}
}
