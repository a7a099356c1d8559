/*
 * Declares what the login screen provides to LoginPresenter. It covers reading the input fields,
 * toggling input, loading and error states, and persisting session data. It also starts the
 * sign-in, device-id, quota and settings requests whose results the presenter handles in its
 * submit methods.
 */
package ru.ralnolio.hotelier.mvp.authorization;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.content.model.authorization.response.AuthResponse3;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;
import ru.ralnolio.hotelier.core.session.SessionManager;

public interface LoginView {
    void checkForUpdate();

    void showOnBoard();

    void enableInput();

    void disableInput();

    void showLoading();

    void hideLoading();

    void enableSignIn();

    void disableSignIn();

    @NonNull
    String getUserName();

    @NonNull
    String getPassword();

    void saveUserIdentity(@NonNull UserIdentity identity);

    void restoreLastSession();

    void saveUserName(@NonNull String userName);

    void saveBindedProviders(@NonNull List<AccountProvider> providers);

    void saveProviderContext(@NonNull Integer context);

    void saveRoles(@NonNull List<String> roles);

    void signIn();

    void storeSession();

    void navigateRestore();

    void hideInvalidCredentials();

    void showInvalidCredentials(@NonNull String message);

    void setStateDefault();

    void setStateLoading();

    void setStateError();

    void showConnectionError();

    void showError(@NonNull String title, @NonNull String message);

    /**
     * The presenter reads the stored identity and user name from it, may replace the identity's
     * token in place, and then calls storeSession to persist the change.
     */
    @NonNull
    SessionManager getSessionManager();

    void doSignIn(@NonNull String userName, @NonNull String password, @NonNull String language);

    void finishScreen();

    @NonNull
    String getLanguage();

    /**
     * Passed to Installation, DataStore, UserPermissions and SessionManager.destroySession.
     */
    Context getPresenterContext();

    void setAuthResponse(AuthResponse3 response);

    /**
     * Must return the response given to setAuthResponse; LoginPresenter.doSignIn reads its
     * provider count after the settings request.
     */
    AuthResponse3 getAuthResponse();

    void sendQuotaRequest();

    void sendGetSettingsRequest();

    /**
     * Receives the DeviceUtils.getShaHex value of a random UUID string; the presenter writes it to
     * the installation file only after a successful change.
     */
    void doChangeUdid(@NonNull String newUdid);

    /**
     * Called only for accounts with exactly one provider, with that provider's time-zone offset.
     */
    void saveTimeZone(@NonNull String timeZone);
}
