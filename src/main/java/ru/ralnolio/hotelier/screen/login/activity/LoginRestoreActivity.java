package ru.ralnolio.hotelier.screen.login.activity;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.login.fragment.LoginRestoreFragment;
import ru.ralnolio.hotelier.utils.Views;

/**
 * User login restore activity
 */
public class LoginRestoreActivity extends BaseActivity {

    /**
     * The result returns to the fragment under code, and AuthorizationFragment passes 1.
     * NO_ANIMATION skips the transition.
     */
    public static void start(@NonNull Fragment fragment, int code) {
        final Intent intent = new Intent(fragment.getActivity(), LoginRestoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        fragment.startActivityForResult(intent, code);
    }

    @Override
    protected void onInitFragments() {
        // The full class name is the tag BaseActivity adds it under, so a restored fragment is
        // reused rather than added again.
        LoginRestoreFragment frRestore =
                Views.findFragmentByTag(getSupportFragmentManager(), LoginRestoreFragment.class.getName());

        if (frRestore == null) {
            addFragment(LoginRestoreFragment.newInstance());
        }
    }

    @Override
    protected int getLayoutId() {
        // This is the same container layout as the login change screen.
        return R.layout.ac_login_restore_container;
    }
}
