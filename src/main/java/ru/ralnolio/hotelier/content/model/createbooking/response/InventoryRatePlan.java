package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Rate plan listed in the hotel inventory, with the booking sources (channel codes such as
 * "BS-MOBILE_APP") it may be sold through. availableBookingSources is null when the JSON omits it.
 */
public class InventoryRatePlan {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("availableBookingSources")
    private List<String> availableBookingSources;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getAvailableBookingSources() {
        return availableBookingSources;
    }
}
