/*
 * Parsed result of a cancellation call: the error list found under the JSON key error, the
 * affected room stay id and a paid total.
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CancelBookingResponse2 {
    @SerializedName("error")
    List<Error2> errors;
    @SerializedName("roomStayId")
    Long roomStayId;
    /**
     * Primitive float, so an absent value reads as 0 rather than null, unlike the nullable Long
     * roomStayId.
     */
    @SerializedName("roomStayInvoiceItemsTotalPaid")
    float roomStayInvoiceItemsTotalPaid;

    public List<Error2> getErrors() {
        return errors;
    }

    public Long getRoomStayId() {
        return roomStayId;
    }

    public float getRoomStayInvoiceItemsTotalPaid() {
        return roomStayInvoiceItemsTotalPaid;
    }

}
