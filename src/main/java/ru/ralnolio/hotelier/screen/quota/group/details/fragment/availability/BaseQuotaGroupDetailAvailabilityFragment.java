/*
 * Shared base for the availability page: it reads QuotaGroupDetails from the fragment arguments,
 * keeps the chosen date range across recreation and binds the category, date and switch views.
 * Clicks on the date row or the switch row reach onClick, which hands them to two abstract hooks
 * the subclass implements. The click listeners are attached in onResume and removed in onPause,
 * and the task callbacks here do nothing.
 */
package ru.ralnolio.hotelier.screen.quota.group.details.fragment.availability;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.devspark.robototextview.widget.RobotoTextView;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaGroupDetails;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.screen.quota.group.details.fragment.AbstractQuotaGroupDetailsFragment;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionListener;

abstract class BaseQuotaGroupDetailAvailabilityFragment extends AbstractQuotaGroupDetailsFragment
        implements DateRangeSelectionListener, View.OnClickListener {

    /**
     * Argument key written by the subclass's newInstance and read in onCreate.
     */
    protected static final String KEY_REQUEST_DETAILS = "request-details";
    protected static final String KEY_SELECTED_DATE_RANGE = "selected-date-range";

    /**
     * Null until a range is picked or restored from saved state.
     */
    protected QuotaDateRange mQuotaDateRange;
    protected QuotaGroupDetails mDetails;

    protected RobotoTextView mAvailabilityStatus;
    protected RobotoTextView mCategoryName;
    protected RobotoTextView mDateTextView;

    protected View mAvailabilitySwitcherLayout;
    protected SwitchCompat mAvailabilitySwitcher;

    protected View mDatesLayout;
    /**
     * True until the subclass calls setSwitchState with a different value.
     */
    protected boolean mIsAvailabilityEnabled = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound before the subclass fills them, because the subclass calls its
        // presenter's setUpContent only after this method returns.
        mCategoryName = Views.findById(view, R.id.category_name);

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

        Bundle arguments = getArguments();
        // getArguments is null for a fragment not built through newInstance, so this line requires
        // that factory.
        mDetails = arguments.getParcelable(KEY_REQUEST_DETAILS);
        if (savedInstanceState != null) {
            // On a first start nothing is restored and the range stays null.
            mQuotaDateRange = savedInstanceState.getParcelable(KEY_SELECTED_DATE_RANGE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners exist only while resumed, so taps during pause or after the view is torn down
        // reach no handler.
        mDatesLayout.setOnClickListener(this);
        mAvailabilitySwitcherLayout.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mDatesLayout.setOnClickListener(null);
        mAvailabilitySwitcherLayout.setOnClickListener(null);
    }

    @Override
    public void onDateRangeSelected(long startDate, long endDate) {
        // Stores the range only; the subclass override forwards it to the presenter after this
        // runs.
        mQuotaDateRange = new QuotaDateRange(startDate, endDate);
    }

    /**
     * No-op here; the subclass overrides only onTaskFinished.
     */
    @Override
    public void onTaskStarted(@NonNull TaskConfig config) {

    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig config,
            @NonNull ResultContainer result) {

    }

    @Override
    public void onClick(View view) {
        // Ids other than the two rows are ignored.
        switch (view.getId()) {
            case R.id.date_range_layout:
                onDateRangeCalled();
                break;
            case R.id.switcher_layout:
                onAvailabilityToggleCheck();
                break;
        }
    }

    /**
     * Called when the date row is tapped.
     */
    protected abstract void onDateRangeCalled();

    /**
     * Called when the switch row is tapped; the row, not the switch itself, carries the listener.
     */
    protected abstract void onAvailabilityToggleCheck();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The value may be null, and onCreate then restores null.
        outState.putParcelable(KEY_SELECTED_DATE_RANGE, mQuotaDateRange);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_quota_block_group_details_availability;
    }
}
