/*
 * Shows a booking list for a process date and a filter, inside the default container with the
 * toolbar installed as action bar. start writes both values as extras. onInitFragments hands them
 * once to BookingListFragment and skips creation when a fragment with that class-name tag already
 * exists.
 */
package ru.ralnolio.hotelier.screen.booking.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.booking.fragment.BookingListFragment;
import ru.ralnolio.hotelier.utils.Views;

public class BookingListActivity extends BaseActivity {

    private static final String KEY_PROCESS_DATE = "process-date";
    private static final String KEY_FILTER = "filter";

    /**
     * Delegates with 64 as the filter, the same value onInitFragments falls back to when the extra
     * is missing.
     */
    public static void start(@NonNull Fragment fragment, @NonNull String processDate, int requestCode) {
        start(fragment, processDate, 64, requestCode);
    }

    /**
     * The filter is stored as an int extra, so it has to be read with getIntExtra to come back.
     */
    public static void start(@NonNull Fragment fragment, @NonNull String processDate, @NonNull int filter, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BookingListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_PROCESS_DATE, processDate);
        intent.putExtra(KEY_FILTER, filter);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_default_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(Views.findById(this, R.id.toolbar));
        mActionBar = getSupportActionBar();
    }

    @Override
    protected void onInitFragments() {
        if (Views.findFragmentByTag(getSupportFragmentManager(), BookingListFragment.class.getName()) == null) {
            // Runs only when no fragment is tagged yet, so a restored list is not replaced by a
            // new one built from the intent.
            addFragment(BookingListFragment.newInstance(getIntent().getStringExtra(KEY_PROCESS_DATE), getIntent().getIntExtra(KEY_FILTER, 64)));
        }
    }
}
