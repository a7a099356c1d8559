/*
 * Opens the quota group availabilities screen for one room type quota block and date span. The
 * start method packs the block id and the two date strings into the launching Intent, and
 * onInitFragments later reads them back to build the hosted fragment. The toolbar is set up in
 * onCreate with an up button and a fixed title.
 */
package ru.ralnolio.hotelier.screen.quota.group.availabilities.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.quota.group.availabilities.fragment.QuotaGroupAvailabilitiesFragment;
import ru.ralnolio.hotelier.utils.Views;

public class QuotaGroupAvailabilitiesActivity extends BaseActivity {

    private static final String KEY_END_DATE = "end-date";
    private static final String KEY_ROOM_TYPE_QUOTA_BLOCK_ID = "room-type-quota-block-id";
    private static final String KEY_START_DATE = "start-date";

    /**
     * Launches through the fragment's startActivityForResult, so the result for requestCode goes
     * back to that fragment. The no-animation flag suppresses the opening transition.
     */
    public static void start(@NonNull Fragment fragment, int roomTypeQuotaBlockId, @NonNull String startDate,
            @NonNull String endDate, int requestCode) {
        final Intent intent = new Intent(fragment.getActivity(), QuotaGroupAvailabilitiesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_ROOM_TYPE_QUOTA_BLOCK_ID, roomTypeQuotaBlockId);
        intent.putExtra(KEY_START_DATE, startDate);
        intent.putExtra(KEY_END_DATE, endDate);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_default_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = Views.findById(this, R.id.toolbar);
        setSupportActionBar(toolbar);

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setTitle(R.string.quota_group_block_title);
    }

    @Override
    protected void onInitFragments() {
        // After recreation the fragment manager may already hold the fragment, looked up with its
        // class name as tag. A new one is built from the Intent extras only when none is found, so
        // a second copy is not added. A missing block id extra falls back to 0.
        Fragment fragment = Views.findFragmentByTag(getSupportFragmentManager(),
                QuotaGroupAvailabilitiesFragment.class.getName());
        if (fragment == null) {
            fragment = QuotaGroupAvailabilitiesFragment.newInstance(
                    getIntent().getIntExtra(KEY_ROOM_TYPE_QUOTA_BLOCK_ID, 0),
                    getIntent().getStringExtra(KEY_START_DATE),
                    getIntent().getStringExtra(KEY_END_DATE));
            addFragment(fragment);
        }
    }
}
