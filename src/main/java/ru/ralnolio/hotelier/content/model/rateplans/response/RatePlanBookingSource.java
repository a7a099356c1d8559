/*
 * Gson target holding four string lists, each bound to one literal JSON key in its annotation; a
 * key that is absent from the JSON leaves its list null.
 */
package ru.ralnolio.hotelier.content.model.rateplans.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RatePlanBookingSource {

	@SerializedName("BS-MOBILE_SITE")
	private List<String> bsMobileSite;
	@SerializedName("BS-VKONTAKTE")
	private List<String> bsVkontakte;
	@SerializedName("site")
	private List<String> site;
	@SerializedName("TUA-777777-2")
	private List<String> tua7777772;

	public List<String> getBsMobileSite() {
		return bsMobileSite;
	}

	public List<String> getBsVkontakte() {
		return bsVkontakte;
	}

	public List<String> getSite() {
		return site;
	}

	public List<String> getTua7777772() {
		return tua7777772;
	}
}
