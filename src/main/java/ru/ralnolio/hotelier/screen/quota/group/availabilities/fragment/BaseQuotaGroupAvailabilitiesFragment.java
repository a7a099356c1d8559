/*
 * Shared base for the group availabilities screen: it binds the layout's views, keeps the selected
 * date range across instance-state saves, and turns clicks on three row layouts into abstract
 * hooks that a subclass implements. Click listeners are attached only between onResume and
 * onPause. The task callbacks here do nothing, and the date selection callback only stores the
 * range, so a subclass overrides them to do the real work.
 */
package ru.ralnolio.hotelier.screen.quota.group.availabilities.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.widget.RobotoTextView;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionListener;

abstract class BaseQuotaGroupAvailabilitiesFragment extends ProcessFragment implements DateRangeSelectionListener,
        View.OnClickListener {

    protected static final String KEY_REQUEST_END_DATE = "request-end-date";
    protected static final String KEY_REQUEST_ROOM_TYPE_QUOTA_BLOCK_ID = "request-room-type-quota-block-id";
    protected static final String KEY_REQUEST_START_DATE = "request-start-date";
    protected static final String KEY_SELECTED_DATE_RANGE = "selected-date-range";

    protected View mAllItemCheckLayout;
    protected AppCompatCheckBox mAllItemChecker;
    /**
     * Mirrors the all-categories checkbox; this base class never writes it, so subclasses must
     * keep it in step with mAllItemChecker.
     */
    protected boolean mIsAllItemChecked;

    /**
     * Set to true on every onCreate and never saved, so after recreation it starts as on whatever
     * the switch showed before.
     */
    protected boolean mIsAvailabilityEnabled;
    protected View mAvailabilitySwitcherLayout;
    protected SwitchCompat mAvailabilitySwitcher;
    protected RobotoTextView mAvailabilityStatus;

    protected RobotoTextView mDateTextView;
    protected View mDatesLayout;

    protected RecyclerView mGroupList;

    /**
     * Null until a range is restored from saved state or picked through onDateRangeSelected; it is
     * the only state this class saves.
     */
    protected QuotaDateRange mQuotaDateRange;


    @Override
    public int getLayoutId() {
        return R.layout.fmt_quota_block_group_availabilities;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound before super.onViewCreated, so the fields are ready for anything that
        // runs inside it and for subclass code placed after its own super call.
        mAllItemCheckLayout = Views.findById(view, R.id.all_categories_layout);
        mAllItemChecker = Views.findById(view, R.id.all_categories_checker);

        mGroupList = Views.findById(view, R.id.list_group_availabilities);

        mDatesLayout = Views.findById(view, R.id.date_range_layout);
        mDateTextView = Views.findById(view, R.id.tvDateRange);

        mAvailabilitySwitcherLayout = Views.findById(view, R.id.switcher_layout);
        mAvailabilitySwitcher = Views.findById(view, R.id.availability_switcher);
        mAvailabilityStatus = Views.findById(view, R.id.switcher_status);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation, which leaves the range null; on recreation it
        // returns what onSaveInstanceState stored, which may itself be null.
        if (savedInstanceState != null) {
            mQuotaDateRange = savedInstanceState.getParcelable(KEY_SELECTED_DATE_RANGE);
        }
        mIsAvailabilityEnabled = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause removes these listeners again, so clicks only reach onClick while the fragment
        // is resumed.
        mAllItemCheckLayout.setOnClickListener(this);
        mDatesLayout.setOnClickListener(this);
        mAvailabilitySwitcherLayout.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAllItemCheckLayout.setOnClickListener(null);
        mDatesLayout.setOnClickListener(null);
        mAvailabilitySwitcherLayout.setOnClickListener(null);
    }

    @Override
    public void onTaskStarted(@NonNull TaskConfig taskConfig) {
        //do nothing
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig taskConfig, @NonNull ResultContainer result) {
        //do nothing
    }

    @Override
    public void onDateRangeSelected(long startDate, long endDate) {
        // Only stores the range. A subclass that overrides this and reads mQuotaDateRange must
        // call super first.
        mQuotaDateRange = new QuotaDateRange(startDate, endDate);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Dispatches by view id to the matching abstract hook; clicks on any other view fall to
        // the default branch and are ignored.
        switch (view.getId()) {
            case R.id.all_categories_layout: {
                onAllItemToggleCheck();
                break;
            }
            case R.id.date_range_layout: {
                onDateRangeCalled();
                break;
            }
            case R.id.switcher_layout: {
                onAvailabilityToggleCheck();
                break;
            }
            default: {
                //do nothing
                break;
            }
        }
    }

    protected abstract void onAllItemToggleCheck();

    protected abstract void onDateRangeCalled();

    protected abstract void onAvailabilityToggleCheck();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_SELECTED_DATE_RANGE, mQuotaDateRange);
    }
}
