package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

/**
 * A child age band of the hotel, from Inventory2.childBands. Room stays refer to it by id in
 * their childBandIds.
 */
public class ChildBand2 {

    @SerializedName("id")
    long id;

    @SerializedName("minAge")
    int minAge;

    @SerializedName("maxAge")
    int maxAge;

    public long getId() {
        return id;
    }

    public int getMinAge() {
        return minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }
}
