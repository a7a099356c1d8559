/*
 * Holds one room type read from a create-booking response; Gson fills each field from its
 * @SerializedName key, and only getters expose the values.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomType {

    @SerializedName("shortName")
    private String shortName;
    @SerializedName("name")
    private String name;
    /**
     * An absent key leaves an int field at 0, which cannot be told apart from a real 0.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("adults")
    private int adults;
    @SerializedName("children")
    private int children;
    @SerializedName("extraBed")
    private int extraBed;
    @SerializedName("status")
    private int status;
    @SerializedName("placements")
    private List<Placement> placements;

    public String getShortName() {
        return shortName;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getAdults() {
        return adults;
    }

    public int getChildren() {
        return children;
    }

    public int getExtraBed() {
        return extraBed;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the stored list, not a copy; it is null if the JSON lacked the key.
     */
    public List<Placement> getPlacements() {
        return placements;
    }
}
