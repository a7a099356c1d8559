/*
 * Shows the signed-in user's name, email and current provider, and offers logout and provider
 * change. Tapping the account row asks the presenter for a quit dialog; confirming it calls
 * presenter.submitQuitAction, requestLogOut sends a LOG_OUT task, and its completion goes back to
 * the presenter through submitQuitResults. The setters, dialog and navigation methods are the view
 * side the presenter calls. Changing provider opens AccountProvidersActivity for a result;
 * RESULT_OK finishes this screen, and any other result is passed to the presenter.
 */
package ru.ralnolio.hotelier.screen.settings.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.authorization.logout.request.LogOutRequest;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.settings.SettingsAccountPresenter;
import ru.ralnolio.hotelier.screen.account.activity.AccountProvidersActivity;
import ru.ralnolio.hotelier.screen.base.fragment.BaseProcessFragment;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.ActionDialogFragment;

public class SettingsAccountFragment extends BaseProcessFragment implements View.OnClickListener {

    /**
     * Request code handed to AccountProvidersActivity; onActivityResult does not compare against
     * it.
     */
    private int PROVIDER_CODE = 1;
    private SettingsAccountPresenter presenter;
    private RelativeLayout layoutAccount;
    private RelativeLayout layoutContext;
    private TextView tvHotel;
    private TextView tvUserEmail;
    private TextView tvUserName;

    @NonNull
    public static SettingsAccountFragment newInstance() {
        return new SettingsAccountFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutAccount = Views.findById(view, R.id.layoutAccount);
        layoutContext = Views.findById(view, R.id.layoutContext);
        tvHotel = Views.findById(view, R.id.tvHotel);
        tvUserEmail = Views.findById(view, R.id.tvUserEmail);
        tvUserName = Views.findById(view, R.id.tvUserName);
        // Needs the presenter built in onFirstInit and the text views found above, since it fills
        // them through the setters.
        presenter.setUpContent();
        AppDelegate.get().gaScreen(AppDelegate.SETTINGS_ACCOUNT_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        presenter = new SettingsAccountPresenter(this::getString, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutAccount) {
            presenter.showQuitDialog();
        } else if (v.getId() == R.id.layoutContext) {
            navigateChangeProvider();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Row listeners exist only between onResume and onPause.
        layoutAccount.setOnClickListener(this);
        layoutContext.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        layoutAccount.setOnClickListener(null);
        layoutContext.setOnClickListener(null);
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is passed on to the host activity, so with RESULT_OK its caller also
        // sees OK when it finishes here.
        getActivity().setResult(resultCode);
        if (resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        } else {
            // Any other result, such as RESULT_CANCELED, lets the presenter refresh the screen.
            presenter.dispatchActivityResult();
        }
    }

    public void setProviderName(String providerName) {
        tvHotel.setText(providerName);
    }

    public void setUserName(String userName) {
        tvUserName.setText(userName);
    }

    public void setUserEmail(String email) {
        tvUserEmail.setText(email);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_settings_account;
    }

    public void showQuitInProgress(@NonNull String message) {
        showProgressDialog(message);
    }

    public void showActionDialog(@NonNull String title, @NonNull String message,
                                 @NonNull String okText, @NonNull String cancelText) {
        // Only the confirm button gets a handler; cancel passes null.
        showActionDialog(title, message, okText, this::onUserQuitAccept, cancelText, null);
    }

    private void onUserQuitAccept(@NonNull View view) {
        // The dialog may already be gone, so it is dismissed only when getActionDialog returns
        // one.
        final ActionDialogFragment quitDialog = getActionDialog();
        if (quitDialog != null) {
            quitDialog.dismiss();
        }
        presenter.submitQuitAction();
    }

    public void requestLogOut(@NonNull LogOutRequest request) {
        getResponse(TaskId.LOG_OUT, request);
    }

    @Override
    public void onTaskStarted(@NonNull TaskConfig config) {
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer result) {
        // Every finished task is treated as the logout result without checking its id; LOG_OUT is
        // the only task this class starts.
        presenter.submitQuitResults();
    }

    public void hideLoading() {
        dismissProgressIfExist();
    }

    public void navigateLogin() {
        LoginActivity.start(getActivity());
        // Finishes the current activity after its exit transition, if any, once the login screen
        // is started.
        getActivity().supportFinishAfterTransition();
    }

    public void navigateChangeProvider() {
        AccountProvidersActivity.start(this, false, PROVIDER_CODE);
    }
}
