/*
 * Hosts the second booking form and passes launch data to CreateBookingFragment2 through intent
 * extras. Each start overload launches for a result with the caller's request code and no
 * animation, but sets a different subset of extras. One sets none, one sets a new booking's dates
 * with a timeline and room type, and the others set a timeline with an edit flag and optionally a
 * booking index. onInitFragments reads every extra back with a default, so the fragment receives a
 * full argument set whichever overload was used.
 */
package ru.ralnolio.hotelier.screen.createbooking.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.main.fragment.CreateBookingFragment2;
import ru.ralnolio.hotelier.utils.Views;

public class CreateBookingActivity2 extends BaseActivity {

    /**
     * These extra keys are shared by the start overloads and onInitFragments, so a key changed in
     * one place must be changed in the other.
     */
    private static final String KEY_START_DATE = "start-date";
    private static final String KEY_END_DATE = "end-date";
    private static final String KEY_TIMELINE_ID = "timeline-id";
    private static final String KEY_ROOM_TYPE_ID = "room-type-id";
    private static final String KEY_EDIT = "edit-booking";
    private static final String KEY_PROVIDER_ID = "provider-id";

    public static void start(@NonNull Fragment fragment, int order) {
        Intent intent = new Intent(fragment.getActivity(), CreateBookingActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        fragment.startActivityForResult(intent, order);
    }

    public static void start(@NonNull Fragment fragment, @NonNull String startDate, @NonNull String endDate, @NonNull long timelineId,
                             @NonNull int roomTypeId, int order) {
        Intent intent = new Intent(fragment.getActivity(), CreateBookingActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_START_DATE, startDate);
        intent.putExtra(KEY_END_DATE, endDate);
        intent.putExtra(KEY_TIMELINE_ID, timelineId);
        intent.putExtra(KEY_ROOM_TYPE_ID, roomTypeId);
        // Marks this launch as a new booking rather than an edit.
        intent.putExtra(KEY_EDIT, false);
        fragment.startActivityForResult(intent, order);
    }

    public static void start(@NonNull Fragment fragment, @NonNull long timelineId,
                             boolean isEditing, int order) {
        Intent intent = new Intent(fragment.getActivity(), CreateBookingActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_TIMELINE_ID, timelineId);
        intent.putExtra(KEY_EDIT, isEditing);
        fragment.startActivityForResult(intent, order);
    }

    public static void start(@NonNull Fragment fragment, @NonNull long timelineId,
                             boolean isEditing, int bookingIndex, int order) {
        Intent intent = new Intent(fragment.getActivity(), CreateBookingActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_TIMELINE_ID, timelineId);
        intent.putExtra(KEY_EDIT, isEditing);
        // The booking index travels under the provider-id key and reaches the fragment as its last
        // argument.
        intent.putExtra(KEY_PROVIDER_ID, bookingIndex);
        fragment.startActivityForResult(intent, order);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = Views.findById(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setElevation(0);

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setTitle(R.string.createbooking_title);
    }

    @Override
    protected void onInitFragments() {
        Fragment fragment = Views.findFragmentByTag(getSupportFragmentManager(),
                CreateBookingFragment2.class.getName());
        // Missing extras fall back to null dates, timeline 0, room type 0, edit false and index
        // -1. For example, the two-argument start yields (false, null, null, 0, 0, false, -1). The
        // edit overload without an index passes its timeline and flag, with -1 as the index. The
        // fragment's first argument is always false here, and a new fragment is added only when
        // none tagged with its class name exists.
        if (fragment == null) {
            addFragment(CreateBookingFragment2.newInstance(false, getIntent().getStringExtra(KEY_START_DATE),
                    getIntent().getStringExtra(KEY_END_DATE), getIntent().getLongExtra(KEY_TIMELINE_ID, 0),
                    getIntent().getIntExtra(KEY_ROOM_TYPE_ID, 0), getIntent().getBooleanExtra(KEY_EDIT, false),
                    getIntent().getIntExtra(KEY_PROVIDER_ID, -1)));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_default_container;
    }
}
