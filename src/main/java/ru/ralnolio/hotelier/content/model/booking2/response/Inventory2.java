/*
 * Name lookups that come with a booking reply, parsed from JSON: child bands, room type names and
 * room names keyed by id, and country names keyed by string code. Each collection is null when its
 * key is absent.
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Inventory2 {
    @SerializedName("childBands")
    List<ChildBand2> childBands;
    @SerializedName("roomTypeNames")
    HashMap<Long, String> roomTypeNames;
    @SerializedName("roomNames")
    HashMap<Long, String> roomNames;
    /**
     * A LinkedHashMap keeps countries in the order of the JSON object; the getter returns it typed
     * as HashMap, but the instance and its order are the same.
     */
    @SerializedName("countryNames")
    LinkedHashMap<String, String> countryNames;

    public List<ChildBand2> getChildBands() {
        return childBands;
    }

    public HashMap<Long, String> getRoomTypeNames() {
        return roomTypeNames;
    }

    public HashMap<Long, String> getRoomNames() {
        return roomNames;
    }

    public HashMap<String, String> getCountryNames() {
        return countryNames;
    }


}
