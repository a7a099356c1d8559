/*
 * One availability interval from a response: Gson fills the count and the start and end strings,
 * and absent keys leave 0 or null.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

public class AvailabilityPeriod {

    @SerializedName("availability")
    private int availability;
    @SerializedName("end")
    private String end;
    @SerializedName("start")
    private String start;

    public int getAvailability() {
        return availability;
    }

    public String getEnd() {
        return end;
    }

    public String getStart() {
        return start;
    }
}
