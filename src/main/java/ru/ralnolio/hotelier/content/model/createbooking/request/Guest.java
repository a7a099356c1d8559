/*
 * Holds one guest's identity and contact fields, which Gson writes into the reservation request
 * under the JSON keys given by each SerializedName.
 */
package ru.ralnolio.hotelier.content.model.createbooking.request;

import com.google.gson.annotations.SerializedName;

/**
 * Guest of one room stay in a reservation. It is set only through the constructor; the getters
 * give the contact data the reservation's Customer is built from.
 */
public class Guest {
    @SerializedName("citizenship")
    private String citizenship;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("middleName")
    private String middleName;
    @SerializedName("phone")
    private String phone;
    @SerializedName("email")
    private String email;
    @SerializedName("gender")
    private String gender;
    @SerializedName("isEmailNotificationRequired")
    private boolean isEmailNotificationRequired;

    /**
     * Arguments are stored as given with no checks, so null or empty strings go into the request
     * unchanged.
     */
    public Guest(String citizenship, String firstName, String lastName, String middleName, String phone,
                 String email, String gender, boolean isEmailNotificationRequired) {
        this.citizenship = citizenship;
        this.firstName = firstName;
        this.lastName = lastName;
        this.middleName = middleName;
        this.phone = phone;
        this.email = email;
        this.gender = gender;
        this.isEmailNotificationRequired = isEmailNotificationRequired;
    }

    /**
     * Only phone, email and the notification flag have getters; citizenship, names and gender are
     * reached only by Gson's reflection over the private fields.
     */
    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailNotificationRequired() {
        return isEmailNotificationRequired;
    }
}
