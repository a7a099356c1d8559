/*
 * Hosts the quota block room type availabilities fragment under a toolbar. The static start method
 * packs the room type name, room type id, block id and expand date into intent extras and launches
 * the screen for a result from a fragment. onInitFragments reads those extras back and passes them
 * to the fragment's factory, while onCreate shows the name as the toolbar title. Back presses
 * reach the fragment before the default handling.
 */
package ru.ralnolio.hotelier.screen.quota.roomtype.availabilities.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.quota.roomtype.availabilities.fragment.QuotaBlockRoomTypeAvailabilitiesFragment;
import ru.ralnolio.hotelier.utils.Views;

public class QuotaBlockRoomTypeAvailabilitiesActivity extends BaseActivity {

    /**
     * Extra keys shared by start and the readers in onCreate and onInitFragments; renaming one
     * side alone makes its value read as the default.
     */
    private static final String KEY_QUOTA_BLOCK_ID = "quota-block-id";
    private static final String KEY_QUOTA_BLOCK_ROOM_TYPE_ID = "quota-block-room-type-id";
    private static final String KEY_QUOTA_BLOCK_ROOM_TYPE_NAME = "quota-block-room-type-name";
    private static final String KEY_QUOTA_EXPAND_DATE = "quota-expand-date";

    private QuotaBlockRoomTypeAvailabilitiesFragment mFragment;

    /**
     * Starts QuotaBlockRoomTypeAvailabilitiesActivity for a result without a transition animation.
     */
    public static void start(@NonNull final Fragment context, @NonNull final String roomTypeName, final int roomTypeId,
            final int quotaBlockId, final long quotaExpandDate, final int requestCode) {
        // The intent is built from the host activity, but the launch goes through the fragment, so
        // the result is delivered back to that fragment's onActivityResult with requestCode.
        Intent intent = new Intent(context.getActivity(), QuotaBlockRoomTypeAvailabilitiesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_QUOTA_BLOCK_ROOM_TYPE_ID, roomTypeId);
        intent.putExtra(KEY_QUOTA_BLOCK_ROOM_TYPE_NAME, roomTypeName);
        intent.putExtra(KEY_QUOTA_EXPAND_DATE, quotaExpandDate);
        intent.putExtra(KEY_QUOTA_BLOCK_ID, quotaBlockId);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(Views.findById(this, R.id.toolbar));
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        // If the name extra is missing, getStringExtra returns null, so the title is null.
        mActionBar.setTitle(getIntent().getStringExtra(KEY_QUOTA_BLOCK_ROOM_TYPE_NAME));
    }

    @Override
    protected void onInitFragments() {
        // A missing int extra reads as 0 and a missing date as 0L, so a screen started without
        // start gets zero ids rather than failing.
        final int blockId = getIntent().getIntExtra(KEY_QUOTA_BLOCK_ID, 0);
        final int blockRoomTypeId = getIntent().getIntExtra(KEY_QUOTA_BLOCK_ROOM_TYPE_ID, 0);
        final String roomTypeName = getIntent().getStringExtra(KEY_QUOTA_BLOCK_ROOM_TYPE_NAME);
        final long quotaExpandDate = getIntent().getLongExtra(KEY_QUOTA_EXPAND_DATE, 0L);

        // After recreation the fragment manager restores the fragment. Reusing it by its
        // class-name tag avoids stacking a second copy.
        mFragment = Views.findFragmentByTag(
                getSupportFragmentManager(), QuotaBlockRoomTypeAvailabilitiesFragment.class.getName());
        if (mFragment == null) {
            mFragment = QuotaBlockRoomTypeAvailabilitiesFragment
                    .newInstance(blockId, blockRoomTypeId, roomTypeName, quotaExpandDate);
            addFragment(mFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // mFragment is null only if onInitFragments has not run; otherwise the fragment sees the
        // back press first, and the activity still finishes through super.
        if(mFragment != null) {
            mFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_default_container;
    }
}
