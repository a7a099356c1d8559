/*
 * Request body pairing the session's user identity and a new device identity with arrival and
 * departure strings, a rate plan id, a room type id and a currency string.
 */
package ru.ralnolio.hotelier.content.model.createbooking.request;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class GetOptionRatesRequest {
    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity;
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity;

    @SerializedName("arrivalTime")
    private String arrivalTime;
    @SerializedName("departureTime")
    private String departureTime;
    @SerializedName("ratePlanId")
    private int ratePlanId;
    @SerializedName("roomTypeId")
    private int roomTypeId;
    @SerializedName("currency")
    private String currency;

    /**
     * The constructor assigns only the two identity fields, reading the user identity from the
     * session at this moment.
     */
    public GetOptionRatesRequest() {
        this.mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
        this.mDeviceIdentity = new AppDeviceIdentity();
    }
}
