package ru.ralnolio.hotelier.mvp.settings;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.content.model.authorization.logout.request.LogOutRequest;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.screen.settings.fragment.SettingsAccountFragment;

public class SettingsAccountPresenter {
    private StringResourcesHandler mHandler;
    private SettingsAccountFragment view;

    public SettingsAccountPresenter(@NonNull StringResourcesHandler handler, @NonNull SettingsAccountFragment fragment) {
        mHandler = handler;
        view = fragment;
    }

    public void dispatchActivityResult() {
        setUpContent();
    }

    /**
     * Keeps the unknown-provider text unless an id matches; the last match wins. The id is shown
     * in parentheses either way. Email always shows the not-supported text.
     */
    public void setUpContent() {
        String providerName = view.getPresenterContext().getString(R.string.settings_unknown_provider);
        for (AccountProvider accountProvider : DataStore.getInstance().getAccountProviders(view.getPresenterContext())) {
            if(SessionManager.getInstance().getProviderContext() == accountProvider.getProviderId()) {
                providerName = accountProvider.getName();
            }
        }
        view.setProviderName(providerName + " (" + SessionManager.getInstance().getProviderContext() + ")");
        view.setUserName(SessionManager.getInstance().getUserName());
        view.setUserEmail(view.getPresenterContext().getString(R.string.settings_not_supported));
    }

    public void showQuitDialog() {
        view.showActionDialog(mHandler.getString(R.string.dialog_title_attention),
                mHandler.getString(R.string.menu_dialog_quit_message),
                mHandler.getString(R.string.dialog_button_positive),
                mHandler.getString(R.string.dialog_button_negative));
    }

    /**
     * The progress dialog opens before the logout request is sent.
     */
    public void submitQuitAction() {
        view.showQuitInProgress(mHandler.getString(R.string.dialog_title_please_wait));
        view.requestLogOut(new LogOutRequest());
    }

    /**
     * Ends the session whatever the logout request returned, since no result is inspected, and
     * joins the login screen the way LoaderFragment.onAuthorizationForbidden does.
     */
    public void submitQuitResults() {
        view.hideLoading();
        SessionManager.getInstance().destroySession(view.getPresenterContext());
        LoginActivity.start(view.getActivity());
        view.getActivity().supportFinishAfterTransition();
    }
}
