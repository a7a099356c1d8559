/*
 * Shows six notification switches (new, changed, cancelled and report bookings, messages and PMS)
 * and keeps them in step with a SettingsActivityListPresenter. A tap on a row flips its switch and
 * hands the new value to the presenter. The presenter drives the fragment back through the public
 * show, set and send methods. Requests go out through sendGetSettingsRequest and
 * sendUpdateSettingsRequest, and their results come back through onTaskFinished, which routes each
 * by task id. The presenter is created in onFirstInit and must exist before any click, refresh,
 * retry, cache check or task result arrives.
 */
package ru.ralnolio.hotelier.screen.settings.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.settings.request.GetSettingsRequest;
import ru.ralnolio.hotelier.content.model.settings.request.UpdateSettingsRequest;
import ru.ralnolio.hotelier.content.model.settings.response.GetSettingsResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.settings.SettingsActivityListPresenter;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.utils.Views;

public class SettingsActivityListFragment extends ProcessFragment implements View.OnClickListener {

    /**
     * Built in onFirstInit; every callback below uses it without a null check.
     */
    private SettingsActivityListPresenter presenter;

    private RelativeLayout layoutNewBooking;
    private RelativeLayout layoutChangedBooking;
    private RelativeLayout layoutCancelledBooking;
    private RelativeLayout layoutReportBooking;
    private RelativeLayout layoutMessages;
    private RelativeLayout layoutPms;

    private SwitchCompat swNewBooking;
    private SwitchCompat swChangedBooking;
    private SwitchCompat swCancelledBooking;
    private SwitchCompat swReportBooking;
    private SwitchCompat swMessages;
    private SwitchCompat swPms;

    /**
     * Stored through setResponse and read back through getResponse; null until the first
     * setResponse call.
     */
    private GetSettingsResponse response;

