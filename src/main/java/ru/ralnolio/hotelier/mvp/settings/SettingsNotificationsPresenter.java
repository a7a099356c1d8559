/*
 * Controls whether push notifications are delivered, plus local display options. It loads server
 * Settings into an unchanged copy and an edited copy, just like the event-list screen. Only the
 * push string is stored and sent. Turning notifications off writes "0", and turning them on copies
 * the receive value into it. The extended, vibration, light and sound options are reset on every
 * setUpContent and are compared only for the apply prompt. Saving updates DataStore and the
 * OneSignal subscription, then sends the update, whose reply reloads both copies.
 */
package ru.ralnolio.hotelier.mvp.settings;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.onesignal.OneSignal;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.settings.request.GetSettingsRequest;
import ru.ralnolio.hotelier.content.model.settings.request.UpdateSettingsRequest;
import ru.ralnolio.hotelier.content.model.settings.response.GetSettingsResponse;
import ru.ralnolio.hotelier.content.model.settings.response.Settings;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.settings.activity.SettingsActivityListActivity;
import ru.ralnolio.hotelier.screen.settings.fragment.SettingsNotificationsFragment;
import ru.ralnolio.hotelier.utils.Utils;

public class SettingsNotificationsPresenter {
	
	/**
	 * Display options paired with baselines; saveChanges copies each working value into its
	 * baseline.
	 */
	private boolean extended, extendedDefault, vibro, vibroDefault, light, ligthDefault;
	private String sound, soundDefault;
	
	/**
	 * Unchanged and edited copies of the server Settings. The edited push string is what gets
	 * saved.
	 */
	private Settings currentSettings;
	private Settings newSettings;
	
	
	private StringResourcesHandler mHandler;
	private SettingsNotificationsFragment view;
	
	public SettingsNotificationsPresenter(@NonNull StringResourcesHandler stringResourcesHandler,
	                                      @NonNull SettingsNotificationsFragment view) {
		this.mHandler = stringResourcesHandler;
		this.view = view;
	}
	
	public void dispatchActivityResult() {
		setUpContent();
	}
	
	/**
	 * Always starts a server load, so the screen needs a network reply before it fills.
	 */
	public void checkCache() {
		requestGetSettings();
	}
	
	/**
	 * Resets every display option to false and the sound to "Bell" on each call. Their baselines
	 * match, so they never show as pending after a load.
	 */
	public void setUpContent() {
		extended = extendedDefault = false;
		vibro = vibroDefault = false;
		light = ligthDefault = false;
		sound = soundDefault = "Bell";
		
		// The master switch is on for any push string except "0".
		if (currentSettings.getPushSettings().equals("0")) view.setNotifications(false);
		else view.setNotifications(true);
		
		view.setExtended(extended);
		view.setVibro(vibro);
		view.setLight(light);
		view.setSound(sound);
	}
	
	/**
	 * Any one difference is enough. The push string is checked first, then each display option,
	 * and the sound is compared ignoring case.
	 */
	protected boolean hasChangesToApplyThem() {
		if (!currentSettings.getPushSettings().equals(newSettings.getPushSettings())) return true;
		if (extended != extendedDefault) return true;
		if (vibro != vibroDefault) return true;
		if (light != ligthDefault) return true;
		return (sound.compareToIgnoreCase(soundDefault) != 0);
	}
	
