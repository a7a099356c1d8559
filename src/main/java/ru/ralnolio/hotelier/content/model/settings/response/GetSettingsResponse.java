/*
 * Response body that inherits ApiError's members and adds the Settings object read from the JSON
 * key "settings", which may be absent.
 */
package ru.ralnolio.hotelier.content.model.settings.response;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.core.network.ApiError;

public class GetSettingsResponse extends ApiError {

    @SerializedName("settings")
    @Nullable
    private Settings mSettings;

    @Nullable
    public Settings getSettings() {
        return mSettings;
    }
}
