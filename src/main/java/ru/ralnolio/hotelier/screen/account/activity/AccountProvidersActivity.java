package ru.ralnolio.hotelier.screen.account.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.account.fragment.AccountProvidersFragment;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.utils.Views;

/**
 * The type Account providers activity.
 */
public class AccountProvidersActivity extends BaseActivity {

    /**
     * Same string as BaseAccountProvidersFragment.KEY_IS_AUTHORIZATION; the activity reads it from
     * its intent and the fragment reads it from its arguments.
     */
    private static final String KEY_IS_AUTHORIZATION = "is-authorization-case";

    /**
     * Start activity from Fragment
     *
     * @param fragment        source fragment
     * @param isAuthorization indicates the authorization case
     * @param requestCode     request code
     */
    public static void start(@NonNull Fragment fragment, boolean isAuthorization, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), AccountProvidersActivity.class);
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_IS_AUTHORIZATION, isAuthorization);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Start activity from activity
     *
     * @param activity        source activity
     * @param isAuthorization indicates the authorization case
     * @param requestCode     request code
     */
    public static void start(@NonNull FragmentActivity activity, boolean isAuthorization, int requestCode) {
        Intent intent = new Intent(activity, AccountProvidersActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_IS_AUTHORIZATION, isAuthorization);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setup action bar
        setSupportActionBar(Views.findById(this, R.id.toolbar));
        mActionBar = getSupportActionBar();
        // In the authorization case there is no up button and back is ignored, so the screen can
        // only be left by choosing a provider.
        mActionBar.setDisplayHomeAsUpEnabled(!isAuthorization());
        mActionBar.setHomeButtonEnabled(!isAuthorization());
        mActionBar.setTitle(R.string.authorization_account_providers_title);
    }

    protected boolean isAuthorization() {
        return getIntent().getBooleanExtra(KEY_IS_AUTHORIZATION, false);
    }

    @Override
    protected void onInitFragments() {
        // Reuses a fragment already registered under its full class name, e.g. after recreation,
        // instead of adding a second one.
        AccountProvidersFragment fragment = Views.findFragmentByTag(getSupportFragmentManager(), AccountProvidersFragment.class.getName());

        if (fragment == null) {
            // This screen never uses the header mode.
            fragment = AccountProvidersFragment.newInstance(getIntent().getBooleanExtra(KEY_IS_AUTHORIZATION, false), false);
            addFragment(fragment);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed during authorization, so the user cannot return without a provider.
        if (isAuthorization()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_default_container;
    }

}
