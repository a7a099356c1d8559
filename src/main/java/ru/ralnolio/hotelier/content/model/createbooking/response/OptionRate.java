/*
 * Price of one option and its inclusion flag; missing keys give 0.0 and false.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

public class OptionRate {
    @SerializedName("isIncluded")
    private boolean isIncluded;
    @SerializedName("price")
    private double price;

    public double getPrice() {
        return price;
    }

    public boolean isIncluded() {
        return isIncluded;
    }
}
