/*
 * One reservation in a create request: payment system id, the room stays to book and the customer
 * contact, all set once in the constructor.
 */
package ru.ralnolio.hotelier.content.model.createbooking.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Reservation {
    @SerializedName("paymentSystemId")
    private int paymentSystemId;
    /**
     * Package-private, so classes in this package can read or replace the list directly.
     */
    @SerializedName("roomStays")
    List<RoomStay> roomStays;
    @SerializedName("customer")
    private Customer customer;

    public Reservation(int paymentSystemId, List<RoomStay> roomStays, Customer customer) {
        this.paymentSystemId = paymentSystemId;
        this.roomStays = roomStays;
        this.customer = customer;
    }
}
