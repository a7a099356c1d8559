/*
 * Priced placement for a room type: adult main and extra bed offers, three lists of child offers
 * and a double total, all parsed by Gson. Five more fields, room quantity, room type id, room
 * name, description and currency, let callers attach room context to the parsed offer through
 * setters. Any of the offer lists is null when its key is absent, so check before iterating.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlacementOffer {
    @SerializedName("adultBedOffer")
    private BedOffer adultBedOffer;
    @SerializedName("adultExtraBedOffer")
    private BedOffer adultExtraBedOffer;
    @SerializedName("total")
    private double total;
    @SerializedName("childBedOffers")
    private List<BedOffer> childBedOffers;
    @SerializedName("childExtraBedOffers")
    private List<BedOffer> childExtraBedOffers;
    @SerializedName("childWithoutBedOffers")
    private List<BedOffer> childWithoutBedOffers;

    /**
     * Unlike the fields above these carry no SerializedName, and within this class only the
     * setters below assign them.
     */
    private int roomQuantity;
    private int roomTypeId;
    private String roomName;
    private String description;
    private String currency;

    public BedOffer getAdultBedOffer() {
        return adultBedOffer;
    }

    public BedOffer getAdultExtraBedOffer() {
        return adultExtraBedOffer;
    }

    public double getTotal() {
        return total;
    }

    public List<BedOffer> getChildBedOffers() {
        return childBedOffers;
    }

    public List<BedOffer> getChildExtraBedOffers() {
        return childExtraBedOffers;
    }

    public int getRoomTypeId() {
        return roomTypeId;
    }

    public int getRoomQuantity() {
        return roomQuantity;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomQuantity(int roomQuantity) {
        this.roomQuantity = roomQuantity;
    }

    public void setRoomTypeId(int roomTypeId) {
        this.roomTypeId = roomTypeId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public List<BedOffer> getChildWithoutBedOffers() {
        return childWithoutBedOffers;
    }
}
