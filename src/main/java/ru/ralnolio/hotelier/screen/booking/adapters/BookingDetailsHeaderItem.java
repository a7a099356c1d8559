/*
 * Wraps booking details as the header entry of a BookingDetailsItem list. The constructor stores
 * the object, and getType returns TYPE_HEADER for view-type matching.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

import ru.ralnolio.hotelier.content.model.booking.response.BookingDetails;

public class BookingDetailsHeaderItem extends BookingDetailsItem {

    private BookingDetails bookingDetails;

    public BookingDetailsHeaderItem(BookingDetails bookingDetails) {
        this.bookingDetails = bookingDetails;
    }

    public BookingDetails getBookingDetails() {
        return bookingDetails;
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }

}
