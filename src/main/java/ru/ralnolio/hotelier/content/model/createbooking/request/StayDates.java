/*
 * Start and end of a stay as strings, sent under start and end with no parsing or ordering check.
 */
package ru.ralnolio.hotelier.content.model.createbooking.request;

import com.google.gson.annotations.SerializedName;

public class StayDates {
    @SerializedName("start")
    private String start;
    @SerializedName("end")
    private String end;

    public StayDates(String start, String end) {
        this.start = start;
        this.end = end;
    }
}
