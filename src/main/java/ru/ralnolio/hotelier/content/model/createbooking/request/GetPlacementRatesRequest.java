/*
 * Request body carrying the guest make-up, the adult count and a string-keyed map of integers
 * under children, together with a stay window and the room type ids to price. The caller's
 * identity is added at construction from the session.
 */
package ru.ralnolio.hotelier.content.model.createbooking.request;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class GetPlacementRatesRequest {
    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity;
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity;

    @SerializedName("adults")
    private int adults;
    /**
     * Gson writes this HashMap as a JSON object, so a map with key k and value 2 becomes {"k":2}.
     */
    @SerializedName("children")
    private HashMap<String, Integer> children;
    @SerializedName("arrivalTime")
    private String arrivalTime;
    @SerializedName("departureTime")
    private String departureTime;
    @SerializedName("roomTypeIds")
    private List<Integer> roomTypeIds;

    /**
     * Stores the caller's map and list references directly, so changing them before serialization
     * changes what is sent; identity fields are filled last.
     */
    public GetPlacementRatesRequest(int adults, HashMap<String, Integer> children, String arrivalTime, String departureTime, List<Integer> roomTypeIds) {
        this.adults = adults;
        this.children = children;
        this.arrivalTime = arrivalTime;
        this.departureTime = departureTime;
        this.roomTypeIds = roomTypeIds;

        this.mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
        this.mDeviceIdentity = new AppDeviceIdentity();
    }
}
