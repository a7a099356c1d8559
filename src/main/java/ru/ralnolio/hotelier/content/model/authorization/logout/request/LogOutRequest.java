/*
 * Builds the body of a log-out call: the current session's user identity plus a freshly built
 * description of this device, written by Gson under userIdentity and appDeviceIdentity.
 */
package ru.ralnolio.hotelier.content.model.authorization.logout.request;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class LogOutRequest {

    @SerializedName("userIdentity")
    private final UserIdentity mUserIdentity;

    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity;

    public LogOutRequest() {
        // The identity is taken from the session manager when the request is built, not when it is
        // sent.
        mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
        mDeviceIdentity = new AppDeviceIdentity();
    }
}
