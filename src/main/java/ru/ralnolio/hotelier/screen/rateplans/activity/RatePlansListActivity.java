/*
 * Opens a screen for result from a fragment, passing a processing date and an integer filter as
 * intent extras. When fragments are initialised, it adds a BookingListFragment built from those
 * extras unless one is already registered under that class name as its tag. The short start
 * overload passes filter 64, which is the same fallback onInitFragments uses when the extra is
 * absent.
 */
package ru.ralnolio.hotelier.screen.rateplans.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.booking.fragment.BookingListFragment;
import ru.ralnolio.hotelier.utils.Views;

/**
 * активити-контейнер, показывающая фрагмент списка бронирований
 */

public class RatePlansListActivity extends BaseActivity {
    private static final String KEY_PROCESS_DATE = "process-date";
    private static final String KEY_FILTER = "filter";

    public static void start(@NonNull Fragment fragment,
                             @NonNull String processDate,
                             int requestCode) {
        // Keep this default equal to the fallback in getIntExtra below, so both launch paths give
        // the fragment the same filter.
        start(fragment, processDate, 64, requestCode);
    }

    public static void start(@NonNull Fragment fragment,
                             @NonNull String processDate,
                             @NonNull int filter,
                             int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), RatePlansListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_PROCESS_DATE, processDate);
        intent.putExtra(KEY_FILTER, filter);
        // Starting through the fragment sends the result to that fragment's onActivityResult with
        // this requestCode, not to the host activity.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installs the layout's toolbar as the action bar and caches it in the inherited
        // mActionBar field for later use.
        setSupportActionBar(Views.findById(this, R.id.toolbar));
        mActionBar = getSupportActionBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_default_container;
    }

    @Override
    protected void onInitFragments() {
        // After a configuration change the fragment manager restores the existing fragment under
        // this tag, so the null check stops a second copy from being added over it.
        Fragment roomAvailabilitiesQuotaFragment = Views.findFragmentByTag(
                getSupportFragmentManager(), BookingListFragment.class.getName()
        );
        if (roomAvailabilitiesQuotaFragment == null) {
            String date = getIntent().getStringExtra(KEY_PROCESS_DATE);
            // The date extra may be null if the activity was started without start(); the filter
            // falls back to 64.
            int filter = getIntent().getIntExtra(KEY_FILTER, 64);
            addFragment(BookingListFragment.newInstance(date, filter));
        }
    }
}
