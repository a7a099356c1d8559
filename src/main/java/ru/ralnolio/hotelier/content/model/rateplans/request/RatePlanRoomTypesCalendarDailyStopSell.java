/*
 * One entry telling whether sales are stopped for a given room type, serialized under the keys
 * isStopedSell and roomTypeId.
 */
package ru.ralnolio.hotelier.content.model.rateplans.request;

import com.google.gson.annotations.SerializedName;

public class RatePlanRoomTypesCalendarDailyStopSell {

    @SerializedName("isStopedSell")
    private boolean isStopedSell;
    @SerializedName("roomTypeId")
    private int roomTypeId;

    public RatePlanRoomTypesCalendarDailyStopSell(boolean isStopSell, int roomTypeId) {
        this.isStopedSell = isStopSell;
        this.roomTypeId = roomTypeId;
    }
}
