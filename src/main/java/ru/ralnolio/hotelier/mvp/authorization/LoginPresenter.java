/*
 * Runs sign-in for the login screen through LoginView. A stored identity with a user name skips
 * the form: it goes straight to onboarding when an installation id file exists, or first registers
 * a new device id through doChangeUdid. A fresh sign-in runs a chain of requests whose results
 * come back through the public submit methods: credentials, then quota for single-provider
 * accounts with the quota permission, then settings. After that the provider count is stored and
 * onboarding is shown. A failure at any step goes to onResponseFailed or to the connection-error
 * state, and isSigning records whether more than one provider is stored.
 */
package ru.ralnolio.hotelier.mvp.authorization;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.UUID;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.content.model.authorization.response.AuthResponse3;
import ru.ralnolio.hotelier.content.model.authorization.response.ChangeUdidResponse;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;
import ru.ralnolio.hotelier.content.model.quota.blocks.response.QuotaBlocksResponse;
import ru.ralnolio.hotelier.content.model.settings.response.GetSettingsResponse;
import ru.ralnolio.hotelier.core.Installation;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.ApiError;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.DeviceUtils;
import ru.ralnolio.hotelier.utils.Utils;

public class LoginPresenter {

    private StringResourcesHandler mHandler;
    private LoginView mView;
    /**
     * Set only in provideSignIn: true when more than one provider is stored, false otherwise.
     */
    private boolean isSigning = false;
    /**
     * Device id generated here. It is kept between submitRetry and onChangeUdidResponseSuccess, so
     * the id written to the installation file is the one sent in doChangeUdid, and it is reused
     * across repeated retries.
     */
    private String newUdid;

    public LoginPresenter(@NonNull StringResourcesHandler handler, @NonNull LoginView view) {
        this.mHandler = handler;
        this.mView = view;
    }

    public boolean getIsSigning() {
        return isSigning;
    }

    /**
     * With a stored identity and user name the method returns early, skipping checkForUpdate,
     * input setup and the button check.
     */
    public void setUpContent(boolean isRotation) {
        SessionManager sessionManager = mView.getSessionManager();
        if (sessionManager.getUserIdentity() != null) {
            if (!TextUtils.isEmpty(sessionManager.getUserName())) {
                if (Installation.isInstallationIdExists(mView.getPresenterContext())) {
                    provideSignIn();
                } else {
                    // No installation file, so submitRetry registers a new device id before
                    // onboarding.
                    submitRetry();
                }
                return;
            } else {
                //userName is null but session is not
                sessionManager.destroySession(mView.getPresenterContext());
            }
        }
        // Reached when there is no stored identity, or after the session without a user name was
        // destroyed.
        mView.checkForUpdate();
        setUpInputAvailability(isRotation);
        dispatchTextChanged();
    }

    /**
     * After rotation the screen shows loading with input disabled; otherwise input is enabled.
     */
    private void setUpInputAvailability(boolean isRotation) {
        if (isRotation) {
            mView.showLoading();
            mView.disableInput();
        } else {
            mView.enableInput();
        }
    }

    /**
     * Both branches show onboarding and differ only in isSigning: a stored count of 2 gives true,
     * while 1 or 0 gives false.
     */
    private void provideSignIn() {
        if (DataStore.getInstance().getProvidersCount(mView.getPresenterContext()) > 1) {
            isSigning = true;
            mView.showOnBoard();
        } else {
            mView.showOnBoard();
            isSigning = false;
        }
    }

    public void submitSignIn() {
        mView.disableInput();
        mView.showLoading();
        // The device id is created and persisted before the first credential request; an existing
        // installation file keeps its id.
        if (!Installation.isInstallationIdExists(mView.getPresenterContext())) {
            newUdid = DeviceUtils.getShaHex(UUID.randomUUID().toString());
            Installation.writeInstallationFile(mView.getPresenterContext(), newUdid);
            DeviceUtils.setDeviceId(newUdid);
        }
        mView.doSignIn(mView.getUserName(), mView.getPassword(), mView.getLanguage());
    }

    public void submitRestore() {
        mView.navigateRestore();
    }

    /**
     * Repeats whichever step the state calls for. Without an installation file it registers a
     * device id, reusing newUdid if one exists; otherwise it resends the credentials.
     */
    public void submitRetry() {
        mView.disableInput();
        mView.setStateLoading();
        if (!Installation.isInstallationIdExists(mView.getPresenterContext())) {
            if (TextUtils.isEmpty(newUdid)) {
                newUdid = DeviceUtils.getShaHex(UUID.randomUUID().toString());
            }
            mView.doChangeUdid(newUdid);
        } else {
            mView.doSignIn(mView.getUserName(), mView.getPassword(), mView.getLanguage());
        }
    }