	/**
	 * The prompt flips only when the pending state changes.
	 */
	public void dispatchWaitingChangesStatus() {
		boolean hasChanges = hasChangesToApplyThem();
		boolean waitingForApplyChanges = view.isWaitingForApplyChanges();
		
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
	 * Shows progress first. submitUpdateSettingsResults closes it when the server replies.
	 */
	public void submitSaveChanges() {
		view.showApplyingChanges(mHandler.getString(R.string.quota_room_type_availability_dlg_message_apply_changes));

		saveChanges();
	}
	
	/**
	 * Copies the working display options into their baselines, so only the push switch can still
	 * count as changed until the reload.
	 */
	public void saveChanges() {
		extendedDefault = extended;
		soundDefault = sound;
		vibroDefault = vibro;
		ligthDefault = light;
		
		// The push string is parsed with Utils.getInteger, passing 0, and the result is written to
		// DataStore.
		DataStore.getInstance().setPushSettings(view.getPresenterContext(),
		                                        Utils.getInteger(newSettings.getPushSettings(), 0));
		
		// The OneSignal subscription follows the switch: a push string of "0" unsubscribes, and
		// any other value subscribes.
		if (newSettings.getPushSettings().equals("0")) OneSignal.setSubscription(false);
		else OneSignal.setSubscription(true);
		
		requestUpdateSettings();
	}
	
	/**
	 * Turning on restores the push string from the receive string, so delivery covers the same
	 * events as receive. Turning off stores "0".
	 */
	public void setNotifications(boolean value) {
		if (value) newSettings.setPushSettings(newSettings.getReceiveSettings());
		else newSettings.setPushSettings("0");
		
		dispatchWaitingChangesStatus();
	}
	
	/**
	 * Each setter stores the value, then re-checks the pending state.
	 */
	public void setExtended(boolean value) { extended = value; dispatchWaitingChangesStatus(); }
	public void setVibro(boolean value) { vibro = value; dispatchWaitingChangesStatus(); }
	public void setLight(boolean value) { light = value; dispatchWaitingChangesStatus(); }
	public void setSound(String value) { }
	
	/**
	 * Opens the event-type screen from here.
	 */
	public void navigateSettingsActivityList() {
		SettingsActivityListActivity.start(view);
	}
	
	
	//
	// ================ data / server interaction / logic --
	//
	
	private void setLoadingState() {
		// A full-screen loading state before the first response, or an overlay indicator after it.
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
	 * Handles the reply to an update. It closes the applying dialog and the check-changes
	 * notification, then takes the same path as a load.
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
	 * Handles the reply to a load. Success goes through the same processing as an update reply.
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
	 * Stores the response on the view, rebuilds both copies from it, clears any prompt and refills
	 * the controls. setUpContent needs currentSettings, so it runs last.
	 */
	private void processGetSettingsReceive(final @Nullable GetSettingsResponse response) {
		if (response == null) {
			processNoDataReceived();
			return;
		}
		
		this.view.setResponse(response);
		
		// Separate objects, so editing newSettings never alters the baseline.
		currentSettings = new Settings();
		currentSettings.setPushSettings(response.getSettings().getPushSettings());
		currentSettings.setReceiveSettings(response.getSettings().getReceiveSettings());
		
		newSettings = new Settings();
		newSettings.setPushSettings(response.getSettings().getPushSettings());
		newSettings.setReceiveSettings(response.getSettings().getReceiveSettings());
		
		this.view.dismissChangesNotification(); // hide changes notify after load
		this.view.setStateDefault();
		
		this.setUpContent();
	}
	
	/**
	 * With no earlier data, shows the full error state. Otherwise it keeps the content and shows a
	 * try-again dialog.
	 */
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
	 * Keeps content visible with a dialog if data was loaded before; otherwise it shows the full
	 * error state.
	 */
	private void onResponseFailed(final int errorCode) {
		this.view.hideLoading();
		
		if (this.view.getResponse() != null) {
			this.view.setStateDefault();
			String title = mHandler.getString(R.string.dialog_title_error);
			String message = ResponseHelper.getErrorMessage(mHandler, errorCode);
			this.view.showError(title, message);
		} else {
			this.view.setStateError();
		}
	}
	
	/**
	 * Sends the edited copy, including its push string, to the server.
	 */
	private void requestUpdateSettings() {
		UpdateSettingsRequest request = new UpdateSettingsRequest(newSettings);
		view.sendUpdateSettingsRequest(request);
	}
	
	/**
	 * Retry and refresh both run the same full load.
	 */
	public void retryFetchSettings() {
		requestGetSettings();
	}
	
	public void submitRefresh() {
		requestGetSettings();
	}
	
	/**
	 * Opens the system notification settings for this app. The package is supplied under both the
	 * "app_package" key and android.provider.extra.APP_PACKAGE, and the uid under "app_uid", so
	 * the settings screen can find the app under whichever key it reads.
	 */
	public void navigateSetupNotifications() {
		Intent intent = new Intent();
		intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
		intent.putExtra("app_package", view.getContext().getPackageName());
		intent.putExtra("app_uid", view.getContext().getApplicationInfo().uid);
		intent.putExtra("android.provider.extra.APP_PACKAGE", view.getContext().getPackageName());
		view.getActivity().startActivity(intent);
	}
}
