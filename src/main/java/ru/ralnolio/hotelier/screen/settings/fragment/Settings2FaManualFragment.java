/*
 * Lets the user type the two-factor code instead of scanning it. onViewCreated replaces the host's
 * action bar with a custom toolbar holding Cancel and Done; Done passes the typed text to
 * presenter.checkCode and Cancel asks the presenter to go back to settings. The presenter then
 * sends requests through send2FaRequest as TWOFA tasks, their results come back in onTaskFinished,
 * and openCode finishes the activity with RESULT_OK.
 */
package ru.ralnolio.hotelier.screen.settings.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.authorization.request.TwoFactorAuthenticationRequest;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.settings.Settings2FaManualPresenter;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.settings.activity.Settings2FaActivity;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.MessageDialogFragment;

public class Settings2FaManualFragment extends ProcessFragment implements View.OnClickListener {

    private Settings2FaManualPresenter presenter;

    private TextView textCancel;
    private TextView textDone;
    private EditText editCode;
    /**
     * One touch listener instance is shared by both toolbar buttons.
     */
    private ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener();

    @NonNull
    public static Settings2FaManualFragment newInstance() {
        return new Settings2FaManualFragment();
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets getString as its string lookup and this fragment as its view.
        presenter = new Settings2FaManualPresenter(this::getString, this);
    }

    @Override
    protected void initCacheIfExist() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a Settings2FaActivity or this cast throws ClassCastException.
        final ActionBar actionBar = ((Settings2FaActivity) getActivity()).getSupportActionBar();
        // setDisplayOptions replaces all display flags, so only the custom view is shown; the
        // calls below also turn off home and title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.layout_2fa_manual_toolbar);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        getActivity().setProgressBarIndeterminateVisibility(true);

        // Cancel and Done sit in the action bar's custom view, not in the fragment layout, so they
        // can only be found after setCustomView.
        textCancel = actionBar.getCustomView().findViewById(R.id.text_cancel);
        textDone = actionBar.getCustomView().findViewById(R.id.text_done);
        editCode = Views.findById(view, R.id.et_code);
        AppDelegate.get().gaScreen(AppDelegate.SETTINGS_2FA_MANUAL_SCREEN_NAME);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_cancel) {
            presenter.navigateSettings();
        } else if (v.getId() == R.id.text_done) {
            // The raw text goes to the presenter unchanged; any checking of its content happens
            // there.
            presenter.checkCode(editCode.getText().toString());
        }
    }

    @Override
    protected void onRetryClick() {
        // Retry from the error state re-sends the 2FA request.
        presenter.request2Fa();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Click and touch listeners are attached on resume and all four removed on pause, so the
        // buttons do nothing while paused.
        textCancel.setOnClickListener(this);
        textDone.setOnClickListener(this);
        textCancel.setOnTouchListener(imageViewTouchListener);
        textDone.setOnTouchListener(imageViewTouchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        textCancel.setOnClickListener(null);
        textDone.setOnClickListener(null);
        textCancel.setOnTouchListener(null);
        textDone.setOnTouchListener(null);
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    /**
     * RESULT_OK tells the calling activity that the code was accepted.
     */
    public void openCode() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onTaskFinished(@NonNull final TaskConfig config, @NonNull ResultContainer result) {
        // Only TWOFA task results reach the presenter; others are ignored.
        if (config.getTaskId() == TaskId.TWOFA) {
            presenter.submit2FaResults(result);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_settings_2fa_manual;
    }

    public void setStateDefault() {
        // The state setters pass 0, 1 and 2 to the base setUpState for default, loading and error.
        setUpState(0);
    }

    public void setStateLoading() {
        setUpState(1);
    }

    public void setStateError() {
        setUpState(2);
    }

    public void send2FaRequest(@NonNull TwoFactorAuthenticationRequest request) {
        getResponse(TaskId.TWOFA, request);
    }

    /**
     * OK dismisses the dialog and finishes the activity without setting a result.
     */
    public void showError(String message) {
        final MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance();
        messageDialogFragment.show(getActivity().getSupportFragmentManager(),
                getPresenterContext().getString(R.string.dialog_title_error),
                message,
                getString(R.string.ok),
                view -> {
                    messageDialogFragment.dismiss();
                    getActivity().finish();
                },
                getClass().getName() + ".tag.dialog.message");
    }
}
