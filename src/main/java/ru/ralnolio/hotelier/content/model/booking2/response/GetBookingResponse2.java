package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * Parsed reply to loading a booking: errors under the JSON key error, the booking itself,
 * booking-level actions and the per-room-stay actions map. Callers read each part through its
 * getter, and any absent part is null.
 */
public class GetBookingResponse2 {
    @SerializedName("error")
    List<Error2> errors;
    @SerializedName("booking")
    Booking2 booking;
    /**
     * Flags that apply to the booking as a whole, in contrast to the per-room-stay flags in the
     * map below.
     */
    @SerializedName("bookingActions")
    BookingActions2 bookingActions;
    /**
     * <p>Ключ: идентификатор размещения в бронировании, Значение: возможные действия с размещением</p>
     */
    @SerializedName("actionsByRoomStayId")
    HashMap<Long, RoomActions2> actionsByRoomStayId;

    public List<Error2> getErrors() {
        return errors;
    }

    public Booking2 getBooking() {
        return booking;
    }

    public BookingActions2 getBookingActions() {
        return bookingActions;
    }

    public HashMap<Long, RoomActions2> getActionsByRoomStayId() {
        return actionsByRoomStayId;
    }
}
