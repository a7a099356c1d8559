/*
 * Login form that acts as the view of LoginPresenter. Clicks and the keyboard action are forwarded
 * to the presenter, which calls back here to send requests through getResponse with a task id.
 * Each result returns in onTaskFinished and is routed by that id back to the presenter. The
 * presenter then uses the save methods to store identity, providers, roles and time zone, and
 * signIn or restoreLastSession to leave the screen. Form state and the loading indicator are
 * driven by the presenter through the state and input methods here.
 */
package ru.ralnolio.hotelier.screen.login.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.LocaleHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.content.model.authorization.request.AuthRequest;
import ru.ralnolio.hotelier.content.model.authorization.request.ChangeUdidRequest;
import ru.ralnolio.hotelier.content.model.authorization.response.AuthResponse3;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;
import ru.ralnolio.hotelier.content.model.quota.blocks.request.QuotaBlocksRequest;
import ru.ralnolio.hotelier.content.model.settings.request.GetSettingsRequest;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.mvp.authorization.LoginPresenter;
import ru.ralnolio.hotelier.mvp.authorization.LoginView;
import ru.ralnolio.hotelier.screen.account.activity.AccountProvidersActivity;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.screen.login.activity.LoginRestoreActivity;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.main.loader.AsyncUpdateCheckLoader;

/**
 * User login fragment
 */
public class AuthorizationFragment extends BaseAuthorizationFragment implements View.OnClickListener, LoginView {

    public static final String TAG = AuthorizationFragment.class.getName();

    /**
     * Request code checked in onActivityResult; showOnBoard passes it directly, so no other screen
     * is opened for it.
     */
    private final int ONBOARD_CODE = 200;

    @NonNull
    public static AuthorizationFragment newInstance() {
        return new AuthorizationFragment();
    }

    private LoginPresenter mPresenter;

