/*
 * One error entry from a create-reservation response: numeric code and message text.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

public class CreateBookingError {
    @SerializedName("errorCode")
    private int errorCode;
    @SerializedName("message")
    private String message;
}
