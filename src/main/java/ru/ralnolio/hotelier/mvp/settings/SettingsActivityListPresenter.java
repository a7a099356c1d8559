/*
 * Shows and edits which event types the account receives, kept both as one integer in DataStore
 * and as a string in the server Settings model. A get request goes out through the fragment, and
 * its result comes back through submitGetSettingsResults. That result is stored as two Settings
 * copies: currentSettings as loaded and newSettings as edited. The integers are written to
 * DataStore, and the six toggles are then filled from the stored event value. Each toggle setter
 * re-encodes the flags into newSettings and compares the two copies to show or hide the
 * pending-changes prompt. Saving writes the encoded value locally and sends newSettings; the
 * update result reloads both copies.
 */
package ru.ralnolio.hotelier.mvp.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.settings.request.GetSettingsRequest;
import ru.ralnolio.hotelier.content.model.settings.request.UpdateSettingsRequest;
import ru.ralnolio.hotelier.content.model.settings.response.GetSettingsResponse;
import ru.ralnolio.hotelier.content.model.settings.response.Settings;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.settings.fragment.SettingsActivityListFragment;
import ru.ralnolio.hotelier.utils.Utils;

public class SettingsActivityListPresenter {
	
	/**
	 * Working toggle values shown in the view; updateSettings encodes them into newSettings.
	 */
	private boolean bookingNew = false;
	private boolean bookingChanged = false;
	private boolean bookingCancelled = false;
	private boolean bookingReport = false;
	private boolean messages = false;
	private boolean pms = false;
	
	/**
	 * Values read in setUpContent, recorded beside the working toggles.
	 */
	private boolean bookingNewDefault = false;
	private boolean bookingChangedDefault = false;
	private boolean bookingCancelledDefault = false;
	private boolean bookingReportDefault = false;
	private boolean messagesDefault = false;
	private boolean pmsDefault = false;
	
	/**
	 * currentSettings stays as the server returned it, and newSettings takes the edits; a pending
	 * change is any difference between their receive strings.
	 */
	private Settings currentSettings;
	private Settings newSettings;
	
	private StringResourcesHandler mHandler;
	private SettingsActivityListFragment view;
	
	public SettingsActivityListPresenter(
		@NonNull StringResourcesHandler stringResourcesHandler,
		@NonNull SettingsActivityListFragment view
	) {
		this.mHandler = stringResourcesHandler;
		this.view = view;
	}
	
	/**
	 * Rebuilds the toggles from DataStore, for example after returning from another screen.
	 */
	public void dispatchActivityResult() {
		setUpContent();
	}
	
	/**
	 * Always asks the server, so each call starts a fresh load rather than reading a cache.
	 */
	public void checkCache() {
		requestGetSettings();
	}
	
	/**
	 * Takes every toggle from the stored event integer, not from newSettings. Any unsaved toggle
	 * edits are therefore replaced by the last stored value.
	 */
	public void setUpContent() {
		// Each toggle is tested against its own flag value through
		// ActivityListHelper.isSettingsEnabled: 1, 4, 2, 16, 256 and 128.
		int pushSettings = DataStore.getInstance().getEventSettings(view.getPresenterContext());
		bookingNew = ActivityListHelper.isSettingsEnabled(pushSettings, 1);
		bookingNewDefault = bookingNew;
		
		bookingCancelled = ActivityListHelper.isSettingsEnabled(pushSettings, 4);
		bookingCancelledDefault = bookingCancelled;
		
		bookingChanged = ActivityListHelper.isSettingsEnabled(pushSettings, 2);
		bookingChangedDefault = bookingChanged;
		
		bookingReport = ActivityListHelper.isSettingsEnabled(pushSettings, 16);
		bookingReportDefault = bookingReport;
		
		messages = ActivityListHelper.isSettingsEnabled(pushSettings, 256);
		messagesDefault = messages;
		
		pms = ActivityListHelper.isSettingsEnabled(pushSettings, 128);
		pmsDefault = pms;

		// Must run after the snapshots exist, since updateData ends in a change check that reads
		// both.
		updateData();
	}
	
	/**
	 * Pushes all six toggles to the view, then re-evaluates whether the apply prompt should be
	 * visible.
	 */
	protected void updateData() {
		view.setBookingNew(bookingNew);
		view.setBookingCancelled(bookingCancelled);
		view.setBookingChanged(bookingChanged);
		view.setBookingReport(bookingReport);
		view.setMessages(messages);
		view.setPms(pms);
		
		dispatchWaitingChangesStatus();
	}
	
