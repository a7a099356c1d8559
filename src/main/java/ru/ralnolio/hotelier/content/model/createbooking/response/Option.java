/*
 * Parsed extra option: id, name and description, plus integer codes for kind, calculation method
 * and meal plan type, all set by Gson and read through getters.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

public class Option {
    @SerializedName("calcMethod")
    private int calcMethod;
    @SerializedName("description")
    private String description;
    @SerializedName("id")
    private int id;
    @SerializedName("kind")
    private int kind;
    /**
     * Kept as a String, not an int, so callers must parse it before any arithmetic.
     */
    @SerializedName("maxQuantity")
    private String maxQuantity;
    @SerializedName("mealPlanType")
    private int mealPlanType;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCalcMethod() {
        return calcMethod;
    }

    public int getKind() {
        return kind;
    }

    public int getMealPlanType() {
        return mealPlanType;
    }

    public String getDescription() {
        return description;
    }

    public String getMaxQuantity() {
        return maxQuantity;
    }
}