    @NonNull
    public static SettingsActivityListFragment newInstance() {
        return new SettingsActivityListFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutNewBooking = Views.findById(view, R.id.layoutNewBooking);
        layoutChangedBooking = Views.findById(view, R.id.layoutChangedBooking);
        layoutCancelledBooking = Views.findById(view, R.id.layoutCancelledBooking);
        layoutReportBooking = Views.findById(view, R.id.layoutReportBooking);
        layoutMessages = Views.findById(view, R.id.layoutMessages);
        layoutPms = Views.findById(view, R.id.layoutPms);

        swNewBooking = Views.findById(view, R.id.swNewBooking);
        swChangedBooking = Views.findById(view, R.id.swChangedBooking);
        swCancelledBooking = Views.findById(view, R.id.swCancelledBooking);
        swReportBooking = Views.findById(view, R.id.swReportBooking);
        swMessages = Views.findById(view, R.id.swMessages);
        swPms = Views.findById(view, R.id.swPms);

        AppDelegate.get().gaScreen(AppDelegate.SETTINGS_ACTIVITY_LIST_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets a string lookup (this::getString) and this fragment as its view, so
        // it can build texts and call the show and set methods below.
        presenter = new SettingsActivityListPresenter(this::getString, this);
    }

    @Override
    public void onClick(View v) {
        // Each row flips its switch first and then passes isChecked(), so the presenter receives
        // the value now on screen; for example, an unchecked messages switch becomes checked and
        // setMessages(true) is sent.
        switch (v.getId()) {
            case R.id.layoutNewBooking:
                swNewBooking.setChecked(!swNewBooking.isChecked());
                presenter.setBookingNew(swNewBooking.isChecked());
                break;
            case R.id.layoutChangedBooking:
                swChangedBooking.setChecked(!swChangedBooking.isChecked());
                presenter.setBookingChanged(swChangedBooking.isChecked());
                break;
            case R.id.layoutCancelledBooking:
                swCancelledBooking.setChecked(!swCancelledBooking.isChecked());
                presenter.setBookingCancelled(swCancelledBooking.isChecked());
                break;
            case R.id.layoutReportBooking:
                swReportBooking.setChecked(!swReportBooking.isChecked());
                presenter.setBookingReport(swReportBooking.isChecked());
                break;
            case R.id.layoutMessages:
                swMessages.setChecked(!swMessages.isChecked());
                presenter.setMessages(swMessages.isChecked());
                break;
            case R.id.layoutPms:
                swPms.setChecked(!swPms.isChecked());
                presenter.setPms(swPms.isChecked());
                break;
        }
        // Runs after the row handling for every click, so the base class still sees the same view.
        super.onClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners exist only while resumed and are cleared in onPause, so taps while paused
        // neither flip a switch nor reach the presenter.
        layoutNewBooking.setOnClickListener(this);
        layoutChangedBooking.setOnClickListener(this);
        layoutCancelledBooking.setOnClickListener(this);
        layoutReportBooking.setOnClickListener(this);
        layoutMessages.setOnClickListener(this);
        layoutPms.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        layoutNewBooking.setOnClickListener(null);
        layoutChangedBooking.setOnClickListener(null);
        layoutCancelledBooking.setOnClickListener(null);
        layoutReportBooking.setOnClickListener(null);
        layoutMessages.setOnClickListener(null);
        layoutPms.setOnClickListener(null);
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are not inspected; every result is simply passed on to the
        // presenter.
        presenter.dispatchActivityResult();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_settings_activitylist;
    }

    @Override
    protected void onApplyChangesClick() {
        super.onApplyChangesClick();
        // Base handling runs first, then the presenter is asked to save.
        presenter.submitSaveChanges();
    }

    /**
     * waitingForApplyChanges and sbApplyChanges are not declared here, so they come from the base
     * class; these methods let the presenter read and set that shared flag.
     */
    public void setWaitingForApplyChangesState(boolean waitingForApplyChanges) {
        this.waitingForApplyChanges = waitingForApplyChanges;
    }

    public boolean isWaitingForApplyChanges() {
        return waitingForApplyChanges;
    }

    public void showWaitingForApplyChanges(@NonNull String title, @NonNull String message) {
        showApplyChangesNotification(getView(), title, message);
    }

    public void showApplyingChanges(@NonNull String message) {
        showProgressDialog(message);
    }

    public void hideApplyChanges() {
        dismissProgressIfExist();
    }

    public void dismissChangesNotification() {
        // The snackbar may not exist, hence the null check; the waiting flag is cleared either
        // way.
        if (sbApplyChanges != null) {
            sbApplyChanges.dismiss();
        }
        waitingForApplyChanges = false;
    }

    /**
     * These setters only change the switch and do not call the presenter, so values pushed in from
     * loaded settings are not echoed back as user changes.
     */
    public void setBookingNew(boolean val) {
        swNewBooking.setChecked(val);
    }

    public void setBookingChanged(boolean val) {
        swChangedBooking.setChecked(val);
    }

    public void setBookingCancelled(boolean val) {
        swCancelledBooking.setChecked(val);
    }

    public void setBookingReport(boolean val) {
        swReportBooking.setChecked(val);
    }

    public void setMessages(boolean val) {
        swMessages.setChecked(val);
    }

    public void setPms(boolean val) {
        swPms.setChecked(val);
    }

    @Override
    protected void onDefaultState() {
        super.onDefaultState();
    }

    @Override
    protected void onErrorState() {
        super.onErrorState();
    }

    @Override
    protected void onLoadingState() {
        super.onLoadingState();
    }

    @Override
    protected void initCacheIfExist() {
        presenter.checkCache();
    }

    @Override
    protected void onRetryClick() {
        presenter.retryFetchSettings();
    }

    // task id 40: get settings
    public void sendGetSettingsRequest(@NonNull GetSettingsRequest request) {
        // The TaskId passed here is the key onTaskFinished later uses to send the result to the
        // matching presenter method.
        getResponse(TaskId.GET_SETTINGS, request);
    }

    // task id 41: update settings
    public void sendUpdateSettingsRequest(@NonNull UpdateSettingsRequest request) {
        getResponse(TaskId.UPDATE_SETTINGS, request);
    }

    public void showLoading() {
        // mIsRefreshing and mSwipeRefresh belong to the base class; the flag and the spinner are
        // changed together so they never disagree.
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
    }

    public void hideLoading() {
        mIsRefreshing = false;
        mSwipeRefresh.setRefreshing(false);
    }

    public void setStateDefault() {
        // The three state wrappers pass the fixed codes 0, 1 and 2 to the base setUpState, so the
        // presenter never handles raw numbers.
        setUpState(0);
    }

    public void setStateLoading() {
        setUpState(1);
    }

    public void setStateError() {
        setUpState(2);
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig task, @NonNull ResultContainer result) {
        // Results for any other task id are dropped.
        if (task.getTaskId() == TaskId.GET_SETTINGS) {
            presenter.submitGetSettingsResults(result);
        } else if (task.getTaskId() == TaskId.UPDATE_SETTINGS) {
            presenter.submitUpdateSettingsResults(result);
        }
    }

    public void dismissCheckChangesNotification() {
        // Calls the base onApplyChangesClick directly, skipping this class's override, so the base
        // notification handling runs without presenter.submitSaveChanges and no save starts.
        super.onApplyChangesClick();
    }

    public GetSettingsResponse getResponse() {
        return response;
    }

    public void setResponse(GetSettingsResponse response) {
        this.response = response;
    }

    public void showError(@NonNull String title, @NonNull String message) {
        // Only the message is shown, as a snackbar on the fragment's root view.
        showSnackbarMessage(getView(), message);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A pull-to-refresh runs the base handling first, then notifies the presenter.
        presenter.submitRefresh();
    }
}
