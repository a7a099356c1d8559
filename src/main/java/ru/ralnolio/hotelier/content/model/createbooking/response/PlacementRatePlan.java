package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Rate plan with its room offers for the requested dates and guests. roomOffers is null when the
 * JSON omits it.
 */
public class PlacementRatePlan {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("currency")
    private String currency;
    @SerializedName("roomOffers")
    private List<RoomOffer> roomOffers;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public List<RoomOffer> getRoomOffers() {
        return roomOffers;
    }
}
