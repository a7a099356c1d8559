/*
 * Settings screen for the user's account. The static start method opens it without animation and
 * expects a result. onCreate sets up the toolbar as an action bar with an up arrow and the account
 * title, and onInitFragments puts SettingsAccountFragment into the container layout.
 */
package ru.ralnolio.hotelier.screen.settings.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.settings.fragment.SettingsAccountFragment;
import ru.ralnolio.hotelier.utils.Views;

public class SettingsAccountActivity extends BaseActivity {

  public static void start(@NonNull final Fragment fragment) {
    Intent intent = new Intent(fragment.getActivity(), SettingsAccountActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    // Launches from the fragment's host activity with MainActivity.ACCOUNT_PROVIDERS_CODE, so the
    // result arrives in that activity's onActivityResult rather than the fragment's. getActivity()
    // must be non-null, which means the fragment has to be attached.
    fragment.getActivity().startActivityForResult(intent, MainActivity.ACCOUNT_PROVIDERS_CODE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Toolbar toolbar = Views.findById(this, R.id.toolbar);
    setSupportActionBar(toolbar);
    mActionBar = getSupportActionBar();
    // The action bar kept in the inherited mActionBar field shows an up arrow and takes the
    // account title.
    mActionBar.setDisplayHomeAsUpEnabled(true);
    mActionBar.setHomeButtonEnabled(true);
    mActionBar.setTitle(R.string.settings_main_account);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  // ============================================================================================ //
  // Implemented
  // ============================================================================================ //

  @Override
  protected int getLayoutId() {
    // Container layout handed to BaseActivity, and the account fragment is added into it.
    return R.layout.ac_default_container;
  }

  @Override
  protected void onInitFragments() {
    FragmentManager fm = getSupportFragmentManager();
    // Adds the fragment only if none with its full class name exists, so recreation does not
    // stack a second copy.
    if (Views.findFragmentByTag(fm, SettingsAccountFragment.class.getName()) == null) {
      addFragment(SettingsAccountFragment.newInstance());
    }
  }

}
