/*
 * Top-level body for creating reservations: Gson serializes the session's user identity, a fresh
 * device identity, a currency string and a list of Reservation objects. Build it with the no-arg
 * constructor, then call setCurrency and setReservations; until then both hold null.
 */
package ru.ralnolio.hotelier.content.model.createbooking.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class CreateReservationRequest {
    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity;
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity;

    @SerializedName("currency")
    private String currency;
    @SerializedName("reservations")
    private List<Reservation> reservations;

    /**
     * Reads the user identity once, here, so a later session change is not reflected in this
     * object.
     */
    public CreateReservationRequest() {
        this.mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
        this.mDeviceIdentity = new AppDeviceIdentity();
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setReservations(List<Reservation> reservations) {
        this.reservations = reservations;
    }
}
