/*
 * Holds the lookup data needed to edit one room stay, parsed from JSON: its rate plans, the
 * available rooms, quantities per room type, extra stay charges for arrival and departure, and
 * default arrival and departure times. All fields are set by Gson and only read through getters.
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class EditingRoomStayDictionaries2 {
    @SerializedName("roomStayId")
    Long roomStayId;
    @SerializedName("ratePlans")
    List<RatePlan2> ratePlans;
    /**
     * JSON object keys are always strings; Gson converts them to Long here and to Integer in
     * roomTypeQuantity as it reads the map.
     */
    @SerializedName("availableRooms")
    HashMap<Long, String> availableRooms;
    @SerializedName("roomTypeQuantity")
    HashMap<Integer, Integer> roomTypeQuantity;
    /**
     * Declared as LinkedHashMap so the entries keep the order of the JSON object. The getters
     * widen the type to HashMap but return the same instance, so iterating the result still
     * follows that order.
     */
    @SerializedName("arrivalExtraStayCharge")
    LinkedHashMap<String, Float> arrivalExtraStayCharge;
    @SerializedName("departureExtraStayCharge")
    LinkedHashMap<String, Float> departureExtraStayCharge;
    @SerializedName("defaultArrivalTime")
    String defaultArrivalTime;
    @SerializedName("defaultDepartureTime")
    String defaultDepartureTime;

    public Long getRoomStayId() {
        return roomStayId;
    }

    public List<RatePlan2> getRatePlans() {
        return ratePlans;
    }

    public HashMap<Long, String> getAvailableRooms() {
        return availableRooms;
    }

    public HashMap<Integer, Integer> getRoomTypeQuantity() {
        return roomTypeQuantity;
    }

    public HashMap<String, Float> getArrivalExtraStayCharge() {
        return arrivalExtraStayCharge;
    }

    public HashMap<String, Float> getDepartureExtraStayCharge() {
        return departureExtraStayCharge;
    }

    public String getDefaultArrivalTime() {
        return defaultArrivalTime;
    }

    public String getDefaultDepartureTime() {
        return defaultDepartureTime;
    }
}
