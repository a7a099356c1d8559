/*
 * Opens a message screen for a notification. It is started for a result from an activity with a
 * notification id and a provider id, both passed as string extras. A toolbar with an up button is
 * installed in onCreate. onInitFragments reads the two extras back under the same keys and adds an
 * ActivityListMessageFragment, but only if no fragment with its class-name tag exists yet.
 */
package ru.ralnolio.hotelier.screen.activitylist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.activitylist.fragment.ActivityListMessageFragment;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.utils.Views;

public class ActivityListOpportunityMessageActivity extends BaseActivity {

    private static final String KEY_NOTIFICATION_ID = "notification-id";
    /**
     * Unlike ActivityListActivity, this screen carries the provider id as a String under the key
     * "provider-id".
     */
    private static final String KEY_PROVIDER_ID = "provider-id";


    public static void start(@NonNull Activity activity, @NonNull String notificationId, @NonNull String providerId, int requestCode) {
        Intent intent = new Intent(activity, ActivityListOpportunityMessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_NOTIFICATION_ID, notificationId);
        intent.putExtra(KEY_PROVIDER_ID, providerId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(Views.findById(this, R.id.toolbar));
        mActionBar = getSupportActionBar();
        // This relies on mActionBar being the toolbar installed just above, so setSupportActionBar
        // must run first.
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_default_container;
    }

    @Override
    protected void onInitFragments() {
        if (Views.findFragmentByTag(getSupportFragmentManager(), ActivityListMessageFragment.class.getName()) == null) {
            // Both values are read as strings, matching what start writes; a launch without them
            // passes null to the fragment.
            addFragment(ActivityListMessageFragment.newInstance(getIntent().getStringExtra(KEY_NOTIFICATION_ID), getIntent().getStringExtra(KEY_PROVIDER_ID)));
        }
    }
}
