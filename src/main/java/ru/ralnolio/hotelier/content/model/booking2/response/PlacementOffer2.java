/*
 * One placement option with its price and bed offers, parsed from JSON, plus five fields that the
 * app fills after parsing through setters. The parsed part gives the total and the adult, child,
 * extra-bed and no-bed offers. The app-filled part attaches currency, room type name, quantity, id
 * and a description, so one object can carry everything needed to show or pick the option.
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.content.model.createbooking.response.BedOffer;

public class PlacementOffer2 {
    @SerializedName("placementKey")
    String placementKey;
    /**
     * Gson matches the JSON key isCustom; the getter is also named isCustom().
     */
    @SerializedName("isCustom")
    boolean isCustom;
    /**
     * Primitive, so an absent total reads as 0.
     */
    @SerializedName("total")
    float total;
    @SerializedName("adultBedOffer")
    BedOffer adultBedOffer;
    @SerializedName("childBedOffers")
    List<BedOffer> childBedOffers;
    @SerializedName("adultExtraBedOffer")
    BedOffer adultExtraBedOffer;
    @SerializedName("childExtraBedOffers")
    List<BedOffer> childExtraBedOffers;
    @SerializedName("childWithoutBedOffers")
    List<BedOffer> childWithoutBedOffers;
    String currency;// custom
    String roomTypeName;// custom
    int roomQuantity;// custom
    /**
     * Primitive long, so it reads 0 until setRoomTypeId is called, unlike the nullable Long
     * roomTypeId in RoomOffer2.
     */
    long roomTypeId;// custom
    String description;// custom

    public float getTotal() {
        return total;
    }

    public String getPlacementKey() {
        return placementKey;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public BedOffer getAdultBedOffer() {
        return adultBedOffer;
    }

    public List<BedOffer> getChildBedOffers() {
        return childBedOffers;
    }

    public BedOffer getAdultExtraBedOffer() {
        return adultExtraBedOffer;
    }

    public List<BedOffer> getChildExtraBedOffers() {
        return childExtraBedOffers;
    }

    public List<BedOffer> getChildWithoutBedOffers() {
        return childWithoutBedOffers;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }

    public int getRoomQuantity() {
        return roomQuantity;
    }

    public void setRoomQuantity(int roomQuantity) {
        this.roomQuantity = roomQuantity;
    }

    public long getRoomTypeId() {
        return roomTypeId;
    }

    public void setRoomTypeId(long roomTypeId) {
        this.roomTypeId = roomTypeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
