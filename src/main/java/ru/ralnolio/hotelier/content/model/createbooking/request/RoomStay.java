/*
 * Describes one stay inside a Reservation: the date range as StayDates, the guest list, the rate
 * plan id, the room types with their placements, and per-date prices as RoomRate entries. All five
 * come from the constructor and are not checked against one another.
 */
package ru.ralnolio.hotelier.content.model.createbooking.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomStay {
    @SerializedName("stayDates")
    private StayDates stayDates;
    @SerializedName("guests")
    private List<Guest> guests;
    @SerializedName("ratePlanId")
    private int ratePlanId;
    @SerializedName("roomTypes")
    private List<CreateReservationRoomType> roomTypes;
    @SerializedName("roomRates")
    private List<RoomRate> roomRates;

    public RoomStay(StayDates stayDates, List<Guest> guests, int ratePlanId, List<CreateReservationRoomType> roomTypes, List<RoomRate> roomRates) {
        this.stayDates = stayDates;
        this.guests = guests;
        this.ratePlanId = ratePlanId;
        this.roomTypes = roomTypes;
        this.roomRates = roomRates;
    }
}
