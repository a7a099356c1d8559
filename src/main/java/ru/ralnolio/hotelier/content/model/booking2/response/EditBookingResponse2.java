/*
 * Parsed reply to a booking edit: the updated booking, errors under the JSON key error, the
 * dictionaries for editing a room stay, the inventory names and an optional warning text. Each
 * part is null when its key is absent.
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EditBookingResponse2 {
    @SerializedName("booking")
    Booking2 booking;
    @SerializedName("error")
    List<Error2> errors;
    @SerializedName("editingRoomStayDictionaries")
    EditingRoomStayDictionaries2 editingRoomStayDictionaries;
    @SerializedName("inventory")
    Inventory2 inventory;
    /**
     * Plain text from the JSON warning key; null when the reply has none.
     */
    @SerializedName("warning")
    String warning;

    public List<Error2> getErrors() {
        return errors;
    }

    public Booking2 getBooking() {
        return booking;
    }

    public EditingRoomStayDictionaries2 getEditingRoomStayDictionaries() {
        return editingRoomStayDictionaries;
    }

    public Inventory2 getInventory() {
        return inventory;
    }

    public String getWarning() {
        return warning;
    }
}
