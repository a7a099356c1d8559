/*
 * Result of creating reservations: Gson fills a list of error entries and a list of booking number
 * strings; either is null if its key is absent.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateReservationResponse {
    @SerializedName("errors")
    private List<CreateBookingError> errors;
    @SerializedName("bookingNumbers")
    private List<String> bookingNumbers;

    public List<CreateBookingError> getErrors() {
        return errors;
    }

    public List<String> getBookingNumbers() {
        return bookingNumbers;
    }
}
