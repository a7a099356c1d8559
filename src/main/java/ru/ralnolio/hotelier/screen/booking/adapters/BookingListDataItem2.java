/*
 * Pairs a Reservation with an int status as a list entry. It reports TYPE_DATA, the same view-type
 * code as BookingListDataItem, and both are set only in the constructor.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

import ru.ralnolio.hotelier.content.model.reservations.response.Reservation;

public class BookingListDataItem2 extends BookingListItem {

    private Reservation booking;
    private int status;

    public BookingListDataItem2(Reservation booking, int status) {
        this.booking = booking;
        this.status = status;
    }

    public Reservation getBooking() {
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
