/*
 * Holds one RoomTypesAvailability per item of the roomTypesAvailability array, or null when that
 * key is missing.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRoomTypeAvailabilityResponse {
    @SerializedName("roomTypesAvailability")
    private List<RoomTypesAvailability> roomTypesAvailability;

    public List<RoomTypesAvailability> getRoomTypesAvailability() {
        return roomTypesAvailability;
    }
}
