/*
 * Parsed placement with an id, a child band id and a person count.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

public class Placement {
    @SerializedName("childBandId")
    private int childBandId;
    @SerializedName("id")
    private int id;
    /**
     * Gson fills this field from the JSON key bedKind, so getMaxAge returns the bedKind value.
     */
    @SerializedName("bedKind")
    private int maxAge;
    @SerializedName("personQuantity")
    private int personQuantity;

    public int getId() {
        return id;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public int getPersonQuantity() {
        return personQuantity;
    }

    public int getChildBandId() {
        return childBandId;
    }
}
