/*
 * Gson unwraps the JSON key booking into one BookingDetails, which getBooking returns, or null if
 * the key is absent.
 */
package ru.ralnolio.hotelier.content.model.booking.response;

import com.google.gson.annotations.SerializedName;

public class BookingResponse {
    @SerializedName("booking")
    BookingDetails booking;

    public BookingDetails getBooking() {
        return booking;
    }
}
