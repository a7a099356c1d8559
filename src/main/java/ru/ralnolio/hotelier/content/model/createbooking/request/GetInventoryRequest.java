/*
 * Body carrying only caller identity: the session's user identity and a new device identity,
 * written by Gson under userIdentity and appDeviceIdentity.
 */
package ru.ralnolio.hotelier.content.model.createbooking.request;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class GetInventoryRequest {
    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity;
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity;

    /**
     * Identity is captured when the object is built, so build it right before sending.
     */
    public GetInventoryRequest() {
        this.mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
        this.mDeviceIdentity = new AppDeviceIdentity();
    }
}
