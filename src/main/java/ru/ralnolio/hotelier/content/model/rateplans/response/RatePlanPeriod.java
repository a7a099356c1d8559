package ru.ralnolio.hotelier.content.model.rateplans.response;

import com.google.gson.annotations.SerializedName;

/**
 * Activity or sale period of a rate plan, filled by Gson. Dates are server strings; an absent key
 * leaves its date null (an open end).
 */
public class RatePlanPeriod {

	@SerializedName("startDate")
	private String startDate;
	@SerializedName("endDate")
	private String endDate;

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}
}
