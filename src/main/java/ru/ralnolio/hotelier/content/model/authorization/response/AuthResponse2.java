/*
 * Holds a sign-in reply like AuthResponse, but providers come from userAccountProviders. Errors
 * arrive as a list of ApiError objects in an errors field rather than through inheritance.
 */
package ru.ralnolio.hotelier.content.model.authorization.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.core.network.ApiError;

public class AuthResponse2 {
    @SerializedName("ticket")
    private String mTicket;
    @SerializedName("language")
    private String mLanguage;
    @SerializedName("xTlToken")
    private String mxTlToken;
    @SerializedName("userAccountProviders")
    private List<AccountProvider> mProviders;

    /**
     * Integer, not int, so the value is null when the key is missing.
     */
    @SerializedName("providerContext")
    private Integer mProviderContext;

    @SerializedName("errors")
    private List<ApiError> errors;

    @NonNull
    public List<AccountProvider> getProviders() {
        // Substitutes a new empty list when the array is absent, so callers can iterate without a
        // null check.
        return mProviders == null ? new ArrayList<>() : mProviders;
    }

    public String getTicket() {
        return mTicket;
    }

    public String getxTlToken() {
        return mxTlToken;
    }

    public String getLanguage() {
        return mLanguage;
    }

    @Nullable
    public Integer getProviderContext() {
        return mProviderContext;
    }

    /**
     * Returns null when the reply has no errors key.
     */
    public List<ApiError> getErrors() {
        return errors;
    }
}
