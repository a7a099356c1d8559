/*
 * Carries a password change confirmed by a code: the code, the new password, the language and the
 * device's bundle id and unique id. Each is written by Gson under its own top-level key rather
 * than inside an appDeviceIdentity object.
 */
package ru.ralnolio.hotelier.content.model.authorization.request;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest {

    @SerializedName("code")
    private String code;

    @SerializedName("newPassword")
    private String mNewPassword;

    @SerializedName("language")
    private String mLanguage;

    @SerializedName("bundleId")
    private String bundleId;

    @SerializedName("uniqueDeviceId")
    private String UniqueDeviceId;

    /**
     * Note the argument order: uniqueDeviceId comes before bundleId.
     */
    public ChangePasswordRequest(String code,
                                 String newPassword,
                                 String language,
                                 String uniqueDeviceId,
                                 String bundleId) {
        this.code = code;
        this.mNewPassword = newPassword;
        this.mLanguage = language;
        this.bundleId = bundleId;
        this.UniqueDeviceId = uniqueDeviceId;
    }
}
