/*
 * Pairs a room stay id with a date-time string, plus the session user identity and a new device
 * identity, for Gson to serialize under the keys shown.
 */
package ru.ralnolio.hotelier.content.model.booking2.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

//TODO сделать базовые поля для заявок

public class ChangeBookingStatusRequest {

    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();
    @SerializedName("roomStayId")
    private Long roomStayId;
    @SerializedName("dateTime")
    private String dateTime;


    /**
     * dateTime is stored as given, and nothing checks its format or whether it is null.
     */
    public ChangeBookingStatusRequest(@NonNull Long roomStayId, String dateTime) {
        this.roomStayId = roomStayId;
        this.dateTime = dateTime;

    }


}
