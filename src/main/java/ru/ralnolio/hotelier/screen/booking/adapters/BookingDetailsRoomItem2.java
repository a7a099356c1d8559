/*
 * Holds one room stay, its room actions and a booking as a single entry of a BookingDetailsItem2
 * list. All three references are set once in the constructor and exposed only through getters.
 * getType always returns TYPE_ROOMS, which a view-type switch can match on to choose the room
 * layout.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

import ru.ralnolio.hotelier.content.model.booking2.response.Booking2;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomActions2;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomStay2;

public class BookingDetailsRoomItem2 extends BookingDetailsItem2 {

    private RoomStay2 roomStay;
    private RoomActions2 roomActions;
    private Booking2 booking;

    public BookingDetailsRoomItem2(RoomStay2 roomStay, RoomActions2 roomActions, Booking2 booking) {
        this.roomStay = roomStay;
        this.roomActions = roomActions;
        this.booking = booking;
    }

    public RoomStay2 getRoomStay() {
        return roomStay;
    }

    public RoomActions2 getRoomActions() {
        return roomActions;
    }

    public Booking2 getBooking() {
        return booking;
    }

    @Override
    public int getType() {
        return TYPE_ROOMS;
    }

}
