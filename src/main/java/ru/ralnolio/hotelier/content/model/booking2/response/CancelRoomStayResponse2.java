/*
 * Parsed result of cancelling a room stay, with the errors from JSON key error and a room stay id
 * that is null when absent.
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CancelRoomStayResponse2 {
    @SerializedName("error")
    List<Error2> errors;
    @SerializedName("roomStayId")
    Long roomStayId;

    public List<Error2> getErrors() {
        return errors;
    }

    public Long getRoomStayId() {
        return roomStayId;
    }

}
