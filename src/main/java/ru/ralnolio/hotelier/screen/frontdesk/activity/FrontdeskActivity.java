/*
 * Opens the front desk screen for either a room stay id or a booking number, with an optional
 * provider id and from-search flag, and shows a FrontdeskFragment built from them. Each start
 * overload writes only its own extras. onInitFragments fills in defaults for the rest: 0 for the
 * room stay id, -1 for pid and false for fromSearch. A non-empty booking number takes priority
 * over the room stay id when the fragment is chosen.
 */
package ru.ralnolio.hotelier.screen.frontdesk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.frontdesk.fragment.FrontdeskFragment;
import ru.ralnolio.hotelier.utils.Views;

public class FrontdeskActivity extends BaseActivity {

    @NonNull
    private static final String KEY_SHOW_ROOMSTAY_ID = "show-roomstay-id";
    @NonNull
    private static final String KEY_PROVIDER_ID = "pid";
    @NonNull
    private static final String KEY_FROM_SEARCH = "from-search";

    @NonNull
    private static final String KEY_BOOKING_NUMBER = "bn";

    /**
     * Only the room stay id travels here, so the fragment receives pid -1 and fromSearch false.
     */
    public static void start(@NonNull Fragment fragment, @NonNull long showRoomStayId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), FrontdeskActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra(KEY_SHOW_ROOMSTAY_ID, showRoomStayId);

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds a provider id, and fromSearch still reads back as false.
     */
    public static void start(@NonNull Fragment fragment, @NonNull long showRoomStayId, int pid, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), FrontdeskActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra(KEY_SHOW_ROOMSTAY_ID, showRoomStayId);
        intent.putExtra(KEY_PROVIDER_ID, pid);

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets all three extras of the room-stay path, so none of them fall back to a default.
     */
    public static void start(@NonNull Fragment fragment, @NonNull long showRoomStayId, @NonNull boolean fromSearch, int pid, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), FrontdeskActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra(KEY_SHOW_ROOMSTAY_ID, showRoomStayId);
        intent.putExtra(KEY_PROVIDER_ID, pid);
        intent.putExtra(KEY_FROM_SEARCH, fromSearch);

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens by booking number. The room stay id then reads as 0, but it is ignored as long as
     * bookingNumber is non-empty.
     */
    public static void start(@NonNull Fragment fragment, @NonNull String bookingNumber, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), FrontdeskActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra(KEY_BOOKING_NUMBER, bookingNumber);

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the overload above, but the provider id is passed on to the fragment instead of -1.
     */
    public static void start(@NonNull Fragment fragment, @NonNull String bookingNumber, int pid, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), FrontdeskActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra(KEY_BOOKING_NUMBER, bookingNumber);
        intent.putExtra(KEY_PROVIDER_ID, pid);

        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set toolbar
        Toolbar toolbar = Views.findById(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();

        // Configure ActionBar
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setTitle(R.string.menu_item_name_frontdesk);
    }

    @Override
    protected void onInitFragments() {

        // Builds the fragment only on first creation. If the manager already holds one under this
        // tag, the launch extras are not read again.
        if (Views.findFragmentByTag(getSupportFragmentManager(), FrontdeskFragment.class.getName()) == null) {

            long showRoomStayId = getIntent().getLongExtra(KEY_SHOW_ROOMSTAY_ID, 0);
            // The value is -1 when the launcher passed no pid.
            int pid = (int)getIntent().getIntExtra(KEY_PROVIDER_ID, -1);
            String bookingNumber = getIntent().getStringExtra(KEY_BOOKING_NUMBER);
            boolean fromSearch = getIntent().getBooleanExtra(KEY_FROM_SEARCH, false);

            FrontdeskFragment fragment;
            // Example: a caller that passes an empty string "" as the booking number fails the
            // isEmpty check. It falls through to the room-stay branch with the default id 0.
            if (!TextUtils.isEmpty(bookingNumber)) {
                fragment = FrontdeskFragment.newInstance(bookingNumber, fromSearch, pid);
            } else {
                fragment = FrontdeskFragment.newInstance(showRoomStayId, fromSearch, pid);
            }

            addFragment(fragment);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_default_container;
    }
}
