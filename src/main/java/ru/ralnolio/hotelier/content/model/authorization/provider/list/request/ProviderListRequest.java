/*
 * Builds the body of a request for the user's provider list, pairing the session's user identity
 * with a new device description under the keys userIdentity and appDeviceIdentity.
 */
package ru.ralnolio.hotelier.content.model.authorization.provider.list.request;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class ProviderListRequest {

    @SerializedName("userIdentity")
    private final UserIdentity mUserIdentity;

    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity;

    public ProviderListRequest() {
        // Both values are fixed when the object is built.
        mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
        mDeviceIdentity = new AppDeviceIdentity();
    }
}
