/*
 * Describes one room type within a room stay: guest counts as a GuestCount, the chosen bed
 * placements and the room type id; the constructor stores the given list reference as is.
 */
package ru.ralnolio.hotelier.content.model.createbooking.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateReservationRoomType {
    @SerializedName("guestsCount")
    private GuestCount guestsCount;
    @SerializedName("placements")
    private List<CreateReservationPlacement> placements;
    @SerializedName("roomTypeId")
    private int roomTypeId;

    public CreateReservationRoomType(GuestCount guestsCount, List<CreateReservationPlacement> placements, int roomTypeId) {
        this.guestsCount = guestsCount;
        this.placements = placements;
        this.roomTypeId = roomTypeId;
    }
}
