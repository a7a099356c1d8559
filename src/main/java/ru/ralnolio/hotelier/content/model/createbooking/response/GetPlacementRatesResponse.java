/*
 * Holds the PlacementRatePlan list parsed from the ratePlans key, or null if absent.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetPlacementRatesResponse {

    @SerializedName("ratePlans")
    private List<PlacementRatePlan> ratePlans;

    public List<PlacementRatePlan> getRatePlans() {
        return ratePlans;
    }
}
