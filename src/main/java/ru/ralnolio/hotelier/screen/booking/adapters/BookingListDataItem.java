/*
 * Pairs a booking with an int status as a TYPE_DATA list entry; the adapter's data holder tests
 * status bits 16 and 1 and passes the status to BookingHelper for the type icon.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

import ru.ralnolio.hotelier.content.model.booking.response.Booking;

public class BookingListDataItem extends BookingListItem {

    private Booking booking;
    private int status;

    public BookingListDataItem(Booking booking, int status) {
        this.booking = booking;
        this.status = status;
    }

    public Booking getBooking() {
        return booking;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int getType() {
        return TYPE_DATA;
    }

}
