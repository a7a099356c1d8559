/*
 * One row of the rate plan list as parsed by Gson: identity, availability and type flags,
 * currency, linked channels, and the act and sale periods. It has no Parcelable support and offers
 * getters only, so JSON parsing is the only way it gets filled. bookingSources is a map keyed by
 * whatever source names the JSON holds, unlike RatePlanBookingSource, which fixes four keys.
 */
package ru.ralnolio.hotelier.content.model.rateplans.response;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class RatePlanGridItem {

	@SerializedName("availabilityType")
	private String availabilityType;
	/**
	 * Gson builds the map from a JSON object, one entry per key; if the key is absent, the field
	 * stays null.
	 */
	@SerializedName("bookingSources")
	private HashMap<String, List<String>> bookingSources;
	@SerializedName("currency")
	private String currency;
	@SerializedName("id")
	private int id;
	@SerializedName("isAvailable")
	private boolean isAvailable;
	@SerializedName("isDailyRatePlan")
	private boolean isDailyRatePlan;
	@SerializedName("isSalePeriodEndless")
	private boolean isSalePeriodEndless;
	@SerializedName("isSmartRatePlan")
	private boolean isSmartRatePlan;
	@SerializedName("kind")
	private String kind;
	@SerializedName("linkedChannels")
	private List<String> linkedChannels;
	@SerializedName("name")
	private String name;
	@SerializedName("parentId")
	private int parentId;
	/**
	 * Both period lists use RatePlanPeriod. The getters return the parsed lists themselves, so a
	 * caller's changes show up in this item.
	 */
	@SerializedName("actPeriods")
	private List<RatePlanPeriod> actPeriods;
	@SerializedName("salePeriods")
	private List<RatePlanPeriod> salePeriods;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isDailyRatePlan() {
		return isDailyRatePlan;
	}

	public boolean isSalePeriodEndless() {
		return isSalePeriodEndless;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public boolean isSmartRatePlan() {
		return isSmartRatePlan;
	}

	public HashMap<String, List<String>> getBookingSources() {
		return bookingSources;
	}

	public List<RatePlanPeriod> getActPeriods() {
		return actPeriods;
	}

	public List<RatePlanPeriod> getSalePeriods() {
		return salePeriods;
	}

	public List<String> getLinkedChannels() {
		return linkedChannels;
	}

	public String getAvailabilityType() {
		return availabilityType;

	}

	public String getCurrency() {
		return currency;
	}

	public String getKind() {
		return kind;
	}

	public int getParentId() {
		return parentId;
	}

}
