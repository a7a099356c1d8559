/*
 * Builds the JSON body that sets stop-sell flags per room type for a calendar on a channel across
 * a list of process dates. Two constructors accept either a list of room type entries or a single
 * entry. Both fill the same list-shaped field, so the JSON carries an array in either case.
 */
package ru.ralnolio.hotelier.content.model.rateplans.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class RatePlanSetCalendarDailyStopSellRequest {

    @SerializedName("userIdentity")
    private final UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    @SerializedName("processDates")
    private List<String> processDates;
    /**
     * Serialized as an array of objects with isStopedSell and roomTypeId keys.
     */
    @SerializedName("roomTypesCalendarDailyStopSell")
    private List<RatePlanRoomTypesCalendarDailyStopSell> roomTypesCalendarDailyStopSell;
    @SerializedName("calendarId")
    private int calendarId;
    @SerializedName("channelId")
    private int channelId;
    @SerializedName("channelInstanceId")
    private int channelInstanceId;
    @SerializedName("channelCode")
    private String channelCode;

    /**
     * Stores the caller's entry list and dates list by reference, not as copies.
     */
    public RatePlanSetCalendarDailyStopSellRequest(int channelId, String channelCode, int calendarId, int channelInstanceId, List<String> processDates, List<RatePlanRoomTypesCalendarDailyStopSell> roomTypeStopSells) {
        this.channelId = channelId;
        this.channelCode = channelCode;
        this.calendarId = calendarId;
        this.channelInstanceId = channelInstanceId;
        this.processDates = processDates;
        this.roomTypesCalendarDailyStopSell = roomTypeStopSells;
    }

    public RatePlanSetCalendarDailyStopSellRequest(int channelId, String channelCode, int calendarId, int channelInstanceId, List<String> processDates, RatePlanRoomTypesCalendarDailyStopSell roomTypesCalendarDailyStopSell) {
        this.channelId = channelId;
        this.channelCode = channelCode;
        this.calendarId = calendarId;
        this.channelInstanceId = channelInstanceId;
        this.processDates = processDates;
        // A fresh one-element list wraps the single entry. For example, one stopped room type
        // gives an array of length one.
        this.roomTypesCalendarDailyStopSell = new ArrayList<>();
        this.roomTypesCalendarDailyStopSell.add(roomTypesCalendarDailyStopSell);
    }
}
