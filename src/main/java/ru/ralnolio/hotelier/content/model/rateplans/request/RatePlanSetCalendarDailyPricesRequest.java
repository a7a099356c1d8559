/*
 * Builds the JSON body that sets bed price restrictions for a calendar on a channel across a list
 * of process dates, with the session's user identity and a new device identity attached.
 */
package ru.ralnolio.hotelier.content.model.rateplans.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanBedPriceRestriction;

public class RatePlanSetCalendarDailyPricesRequest {

    /**
     * Taken from the session when the request is constructed.
     */
    @SerializedName("userIdentity")
    private final UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    @SerializedName("processDates")
    private List<String> processDates;
    /**
     * The Java field name differs from the JSON key bedsPriceRestrictions, and only the annotation
     * decides what the server sees.
     */
    @SerializedName("bedsPriceRestrictions")
    private List<RatePlanBedPriceRestriction> bedPriceRestrictions;
    @SerializedName("calendarId")
    private int calendarId;
    @SerializedName("channelId")
    private int channelId;
    @SerializedName("channelInstanceId")
    private int channelInstanceId;
    @SerializedName("channelCode")
    private String channelCode;

    /**
     * Both lists are stored by reference, so changes the caller makes before serialization appear
     * in the request.
     */
    public RatePlanSetCalendarDailyPricesRequest(int channelId, String channelCode, int calendarId, int channelInstanceId, List<String> processDates, List<RatePlanBedPriceRestriction> bedPriceRestrictions) {
        this.channelId = channelId;
        this.calendarId = calendarId;
        this.channelInstanceId = channelInstanceId;
        this.processDates = processDates;
        this.bedPriceRestrictions = bedPriceRestrictions;
        this.channelCode = channelCode;
    }
}
