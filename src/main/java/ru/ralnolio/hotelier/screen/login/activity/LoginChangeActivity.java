/*
 * Hosts LoginChangeFragment in a container activity that a fragment opens for a result without a
 * transition animation. onInitFragments adds the fragment only if it was not restored.
 */
package ru.ralnolio.hotelier.screen.login.activity;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.login.fragment.LoginChangeFragment;
import ru.ralnolio.hotelier.utils.Views;

public class LoginChangeActivity extends BaseActivity {

    public static void start(@NonNull Fragment fragment, int code) {
        final Intent intent = new Intent(fragment.getActivity(), LoginChangeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // The result returns to this fragment's onActivityResult under code; the intent is built
        // from fragment.getActivity(), so the fragment must be attached when start is called.
        fragment.startActivityForResult(intent, code);
    }

    @Override
    protected void onInitFragments() {
        // BaseActivity adds the fragment under its full class name, so the lookup uses that tag or
        // recreation adds a second copy.
        LoginChangeFragment frRestore =
                Views.findFragmentByTag(getSupportFragmentManager(), LoginChangeFragment.class.getName());

        if (frRestore == null) {
            addFragment(LoginChangeFragment.newInstance());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_login_restore_container;
    }
}
