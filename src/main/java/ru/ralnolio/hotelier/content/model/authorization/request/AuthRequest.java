/*
 * Carries a sign-in attempt: user name, password, language and a device description built in the
 * constructor. Gson writes them under userName, password, language and appDeviceIdentity, and
 * getters expose the first three.
 */
package ru.ralnolio.hotelier.content.model.authorization.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class AuthRequest {

    @SerializedName("userName")
    private String mUserName;

    @SerializedName("password")
    private String mPassword;

    @SerializedName("language")
    private String mLanguage;

    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity;

    /**
     * password and language are annotated non-null; username is not.
     */
    public AuthRequest(String username, @NonNull String password, @NonNull String language) {
        mDeviceIdentity = new AppDeviceIdentity();
        this.mUserName = username;
        this.mPassword = password;
        this.mLanguage = language;
    }

    public String getLanguage() {
        return mLanguage;
    }


    public String getPassword() {
        return mPassword;
    }

    public String getUserName() {
        return mUserName;
    }
}
