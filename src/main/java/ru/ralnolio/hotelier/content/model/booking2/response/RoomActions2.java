/*
 * Four action flags for a single room stay, used as the values in the actionsByRoomStayId maps of
 * GetBookingResponse2 and ProcessBookingChangesResponse2. Any flag absent from the JSON reads as
 * false.
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

public class RoomActions2 {
    @SerializedName("canDelete")
    boolean canDelete;
    @SerializedName("canAddGuest")
    boolean canAddGuest;
    @SerializedName("canCheckIn")
    boolean canCheckIn;
    @SerializedName("canCheckOut")
    boolean canCheckOut;

    public boolean isCanDelete() {
        return canDelete;
    }

    public boolean isCanAddGuest() {
        return canAddGuest;
    }

    public boolean isCanCheckIn() {
        return canCheckIn;
    }

    public boolean isCanCheckOut() {
        return canCheckOut;
    }
}
