/*
 * Builds the body of a two-factor setup call: the session's user identity and a new device
 * description, plus the shared secret, its algorithm name, the code length in digits and the token
 * period in seconds. The last four are copied unchanged from the constructor arguments.
 */
package ru.ralnolio.hotelier.content.model.authorization.request;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class TwoFactorAuthenticationRequest {

    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity;

    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity;

    @SerializedName("secretKey")
    private String secretKey;

    @SerializedName("algorithm")
    private String algorithm;

    @SerializedName("numberOfDigits")
    private int numberOfDigits;

    @SerializedName("tokenPeriodInSeconds")
    private int tokenPeriodInSeconds;

    public TwoFactorAuthenticationRequest(String secretKey,
                                          String algorithm,
                                          int numberOfDigits,
                                          int tokenPeriodInSeconds) {
        // Identity and device data are fixed at construction, and the constructor does no checking
        // of the digit count or the period.
        this.mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
        this.mDeviceIdentity = new AppDeviceIdentity();
        this.secretKey = secretKey;
        this.algorithm = algorithm;
        this.numberOfDigits = numberOfDigits;
        this.tokenPeriodInSeconds = tokenPeriodInSeconds;
    }
}
