/*
 * Top-level Gson result for the rate plan list: the grid items under ratePlanGridItems and a
 * single flag read from isPmsPriceIntegrationEnabled, exposed through getters only, with no Parcel
 * support.
 */
package ru.ralnolio.hotelier.content.model.rateplans.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RatePlansResponse {

	@SerializedName("ratePlanGridItems")
	private List<RatePlanGridItem> ratePlanGridItems;
	@SerializedName("isPmsPriceIntegrationEnabled")
	private boolean isPmsPriceIntegrationEnabled;

	public List<RatePlanGridItem> getRatePlanGridItems() {
		return ratePlanGridItems;
	}

	public boolean getIsPmsPriceIntegrationEnabled() {
		return isPmsPriceIntegrationEnabled;
	}

}
