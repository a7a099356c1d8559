/*
 * Offered room type with a quantity, its room type id and the list of PlacementOffer entries, all
 * parsed by Gson.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomOffer {
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("roomTypeId")
    private int roomTypeId;
    @SerializedName("placementOffers")
    private List<PlacementOffer> placementOffers;
    /**
     * Has no SerializedName; within this class only setName assigns it.
     */
    private String name;

    public int getQuantity() {
        return quantity;
    }


    public int getRoomTypeId() {
        return roomTypeId;
    }

    public List<PlacementOffer> getPlacementOffers() {
        return placementOffers;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
