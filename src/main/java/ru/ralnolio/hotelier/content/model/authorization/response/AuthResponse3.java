/*
 * Holds a sign-in reply with the same fields as AuthResponse2 plus a list of role strings read
 * from userRoles.
 */
package ru.ralnolio.hotelier.content.model.authorization.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.core.network.ApiError;

public class AuthResponse3 {
    @SerializedName("ticket")
    private String mTicket;
    @SerializedName("language")
    private String mLanguage;
    @SerializedName("xTlToken")
    private String mxTlToken;
    @SerializedName("userAccountProviders")
    private List<AccountProvider> mProviders;

    @SerializedName("providerContext")
    private Integer mProviderContext;

    @SerializedName("errors")
    private List<ApiError> errors;

    /**
     * Left null if the key is absent; unlike getProviders, getUserRoles does not substitute an
     * empty list.
     */
    @SerializedName("userRoles")
    private List<String> userRoles;

    @NonNull
    public List<AccountProvider> getProviders() {
        // Each call made when the array is missing returns a fresh empty list, so changes made to
        // it are not kept.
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
     * Null when the reply has no errors key.
     */
    public List<ApiError> getErrors() {
        return errors;
    }

    public List<String> getUserRoles() {
        return userRoles;
    }
}
