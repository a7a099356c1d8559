package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

/**
 * Describes the booking's customer as parsed from JSON: identity, contact data, numeric status and
 * gender codes, and a notification flag. Besides its getters it can take its data from a guest
 * through setGuest, so one guest's details can stand in as the customer.
 */
public class Customer2 {
    @SerializedName("id")
    Long id;
    @SerializedName("citizenship")
    String citizenship;
    @SerializedName("email")
    String email;
    @SerializedName("firstName")
    String firstName;
    @SerializedName("lastName")
    String lastName;
    @SerializedName("middleName")
    String middleName;
    @SerializedName("phone")
    String phone;
    @SerializedName("status")
    int status;
    @SerializedName("gender")
    int gender;
    @SerializedName("sendNotification")
    boolean sendNotification;

    public Long getId() {
        return id;
    }

    public String getCitizenship() {
        return citizenship;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public int getGender() {
        return gender;
    }

    public boolean isSendNotification() {
        return sendNotification;
    }

    /**
     * Copies all contact, status and notification fields from guest, reading Guest2's
     * package-level fields directly because both classes share a package. id is not copied, so the
     * customer keeps its own id. Example: after setGuest(g), getFirstName() equals
     * g.getFirstName() while getId() is unchanged. A null guest throws NullPointerException at the
     * first field access.
     */
    public void setGuest(Guest2 guest) {
        citizenship = guest.citizenship;
        email = guest.email;
        firstName = guest.firstName;
        middleName = guest.middleName;
        lastName = guest.lastName;
        gender = guest.gender;
        phone = guest.phone;
        status = guest.status;
        sendNotification = guest.sendNotification;
    }
}