    /**
     * Also clears the inline credentials hint, so it runs before onResponseFailed can show a new
     * one.
     */
    private void loginRequestFinished() {
        mView.hideLoading();
        mView.enableInput();
        mView.hideInvalidCredentials();
    }

    /**
     * On any failure the error code only reaches onChangeUdidResponseFailed, which ignores it.
     */
    public void submitChangeUdid(@NonNull ResultContainer container) {
        // error code 5 means the request succeeded
        if (container.getChangeUdidResponse() != null && container.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onChangeUdidResponseSuccess(container.getChangeUdidResponse());
        } else {
            loginRequestFinished();
            onChangeUdidResponseFailed(container.getErrorCode());
        }
    }

    /**
     * Same pattern as submitChangeUdid: a failure of any kind ends in the connection-error state.
     */
    public void submitGetSettings(@NonNull ResultContainer container) {
        if (container.getSettingsResponse() != null && container.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onGetSettingsResponseSuccess(container);
        } else {
            loginRequestFinished();
            onGetSettingsResponseFailed(container.getErrorCode());
        }
    }

    /**
     * Public, so it re-checks the container itself; a failed container goes to onResponseFailed
     * instead of storing settings.
     */
    public void onGetSettingsResponseSuccess(@NonNull ResultContainer container) {
        mView.enableInput();
        GetSettingsResponse result = container.getSettingsResponse();
        if (result != null && container.getErrorCode() == ErrorCode.TASK_FINISHED) {
            // Push and receive settings are stored through DataStore, with 63 passed as the second
            // argument of Utils.getInteger, before doSignIn shows onboarding.
            DataStore.getInstance().setPushSettings(mView.getPresenterContext(), Utils.getInteger(result.getSettings().getPushSettings(), 63));
            DataStore.getInstance().setEventSettings(mView.getPresenterContext(), Utils.getInteger(result.getSettings().getReceiveSettings(), 63));
            doSignIn();
        } else {
            loginRequestFinished();
            onResponseFailed(container.getErrorCode());
        }


    }

    /**
     * errorCode is not read; every change-udid failure is shown as a connection error.
     */
    private void onChangeUdidResponseFailed(int errorCode) {
        mView.setStateError();
        mView.showConnectionError();
    }

    private void onGetSettingsResponseFailed(int errorCode) {
        mView.setStateError();
        mView.showConnectionError();
    }

    /**
     * The id is written only after the server accepts it. With a stored identity (the
     * resumed-session path) only the token is replaced and saved before onboarding; without one,
     * the credential request is sent next.
     */
    private void onChangeUdidResponseSuccess(ChangeUdidResponse response) {
        Installation.writeInstallationFile(mView.getPresenterContext(), newUdid);
        DeviceUtils.setDeviceId(newUdid);
        SessionManager sessionManager = mView.getSessionManager();
        if (sessionManager.getUserIdentity() != null) {
            sessionManager.getUserIdentity().setxTlToken(response.getxTlToken());
            mView.storeSession();
            provideSignIn();
        } else {
            mView.doSignIn(mView.getUserName(), mView.getPassword(), mView.getLanguage());
        }
    }

    public void submitSignInResults(@NonNull ResultContainer container) {
        AuthResponse3 result = container.getAuthResponse();
        if (result != null && container.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess(result);
        } else {
            loginRequestFinished();
            onResponseFailed(container.getErrorCode());
        }
    }

    /**
     * loginRequestFinished runs before the branch, so on success loading is hidden and input
     * enabled while the settings request goes out; on failure it runs a second time.
     */
    public void submitQuotaResults(@NonNull ResultContainer container) {
        loginRequestFinished();
        QuotaBlocksResponse result = container.getQuotaBlocksResponse();
        if (result != null && container.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onQuotaResponseSuccess(result);
        } else {
            loginRequestFinished();
            onResponseFailed(container.getErrorCode());
        }
    }

