/*
 * Wraps a Booking2 as the header entry of a BookingDetailsItem2 list. Its getter is named
 * getBookingDetails but returns the Booking2 given to the constructor.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

import ru.ralnolio.hotelier.content.model.booking2.response.Booking2;

public class BookingDetailsHeaderItem2 extends BookingDetailsItem2 {

    private Booking2 bookingDetails;

    public BookingDetailsHeaderItem2(Booking2 bookingDetails) {
        this.bookingDetails = bookingDetails;
    }

    public Booking2 getBookingDetails() {
        return bookingDetails;
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }

}
