/*
 * One price and the start string it applies from, parsed from the price and start keys.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

public class Price {
    @SerializedName("price")
    private double price;
    @SerializedName("start")
    private String start;

    public double getPrice() {
        return price;
    }

    public String getStart() {
        return start;
    }
}
