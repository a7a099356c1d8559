/*
 * Holds the user's session credentials: token, ticket, language and the list of provider contexts
 * a request targets. Setters return this so calls can be chained, and request bodies carry the
 * object under userIdentity. equals and hashCode use all four fields, so two identities are equal
 * only when token, ticket, language and context list all match.
 */
package ru.ralnolio.hotelier.content.model.authorization.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserIdentity {

    @SerializedName("xTlToken")
    private String mxTlToken;

    @SerializedName("ticket")
    private String mTicket;

    @SerializedName("language")
    private String mLanguage;

    /**
     * Serialized as requestProviderContexts; may be null until it is set.
     */
    @SerializedName("requestProviderContexts")
    private List<Integer> mProviderContexts;

    public String getLanguage() {
        return mLanguage;
    }

    public String getTicket() {
        return mTicket;
    }

    public String getxTlToken() {
        return mxTlToken;
    }

    @NonNull
    public List<Integer> getProviderContexts() {
        // When no list is set, each call returns a new empty list that is not stored, so callers
        // that add to it must pass it back through setProviderContexts to keep the change.
        return mProviderContexts == null ? new ArrayList<>() : mProviderContexts;
    }


    @NonNull
    public UserIdentity setProviderContexts(@NonNull List<Integer> providerContexts) {
        mProviderContexts = providerContexts;
        return this;
    }


    @NonNull
    public UserIdentity setLanguage(String language) {
        mLanguage = language;
        return this;
    }

    @NonNull
    public UserIdentity setTicket(String ticket) {
        mTicket = ticket;
        return this;
    }

    @NonNull
    public UserIdentity setxTlToken(String token) {
        mxTlToken = token;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserIdentity identity = (UserIdentity) o;

        // A field pair counts as equal when both values are null or when equals reports them
        // equal.
        if (mxTlToken != null ? !mxTlToken.equals(identity.mxTlToken) : identity.mxTlToken != null)
            return false;
        if (mLanguage != null ? !mLanguage.equals(identity.mLanguage) : identity.mLanguage != null)
            return false;
        if (mProviderContexts != null ? !mProviderContexts.equals(identity.mProviderContexts) :
                identity.mProviderContexts != null)
            return false;
        return mTicket != null ? mTicket.equals(identity.mTicket) : identity.mTicket == null;
    }

    @Override
    public int hashCode() {
        // Folds the four fields with multiplier 31, with a null field adding 0 and overflow
        // wrapping as int arithmetic. For example, if only mLanguage is set and its hash is h, the
        // result is h*31*31*31.
        int result = mLanguage != null ? mLanguage.hashCode() : 0;
        result = 31 * result + (mProviderContexts != null ? mProviderContexts.hashCode() : 0);
        result = 31 * result + (mTicket != null ? mTicket.hashCode() : 0);
        result = 31 * result + (mxTlToken != null ? mxTlToken.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UserIdentity{" +
                "mLanguage='" + mLanguage + '\'' +
                ", mProviderContexts=" + mProviderContexts +
                ", mTicket='" + mTicket + '\'' +
                ", mxTlToken='" + mxTlToken + '\'' +
                '}';
    }
}
