/*
 * Hosts an ActivityListReportFragment for a date range, a provider id and a booking flag. The two
 * start overloads write the same four extras and differ only in whether a fragment or an activity
 * receives the result. onInitFragments reads the extras back under the same keys and passes them
 * to the fragment in the order startDate, endDate, providerId, isBooking. The fragment is added
 * only when none exists under its class-name tag.
 */
package ru.ralnolio.hotelier.screen.activitylist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.activitylist.fragment.ActivityListReportFragment;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.utils.Views;

public class ActivityListReportActivity extends BaseActivity {

    /**
     * These keys must match between both start overloads and onInitFragments.
     */
    private final static String KEY_START_DATE = "start-date";
    private final static String KEY_END_DATE = "end-date";
    private final static String KEY_PROVIDER_ID = "provider-id";
    private final static String KEY_BOOKING = "booking";

    /**
     * The result is delivered to the given fragment's onActivityResult with requestCode.
     */
    public static void start(@NonNull Fragment fragment, @NonNull String startDate, @NonNull String endDate,
                             int providerId, @NonNull boolean isBooking, int requestCode) {

        Intent intent = new Intent(fragment.getActivity(), ActivityListReportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_START_DATE, startDate);
        intent.putExtra(KEY_END_DATE, endDate);
        intent.putExtra(KEY_BOOKING, isBooking);
        intent.putExtra(KEY_PROVIDER_ID, providerId);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as the fragment overload, but the calling activity receives the result.
     */
    public static void start(@NonNull Activity activity, @NonNull String startDate, @NonNull String endDate,
                             int providerId, @NonNull boolean isBooking, int requestCode) {

        Intent intent = new Intent(activity, ActivityListReportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_START_DATE, startDate);
        intent.putExtra(KEY_END_DATE, endDate);
        intent.putExtra(KEY_BOOKING, isBooking);
        intent.putExtra(KEY_PROVIDER_ID, providerId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(Views.findById(this, R.id.toolbar));
        mActionBar = getSupportActionBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_default_container;
    }

    @Override
    protected void onInitFragments() {
        // Example: start(fragment, "a", "b", 5, true, rc) stores the four extras, and this block
        // then calls newInstance("a", "b", 5, true). Note that the argument order differs from the
        // order in which the extras were put.
        if (Views.findFragmentByTag(getSupportFragmentManager(), ActivityListReportFragment.class.getName()) == null) {
            String startDate = getIntent().getStringExtra(KEY_START_DATE);
            String endDate = getIntent().getStringExtra(KEY_END_DATE);
            // If the extra is absent, the booking flag defaults to false and the provider id to
            // -1, unlike the default of 0 used in ActivityListActivity.
            boolean isBooking = getIntent().getBooleanExtra(KEY_BOOKING, false);
            int providerId = getIntent().getIntExtra(KEY_PROVIDER_ID, -1);
            addFragment(ActivityListReportFragment.newInstance(startDate, endDate, providerId, isBooking));
        }
    }
}
