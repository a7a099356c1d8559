package ru.ralnolio.hotelier.core.session;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

/**
 * Global object for managing session and storing shared variables
 */
public class SessionManager {
    /**
     * The field is volatile so that the double-checked locking in getInstance never hands out a
     * partly built instance.
     */
    private static volatile SessionManager mInstance = null;
    private UserIdentity mUserIdentity = null;
    private String mUserName = null;
    private Integer mProviderContext = null;

    private SessionManager() {
    }

    @NonNull
    public static SessionManager getInstance() {
        if (mInstance == null) {
            synchronized (SessionManager.class) {
                if (mInstance == null) {
                    mInstance = new SessionManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reset all data to default values
     *
     * @param context Context to access to application resources
     */
    public void destroySession(@NonNull Context context) {
        setUserIdentity(null);
        setUserName(null);
        setProviderContext(null);

        storeSession(context);
    }

    /**
     * User-Identity setter
     *
     * @param userIdentity User identity to set
     */
    public void setUserIdentity(@Nullable UserIdentity userIdentity) {
        synchronized (SessionManager.class) {
            mUserIdentity = userIdentity;
        }
    }

    /**
     * User-Identity getter
     *
     * @return Current user-identity or null if not defined
     */
    @Nullable
    public UserIdentity getUserIdentity() {
        // A null field triggers a store read on every call. If the stored container also holds
        // null, this method keeps rereading the store.
        if (mUserIdentity == null) { // there is no current session at memory, so we should check store
            SessionContainer sessionContainer = getStoredSession();
            if (sessionContainer == null) {
                return null;
            }
            setUserIdentity(sessionContainer.getUserIdentity());
        }
        return mUserIdentity;
    }

    @Nullable
    public String getUserName() {
        if (mUserName == null) {
            SessionContainer sessionContainer = getStoredSession();
            if (sessionContainer == null) {
                return null;
            }
            setUserName(sessionContainer.getUserName());
        }
        return mUserName;
    }

    @NonNull
    public void setUserName(@Nullable String userName) {
        synchronized (SessionManager.class) {
            mUserName = userName;
        }
    }

    @NonNull
    public SessionManager setProviderContext(@Nullable Integer providerContext) {
        synchronized (SessionManager.class) {
            mProviderContext = providerContext;
        }
        return this;
    }

    @Nullable
    public Integer getProviderContext() {
        if (mProviderContext == null) { // there is no current session at memory, so we should check store
            SessionContainer sessionContainer = getStoredSession();
            if (sessionContainer == null) {
                return null;
            }
            setProviderContext(sessionContainer.getProviderContext());
        }
        return mProviderContext;
    }

    /**
     * Set current session data to storage
     *
     * @param context Context to access to application resources
     */
    public void storeSession(@NonNull Context context) {
        SessionContainer sessionContainer = new SessionContainer()
            .setProviderContext(mProviderContext)
            .setUserIdentity(mUserIdentity)
            .setUserName(mUserName);

        DataStore dataStore = AppDelegate.get().getDataStore();

        // save to store
        dataStore.setSessionContainer(context, sessionContainer);
    }

    /**
     * Try to load stored session
     *
     * @return Stored session or null if there is no session
     */
    @Nullable
    private SessionContainer getStoredSession() {
        Context context = AppDelegate.getContext();
        DataStore dataStore = AppDelegate.get().getDataStore();
        return dataStore.getSessionContainer(context);
    }
}
