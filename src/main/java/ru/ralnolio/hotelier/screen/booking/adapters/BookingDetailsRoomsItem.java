/*
 * Wraps booking details as the rooms entry of a BookingDetailsItem list. The constructor stores
 * the object, and getType returns TYPE_ROOMS for view-type matching.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

import ru.ralnolio.hotelier.content.model.booking.response.BookingDetails;

public class BookingDetailsRoomsItem extends BookingDetailsItem {

    private BookingDetails bookingDetails;

    public BookingDetailsRoomsItem(BookingDetails bookingDetails) {
        this.bookingDetails = bookingDetails;
    }

    public BookingDetails getBookingDetails() {
        return bookingDetails;
    }

    @Override
    public int getType() {
        return TYPE_ROOMS;
    }

}
