/*
 * Wraps a Settings object for an update request, together with the session's user identity and a
 * device identity. Field initializers capture the identities before the constructor body stores
 * the settings reference. Gson then serializes all three under their @SerializedName keys.
 */
package ru.ralnolio.hotelier.content.model.settings.request;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;
import ru.ralnolio.hotelier.content.model.settings.response.Settings;

public class UpdateSettingsRequest {
    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();

    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    @SerializedName("settings")
    private Settings settings;

    public UpdateSettingsRequest(Settings settings) {
        this.settings = settings;
    }
}
