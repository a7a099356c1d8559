/*
 * Gson-decoded reply to a reservation search: the matching reservations plus a list of error
 * strings. Either list is null when its key is missing from the JSON.
 */
package ru.ralnolio.hotelier.content.model.reservations.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FindReservationsResponse {

    @SerializedName("reservations")
    private List<Reservation> reservations;

    @SerializedName("errors")
    private List<String> errors;

    public List<Reservation> getReservations() {
        return reservations;
    }

    public List<String> getErrors() {
        return errors;
    }
}
