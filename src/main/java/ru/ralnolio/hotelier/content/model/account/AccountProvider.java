/*
 * Holds one account provider as Gson reads it from JSON, using the keys in the SerializedName
 * annotations. It offers read-only getters, value equality, and the Gson Type needed to parse a
 * JSON array of providers.
 */
package ru.ralnolio.hotelier.content.model.account;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AccountProvider {
    @SerializedName("name")
    private String mName;

    @SerializedName("providerId")
    private int mProviderId;

    @SerializedName("isReputationManagerEnabled")
    private boolean isReputationManagerEnabled;

    @SerializedName("isTaxEnabled")
    private boolean isTaxEnabled;

    @SerializedName("isWebPmsEnabled")
    private boolean isWebPmsEnabled;

    @SerializedName("timeZoneId")
    private String timeZoneId;

    @SerializedName("timeZoneOffset")
    private String timeZoneOffset;

    public String getName() {
        return mName;
    }

    public int getProviderId() {
        return mProviderId;
    }

    public boolean isReputationManagerEnabled() {
        return isReputationManagerEnabled;
    }

    public boolean isTaxEnabled() {
        return isTaxEnabled;
    }

    public boolean isWebPmsEnabled() {
        return isWebPmsEnabled;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public String getTimeZoneOffset() {
        return timeZoneOffset;
    }

    /**
     * Compares the provider id, the time zone id, the three feature flags and the name, and treats
     * two null strings as equal; timeZoneOffset is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccountProvider provider = (AccountProvider) o;

        if (mProviderId != provider.mProviderId) return false;
        if (timeZoneId != null ? !timeZoneId.equals(provider.timeZoneId) : provider.timeZoneId != null) return false;
        if (isTaxEnabled != provider.isTaxEnabled) return false;
        if (isWebPmsEnabled != provider.isWebPmsEnabled) return false;
        if (isReputationManagerEnabled != provider.isReputationManagerEnabled) return false;
        return mName != null ? mName.equals(provider.mName) : provider.mName == null;
    }

    /**
     * Mixes only the name and the provider id, which equals also checks, so equal objects get
     * equal hashes; for example, a null name and id 7 give 31 * 0 + 7 = 7.
     */
    @Override
    public int hashCode() {
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + mProviderId;
        return result;
    }

    @Override
    public String toString() {
        return "AccountProvider{" +
                "mName='" + mName + '\'' +
                ", mProviderId=" + mProviderId +
                '}';
    }

    /**
     * An anonymous TypeToken subclass keeps the List<AccountProvider> element type that erasure
     * would drop, so Gson can build the right element objects from a JSON array.
     */
    @NonNull
    public static Type getListParseType() {
        return new TypeToken<List<AccountProvider>>() {
        }.getType();
    }
}
