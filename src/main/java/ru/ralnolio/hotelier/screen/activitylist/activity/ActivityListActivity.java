/*
 * Hosts an ActivityListFragment in the default container layout. Callers launch it for a result
 * from a fragment, passing a process date and, optionally, a booking number and provider id as
 * intent extras. The static start methods write these extras under the class's keys, and
 * onInitFragments reads them back under the same keys to build the fragment. The fragment is added
 * only when none is found under its class-name tag, so a recreated activity keeps the restored
 * fragment and does not get a second one.
 */
package ru.ralnolio.hotelier.screen.activitylist.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.activitylist.fragment.ActivityListFragment;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.utils.Views;

public class ActivityListActivity extends BaseActivity {

    /**
     * These extra keys are shared by the start methods and onInitFragments; changing a key on one
     * side only leaves the fragment without that value.
     */
    private static final String KEY_PROCESS_DATE = "process-date";
    private static final String KEY_BOOKING_NUMBER = "bn";
    private static final String KEY_PROVIDER_ID = "pid";

    /**
     * This shorter launch puts no booking number or provider id, so onInitFragments reads null and
     * 0 for them.
     */
    public static void start(@NonNull Fragment fragment, @NonNull String processDate, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ActivityListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_PROCESS_DATE, processDate);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(@NonNull Fragment fragment, @NonNull String processDate, @NonNull String bookingNumber,
                             @NonNull int providerId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ActivityListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_PROCESS_DATE, processDate);
        intent.putExtra(KEY_BOOKING_NUMBER,bookingNumber);
        intent.putExtra(KEY_PROVIDER_ID,providerId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar from the layout becomes the support action bar, so mActionBar refers to it.
        setSupportActionBar(Views.findById(this, R.id.toolbar));
        mActionBar = getSupportActionBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_default_container;
    }

    @Override
    protected void onInitFragments() {
        if (Views.findFragmentByTag(getSupportFragmentManager(), ActivityListFragment.class.getName()) == null) {
            String processDate = getIntent().getStringExtra(KEY_PROCESS_DATE);
            // 0 is the fallback when the shorter start overload was used.
            int providerId = getIntent().getIntExtra(KEY_PROVIDER_ID, 0);
            String bookingNumber = getIntent().getStringExtra(KEY_BOOKING_NUMBER);
            addFragment(ActivityListFragment.newInstance(processDate, bookingNumber, providerId));
        }
    }
}
