/*
 * Request body for push registration: a OneSignal player id, a push token, a platform string and
 * an OS version, sent together with the session's user identity and a device identity. The
 * constructor stores its four arguments as given. The identities are read when the object is
 * built, so the request reflects the session at that moment.
 */
package ru.ralnolio.hotelier.content.model.settings.request;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class UpdatePushTokenRequest {
    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();

    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    @SerializedName("oneSignalPlayerId")
    private String oneSignalPlayerId;

    @SerializedName("pushToken")
    private String pushToken;

    @SerializedName("platform")
    private String platform;

    @SerializedName("osVersion")
    private String osVersion;

    public UpdatePushTokenRequest(String oneSignalPlayerId, String pushToken, String platform, String osVersion) {
        this.oneSignalPlayerId = oneSignalPlayerId;
        this.pushToken = pushToken;
        this.platform = platform;
        this.osVersion = osVersion;
    }
}
