/*
 * Parsed reply after booking changes are processed. It returns errors under the JSON key error,
 * the updated booking, the dictionaries for editing a room stay, booking-level actions and the
 * per-room-stay actions map. The fields match those of GetBookingResponse2, with the addition of
 * editingRoomStayDictionaries, so the updated permissions come back with the edit data.
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class ProcessBookingChangesResponse2 {
    /**
     * The JSON key is the singular error, although the field holds a list.
     */
    @SerializedName("error")
    List<Error2> errors;
    @SerializedName("booking")
    Booking2 booking;
    @SerializedName("editingRoomStayDictionaries")
    EditingRoomStayDictionaries2 editingRoomStayDictionaries;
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

    public EditingRoomStayDictionaries2 getEditingRoomStayDictionaries() {
        return editingRoomStayDictionaries;
    }

    public BookingActions2 getBookingActions() {
        return bookingActions;
    }

    public HashMap<Long, RoomActions2> getActionsByRoomStayId() {
        return actionsByRoomStayId;
    }
}
