/*
 * Holds the server's time as the raw string from the time key.
 */
package ru.ralnolio.hotelier.content.model.authorization.response;

import com.google.gson.annotations.SerializedName;

public class TimeResponse {

    @SerializedName("time")
    private String time;

    public String getTime() {
        return time;
    }
}
