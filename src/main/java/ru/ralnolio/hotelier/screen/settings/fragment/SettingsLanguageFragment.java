/*
 * Lets the user pick the app language from five rows, each paired with a radio button; this code
 * keeps the buttons mutually exclusive by hand. A tap clears every button, checks the tapped one
 * and sends a two-letter code to a SettingsLanguagePresenter. The presenter shows the stored
 * choice through setLanguage and is asked to save when changes are applied. After that,
 * changesApplied ends the activity with a result code the main settings screen reacts to.
 */
package ru.ralnolio.hotelier.screen.settings.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.mvp.settings.SettingsLanguagePresenter;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.BaseFragment;

public class SettingsLanguageFragment extends BaseFragment implements View.OnClickListener {

    private SettingsLanguagePresenter presenter;

    private RelativeLayout layoutEnglish;
    private RelativeLayout layoutFrench;
    private RelativeLayout layoutRussian;
    private RelativeLayout layoutUkr;
    private RelativeLayout layoutPl;

    private RadioButton rbEnglish;
    private RadioButton rbFrench;
    private RadioButton rbRussian;
    private RadioButton rbUkr;
    private RadioButton rbPl;

    @NonNull
    public static SettingsLanguageFragment newInstance() {
        return new SettingsLanguageFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutEnglish = Views.findById(view, R.id.layoutEnglish);
        layoutRussian = Views.findById(view, R.id.layoutRussian);
        layoutFrench = Views.findById(view, R.id.layoutFrench);
        layoutUkr = Views.findById(view, R.id.layoutUkr);
        layoutPl = Views.findById(view, R.id.layoutPl);

        rbEnglish = Views.findById(view, R.id.rbEnglish);
        rbRussian = Views.findById(view, R.id.rbRussian);
        rbFrench = Views.findById(view, R.id.rbFrench);
        rbUkr = Views.findById(view, R.id.rbUkr);
        rbPl = Views.findById(view, R.id.rbPl);
        // The presenter must already exist here, so onFirstInit has to have run first. The call
        // comes after every radio button is looked up, so any presenter callback into setLanguage
        // finds them assigned.
        presenter.setUpContent();
        AppDelegate.get().gaScreen(AppDelegate.SETTINGS_LANGUAGE_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        presenter = new SettingsLanguagePresenter(this::getString, this);
    }

    @Override
    public void onClick(View v) {
        // All five buttons are cleared first and then one is checked again, so only one stays
        // selected; for example, tapping the French row leaves only rbFrench checked and sends
        // "fr".
        rbEnglish.setChecked(false);
        rbRussian.setChecked(false);
        rbUkr.setChecked(false);
        rbFrench.setChecked(false);
        rbPl.setChecked(false);
        if (v.getId() == R.id.layoutEnglish) {
            rbEnglish.setChecked(true);
            presenter.setLanguage("en");
        } else if (v.getId() == R.id.layoutRussian) {
            rbRussian.setChecked(true);
            presenter.setLanguage("ru");
        } else if (v.getId() == R.id.layoutFrench) {
            rbFrench.setChecked(true);
            presenter.setLanguage("fr");
        } else if (v.getId() == R.id.layoutUkr) {
            rbUkr.setChecked(true);
            presenter.setLanguage("uk");
        } else if (v.getId() == R.id.layoutPl) {
            rbPl.setChecked(true);
            presenter.setLanguage("pl");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clicks are handled only between onResume and onPause; onPause clears all five listeners.
        layoutEnglish.setOnClickListener(this);
        layoutRussian.setOnClickListener(this);
        layoutFrench.setOnClickListener(this);
        layoutUkr.setOnClickListener(this);
        layoutPl.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        layoutEnglish.setOnClickListener(null);
        layoutRussian.setOnClickListener(null);
        layoutUkr.setOnClickListener(null);
        layoutFrench.setOnClickListener(null);
        layoutPl.setOnClickListener(null);
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result details are ignored; the presenter is only notified.
        presenter.dispatchActivityResult();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_settings_language;
    }

    @Override
    protected void onApplyChangesClick() {
        super.onApplyChangesClick();
        // Base handling runs first, then the presenter is asked to save the chosen language.
        presenter.submitSaveChanges();
    }

    public void setWaitingForApplyChangesState(boolean waitingForApplyChanges) {
        // waitingForApplyChanges and sbApplyChanges come from the base class and are shared with
        // it.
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

    public void hideApplyingChanges() {
        dismissProgressIfExist();
    }

    public void dismissChangesNotification() {
        if (sbApplyChanges != null) {
            sbApplyChanges.dismiss();
        }
        waitingForApplyChanges = false;
    }

    /**
     * Matches the code case-insensitively, so "RU" checks rbRussian. Anything other than ru, fr,
     * uk or pl, including "en" or an unknown code such as "de", selects English. A null language
     * throws, because compareToIgnoreCase is called on it.
     */
    public void setLanguage(String language) {
        rbEnglish.setChecked(false);
        rbRussian.setChecked(false);
        rbUkr.setChecked(false);
        rbFrench.setChecked(false);
        rbPl.setChecked(false);
        if (language.compareToIgnoreCase("ru") == 0)
            rbRussian.setChecked(true);
        else if (language.compareToIgnoreCase("fr") == 0)
            rbFrench.setChecked(true);
        else if (language.compareToIgnoreCase("uk") == 0)
            rbUkr.setChecked(true);
        else if (language.compareToIgnoreCase("pl") == 0)
            rbPl.setChecked(true);
        else rbEnglish.setChecked(true);
    }

    /**
     * SettingsMainFragment.onActivityResult restarts its activity when it receives this result
     * code.
     */
    public void changesApplied() {
        // result code 2 tells the settings screen to restart with the new language
        getActivity().setResult(2);
        // finish() ends the activity so the result set just before is delivered to the screen that
        // started it.
        getActivity().finish();
    }
}
