/*
 * Wraps one Reservation and a status bit mask for a data row. getType always returns TYPE_DATA, so
 * the adapter inflates the data layout for it. Bits 1 to 3 of status choose the row icon.
 */
package ru.ralnolio.hotelier.screen.frontdesk.adapters;

import ru.ralnolio.hotelier.content.model.reservations.response.Reservation;

public class BookingHourlyListDataItem extends BookingHourlyListItem {

    private Reservation reservation;

    private int status;

    public BookingHourlyListDataItem(Reservation reservation, int status) {
        this.reservation = reservation;
        this.status = status;
    }

    public Reservation getReservation() {
        return reservation;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int getType() {
        return TYPE_DATA;
    }
}
