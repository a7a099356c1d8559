/*
 * Shows the app version on the About screen. It builds the version text from the localized label,
 * a space and the package's versionName, and falls back to "(null)" when the package info cannot
 * be read. It reruns when the screen returns from another activity.
 */
package ru.ralnolio.hotelier.mvp.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.screen.settings.fragment.SettingsAboutFragment;

public class SettingsAboutPresenter {
    private StringResourcesHandler mHandler;
    private SettingsAboutFragment view;

    public SettingsAboutPresenter(@NonNull StringResourcesHandler handler, @NonNull SettingsAboutFragment fragment) {
        mHandler = handler;
        view = fragment;
    }

    public void dispatchActivityResult() {
        setUpContent();
    }

    public void setUpContent() {
        PackageManager manager = view.getActivity().getPackageManager();
        PackageInfo info = null;
        try {
            // Flag 0 asks for no extra package details. A NameNotFoundException leaves info null.
            info = manager.getPackageInfo(view.getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {}
        // For a label L and versionName 1.2, the text is "L 1.2".
        String version = view.getString(R.string.settings_about_version)
                + " " +
                (info == null? "(null)" : info.versionName);
        view.setVersion(version);
    }

}
