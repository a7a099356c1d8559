/*
 * Drives the notification settings screen, in which each row toggles its switch and forwards the
 * new value to a presenter created in onFirstInit. The presenter calls back through the public
 * setters and state methods, and it sends settings requests through getResponse under
 * TaskId.GET_SETTINGS or TaskId.UPDATE_SETTINGS. onTaskFinished routes the results back to it by
 * task id. Click listeners are attached in onResume and removed in onPause, so rows react only
 * while the fragment is resumed. The banner shown when system notifications are off is checked
 * again on every resume.
 */
package ru.ralnolio.hotelier.screen.settings.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.settings.request.GetSettingsRequest;
import ru.ralnolio.hotelier.content.model.settings.request.UpdateSettingsRequest;
import ru.ralnolio.hotelier.content.model.settings.response.GetSettingsResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.settings.SettingsNotificationsPresenter;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.utils.Views;

public class SettingsNotificationsFragment extends ProcessFragment
        implements View.OnClickListener {

    private RelativeLayout layoutNotifications;
    private RelativeLayout layoutExtended;
    private RelativeLayout layoutSound;
    private RelativeLayout layoutVibro;
    private RelativeLayout layoutLight;
    private RelativeLayout layoutActivityList;
    private TextView tvSound;
    private TextView tvSetupNotifications;
    private LinearLayout llNotification;
    private SwitchCompat swNotifications;
    private SwitchCompat swExtended;
    private SwitchCompat swVibro;
    private SwitchCompat swLight;
    /**
     * Holds the settings response stored through setResponse and returned by getResponse; nothing
     * else in this fragment reads it.
     */
    private GetSettingsResponse response;
    private SettingsNotificationsPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.fmt_settings_notifications;
    }

    @NonNull
    public static SettingsNotificationsFragment newInstance() {
        return new SettingsNotificationsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutNotifications = Views.findById(view, R.id.layoutNotifications);
        layoutExtended = Views.findById(view, R.id.layoutExtended);
        layoutSound = Views.findById(view, R.id.layoutSound);
        layoutVibro = Views.findById(view, R.id.layoutVibro);
        layoutLight = Views.findById(view, R.id.layoutLight);
        layoutActivityList = Views.findById(view, R.id.layoutActivityList);
        llNotification = Views.findById(view, R.id.llNotification);
        tvSetupNotifications = Views.findById(view, R.id.tvSetupNotifications);
        swNotifications = Views.findById(view, R.id.swNotifications);
        swExtended = Views.findById(view, R.id.swExtended);
        swVibro = Views.findById(view, R.id.swVibro);
        swLight = Views.findById(view, R.id.swLight);
        tvSound = Views.findById(view, R.id.tvSound);
        AppDelegate.get().gaScreen(AppDelegate.SETTINGS_PUSH_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // Every other presenter call in this fragment depends on this field, so onFirstInit has to
        // run before any click, cache check, refresh or task result reaches them.
        presenter = new SettingsNotificationsPresenter(this::getString, this);
    }

    @Override
    public void onClick(View v) {
        // The switch is flipped first and the presenter then reads isChecked(), so it always gets
        // the value after the toggle: a row showing off sends true. layoutSound has a listener but
        // no branch here, so its clicks reach only super.onClick.
        if (v.getId() == R.id.layoutNotifications) {
            swNotifications.setChecked(!swNotifications.isChecked());
            presenter.setNotifications(swNotifications.isChecked());
        } else if (v.getId() == R.id.layoutExtended) {
            swExtended.setChecked(!swExtended.isChecked());
            presenter.setExtended(swExtended.isChecked());
        } else if (v.getId() == R.id.layoutVibro) {
            swVibro.setChecked(!swVibro.isChecked());
            presenter.setVibro(swVibro.isChecked());
        } else if (v.getId() == R.id.layoutLight) {
            swLight.setChecked(!swLight.isChecked());
            presenter.setLight(swLight.isChecked());
        } else if (v.getId() == R.id.layoutActivityList) {
            presenter.navigateSettingsActivityList();
        } else if (v.getId() == R.id.tvSetupNotifications) {
            presenter.navigateSetupNotifications();
        }
        // Runs for every click, including ids handled above, after the presenter has been told.
        super.onClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is re-evaluated on each resume, so returning from the system notification settings
        // with notifications enabled hides the llNotification banner without a reload.
        if (NotificationManagerCompat.from(getPresenterContext()).areNotificationsEnabled()) {
            llNotification.setVisibility(View.GONE);
        } else {
            llNotification.setVisibility(View.VISIBLE);
        }
        // Listeners are set here and cleared in onPause, which keeps clicks from reaching the
        // presenter while the screen is paused.
        layoutActivityList.setOnClickListener(this);
        layoutNotifications.setOnClickListener(this);
        layoutExtended.setOnClickListener(this);
        layoutSound.setOnClickListener(this);
        layoutVibro.setOnClickListener(this);
        layoutLight.setOnClickListener(this);
        tvSetupNotifications.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        layoutActivityList.setOnClickListener(null);
        layoutNotifications.setOnClickListener(null);
        layoutExtended.setOnClickListener(null);
        layoutSound.setOnClickListener(null);
        layoutVibro.setOnClickListener(null);
        layoutLight.setOnClickListener(null);
        tvSetupNotifications.setOnClickListener(null);
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onApplyChangesClick() {
        // The base class handles the click first, then the presenter submits the pending changes.
        super.onApplyChangesClick();
        presenter.submitSaveChanges();
    }

    public void setWaitingForApplyChangesState(boolean isWaitingForApplyChanges) {
        this.waitingForApplyChanges = isWaitingForApplyChanges;
    }

    public boolean isWaitingForApplyChanges() {
        return waitingForApplyChanges;
    }

    public void showWaitingForApplyChanges(@NonNull String title, @NonNull String btnText) {
        showApplyChangesNotification(getView(), title, btnText);
    }

    public void showApplyingChanges(@NonNull String msg) {
        showProgressDialog(msg);
    }

    public void hideApplyChanges() {
        dismissProgressIfExist();
    }

    /**
     * The waiting flag is cleared even when no snackbar exists, so isWaitingForApplyChanges
     * returns false afterwards in every case.
     */
    public void dismissChangesNotification() {
        if (sbApplyChanges != null) {
            sbApplyChanges.dismiss();
        }
        waitingForApplyChanges = false;
    }

    /**
     * This and the other setters only change the widgets without calling the presenter, unlike
     * onClick, so the presenter can push loaded values without echoing them back.
     */
    public void setNotifications(boolean b) {
        swNotifications.setChecked(b);
    }

    public void setExtended(boolean b) {
        swExtended.setChecked(b);
    }

    public void setVibro(boolean b) {
        swVibro.setChecked(b);
    }

    public void setLight(boolean b) {
        swLight.setChecked(b);
    }

    public void setSound(String ringtoneName) {
        tvSound.setText(ringtoneName);
    }

    @Override
    protected void initCacheIfExist() {
        // The base class calls this hook, and the presenter decides whether cached settings exist
        // and how to show them.
        presenter.checkCache();
    }

    @Override
    protected void onRetryClick() {
        presenter.retryFetchSettings();
    }

    /**
     * Both send methods pass the request to the base getResponse with a TaskId, and onTaskFinished
     * later matches on that same id.
     */
    public void sendGetSettingsRequest(@NonNull GetSettingsRequest request) {
        getResponse(TaskId.GET_SETTINGS, request);
    }

    public void sendUpdateSettingsRequest(@NonNull UpdateSettingsRequest request) {
        getResponse(TaskId.UPDATE_SETTINGS, request);
    }

    public void showLoading() {
        // The flag and the swipe indicator are changed together so the base class's refresh state
        // matches what is shown.
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
    }

    public void hideLoading() {
        mIsRefreshing = false;
        mSwipeRefresh.setRefreshing(false);
    }

    public void setStateDefault() {
        setUpState(0);
    }

    public void setStateLoading() {
        setUpState(1);
    }

    public void setStateError() {
        setUpState(2);
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig taskConfig, @NonNull ResultContainer result) {
        // Results for any other task id are ignored.
        if (taskConfig.getTaskId() == TaskId.GET_SETTINGS) {
            presenter.submitGetSettingsResults(result);
        } else if (taskConfig.getTaskId() == TaskId.UPDATE_SETTINGS) {
            presenter.submitUpdateSettingsResults(result);
        }
    }

    public void dismissCheckChangesNotification() {
        // This calls the base implementation directly and skips the override above, so the
        // apply-changes notification is closed without presenter.submitSaveChanges being sent.
        super.onApplyChangesClick();
    }

    public GetSettingsResponse getResponse() {
        return response;
    }

    public void setResponse(GetSettingsResponse response) {
        this.response = response;
    }

    public void showError(@NonNull String title, @NonNull String btnText) {
        showSnackbarMessage(getView(), btnText);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The base refresh handling runs first, then the presenter reloads.
        presenter.submitRefresh();
    }
}
