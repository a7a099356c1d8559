/*
 * Carries the reply to setting up a deferred payment: a payment URL string, and an error list read
 * from the singular JSON key "error".
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetDeferredPaymentResponse2 {

    @SerializedName("paymentUrl")
    String paymentUrl;

    @SerializedName("error")
    List<Error2> errors;

    public List<Error2> getErrors() {
        return errors;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }
}
