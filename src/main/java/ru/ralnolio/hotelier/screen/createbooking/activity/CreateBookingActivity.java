/*
 * Hosts booking creation: a container layout with a flat toolbar titled for creating a booking and
 * one CreateBookingFragment built with false. start launches it from a fragment for a result, so
 * the outcome returns to that fragment under the given request code, with no transition animation.
 */
package ru.ralnolio.hotelier.screen.createbooking.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.booking.fragment.BookingDetailsFragment;
import ru.ralnolio.hotelier.screen.main.fragment.CreateBookingFragment;
import ru.ralnolio.hotelier.utils.Views;

public class CreateBookingActivity extends BaseActivity {

    public static void start(@NonNull Fragment fragment, int order) {
        Intent intent = new Intent(fragment.getActivity(), CreateBookingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        fragment.startActivityForResult(intent, order);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = Views.findById(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        // Zero elevation removes the toolbar's shadow.
        toolbar.setElevation(0);

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setTitle(R.string.createbooking_title);
    }

    @Override
    protected void onInitFragments() {
        // The fragment is added only when none tagged with its class name exists, so an existing
        // one is reused.
        Fragment fragment = Views.findFragmentByTag(getSupportFragmentManager(),
                CreateBookingFragment.class.getName());
        if (fragment == null) {
            addFragment(CreateBookingFragment.newInstance(false));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_default_container;
    }
}
