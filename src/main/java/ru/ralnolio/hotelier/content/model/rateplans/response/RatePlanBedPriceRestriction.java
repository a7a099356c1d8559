/*
 * Describes the price and sale restriction of one bed on one day. Gson fills the annotated fields
 * from JSON, while the remaining fields are set through the public constructor, the setters or a
 * Parcel. The price is kept as text: getPrice parses it to a double, setPrice formats a double
 * back, and getPriceText returns the raw string. writeToParcel and the parcel constructor share
 * one field order, with booleans stored as bytes 1 or 0.
 */
package ru.ralnolio.hotelier.content.model.rateplans.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class RatePlanBedPriceRestriction implements Parcelable {

	public static final Parcelable.Creator<RatePlanBedPriceRestriction> CREATOR
			= new Parcelable.Creator<RatePlanBedPriceRestriction>() {
		@Override
		public RatePlanBedPriceRestriction createFromParcel(Parcel parcel) {
			return new RatePlanBedPriceRestriction(parcel);
		}

		@Override
		public RatePlanBedPriceRestriction[] newArray(int size) {
			return new RatePlanBedPriceRestriction[size];
		}
	};

	@SerializedName("bedKind")
	private String bedKind;
	@SerializedName("isStopedSell")
	private boolean isStopedSell;
	@SerializedName("price")
	private String price;
	@SerializedName("isChannelsValueOverrided")
	private boolean isChannelsValueOverrided;
	@SerializedName("bedId")
	private int bedId;

	/**
	 * These three fields carry no SerializedName, and the full constructor and the setters can set
	 * them.
	 */
	private int personQuantity;
	private int maxAge;
	private int minAge;

	/**
	 * Neither flag carries a SerializedName; both are copied through the Parcel along with the
	 * other fields, so they survive being passed between components.
	 */
	private boolean noPrice;
	private boolean planSellingStopped;

	public RatePlanBedPriceRestriction(String bedKind,
									   boolean isStopedSell,
									   String price,
									   boolean isChannelsValueOverrided,
									   int bedId,
									   int maxAge,
									   int minAge,
									   int personQuantity,
									   boolean noPrice,
									   boolean planSellingStopped) {
		this.bedKind = bedKind;
		this.isStopedSell = isStopedSell;
		this.price = price;
		this.isChannelsValueOverrided = isChannelsValueOverrided;
		this.bedId = bedId;
		this.maxAge = maxAge;
		this.minAge = minAge;
		this.personQuantity = personQuantity;
		this.noPrice = noPrice;
		this.planSellingStopped = planSellingStopped;
	}

	public String getBedKind() {
		return bedKind;
	}

	public int getBedId() {
		return bedId;
	}

	public boolean isChannelsValueOverrided() {
		return isChannelsValueOverrided;
	}

	public boolean isStopedSell() {
		return isStopedSell;
	}

	/**
	 * Null or empty text gives 0.0; otherwise Double.parseDouble is used, so "1500.5" gives 1500.5
	 * and text that is not a number, such as "abc", throws NumberFormatException.
	 */
	public double getPrice() {

		if(!TextUtils.isEmpty(price))
		{
			return Double.parseDouble(price);
		}
		else
		{
			return 0.0;
		}
	}

	public String getPriceText() {
		return price;
	}

	/**
	 * Locale.ROOT keeps a dot as the decimal separator, so getPrice can parse the text back; %f
	 * gives six decimals, so 1500.5 is stored as "1500.500000".
	 */
	public void setPrice(double priceInDouble) {
		price = String.format(Locale.ROOT, "%f", priceInDouble);
	}

	public int getPersonQuantity() {
		return personQuantity;
	}

	public int getMinAge() {
		return minAge;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}

	public void setMinAge(int minAge) {
		this.minAge = minAge;
	}

	public void setPersonQuantity(int personQuantity) {
		this.personQuantity = personQuantity;
	}

	public boolean isPlanSellingStopped() {
		return planSellingStopped;
	}

	public void setPlanSellingStopped(boolean planSellingStopped) {
		this.planSellingStopped = planSellingStopped;
	}

	public boolean isNoPrice() {
		return noPrice;
	}

	public void setNoPrice(boolean noPrice) {
		this.noPrice = noPrice;
	}

	/**
	 * The read order must match writeToParcel field for field; a byte of 1 reads as true and any
	 * other byte as false.
	 */
	protected RatePlanBedPriceRestriction(Parcel parcel) {
		bedKind = parcel.readString();
		isStopedSell = parcel.readByte() == 1;
		price = parcel.readString();
		isChannelsValueOverrided = parcel.readByte() == 1;
		bedId = parcel.readInt();
		personQuantity = parcel.readInt();
		maxAge = parcel.readInt();
		minAge = parcel.readInt();
		noPrice = parcel.readByte() == 1;
		planSellingStopped = parcel.readByte() == 1;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(bedKind);
		parcel.writeByte((byte) (isStopedSell ? 1 : 0));
		parcel.writeString(price);
		parcel.writeByte((byte) (isChannelsValueOverrided ? 1 : 0));
		parcel.writeInt(bedId);
		parcel.writeInt(personQuantity);
		parcel.writeInt(maxAge);
		parcel.writeInt(minAge);
		parcel.writeByte((byte) (noPrice ? 1 : 0));
		parcel.writeByte((byte) (planSellingStopped ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
