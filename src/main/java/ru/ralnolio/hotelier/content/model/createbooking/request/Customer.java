/*
 * Contact details nested in a Reservation: phone and email strings plus a boolean sent under the
 * key isEmailNotificationRequired, all fixed by the constructor.
 */
package ru.ralnolio.hotelier.content.model.createbooking.request;

import com.google.gson.annotations.SerializedName;

public class Customer {
    @SerializedName("phone")
    private String phone;
    @SerializedName("email")
    private String email;
    @SerializedName("isEmailNotificationRequired")
    private boolean isEmailNotificationRequired;

    public Customer(String phone, String email, boolean isEmailNotificationRequired) {
        this.phone = phone;
        this.email = email;
        this.isEmailNotificationRequired = isEmailNotificationRequired;
    }
}
