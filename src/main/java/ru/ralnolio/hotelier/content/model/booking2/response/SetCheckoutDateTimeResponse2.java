/*
 * Carries the reply to setting a check-out time; the date is read from the JSON key "checkInDate"
 * and the errors from the key "error".
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetCheckoutDateTimeResponse2 {

    @SerializedName("checkInDate")
    String checkOutDate;

    @SerializedName("error")
    List<Error2> errors;

    public List<Error2> getErrors() {
        return errors;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }
}
