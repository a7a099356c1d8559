/*
 * Request body for a date range and a set of room type ids: start and end strings and the id list
 * travel with the session's user identity and a new device identity. The date format is whatever
 * the caller passes, since nothing here parses or checks it.
 */
package ru.ralnolio.hotelier.content.model.createbooking.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class GetRoomTypeAvailabilityRequest {
    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity;
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity;
    @SerializedName("startDate")
    private String startDate;
    @SerializedName("endDate")
    private String endDate;
    @SerializedName("roomTypeIds")
    private List<Integer> roomTypeIds;


    /**
     * Null or empty arguments are stored unchanged; no validation happens.
     */
    public GetRoomTypeAvailabilityRequest(String startDate, String endDate, List<Integer> roomTypeIds) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.roomTypeIds = roomTypeIds;
        this.mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
        this.mDeviceIdentity = new AppDeviceIdentity();
    }
}
