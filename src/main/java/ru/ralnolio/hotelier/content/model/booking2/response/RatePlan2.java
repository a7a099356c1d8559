/*
 * One rate plan parsed from JSON: id, name, currency, a numeric stay unit kind code and the room
 * offers it contains.
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RatePlan2 {
    @SerializedName("id")
    Long id;
    @SerializedName("name")
    String name;
    @SerializedName("currency")
    String currency;
    /**
     * Primitive int, so it is 0 when the JSON leaves it out.
     */
    @SerializedName("stayUnitKind")
    int stayUnitKind;
    @SerializedName("roomOffers")
    List<RoomOffer2> roomOffers;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public int getStayUnitKind() {
        return stayUnitKind;
    }

    public List<RoomOffer2> getRoomOffers() {
        return roomOffers;
    }
}
