/*
 * Carries the reply to setting a check-in time: the resulting date as a string, and an error list
 * read from the singular JSON key "error".
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetCheckinDateTimeResponse2 {

    @SerializedName("checkInDate")
    String checkInDate;

    @SerializedName("error")
    List<Error2> errors;

    public List<Error2> getErrors() {
        return errors;
    }

    public String getCheckInDate() {
        return checkInDate;
    }
}