    /**
     * A transport success can still be a login failure. The first ApiError's code is passed on, or
     * 0 when the error list is empty; for example, a first error with code 6 shows the
     * invalid-credentials hint.
     */
    private void onResponseSuccess(@NonNull AuthResponse3 result) {
        if (isSuccessResponse(result)) {
            onLoginSuccess(result);
        } else {
            loginRequestFinished();
            if (!ArrayUtils.isEmpty(result.getErrors())) {
                onResponseFailed(((ApiError) result.getErrors().get(0)).getCode());
            } else {
                onResponseFailed(0);
            }
        }
    }

    /**
     * Saves the quota blocks, then joins the same settings step used by accounts without quota.
     */
    private void onQuotaResponseSuccess(@NonNull QuotaBlocksResponse result) {
        DataStore.getInstance().saveQuota(mView.getPresenterContext(), result.getBlocks());
        mView.sendGetSettingsRequest();
    }

    /**
     * Reads the provider count from the response kept by setAuthResponse in onLoginSuccess, so
     * that call must come first.
     */
    private void doSignIn() {
        mView.setStateDefault();
        DataStore.getInstance().setProvidersCount(mView.getPresenterContext(), mView.getAuthResponse().getProviders().size());
        provideSignIn();
    }

    /**
     * Every field that createIdentity and onLoginSuccess use must be present and the error list
     * empty; one missing value makes the response a failure.
     */
    private boolean isSuccessResponse(@NonNull AuthResponse3 result) {
        return !TextUtils.isEmpty(result.getTicket()) &&
                !TextUtils.isEmpty(result.getxTlToken()) &&
                !TextUtils.isEmpty(result.getLanguage()) &&
                result.getProviderContext() != null &&
                !ArrayUtils.isEmpty(result.getProviders()) &&
                ArrayUtils.isEmpty(result.getErrors());
    }

    /**
     * Session data is saved and the response kept on the view before any follow-up request,
     * because doSignIn later reads the providers from getAuthResponse. Only a single-provider
     * account saves a time zone and may fetch quota; more providers go straight to settings.
     */
    private void onLoginSuccess(@NonNull AuthResponse3 result) {
        mView.saveUserIdentity(createIdentity(result));
        mView.saveUserName(mView.getUserName());
        mView.saveBindedProviders(result.getProviders());
        mView.saveProviderContext(result.getProviderContext());
        mView.saveRoles(result.getUserRoles());
        mView.storeSession();
        mView.setAuthResponse(result);
        if (result.getProviders() != null && result.getProviders().size() == 1) {
            mView.saveTimeZone(((AccountProvider) result.getProviders().get(0)).getTimeZoneOffset());
            if (UserPermissions.isShowQuota(mView.getPresenterContext())) {
                mView.sendQuotaRequest();
            } else {
                mView.sendGetSettingsRequest();
            }
        } else {
            mView.sendGetSettingsRequest();
        }
    }

    /**
     * Builds the session identity from the response, wrapping its one provider context in an
     * immutable one-element list.
     */
    @NonNull
    private UserIdentity createIdentity(@NonNull AuthResponse3 result) {
        return new UserIdentity()
                .setProviderContexts(Collections.singletonList(result.getProviderContext()))
                .setTicket(result.getTicket())
                .setLanguage(result.getLanguage())
                .setxTlToken(result.getxTlToken());
    }

    /**
     * The default branch catches every unlisted code, so each failure shows something. Codes 6 and
     * 1000 show the inline hint, 2 to 4 the connection-error state, and anything else an error
     * dialog with ResponseHelper's text.
     */
    private void onResponseFailed(int errorCode) {
        switch (errorCode) {
            case 6:
            case 1000: {
                mView.setStateDefault();
                String message = mHandler.getString(R.string.authorization_hint_failed);
                mView.showInvalidCredentials(message);
            }
            break;
            // connection problems
            case 2:
            case 3:
            case 4: {
                mView.setStateError();
                mView.showConnectionError();
            }
            break;
            default: {
                mView.setStateDefault();
                String title = mHandler.getString(R.string.dialog_title_error);
                String message = ResponseHelper.getErrorMessage(mHandler, errorCode);
                mView.showError(title, message);
            }
            break;
        }
    }

    /**
     * Clears the hint on every call; sign-in is enabled only when user name and password are both
     * non-empty, with no format checks.
     */
    public void dispatchTextChanged() {
        mView.hideInvalidCredentials();
        boolean allowed = !TextUtils.isEmpty(mView.getUserName()) && !TextUtils.isEmpty(mView.getPassword());
        if (allowed) {
            mView.enableSignIn();
        } else {
            mView.disableSignIn();
        }
    }
}
