/*
 * Shows the bookings that belong to one master booking, identified by its date and number, for a
 * given process date. start puts the three strings into the intent and launches for a result with
 * no animation. The first time, onInitFragments passes them in that order to
 * MasterBookingListFragment. It skips creation if a fragment with that class-name tag is already
 * attached. onCreate installs the view with the toolbar id as the action bar.
 */
package ru.ralnolio.hotelier.screen.booking.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.booking.fragment.MasterBookingListFragment;
import ru.ralnolio.hotelier.utils.Views;

public class MasterBookingListActivity extends BaseActivity {

    private static final String KEY_PROCESS_DATE = "process-date";
    private static final String KEY_MASTER_BOOKING_DATE = "master-booking-date";
    private static final String KEY_MASTER_BOOKING_NUMBER = "master-booking-number";

    /**
     * All three values are strings, so swapping two arguments here is not caught by the compiler.
     * The fragment receives them in the order process date, master booking date, master booking
     * number.
     */
    public static void start(@NonNull Fragment fragment, @NonNull String processDate, @NonNull String masterBookingDate, @NonNull String masterBookingNumber, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), MasterBookingListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_PROCESS_DATE, processDate);
        intent.putExtra(KEY_MASTER_BOOKING_DATE, masterBookingDate);
        intent.putExtra(KEY_MASTER_BOOKING_NUMBER, masterBookingNumber);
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
        // The tag check keeps a recreated activity from adding a second list. Because of it, the
        // intent extras are read only on first creation.
        if (Views.findFragmentByTag(getSupportFragmentManager(), MasterBookingListFragment.class.getName()) == null) {
            addFragment(MasterBookingListFragment.newInstance(
                    getIntent().getStringExtra(KEY_PROCESS_DATE),
                    getIntent().getStringExtra(KEY_MASTER_BOOKING_DATE),
                    getIntent().getStringExtra(KEY_MASTER_BOOKING_NUMBER)));
        }
    }
}
