/*
 * Builds the body of a call that moves the user to a new unique device id: the session identity,
 * the current device description and the new id under newUniqueDeviceId.
 */
package ru.ralnolio.hotelier.content.model.authorization.request;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class ChangeUdidRequest {

    @SerializedName("userIdentity")
    private final UserIdentity mUserIdentity;

    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity;

    @SerializedName("newUniqueDeviceId")
    private String newUniqueDeviceId;

    public ChangeUdidRequest(String newUniqueDeviceId) {
        mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
        // The device description carries whatever DeviceUtils reports now, sent alongside the new
        // id passed in.
        mDeviceIdentity = new AppDeviceIdentity();
        this.newUniqueDeviceId = newUniqueDeviceId;
    }
}
