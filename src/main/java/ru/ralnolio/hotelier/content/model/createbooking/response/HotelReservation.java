/*
 * Holds one reservation number string parsed from the number key.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

public class HotelReservation {
    @SerializedName("number")
    private String number;

    public String getNumber() {
        return number;
    }
}
