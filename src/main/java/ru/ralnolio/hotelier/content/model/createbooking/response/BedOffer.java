/*
 * Parsed offer for one bed slot: bed id and kind, child band id, person count, quantity and a list
 * of Price entries. Gson sets every field from the response and the getters only expose them; a
 * missing prices key yields null rather than an empty list.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BedOffer {
    @SerializedName("bedId")
    private int bedId;
    @SerializedName("bedKind")
    private int bedKind;
    @SerializedName("childBandId")
    private int childBandId;
    @SerializedName("personQuantity")
    private int personQuantity;
    @SerializedName("prices")
    private List<Price> prices;
    @SerializedName("quantity")
    private int quantity;

    public int getPersonQuantity() {
        return personQuantity;
    }

    public int getBedId() {
        return bedId;
    }

    public int getBedKind() {
        return bedKind;
    }

    public int getQuantity() {
        return quantity;
    }

    public List<Price> getPrices() {
        return prices;
    }

    public int getChildBandId() {
        return childBandId;
    }
}
