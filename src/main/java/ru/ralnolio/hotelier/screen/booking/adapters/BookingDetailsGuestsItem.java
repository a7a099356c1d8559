/*
 * Wraps booking details as the guests entry of a BookingDetailsItem list. The constructor stores
 * the object, and getType returns TYPE_GUESTS for view-type matching.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

import ru.ralnolio.hotelier.content.model.booking.response.BookingDetails;

public class BookingDetailsGuestsItem extends BookingDetailsItem {

    private BookingDetails bookingDetails;

    public BookingDetailsGuestsItem(BookingDetails bookingDetails) {
        this.bookingDetails = bookingDetails;
    }

    public BookingDetails getBookingDetails() {
        return bookingDetails;
    }

    @Override
    public int getType() {
        return TYPE_GUESTS;
    }

}
