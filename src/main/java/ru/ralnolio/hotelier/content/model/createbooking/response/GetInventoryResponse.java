/*
 * Parsed property inventory: check-in and check-out times, the closest arrival and latest
 * departure dates, child age bands, main and extra place limits, options, payment methods and
 * systems, rate plans and room types. Gson fills every field by reflection from the annotated
 * keys, and the class offers only getters, so it is read-only after parsing. Lists and maps are
 * null when the response omits them, and the int values default to 0.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class GetInventoryResponse {

    @SerializedName("checkInTime")
    private String checkInTime;
    @SerializedName("checkOutTime")
    private String checkOutTime;
    @SerializedName("closestCheckInDate")
    private String closestCheckInDate;
    /**
     * The JSON key is plural childBands while the field and getter are singular; renaming the
     * field is harmless only while the annotation stays.
     */
    @SerializedName("childBands")
    private List<ChildBand> childBand;
    @SerializedName("language")
    private String language;
    @SerializedName("latestCheckOutDate")
    private String latestCheckOutDate;
    @SerializedName("maxExtraPlaces")
    private int maxExtraPlaces;
    @SerializedName("availableChannels")
    private HashMap<String, String> availableChannels;
    @SerializedName("maxMainPlaces")
    private int maxMainPlaces;
    @SerializedName("options")
    private List<Option> options;
    /**
     * Gson builds this map from a JSON object, so keys arrive as strings even when they look
     * numeric.
     */
    @SerializedName("paymentMethods")
    private HashMap<String, String> paymentMethods;
    @SerializedName("providerPaymentSystems")
    private List<ProviderPaymentSystem> providerPaymentSystems;
    @SerializedName("providerStayUnitKind")
    private int providerStayUnitKind;
    @SerializedName("ratePlans")
    private List<InventoryRatePlan> ratePlans;
    @SerializedName("roomTypes")
    private List<RoomType> roomTypes;

    public List<ChildBand> getChildBand() {
        return childBand;
    }

    public int getMaxExtraPlaces() {
        return maxExtraPlaces;
    }

    /**
     * Returns the parsed map itself, so a caller that modifies it changes this response.
     */
    public HashMap<String, String> getPaymentMethods() {
        return paymentMethods;
    }

    public int getProviderStayUnitKind() {
        return providerStayUnitKind;
    }

    public int getMaxMainPlaces() {
        return maxMainPlaces;
    }

    public List<Option> getOptions() {
        return options;
    }

    public List<ProviderPaymentSystem> getProviderPaymentSystems() {
        return providerPaymentSystems;
    }

    public List<InventoryRatePlan> getRatePlans() {
        return ratePlans;
    }

    public List<RoomType> getRoomTypes() {
        return roomTypes;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public String getCheckOutTime() {
        return checkOutTime;
    }

    public String getLanguage() {
        return language;
    }

    public String getClosestCheckInDate() {
        return closestCheckInDate;
    }

    public String getLatestCheckOutDate() {
        return latestCheckOutDate;
    }
}
