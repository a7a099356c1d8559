/*
 * Holds one booking as Gson reads it from a JSON response: the customer, the list of room stays
 * and booking attributes such as number, currency and payment system. Gson fills the fields from
 * the keys named in @SerializedName. The class only exposes getters, so the rest of the code reads
 * a parsed booking and does not change it.
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Booking2 {
    @SerializedName("customer")
    Customer2 customer;
    /**
     * Null when the JSON has no roomStays key, because Gson leaves an absent field at its default
     * and does not put an empty list there.
     */
    @SerializedName("roomStays")
    List<RoomStay2> roomStays;
    @SerializedName("source")
    String source;
    @SerializedName("bookingNumber")
    String bookingNumber;
    @SerializedName("currency")
    String currency;
    /**
     * Timestamps are kept as the raw JSON strings; nothing here parses them or checks their
     * format.
     */
    @SerializedName("lastUpdateTimestamp")
    String lastUpdateTimestamp;
    @SerializedName("comment")
    String comment;
    @SerializedName("creationDateTime")
    String creationDateTime;
    @SerializedName("customerCompanyName")
    String customerCompanyName;
    /**
     * A missing or null nights value leaves this primitive at 0, so it cannot be told apart from a
     * zero-night booking.
     */
    @SerializedName("nights")
    int nights;
    @SerializedName("paymentSystem")
    String paymentSystem;

    public Customer2 getCustomer() {
        return customer;
    }

    public List<RoomStay2> getRoomStays() {
        return roomStays;
    }

    public String getBookingNumber() {
        return bookingNumber;
    }

    public String getComment() {
        return comment;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustomerCompanyName() {
        return customerCompanyName;
    }

    public String getSource() {
        return source;
    }

    public String getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    public int getNights() {
        return nights;
    }

    public String getCreationDateTime() {
        return creationDateTime;
    }

    public String getPaymentSystem() {
        return paymentSystem;
    }
}
