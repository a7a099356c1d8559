/*
 * Holds one session snapshot: the user identity, the user name and a provider id. The setters
 * return this, so a full container can be built in a single chained expression.
 */
package ru.ralnolio.hotelier.core.session;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

/**
 * Container for storing session
 */
public class SessionContainer {
    private UserIdentity mUserIdentity;
    private String mUserName;
    /**
     * The provider id is kept as decimal text, and the getter and setter convert it at the
     * boundary. Null or empty text means no provider.
     */
    private String mProviderContext;

    public UserIdentity getUserIdentity() {
        return mUserIdentity;
    }

    @NonNull
    public SessionContainer setUserIdentity(UserIdentity userIdentity) {
        mUserIdentity = userIdentity;
        return this;
    }

    public String getUserName() {
        return mUserName;
    }

    @NonNull
    public SessionContainer setUserName(String userName) {
        mUserName = userName;
        return this;
    }

    public Integer getProviderContext() {
        // For example, a stored "42" returns 42. Null or "" returns null rather than being passed
        // to Integer.valueOf.
        return TextUtils.isEmpty(mProviderContext) ? null : Integer.valueOf(mProviderContext);
    }

    @NonNull
    public SessionContainer setProviderContext(Integer providerContext) {
        // Null stays null, so a container built from an unset provider context reads back as null.
        mProviderContext = providerContext==null ? null : String.valueOf(providerContext);
        return this;
    }

    @Override
    public String toString() {
        return "SessionContainer{" +
            "mUserIdentity=" + mUserIdentity +
            ", mUserName='" + mUserName + '\'' +
            ", mProviderContext='" + mProviderContext + '\'' +
            '}';
    }
}
