/*
 * Shows the about screen: the presenter fills in the version through setVersion, and tapping the
 * link text opens the URL from a string resource in an external viewer. Activity results are
 * passed on to the presenter with no arguments.
 */
package ru.ralnolio.hotelier.screen.settings.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.mvp.settings.SettingsAboutPresenter;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.BaseFragment;

public class SettingsAboutFragment extends BaseFragment implements View.OnClickListener {

    private SettingsAboutPresenter presenter;
    private TextView tvUrl;
    private TextView tvVersion;

    @NonNull
    public static SettingsAboutFragment newInstance() {
        return new SettingsAboutFragment();
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets getString as its string lookup and this fragment as its view.
        presenter = new SettingsAboutPresenter(this::getString, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvUrl = Views.findById(view, R.id.tvUrl);
        tvVersion = Views.findById(view, R.id.tvVersion);
        // Runs after the views are found because the presenter fills them through setVersion.
        presenter.setUpContent();
        AppDelegate.get().gaScreen(AppDelegate.SETTINGS_ABOUT_SCREEN_NAME);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvUrl) {
            // The target address comes from a string resource and is handed to whatever app
            // handles ACTION_VIEW.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_about_url_value))));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The link listener is set on resume and cleared on pause.
        tvUrl.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        tvUrl.setOnClickListener(null);
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request or result code.
        presenter.dispatchActivityResult();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_settings_about;
    }

    public void setVersion(String version) {
        tvVersion.setText(version);
    }
}
