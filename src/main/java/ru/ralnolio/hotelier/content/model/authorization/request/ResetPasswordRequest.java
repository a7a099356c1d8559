/*
 * Carries a password-reset request: user name, e-mail, language and the device's bundle id and
 * unique id. Each is serialized by Gson as a flat top-level field, with no user identity or device
 * object.
 */
package ru.ralnolio.hotelier.content.model.authorization.request;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest {

    @SerializedName("userName")
    private String userName;

    @SerializedName("email")
    private String email;

    @SerializedName("language")
    private String language;

    @SerializedName("bundleId")
    private String bundleId;

    @SerializedName("uniqueDeviceId")
    private String uniqueDeviceId;

    /**
     * As in ChangePasswordRequest, uniqueDeviceId comes before bundleId in the arguments.
     */
    public ResetPasswordRequest(String userName,
                                String email,
                                String language,
                                String uniqueDeviceId,
                                String bundleId) {
        this.userName = userName;
        this.email = email;
        this.language = language;
        this.bundleId = bundleId;
        this.uniqueDeviceId = uniqueDeviceId;
    }
}