    private AuthResponse3 authResponse;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is built after super.onViewCreated, which binds mPasswordView and the
        // other views it uses. It receives getString for resource text and this fragment as its
        // view.
        mPresenter = new LoginPresenter(this::getString, this);
        // mIsRefreshing is set by showLoading and hideLoading; its current value is what the
        // presenter receives here.
        mPresenter.setUpContent(mIsRefreshing);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Submits on a hardware Enter key or the keyboard's Done action; returning false
                // leaves the event to the default handling as well.
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    mPresenter.submitSignIn();
                }
                return false;
            }
        });
        AppDelegate.get().gaScreen(AppDelegate.LOGIN_SCREEN_NAME);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_login) {
            mPresenter.submitSignIn();
            return;
        } else if (view.getId() == (R.id.label_login_forgot)) {
            mPresenter.submitRestore();
        } else {
            // The base class registers this listener only on the login button, the retry button
            // and the forgot label, so this branch is the retry button.
            mPresenter.submitRetry();
        }
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer result) {

        // Task ids: 5 - quota blocks, 32 - change UDID, 40 - settings, otherwise sign in
        if (config.getTaskId() == TaskId.QUOTA_BLOCKS) {
            mPresenter.submitQuotaResults(result);
        } else if (config.getTaskId() == TaskId.CHANGE_UDID) {
            mPresenter.submitChangeUdid(result);
        } else if (config.getTaskId() == TaskId.GET_SETTINGS) {
            mPresenter.submitGetSettings(result);
        } else {
            // AUTHORIZATION requests and any id not matched above end here.
            mPresenter.submitSignInResults(result);
        }
    }

    @Override
    public void sendQuotaRequest() {
        getResponse(TaskId.QUOTA_BLOCKS, new QuotaBlocksRequest());
    }

    @Override
    public void sendGetSettingsRequest() {
        getResponse(TaskId.GET_SETTINGS, new GetSettingsRequest());
    }

    @NonNull
    @Override
    public String getUserName() {
        return mLoginView.getText().toString();
    }

    @NonNull
    @Override
    public String getPassword() {
        return mPasswordView.getText().toString();
    }

    @Override
    public void doSignIn(@NonNull String userName, @NonNull String password, @NonNull String udId) {
        getResponse(TaskId.AUTHORIZATION, new AuthRequest(userName, password, udId));
    }

    @Override
    public void doChangeUdid(@NonNull String udId) {
        getResponse(TaskId.CHANGE_UDID, new ChangeUdidRequest(udId));
    }

    @Override
    public void disableInput() {
        // disableInput and enableInput toggle both fields and the login button together, while
        // disableSignIn and enableSignIn touch only the button.
        mLoginView.setEnabled(false);
        mPasswordView.setEnabled(false);
        mLoginBtn.setEnabled(false);
    }

    @Override
    public void enableInput() {
        mLoginView.setEnabled(true);
        mPasswordView.setEnabled(true);
        mLoginBtn.setEnabled(true);
    }

    @Override
    public void showOnBoard() {

        // Resolves the flow at once: if a sign-in is in progress it goes on to account providers,
        // otherwise it reopens the last session.
        onActivityResult(ONBOARD_CODE, 1, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call runs first, so a return from the restore screen under code 1 also clears
        // the form there.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ONBOARD_CODE) {
            if (mPresenter.getIsSigning()) {
                signIn();
            } else {
                restoreLastSession();
            }
        }
    }

    @Override
    public void disableSignIn() {
        mLoginBtn.setEnabled(false);
    }

    @Override
    public void enableSignIn() {
        mLoginBtn.setEnabled(true);
    }

    @Override
    public void setStateDefault() {
        // 0 is the same value the base class passes when the view is first created.
        setUpState(0);
    }

    @Override
    public void setStateLoading() {
        setUpState(1);
    }

    @Override
    public void setStateError() {
        setUpState(2);
    }

    @Override
    public void showError(@NonNull String title, @NonNull String message) {
        showMessageDialog(title, message);
    }

    @NonNull
    @Override
    public SessionManager getSessionManager() {
        return AppDelegate.get().getSessionManager();
    }

    @Override
    public void saveUserName(@NonNull String userName) {
        AppDelegate.get().getSessionManager().setUserName(userName);
    }

    @Override
    public void showInvalidCredentials(@NonNull String message) {
        // The same message is shown under both the login and the password field.
        mLoginLayout.setError(message);
        mPasswordLayout.setError(message);
    }

    @Override
    public void showConnectionError() {
        // Only the processing layout is shown; the error view and input form keep their current
        // visibility.
        mProcessingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideInvalidCredentials() {
        mLoginLayout.setError("");
        mPasswordLayout.setError("");
    }

    @Override
    public void showLoading() {
        // The flag is set together with the spinner, so setUpContent in onViewCreated sees the
        // current loading state.
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mIsRefreshing = false;
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void signIn() {
        // The activity is finished before the next screen starts, so back from account providers
        // does not return to the login.
        getActivity().finish();
        AccountProvidersActivity.start(this, true, 0);
    }

    @Override
    public void restoreLastSession() {
        getActivity().finish();
        MainActivity.start(getActivity());
    }

    @Override
    public void saveUserIdentity(@NonNull UserIdentity userIdentity) {
        // The identity is stamped with the current app language from LocaleHelper before it is
        // stored in the session.
        userIdentity.setLanguage(LocaleHelper.getLanguage(getContext()));
        SessionManager.getInstance().setUserIdentity(userIdentity);
    }

    @Override
    public void saveBindedProviders(@NonNull List<AccountProvider> providers) {
        getDataStore().setAccountProviders(getActivity(), providers);
    }

    @Override
    public void saveProviderContext(@Nullable Integer providerId) {
        SessionManager.getInstance().setProviderContext(providerId);
    }

    @Override
    public void saveRoles(@NonNull List<String> roles) {
        getDataStore().setUserRoles(getActivity(), roles);
    }

    @Override
    public void saveTimeZone(@NonNull String timeZone) {
        getDataStore().setTimeZone(getActivity(), timeZone);
    }

    @Override
    public void storeSession() {
        SessionManager.getInstance().storeSession(getActivity());
    }

    @Override
    public void finishScreen() {
        getActivity().supportFinishAfterTransition();
    }

    @Override
    protected void onInputTextChanged() {
        mPresenter.dispatchTextChanged();
    }

    @Override
    public AuthResponse3 getAuthResponse() {
        return authResponse;
    }

    @Override
    public void setAuthResponse(AuthResponse3 authResponse) {
        this.authResponse = authResponse;
    }

    @Override
    public Context getPresenterContext() {
        return getContext();
    }

    @Override
    public void navigateRestore() {
        // Request code 1 is the one the base class onActivityResult checks to clear the form after
        // a successful restore.
        LoginRestoreActivity.start(this, 1);
    }

    @Override
    public void checkForUpdate() {
        if (DataStore.getInstance().isNeedToCheckVersion(getActivity())) {
            // The host activity is passed as the result holder and cast to LoginActivity, whose
            // setAsyncResponse shows the update dialog, so this fragment must be hosted there. The
            // check runs only when DataStore reports one is due.
            new AsyncUpdateCheckLoader(getActivity(), null, (LoginActivity) getActivity()).execute();
        }
    }

    @NonNull
    @Override
    public String getLanguage() {
        // Always "ru", independent of the locale that saveUserIdentity reads from LocaleHelper.
        return "ru";
    }
}