	/**
	 * Compares only the receive strings, so push-setting differences alone never count here.
	 * Expects both snapshots to have been set by processGetSettingsReceive.
	 */
	protected boolean hasChangesToApplyThem() {
		return (!currentSettings.getReceiveSettings().equals(newSettings.getReceiveSettings()));
	}
	
	/**
	 * The prompt state only flips on a transition. An already-visible prompt is not shown again,
	 * and a hidden one is not dismissed again.
	 */
	public void dispatchWaitingChangesStatus() {
		boolean hasChanges = hasChangesToApplyThem();
		boolean waitingForApplyChanges = view.isWaitingForApplyChanges();
		
		// Edits were undone back to the loaded value, so the prompt is withdrawn.
		if (waitingForApplyChanges && !hasChanges) {
			view.setWaitingForApplyChangesState(false);
			view.dismissChangesNotification();
		} else
		if (!waitingForApplyChanges && hasChanges) {
			view.setWaitingForApplyChangesState(true);
			view.showWaitingForApplyChanges(mHandler.getString(R.string.quota_room_type_availability_apply_description)
					               , mHandler.getString(R.string.quota_room_type_availability_apply_action));
		}
	}
	
	/**
	 * Shows the progress message before saving. The update result handler hides it again.
	 */
	public void submitSaveChanges() {
		view.showApplyingChanges(mHandler.getString(R.string.quota_room_type_availability_dlg_message_apply_changes));
		
		saveChanges();
	}
	
	/**
	 * Encodes the six toggles into one integer and returns it. Some toggles add more than one
	 * value. For example, bookingNew and bookingCancelled on alone give 0 + 1 + 64 + 4 = 69, and
	 * bookingReport alone gives 48.
	 */
	public int updateSettings() {
		int push = 0;
		if (bookingReport) push += 48;
		if (bookingNew) push = push + 1 + 64;
		if (bookingChanged) push = push + 2 + 8;
		if (bookingCancelled) push += 4;
		if (messages) push += 256;
		if (pms) push += 128;
		
		// The receive string always takes the encoded value.
		newSettings.setReceiveSettings(Integer.toString(push));
		// When the push string is "0", it is left at "0" instead of taking the new value.
		if (!newSettings.getPushSettings().equals("0"))
			newSettings.setPushSettings(Integer.toString(push));
		
		return push;
	}
	
	/**
	 * Re-encodes before writing, so the stored and sent values match the toggles at save time.
	 */
	public void saveChanges() {
		int settings = updateSettings();
		
		DataStore.getInstance().setEventSettings(view.getPresenterContext(), settings);
		// Mirrors the local push integer only when it is non-zero, matching the "0" rule in
		// updateSettings.
		if (DataStore.getInstance().getPushSettings(view.getPresenterContext()) != 0)
			DataStore.getInstance().setPushSettings(view.getPresenterContext(), settings);
		
		// Sends newSettings; submitUpdateSettingsResults handles the reply.
		requestUpdateSettings();
	}
	
	/**
	 * Each setter stores the toggle, re-encodes newSettings, then updates the prompt. The order
	 * matters because the change check reads newSettings.
	 */
	public void setBookingNew(boolean value) {
		bookingNew = value;
		updateSettings();
		dispatchWaitingChangesStatus();
	}
	
	public void setBookingChanged(boolean value) {
		bookingChanged = value;
		updateSettings();
		dispatchWaitingChangesStatus();
	}
	
	public void setBookingCancelled(boolean value) {
		bookingCancelled = value;
		updateSettings();
		dispatchWaitingChangesStatus();
	}
	
	public void setBookingReport(boolean value) {
		bookingReport = value;
		updateSettings();
		dispatchWaitingChangesStatus();
	}
	
	public void setMessages(boolean value) {
		messages = value;
		updateSettings();
		dispatchWaitingChangesStatus();
	}
	
	public void setPms(boolean value) {
		pms = value;
		updateSettings();
		dispatchWaitingChangesStatus();
	}
	
	//
	// ================ data / server interaction / logic --
	//
	
	private void setLoadingState() {
		// With no response yet, the whole screen shows loading; otherwise a loading indicator
		// appears over the existing content.
		if (this.view.getResponse() == null) {
			this.view.setStateLoading();
		} else {
			this.view.showLoading();
		}
	}
	
