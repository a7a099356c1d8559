/*
 * Request body for a booking search: a start and end bound, a free-text search string and a filter
 * type, plus the session user identity and a new device identity.
 */
package ru.ralnolio.hotelier.content.model.booking.request;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class BookingSearchRequest {
    @SerializedName("userIdentity")
    private final UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();
    @SerializedName("start")
    private String start;
    @SerializedName("end")
    private String end;
    @SerializedName("searchString")
    private String searchString;
    @SerializedName("filterType")
    private String filterType; //arrival_date, departure_date, residence_date, booking_date, modification_date, cancellation_date

    /**
     * All four values are stored as passed, and the constructor accepts any filterType string;
     * null arguments are left out of the JSON under Gson's default settings.
     */
    public BookingSearchRequest(String start, String end, String searchString, String filterType) {
        this.start = start;
        this.end = end;
        this.searchString = searchString;
        this.filterType = filterType;
    }
}
