/*
 * Declares the hotelier-profile endpoints as a Retrofit service, each a POST from the host root
 * whose single argument is serialised as the body.
 */
package ru.ralnolio.hotelier.core.network.service;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import ru.ralnolio.hotelier.content.model.settings.request.GetSettingsRequest;
import ru.ralnolio.hotelier.content.model.settings.request.UpdatePushTokenRequest;
import ru.ralnolio.hotelier.content.model.settings.request.UpdateSettingsRequest;
import ru.ralnolio.hotelier.content.model.settings.response.GetSettingsResponse;
import ru.ralnolio.hotelier.core.network.ApiError;

public interface SettingsApi {
    @POST("/hotelier-profile/get-settings")
    Call<GetSettingsResponse> getSettings(
            @Body @NonNull GetSettingsRequest getSettingsRequest);

    /**
     * Parses its reply into GetSettingsResponse, the same class getSettings uses, so one handler
     * can read the settings after either a read or an update.
     */
    @POST("/hotelier-profile/update-settings")
    Call<GetSettingsResponse> updateSettings(
            @Body @NonNull UpdateSettingsRequest updateSettingsRequest);

    @POST("/hotelier-profile/update-push-token")
    Call<ApiError> updatePushToken(@Body @NonNull UpdatePushTokenRequest updatePushTokenRequest);
}
