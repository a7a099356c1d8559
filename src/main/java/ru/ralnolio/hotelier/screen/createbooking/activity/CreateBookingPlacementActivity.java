/*
 * Hosts the placement step of booking creation: a container layout whose toolbar shows the
 * placement title and one CreateBookingPlacementFragment. start opens it from a fragment for a
 * result, so the outcome goes back to that fragment with the given request code, and it suppresses
 * the transition animation.
 */
package ru.ralnolio.hotelier.screen.createbooking.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.booking.fragment.BookingDetailsFragment;
import ru.ralnolio.hotelier.screen.createbooking.fragment.CreateBookingPlacementFragment;
import ru.ralnolio.hotelier.utils.Views;

public class CreateBookingPlacementActivity extends BaseActivity {

    private WeakReference<BookingDetailsFragment> fragment;

    public static void start(@NonNull Fragment fragment, int order) {
        Intent intent = new Intent(fragment.getActivity(), CreateBookingPlacementActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        fragment.startActivityForResult(intent, order);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = Views.findById(this, R.id.toolbar);
        setSupportActionBar(toolbar);

        // This must follow setSupportActionBar so that the action bar is backed by this toolbar.
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setTitle(R.string.createbooking_placement_title);
    }

    @Override
    protected void onInitFragments() {
        // The fragment is added only when the manager holds none tagged with its class name, so an
        // existing instance is kept instead of duplicated.
        Fragment fragment = Views.findFragmentByTag(getSupportFragmentManager(),
                CreateBookingPlacementFragment.class.getName());
        if (fragment == null) {
            addFragment(CreateBookingPlacementFragment.newInstance());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_default_container;
    }
}