	private void requestGetSettings() {
		setLoadingState();
		
		GetSettingsRequest request = new GetSettingsRequest();
		this.view.sendGetSettingsRequest(request);
	}
	
	/**
	 * Handles the reply to an update. It also closes the applying dialog and the check-changes
	 * notification before taking the same success or failure path as a load.
	 */
	public void submitUpdateSettingsResults(@NonNull final ResultContainer resultContainer) {
		this.view.hideLoading();
		
		this.view.hideApplyChanges();
		this.view.dismissCheckChangesNotification();
		
		GetSettingsResponse response = resultContainer.getSettingsResponse();
		// Fails on a missing response or any error code other than TASK_FINISHED.
		if (response == null || resultContainer.getErrorCode() != ErrorCode.TASK_FINISHED) {
			onResponseFailed(resultContainer.getErrorCode());
		} else {
			onUpdateSettingsResponseSuccess(response);
		}
	}
	
	/**
	 * Handles the reply to a load. Success takes the same path as an update reply, so both refresh
	 * the snapshots.
	 */
	public void submitGetSettingsResults(@NonNull final ResultContainer resultContainer) {
		this.view.hideLoading();
		
		GetSettingsResponse response = resultContainer.getSettingsResponse();
		if (response == null || resultContainer.getErrorCode() != ErrorCode.TASK_FINISHED) {
			onResponseFailed(resultContainer.getErrorCode());
		} else {
			onUpdateSettingsResponseSuccess(response);
		}
	}
	
	private void onUpdateSettingsResponseSuccess(final @Nullable GetSettingsResponse response) {
		processGetSettingsReceive(response);
	}
	
	/**
	 * The null branch shows a full error state if nothing was ever loaded, or a dialog if older
	 * data is still shown.
	 */
	private void processGetSettingsReceive(final @Nullable GetSettingsResponse response) {
		if (response == null) {
			processNoDataReceived();
			return;
		}
		
		this.view.setResponse(response);
		
		// Builds two separate Settings objects so that edits to newSettings leave currentSettings
		// intact for comparison.
		currentSettings = new Settings();
		currentSettings.setPushSettings(response.getSettings().getPushSettings());
		currentSettings.setReceiveSettings(response.getSettings().getReceiveSettings());
		
		newSettings = new Settings();
		newSettings.setPushSettings(response.getSettings().getPushSettings());
		newSettings.setReceiveSettings(response.getSettings().getReceiveSettings());
		
		// Both strings are parsed with Utils.getInteger, passing 63, and the results are written
		// to DataStore.
		DataStore.getInstance().setPushSettings(view.getPresenterContext(),
		                                        Utils.getInteger(response.getSettings().getPushSettings(), 63));
		DataStore.getInstance().setEventSettings(view.getPresenterContext(),
		                                         Utils.getInteger(response.getSettings().getReceiveSettings(), 63));

		// The snapshots are now equal, so any prompt from before the load no longer applies.
		this.view.dismissChangesNotification(); // hide changes notify after load
		this.view.setStateDefault();
		
		// Runs last, because setUpContent reads the event integer just written to DataStore.
		this.setUpContent();
	}
	
	private void processNoDataReceived() {
		if (this.view.getResponse() == null) {
			this.view.setStateError();
		} else {
			this.view.showError(mHandler.getString(R.string.dialog_title_not_updated)
					, mHandler.getString(R.string.dialog_message_try_again));
			this.view.setStateDefault();
		}
	}
	
	/**
	 * Keeps existing content visible with an error dialog if a response was already shown;
	 * otherwise the full error state is shown.
	 */
	private void onResponseFailed(final int errorCode) {
		this.view.hideLoading();
		
		if (this.view.getResponse() != null) {
			this.view.setStateDefault();
			String title = mHandler.getString(R.string.dialog_title_error);
			// ResponseHelper maps the error code to the user-facing message.
			String message = ResponseHelper.getErrorMessage(mHandler, errorCode);
			this.view.showError(title, message);
		} else {
			this.view.setStateError();
		}
	}
	
	/**
	 * Wraps newSettings, which updateSettings last encoded, into the update request.
	 */
	private void requestUpdateSettings() {
		UpdateSettingsRequest request = new UpdateSettingsRequest(newSettings);
		view.sendUpdateSettingsRequest(request);
	}
	
	/**
	 * Retry and pull-to-refresh both run the same full load as checkCache.
	 */
	public void retryFetchSettings() {
		requestGetSettings();
	}
	
	public void submitRefresh() {
		requestGetSettings();
	}
}
