package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "error" list that the reservation replies carry. code stays 0 and description
 * stays null when the JSON omits them.
 */
public class Error2 {

    @SerializedName("code")
    int code;

    @SerializedName("description")
    String description;

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
