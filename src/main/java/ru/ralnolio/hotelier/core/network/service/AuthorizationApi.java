/*
 * Declares the authentication, account and server-utility endpoints as a Retrofit service. Every
 * path starts with a slash, so each resolves from the host root regardless of any path in the base
 * URL. Each method returns a Call that sends nothing until it is executed or enqueued. A Call runs
 * only once, so a retry needs clone(). The POST methods serialise their single argument as the
 * body, and Retrofit rejects a null body argument when building the request; the two GET methods
 * send no body.
 */
package ru.ralnolio.hotelier.core.network.service;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import ru.ralnolio.hotelier.content.model.authorization.logout.request.LogOutRequest;
import ru.ralnolio.hotelier.content.model.authorization.provider.list.request.ProviderListRequest;
import ru.ralnolio.hotelier.content.model.authorization.provider.list.response.ProviderListResponse;
import ru.ralnolio.hotelier.content.model.authorization.request.AuthRequest;
import ru.ralnolio.hotelier.content.model.authorization.request.ChangePasswordRequest;
import ru.ralnolio.hotelier.content.model.authorization.request.ChangeUdidRequest;
import ru.ralnolio.hotelier.content.model.authorization.request.ResetPasswordRequest;
import ru.ralnolio.hotelier.content.model.authorization.request.TwoFactorAuthenticationRequest;
import ru.ralnolio.hotelier.content.model.authorization.response.AuthResponse;
import ru.ralnolio.hotelier.content.model.authorization.response.AuthResponse2;
import ru.ralnolio.hotelier.content.model.authorization.response.AuthResponse3;
import ru.ralnolio.hotelier.content.model.authorization.response.ChangePasswordResponse;
import ru.ralnolio.hotelier.content.model.authorization.response.ChangeUdidResponse;
import ru.ralnolio.hotelier.content.model.authorization.response.CheckUpdateResponse;
import ru.ralnolio.hotelier.content.model.authorization.response.ResetPasswordResponse;
import ru.ralnolio.hotelier.content.model.authorization.response.TimeResponse;
import ru.ralnolio.hotelier.core.network.ApiError;

public interface AuthorizationApi {
    @GET("/util/get-server-time")
    Call<TimeResponse> getServerTime();

    /**
     * The three log-on methods post the same AuthRequest to differently numbered paths and differ
     * only in the class the reply is parsed into. One built request can therefore be sent to
     * whichever log-on endpoint the caller targets.
     */
    @POST("/v3/authentication/log-on")
    Call<AuthResponse3> authenticate3(@Body @NonNull AuthRequest authRequest);

    @POST("/v2/authentication/log-on")
    Call<AuthResponse2> authenticate2(@Body @NonNull AuthRequest authRequest);

    @POST("/authentication/log-on")
    Call<AuthResponse> authenticate(@Body @NonNull AuthRequest authRequest);

    /**
     * The reply is parsed into ApiError rather than a dedicated response class, as with logOut
     * below. On a non-2xx status Retrofit leaves body() null and exposes the payload through
     * errorBody() instead.
     */
    @POST("/authentication/activate-two-factor-authentication")
    Call<ApiError> activate2FA(@Body @NonNull TwoFactorAuthenticationRequest twoFactorAuthenticationRequest);

    @POST("/authentication/reset-password")
    Call<ResetPasswordResponse> resetPassword(@Body @NonNull ResetPasswordRequest resetPasswordRequest);

    @POST("/authentication/log-out")
    Call<ApiError> logOut(@Body @NonNull LogOutRequest logOutRequest);

    @POST("/authentication/get-user-account-permissions")
    Call<ProviderListResponse> getProviderContexts(@Body @NonNull ProviderListRequest providerListRequest);

    @POST("/authentication/change-password")
    Call<ChangePasswordResponse> changePassword(@Body @NonNull ChangePasswordRequest changePasswordRequest);

    @POST("/authentication/change-udid")
    Call<ChangeUdidResponse> changeUdid(@Body @NonNull ChangeUdidRequest changeUdidRequest);

    /**
     * The platform segment is fixed in the path, so no argument selects it, and the reply is
     * parsed into CheckUpdateResponse.
     */
    @GET("/monitoring/supported-client-versions/android")
    Call<CheckUpdateResponse> checkUpdate();
}
