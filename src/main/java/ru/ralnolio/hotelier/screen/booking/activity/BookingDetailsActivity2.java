/*
 * Hosts one BookingDetailsFragment2 that identifies a booking either by a booking number or by a
 * room stay id. It also carries a provider id and two flags that say whether the screen was opened
 * from the front desk or from search. The start overloads differ only in which of those extras
 * they write; every one launches for a result with no animation. onInitFragments reads all extras
 * with defaults and uses the booking-number factory when a number is present, the room-stay one
 * otherwise. It reuses a fragment already registered under the class-name tag, and the weak
 * reference it keeps carries a CALL_PHONE grant to the fragment.
 */
package ru.ralnolio.hotelier.screen.booking.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.booking.fragment.BookingDetailsFragment2;
import ru.ralnolio.hotelier.utils.Views;

public class BookingDetailsActivity2 extends BaseActivity {
    /**
     * Extra keys written by the start overloads and read back in onInitFragments; both sides must
     * use the same constant.
     */
    private static final String KEY_ROOM_STAY_ID = "room-stay-id";
    private static final String KEY_BOOKING_NUMBER = "booking-number";
    private static final String KEY_PROVIDER_ID = "provider-id";
    private static final String KEY_FROM_FRONTDESK = "from-frontdesk";
    private static final String KEY_FROM_SEARCH = "from-search";

    /**
     * Weak reference to the fragment created or found again in onInitFragments.
     */
    private WeakReference<BookingDetailsFragment2> fragment;

    /**
     * Room-stay launch with no provider id and no flags, so the fragment receives -1 as provider
     * and false for both flags.
     */
    public static void start(@NonNull Fragment fragment, @NonNull long roomStayId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BookingDetailsActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_ROOM_STAY_ID, roomStayId);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(@NonNull Fragment fragment, @NonNull long roomStayId, int providerId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BookingDetailsActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_ROOM_STAY_ID, roomStayId);
        intent.putExtra(KEY_PROVIDER_ID, providerId);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The from-search flag is not written here, so it reads back as false.
     */
    public static void start(@NonNull Fragment fragment, @NonNull long roomStayId, boolean fromFrontdesk, int providerId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BookingDetailsActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_ROOM_STAY_ID, roomStayId);
        intent.putExtra(KEY_PROVIDER_ID, providerId);
        intent.putExtra(KEY_FROM_FRONTDESK, fromFrontdesk);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The only overload that writes the from-search flag, so a caller that needs it true has to
     * come through here.
     */
    public static void start(@NonNull Fragment fragment, @NonNull long roomStayId, boolean fromFrontdesk,boolean fromSearch, int providerId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BookingDetailsActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_ROOM_STAY_ID, roomStayId);
        intent.putExtra(KEY_PROVIDER_ID, providerId);
        intent.putExtra(KEY_FROM_FRONTDESK, fromFrontdesk);
        intent.putExtra(KEY_FROM_SEARCH, fromSearch);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Booking-number launch; in onInitFragments a non-empty number takes priority over any room
     * stay id.
     */
    public static void start(@NonNull Fragment fragment, @NonNull String bookingNumber, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BookingDetailsActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_BOOKING_NUMBER, bookingNumber);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(@NonNull Fragment fragment, @NonNull String bookingNumber, int providerId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BookingDetailsActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_BOOKING_NUMBER, bookingNumber);
        intent.putExtra(KEY_PROVIDER_ID, providerId);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(@NonNull Fragment fragment, @NonNull String bookingNumber, boolean fromFrontdesk, int providerId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BookingDetailsActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_BOOKING_NUMBER, bookingNumber);
        intent.putExtra(KEY_PROVIDER_ID, providerId);
        intent.putExtra(KEY_FROM_FRONTDESK, fromFrontdesk);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * These activity-based launchers mirror the fragment ones but return the result to the calling
     * activity.
     */
    public static void start(@NonNull Activity activity, @NonNull long roomStayId, int providerId, int requestCode) {
        Intent intent = new Intent(activity, BookingDetailsActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_ROOM_STAY_ID, roomStayId);
        intent.putExtra(KEY_PROVIDER_ID, providerId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(@NonNull Activity activity, @NonNull String bookingNumber, int providerId, int requestCode) {
        Intent intent = new Intent(activity, BookingDetailsActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_BOOKING_NUMBER, bookingNumber);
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
        // When the fragment manager already holds the fragment after recreation, it is reused as
        // is and none of the extras are read.
        BookingDetailsFragment2 fragmentDetails = Views.findFragmentByTag(getSupportFragmentManager(), BookingDetailsFragment2.class.getName());
        if (fragmentDetails == null) {
            // Missing extras fall back to 0L for the room stay, -1 for the provider and false for
            // both flags.
            long roomStayId = getIntent().getLongExtra(KEY_ROOM_STAY_ID, 0L);
            int providerId = getIntent().getIntExtra(KEY_PROVIDER_ID, -1);
            boolean isFromFrontdesk = getIntent().getBooleanExtra(KEY_FROM_FRONTDESK, false);
            boolean isFromSearch = getIntent().getBooleanExtra(KEY_FROM_SEARCH, false);
            String bookingNumber = getIntent().getStringExtra(KEY_BOOKING_NUMBER);
            // TextUtils.isEmpty treats null and "" alike, so a room-stay launch with no number
            // extra and a launch with an empty number both fall through to the room stay id. For
            // example, a launch with only roomStayId 42 reads bookingNumber as null and builds the
            // fragment for 42.
            if (!TextUtils.isEmpty(bookingNumber)){
                fragmentDetails = BookingDetailsFragment2.newInstance(bookingNumber, isFromFrontdesk, isFromSearch, providerId);
            } else {
                fragmentDetails = BookingDetailsFragment2.newInstance(roomStayId, isFromFrontdesk, isFromSearch, providerId);
            }
            addFragment(fragmentDetails);
        }
        // Assigned after both branches so the reference points at whichever fragment was found or
        // created.
        fragment = new WeakReference<>(fragmentDetails);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 1 is handled. The method returns as soon as it finds a granted
        // CALL_PHONE entry, after asking the fragment to call if it is still reachable. With no
        // granted CALL_PHONE entry, nothing happens.
        if (requestCode == 1) {
            for (int i = 0; i< permissions.length; i++) {
                if (permissions[i].equalsIgnoreCase(Manifest.permission.CALL_PHONE) && grantResults[i]== PackageManager.PERMISSION_GRANTED) {
                    if (fragment.get()!=null) {
                        fragment.get().doCallPhone();
                    }
                    return;
                }
            }
        }
    }
}
