/*
 * Lets the user pick the app language and applies it on save. setUpContent reads the current
 * language into both the working and baseline values. setLanguage then updates the working value
 * and shows or hides the apply prompt depending on whether it differs, ignoring case.
 * submitSaveChanges applies everything synchronously: it sets the locale, records the language on
 * the session's user identity, and closes the prompt and progress at once.
 */
package ru.ralnolio.hotelier.mvp.settings;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.LocaleHelper;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.screen.settings.fragment.SettingsLanguageFragment;

public class SettingsLanguagePresenter {
	
	/**
	 * language holds the selection being edited, and languageDefault holds the value last applied.
	 */
	private String language, languageDefault;
	
	private StringResourcesHandler mHandler;
	private SettingsLanguageFragment view;
	
	public SettingsLanguagePresenter(@NonNull StringResourcesHandler stringResourcesHandler,
	                                 @NonNull SettingsLanguageFragment view) {
		this.mHandler = stringResourcesHandler;
		this.view = view;
	}
	
	public void dispatchActivityResult() {
		setUpContent();
	}
	
	/**
	 * Reads the language twice so that both values start equal and no change is pending after
	 * setup.
	 */
	public void setUpContent() {
		language = LocaleHelper.getLanguage(view.getPresenterContext());
		languageDefault = LocaleHelper.getLanguage(view.getPresenterContext());
		
		view.setLanguage(language);
	}
	
	/**
	 * Case-insensitive comparison, so "EN" against "en" is not a change.
	 */
	protected boolean hasChangesToApplyThem() {
		return (language.compareToIgnoreCase(languageDefault) != 0);
	}
	
	/**
	 * Toggles the prompt only on a transition between changed and unchanged.
	 */
	public void dispatchWaitingChangesStatus() {
		boolean hasChanges = hasChangesToApplyThem();
		boolean waitingForApplyChanges = view.isWaitingForApplyChanges();
		if (waitingForApplyChanges && !hasChanges) {
			view.setWaitingForApplyChangesState(false);
			view.dismissChangesNotification();
		} else if (!waitingForApplyChanges && hasChanges) {
			view.setWaitingForApplyChangesState(true);
			view.showWaitingForApplyChanges(mHandler.getString(R.string.quota_room_type_availability_apply_description)
					, mHandler.getString(R.string.quota_room_type_availability_apply_action));
		}
	}
	
	/**
	 * Everything runs on the calling thread. The progress dialog is shown and hidden around
	 * saveChanges, and changesApplied is called last.
	 */
	public void submitSaveChanges() {
		view.showApplyingChanges(mHandler.getString(R.string.quota_room_type_availability_dlg_message_apply_changes));
		saveChanges();
		view.dismissChangesNotification();
		view.hideApplyingChanges();
		view.changesApplied();
	}
	
	/**
	 * Moves the baseline to the new value first, so a later change check sees no pending change.
	 */
	public void saveChanges() {
		languageDefault = language;
		LocaleHelper.setLocale(view.getPresenterContext(), language);
		
		// Passes the modified identity back through setUserIdentity so the session manager
		// receives the new language.
		SessionManager.getInstance().getUserIdentity().setLanguage(language);
		SessionManager.getInstance().setUserIdentity(SessionManager.getInstance().getUserIdentity());
	}
	
	/**
	 * Expects setUpContent to have run, since the change check compares against languageDefault.
	 */
	public void setLanguage(String value) {
		language = value;
		dispatchWaitingChangesStatus();
	}
}
