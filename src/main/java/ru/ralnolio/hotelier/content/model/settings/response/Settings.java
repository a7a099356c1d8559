/*
 * Settings payload holding two strings read from the JSON keys pushSettings and receiveSettings,
 * with getters and plain setters so the values can be changed after parsing.
 */
package ru.ralnolio.hotelier.content.model.settings.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class Settings {

    @SerializedName("pushSettings")
    @NonNull
    private String mPushSettings;
    @SerializedName("receiveSettings")
    @NonNull
    private String mReceiveSettings;

    @NonNull
    public String getPushSettings() {
        return mPushSettings;
    }

    @NonNull
    public String getReceiveSettings() {
        return mReceiveSettings;
    }

    public void setPushSettings(@NonNull String pushSettings) {
        mPushSettings = pushSettings;
    }

    public void setReceiveSettings(@NonNull String receiveSettings) {
        mReceiveSettings = receiveSettings;
    }
}
