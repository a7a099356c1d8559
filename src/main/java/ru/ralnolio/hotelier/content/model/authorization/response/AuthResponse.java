/*
 * Holds a sign-in reply: the ApiError fields plus the ticket, language, token, bound providers and
 * an optional provider context, all filled by Gson from the keys shown.
 */
package ru.ralnolio.hotelier.content.model.authorization.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.core.network.ApiError;

public class AuthResponse extends ApiError {
    @SerializedName("ticket")
    private String mTicket;
    @SerializedName("language")
    private String mLanguage;
    @SerializedName("xTlToken")
    private String mxTlToken;
    @SerializedName("bindedProviderContexts")
    private List<AccountProvider> mProviders;

    /**
     * Boxed so an absent key stays null; getProviderContext is marked Nullable for that case.
     */
    @SerializedName("providerContext")
    private Integer mProviderContext;

    @NonNull
    public List<AccountProvider> getProviders() {
        // A missing bindedProviderContexts array gives a new empty list instead of null.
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
}
