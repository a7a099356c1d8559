/*
 * Shared base for fragments that list the availabilities of one quota block room type, with a
 * group-operations button. onCreate copies the ids and category name from the arguments,
 * onViewCreated binds the list and button and attaches an adapter that only subclasses assign.
 * Listeners are attached in onResume and cleared in onPause. The button is shown only in the
 * default state for users allowed to edit quotas, and hidden while loading or on error.
 */
package ru.ralnolio.hotelier.screen.quota.roomtype.availabilities.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilitiesAdapter;
import ru.ralnolio.hotelier.utils.base.ExtendedAdapter;

/**
 * Base fragment for the quota block room type availabilities screens
 */
abstract class BaseBlockRoomTypeAvailabilitiesFragment extends ProcessFragment implements ExtendedAdapter.OnItemClickListener,
        QuotaRoomTypeAvailabilitiesAdapter.OnItemChangeListener {

    /**
     * Argument keys; onCreate reads the block id, room type id and category name, and the expand
     * date key is left to subclasses.
     */
    protected static final String KEY_QUOTA_BLOCK_ID = "quota-block-id";
    protected static final String KEY_QUOTA_BLOCK_ROOM_TYPE_ID = "quota-block-room-type-id";
    protected static final String KEY_QUOTA_EXPAND_DATE = "quota-expand-date";
    protected static final String KEY_QUOTA_BLOCK_CATEGORY_NAME = "quota-block-category-name";

    /**
     * Distinct request codes, 1 and 2, so results from the details and group details screens can
     * be told apart.
     */
    protected static final int DETAILS_SCREEN_CODE = 1;
    protected static final int GROUP_DETAILS_SCREEN_CODE = 2;

    protected FloatingActionButton mGroupFab;
    protected RecyclerView mAvailabilitiesList;

    protected QuotaRoomTypeAvailabilitiesAdapter mAdapter;
    protected int mQuotaBlockRoomTypeId;
    protected String mCategoryName;
    protected boolean mIsUpdateForbiddingsFailed;
    protected int mRoomTypeId;

    @Override
    public int getLayoutId() {
        return R.layout.fmt_quota_block_room_type_availabilities;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both views are looked up before the super call, so they are already set while it runs.
        mAvailabilitiesList = Views.findById(view, R.id.list_room_type_availabilities);
        mGroupFab = Views.findById(view, R.id.fab_group_operations);

        super.onViewCreated(view, savedInstanceState);

        // mAdapter is never assigned in this class; a subclass must set it by now, since onResume
        // and onPause call it directly.
        mAvailabilitiesList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is hidden on resume for users without quota edit rights, matching
        // onDefaultState, which shows it only for them.
        if(getContext() != null && !UserPermissions.isEditQuota(getContext())) {
            mGroupFab.hide();
        }
        // Listeners point at this fragment only between onResume and onPause, so clicks are
        // handled only while it is in the foreground.
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemCheckedChangeListener(this);
        mGroupFab.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.setOnItemClickListener(null);
        mAdapter.setOnItemCheckedChangeListener(null);
        mGroupFab.setOnClickListener(null);
    }

    @Override
    protected void onDefaultState() {
        super.onDefaultState();
        if(getContext() != null && UserPermissions.isEditQuota(getContext())) {
            mGroupFab.show();
        }
    }

    @Override
    protected void onErrorState() {
        super.onErrorState();
        mGroupFab.hide();
    }

    @Override
    protected void onLoadingState() {
        super.onLoadingState();
        mGroupFab.hide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here; a missing int argument reads as 0 and a missing name
        // as null.
        mQuotaBlockRoomTypeId = getArguments().getInt(KEY_QUOTA_BLOCK_ID);
        mRoomTypeId = getArguments().getInt(KEY_QUOTA_BLOCK_ROOM_TYPE_ID);
        mCategoryName = getArguments().getString(KEY_QUOTA_BLOCK_CATEGORY_NAME);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
