/*
 * Parsed payment system with a name, a string id and an int payment method id, read-only once Gson
 * fills them.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

public class PaymentSystem {
    @SerializedName("name")
    private String name;
    @SerializedName("id")
    private String id;
    @SerializedName("paymentMethodId")
    private int paymentMethodId;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public int getPaymentMethodId() {
        return paymentMethodId;
    }
}
