/*
 * Builds the JSON body asking for one rate plan's details: the rate plan id plus the session's
 * user identity and a new device identity.
 */
package ru.ralnolio.hotelier.content.model.rateplans.request;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class RatePlanDetailsRequest {

    @SerializedName("userIdentity")
    private final UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    @SerializedName("ratePlanId")
    private int ratePlanId;

    /**
     * The id is sent under the key ratePlanId.
     */
    public RatePlanDetailsRequest(int id) {
        ratePlanId = id;
    }
}
