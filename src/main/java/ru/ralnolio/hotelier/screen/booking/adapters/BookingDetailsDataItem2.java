/*
 * Carries one booking together with its list of room stays and its booking actions as a single
 * BookingDetailsItem2 entry. getType always returns TYPE_DATA, the code a view-type switch can
 * match on. The three references are set once in the constructor and only read back through the
 * getters.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

import java.util.List;

import ru.ralnolio.hotelier.content.model.booking2.response.Booking2;
import ru.ralnolio.hotelier.content.model.booking2.response.BookingActions2;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomStay2;

public class BookingDetailsDataItem2 extends BookingDetailsItem2 {

    private Booking2 booking;
    private List<RoomStay2> roomStays;
    private BookingActions2 bookingActions;

    public BookingDetailsDataItem2(Booking2 booking, List<RoomStay2> roomStays, BookingActions2 bookingActions) {
        this.booking = booking;
        this.roomStays = roomStays;
        this.bookingActions = bookingActions;
    }

    public Booking2 getBooking() {
        return booking;
    }

    public List<RoomStay2> getRoomStays() {
        return roomStays;
    }

    public BookingActions2 getBookingActions() {
        return bookingActions;
    }

    @Override
    public int getType() {
        return TYPE_DATA;
    }

}
