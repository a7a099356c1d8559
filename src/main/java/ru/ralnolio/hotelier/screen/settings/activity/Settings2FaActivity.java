/*
 * Two-factor authentication settings screen that chooses between a camera fragment and a
 * manual-entry fragment. onInitFragments shows the camera fragment when the CAMERA permission is
 * granted. Otherwise it shows the manual fragment if the current user denied the permission
 * before, or it asks for the permission. onRequestPermissionsResult then adds the fragment that
 * matches the answer. On an explicit denial it also saves the manual choice per user name in
 * DataStore, so later launches skip the prompt. Callers start it for a result with
 * MainActivity.FA_CODE.
 */
package ru.ralnolio.hotelier.screen.settings.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.settings.fragment.Settings2FaCameraFragment;
import ru.ralnolio.hotelier.screen.settings.fragment.Settings2FaManualFragment;
import ru.ralnolio.hotelier.utils.Views;

public class Settings2FaActivity extends BaseActivity {

  /**
   * Request code that ties the CAMERA prompt to onRequestPermissionsResult, which ignores any
   * other code.
   */
  private static final int REQUEST_CAMERA_PERMISSION = 201;

  // ============================================================================================ //
  // Overrides
  // ============================================================================================ //

  @Override
  protected int getLayoutId() {
    return R.layout.ac_default_container;
  }

  // ============================================================================================ //
  // Lifecycle
  // ============================================================================================ //

  public static void start(@NonNull final Fragment fragment) {
    Intent intent = new Intent(fragment.getActivity(), Settings2FaActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    // The launch goes through the fragment's host activity, so the FA_CODE result reaches that
    // activity and not the fragment. The fragment must be attached, or getActivity() returns null.
    fragment.getActivity().startActivityForResult(intent, MainActivity.FA_CODE);
  }

  public static void start(@NonNull final Activity activity) {
    Intent intent = new Intent(activity, Settings2FaActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    activity.startActivityForResult(intent, MainActivity.FA_CODE);

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Toolbar toolbar = Views.findById(this, R.id.toolbar);
    setSupportActionBar(toolbar);
    // mActionBar is the inherited field, and it holds the action bar that setSupportActionBar just
    // installed.
    mActionBar = getSupportActionBar();
    mActionBar.setDisplayHomeAsUpEnabled(true);
    mActionBar.setHomeButtonEnabled(true);
    mActionBar.setTitle(R.string.settings_main_2fa);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();

  }

  // ============================================================================================ //
  // Implemented
  // ============================================================================================ //

  @Override
  protected void onInitFragments() {
    // Each branch looks up the fragment by its full class name first, so an instance that
    // survived recreation is not added a second time.
    FragmentManager fm = getSupportFragmentManager();
    int permissionCheckCamera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
    if (permissionCheckCamera == PackageManager.PERMISSION_GRANTED) {
      if (Views.findFragmentByTag(fm, Settings2FaCameraFragment.class.getName()) == null) {
        addFragment(Settings2FaCameraFragment.newInstance());
      }
    } else {
      // The preference is keyed by the current session's user name, so each user's earlier denial
      // is remembered separately.
      boolean used2faUseManual = DataStore.getInstance().get2faUseManual(this, SessionManager.getInstance().getUserName());
      if (used2faUseManual) {
        if (Views.findFragmentByTag(fm, Settings2FaManualFragment.class.getName()) == null) {
          addFragment(Settings2FaManualFragment.newInstance());
        }
      } else {
        // No fragment is added on this path, and the container stays empty until
        // onRequestPermissionsResult handles the answer.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
            REQUEST_CAMERA_PERMISSION);
      }
    }
  }

  public void openManualFragment() {
    // Replaces whatever fragment is showing, for example the camera one, with a fresh manual
    // fragment.
    replaceFragment(Settings2FaManualFragment.newInstance());
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    if (requestCode == REQUEST_CAMERA_PERMISSION) {
      FragmentManager fm = getSupportFragmentManager();
      // An empty grantResults array, as when the request is cancelled, is handled the same way as
      // a denial.
      if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
        // Only an explicit denial is saved. An empty array shows the manual fragment and leaves
        // the preference alone, while {PERMISSION_DENIED} also stores true, so the next
        // onInitFragments goes straight to the manual fragment.
        if (grantResults.length > 0) {
          DataStore.getInstance().set2faUseManual(this, SessionManager.getInstance().getUserName(), true);
        }
        if (Views.findFragmentByTag(fm, Settings2FaManualFragment.class.getName()) == null) {
          addFragment(Settings2FaManualFragment.newInstance());
        }
      } else {
        // A granted result opens the camera fragment.
        if (Views.findFragmentByTag(fm, Settings2FaCameraFragment.class.getName()) == null) {
          addFragment(Settings2FaCameraFragment.newInstance());
        }
      }
    }
  }

}
