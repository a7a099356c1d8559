/*
 * Holds the reply to saving a booking as Gson parses it: the saved booking and any errors, each
 * left null when its key is absent.
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaveBookingResponse2 {

    @SerializedName("booking")
    Booking2 booking;

    @SerializedName("errors")
    List<Error2> errors;

    public List<Error2> getErrors() {
        return errors;
    }

    public Booking2 getBooking() {
        return booking;
    }
}
