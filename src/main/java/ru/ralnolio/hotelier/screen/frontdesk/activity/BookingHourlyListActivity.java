/*
 * Opens a screen that shows a BookingHourlyListFragment for a set of reservations and one process
 * date handed over by a calling fragment. start puts both values into the intent and launches for
 * a result. onInitFragments reads them back and adds the fragment only when the fragment manager
 * does not already hold one under its class-name tag.
 */
package ru.ralnolio.hotelier.screen.frontdesk.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.FrontdeskHelper;
import ru.ralnolio.hotelier.content.model.reservations.response.Reservation;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.frontdesk.fragment.BookingHourlyListFragment;
import ru.ralnolio.hotelier.utils.Views;

public class BookingHourlyListActivity extends BaseActivity {

    @NonNull
    private static final String KEY_RESERVATIONS = "reservations";

    @NonNull
    private static final String KEY_PROCESS_DATE = "process-date";

    /**
     * The intent turns off the transition animation. The result goes to the given fragment's
     * onActivityResult under requestCode.
     */
    public static void start(@NonNull Fragment fragment, @NonNull Reservation[] reservations, @NonNull long processDate, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BookingHourlyListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra(KEY_PROCESS_DATE, processDate);
        intent.putExtra(KEY_RESERVATIONS, reservations);

        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set toolbar
        Toolbar toolbar = Views.findById(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        // Stores the action bar in the inherited mActionBar field. Unlike FrontdeskActivity, this
        // screen sets no up button and no title.
        mActionBar = getSupportActionBar();
    }

    @Override
    protected void onInitFragments() {
        // The tag check keeps a second fragment from being added when the manager already has one,
        // for example after it restores state on rotation.
        if (Views.findFragmentByTag(getSupportFragmentManager(), BookingHourlyListFragment.class.getName()) == null) {

            // If the extra is missing, the date reads as 0.
            long processDate = getIntent().getLongExtra(KEY_PROCESS_DATE, 0);

            // getParcelableArrayExtra returns Parcelable[], which cannot be cast straight to
            // Reservation[], so the helper turns it into the typed array.
            Reservation[] reservations = FrontdeskHelper.getReservationsFromParcelableArray(getIntent().getParcelableArrayExtra(KEY_RESERVATIONS));

            BookingHourlyListFragment fragment = BookingHourlyListFragment.newInstance(reservations, processDate);

            addFragment(fragment);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_default_container;
    }
}
