/*
 * Offer for one room type inside a rate plan: the room type id, a quantity and its placement
 * offers, parsed from JSON.
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomOffer2 {
    @SerializedName("roomTypeId")
    Long roomTypeId;
    @SerializedName("quantity")
    int quantity;
    @SerializedName("placementOffers")
    List<PlacementOffer2> placementOffers;
    private String name;

    public Long getRoomTypeId() {
        return roomTypeId;
    }

    public int getQuantity() {
        return quantity;
    }

    public List<PlacementOffer2> getPlacementOffers() {
        return placementOffers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
