/*
 * Hosts one BookingDetailsFragment that shows a single booking. The booking is built from a
 * booking id, a process date and an optional provider id, all passed as intent extras. Every start
 * overload launches with startActivityForResult, so the caller's request code comes back with the
 * result. onInitFragments either creates the fragment from those extras or, after recreation,
 * picks up the one already registered under its class-name tag, and keeps a weak reference to it.
 * That reference is how a CALL_PHONE permission grant reaches the fragment so it can place the
 * call.
 */
package ru.ralnolio.hotelier.screen.booking.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.booking.fragment.BookingDetailsFragment;
import ru.ralnolio.hotelier.utils.Views;

public class BookingDetailsActivity extends BaseActivity {

    /**
     * Extra keys shared by the start overloads and onInitFragments. A value written under one key
     * and read under another reaches the fragment as null or as the default.
     */
    private static final String KEY_BOOKING_ID = "booking-id";
    private static final String KEY_PROCESS_DATE = "process-date";
    private static final String KEY_PROVIDER_ID = "provider-id";
    /**
     * Held weakly so this activity never keeps the fragment alive. It is set in
     * onInitFragments, whether the fragment is created here or restored by tag.
     */
    private WeakReference<BookingDetailsFragment> fragment;

    /**
     * Launches without a provider id, so onInitFragments reads the default -1 for it. The
     * fragment, not its activity, starts the request, so the result goes to the fragment's
     * onActivityResult.
     */
    public static void start(@NonNull Fragment fragment, @NonNull String bookingId, @NonNull String processDate, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BookingDetailsActivity.class);
        // setFlags replaces any flags already on the intent; this one suppresses the window
        // transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_BOOKING_ID, bookingId);
        intent.putExtra(KEY_PROCESS_DATE, processDate);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(@NonNull Fragment fragment, @NonNull String bookingId, @NonNull String processDate,  int providerId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BookingDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_BOOKING_ID, bookingId);
        intent.putExtra(KEY_PROCESS_DATE, processDate);
        intent.putExtra(KEY_PROVIDER_ID, providerId);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Launcher for callers that are activities, so the result returns to that activity's
     * onActivityResult.
     */
    public static void start(@NonNull Activity activity, @NonNull String bookingId, @NonNull String processDate,  int providerId, int requestCode) {
        Intent intent = new Intent(activity, BookingDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_BOOKING_ID, bookingId);
        intent.putExtra(KEY_PROCESS_DATE, processDate);
        intent.putExtra(KEY_PROVIDER_ID, providerId);
        activity.startActivityForResult(intent, requestCode);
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
        // After a configuration change the fragment manager already holds the restored fragment.
        // This check stops a second copy being added on top, and the else branch reuses the
        // restored one instead.
        if (Views.findFragmentByTag(getSupportFragmentManager(),BookingDetailsFragment.class.getName())== null) {
            BookingDetailsFragment fragmentDetails = BookingDetailsFragment.newInstance(
                    getIntent().getStringExtra(KEY_BOOKING_ID),
                    getIntent().getStringExtra(KEY_PROCESS_DATE),
                    getIntent().getIntExtra(KEY_PROVIDER_ID, -1));
            fragment = new WeakReference<>(fragmentDetails);
            addFragment(fragmentDetails);
        } else {
            fragment = new WeakReference<>((BookingDetailsFragment) getSupportFragmentManager()
                    .findFragmentByTag(BookingDetailsFragment.class.getName()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled, and other codes are ignored. The loop stops at the first
        // CALL_PHONE entry that was granted and asks the fragment to call. If the fragment has
        // already been collected, the grant is dropped without effect.
        if (requestCode == 1) {
            for (int i=0; i<permissions.length;i++) {
                if (permissions[i].equalsIgnoreCase(Manifest.permission.CALL_PHONE) && grantResults[i]==PackageManager.PERMISSION_GRANTED) {
                    if (fragment.get()!=null)
                        fragment.get().doCallPhone();
                    break;
                }
            }
        }
    }
}
