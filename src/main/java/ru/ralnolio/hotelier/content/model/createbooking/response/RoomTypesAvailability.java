/*
 * Pairs a room type id with its availability periods as Gson reads them from a create-booking
 * response; the class is read-only, with getters only.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomTypesAvailability {

    @SerializedName("roomTypeId")
    private int roomTypeId;
    @SerializedName("availabilityPeriods")
    private List<AvailabilityPeriod> availabilityPeriods;

    public int getRoomTypeId() {
        return roomTypeId;
    }

    public List<AvailabilityPeriod> getAvailabilityPeriods() {
        return availabilityPeriods;
    }
}
