/*
 * Routes taps on the settings menu to their destinations. Most entries start a dedicated settings
 * activity from the fragment. The privacy policy opens its URL from a string resource in an
 * external viewer, and two-factor setup is handed to the fragment.
 */
package ru.ralnolio.hotelier.mvp.settings;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.screen.settings.activity.SettingsAboutActivity;
import ru.ralnolio.hotelier.screen.settings.activity.SettingsAccountActivity;
import ru.ralnolio.hotelier.screen.settings.activity.SettingsActivityListActivity;
import ru.ralnolio.hotelier.screen.settings.activity.SettingsLanguageActivity;
import ru.ralnolio.hotelier.screen.settings.activity.SettingsNotificationsActivity;
import ru.ralnolio.hotelier.screen.settings.fragment.SettingsMainFragment;

public class SettingsMainPresenter {
	
	private StringResourcesHandler mHandler;
	private SettingsMainFragment view;
	
	public SettingsMainPresenter(@NonNull StringResourcesHandler stringResourcesHandler,
	                             @NonNull SettingsMainFragment view) {
		this.mHandler = stringResourcesHandler;
		this.view = view;
	}
	
	/**
	 * Each navigate method starts its screen with the fragment as origin.
	 */
	public void navigateSettingsAccount() {
		SettingsAccountActivity.start(view);
	}
	
	public void navigateSettingsLanguage() {
		SettingsLanguageActivity.start(view);
	}
	
	public void navigateSettingsNotification() {
		SettingsNotificationsActivity.start(view);
	}
	
	public void navigateSettingsActivityList() {
		SettingsActivityListActivity.start(view);
	}
	
	public void navigateSettingsAbout() {
		SettingsAboutActivity.start(view);
	}
	
	/**
	 * Builds an ACTION_VIEW intent for the policy URL, so whichever app handles that URI opens it.
	 * The fragment's activity starts it.
	 */
	public void navigateSettingsPolicy() {
		String url = view.getPresenterContext().getString(R.string.privacy_policy_url);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		view.getActivity().startActivity(i);
	}
	
	/**
	 * The fragment itself decides how the two-factor screen is opened.
	 */
	public void navigateSettings2fa() {
		view.open2fa();
	}
}
