/*
 * Price for a single date in a room stay; Gson sends the double and the date string as given.
 */
package ru.ralnolio.hotelier.content.model.createbooking.request;

import com.google.gson.annotations.SerializedName;

public class RoomRate {
    @SerializedName("price")
    private double price;
    @SerializedName("date")
    private String date;

    public RoomRate(double price, String date) {
        this.price = price;
        this.date = date;
    }
}
