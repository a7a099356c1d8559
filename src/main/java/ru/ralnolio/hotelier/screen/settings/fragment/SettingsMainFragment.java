/*
 * Builds the root settings menu, whose seven rows each route through SettingsMainPresenter to a
 * sub-screen. The notifications row and its separator are hidden when UserPermissions says
 * bookings are not shown. When a child screen finishes with result code 2, the host activity is
 * restarted from its own intent. open2fa opens Settings2FaActivity, asking for camera permission
 * first unless it is already granted or the per-user 2fa manual flag is set. A denial stores that
 * flag, so later calls skip the prompt.
 */
package ru.ralnolio.hotelier.screen.settings.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.mvp.settings.SettingsMainPresenter;
import ru.ralnolio.hotelier.screen.settings.activity.Settings2FaActivity;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.BaseFragment;

public class SettingsMainFragment extends BaseFragment implements View.OnClickListener {

    private SettingsMainPresenter presenter;

    private RelativeLayout layoutAccount;
    private RelativeLayout layoutLanguage;
    private RelativeLayout layoutNotifications;
    private RelativeLayout layoutActivityList;
    private RelativeLayout layoutAbout;
    private RelativeLayout layoutPolicy;
    private RelativeLayout layout2fa;
    private View notificationSeparator;
    /**
     * Request code that ties the camera permission answer back to onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;

    @NonNull
    public static SettingsMainFragment newInstance() {
        return new SettingsMainFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutAccount = Views.findById(view, R.id.layoutAccount);
        layoutLanguage = Views.findById(view, R.id.layoutLanguage);
        layoutNotifications = Views.findById(view, R.id.layoutNotifications);
        layoutActivityList = Views.findById(view, R.id.layoutActivityList);
        layoutAbout = Views.findById(view, R.id.layoutAbout);
        layoutPolicy = Views.findById(view, R.id.layoutPolicy);
        layout2fa = Views.findById(view, R.id.layout2fa);
        notificationSeparator = Views.findById(view, R.id.notificationSeparator);

        // Visibility is decided each time the view is created, from the permissions for the
        // current context.
        if (!UserPermissions.isShowBooking(getPresenterContext())) {
            notificationSeparator.setVisibility(View.GONE);
            layoutNotifications.setVisibility(View.GONE);
        }

        AppDelegate.get().gaScreen(AppDelegate.SETTINGS_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets a string lookup and this fragment, which it uses for navigation and
        // callbacks such as open2fa.
        presenter = new SettingsMainPresenter(this::getString, this);
    }

    @Override
    public void onClick(View v) {
        // Each row maps to exactly one presenter navigation call; how the target screen opens is
        // left to the presenter.
        if (v.getId() == R.id.layoutAccount) {
            presenter.navigateSettingsAccount();
        } else if (v.getId() == R.id.layoutLanguage) {
            presenter.navigateSettingsLanguage();
        } else if (v.getId() == R.id.layoutNotifications) {
            presenter.navigateSettingsNotification();
        }
        else if (v.getId() == R.id.layoutActivityList) {
            presenter.navigateSettingsActivityList();
        }
        else if (v.getId() == R.id.layoutAbout) {
            presenter.navigateSettingsAbout();
        } else if (v.getId() == R.id.layoutPolicy) {
            presenter.navigateSettingsPolicy();
        } else if (v.getId() == R.id.layout2fa) {
            presenter.navigateSettings2fa();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clicks are handled only while resumed; onPause removes all seven listeners again.
        layoutAccount.setOnClickListener(this);
        layoutLanguage.setOnClickListener(this);
        layoutNotifications.setOnClickListener(this);
        layoutActivityList.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        layoutPolicy.setOnClickListener(this);
        layout2fa.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        layoutAccount.setOnClickListener(null);
        layoutLanguage.setOnClickListener(null);
        layoutNotifications.setOnClickListener(null);
        layoutActivityList.setOnClickListener(null);
        layoutAbout.setOnClickListener(null);
        layoutPolicy.setOnClickListener(null);
        layout2fa.setOnClickListener(null);
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code 2: language changed, restart the activity
        if (resultCode == 2) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            // The intent is read before finish() so the same screen can be started again from it
            // with the new settings in effect.
            Intent intent = getActivity().getIntent();
            getActivity().finish();
            startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_settings_main;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored. An empty grantResults leaves the flag unchanged, but
        // the 2FA screen opens in every case here: granted, denied or empty. For example, a denial
        // stores manual mode as true for the current user name, and the next open2fa goes straight
        // to Settings2FaActivity.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                DataStore.getInstance().set2faUseManual(getContext(), SessionManager.getInstance().getUserName(), true);
            }
            Settings2FaActivity.start(this);
        }
    }

    public void open2fa(){
        // The prompt appears only when the stored manual flag for the current user is false and
        // camera permission is missing; a true flag or a granted permission opens the screen at
        // once.
        if(!DataStore.getInstance().get2faUseManual(getContext(), SessionManager.getInstance().getUserName()) && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            Settings2FaActivity.start(this);
        }
    }
}
