/*
 * Holds a provider-list reply from the server: the inherited ApiError fields, the account
 * providers and the role strings. Equality and hashing cover the inherited state and the provider
 * list; the role list is not part of either.
 */
package ru.ralnolio.hotelier.content.model.authorization.provider.list.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.core.network.ApiError;

public class ProviderListResponse extends ApiError {

    @SerializedName("userAccountProviders")
    private List<AccountProvider> mProviders;

    @SerializedName("userRoles")
    private List<String> userRoles;

    @NonNull
    public List<AccountProvider> getProviders() {
        // Never returns null: a missing JSON array yields a new empty list on each call, so adding
        // to that result does not change this response.
        return mProviders == null ? new ArrayList<>() : mProviders;
    }

    public List<String> getUserRoles() {
        return userRoles;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Defers to ApiError for the inherited fields before comparing providers.
        if (!super.equals(o)) return false;

        ProviderListResponse response = (ProviderListResponse) o;

        return mProviders != null ? mProviders.equals(response.mProviders) :
                response.mProviders == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Standard 31-multiplier fold; a null list contributes 0, which matches equals treating
        // two null lists as equal.
        result = 31 * result + (mProviders != null ? mProviders.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ProviderListResponse{" +
                "mProviders=" + mProviders +
                "}";
    }
}
