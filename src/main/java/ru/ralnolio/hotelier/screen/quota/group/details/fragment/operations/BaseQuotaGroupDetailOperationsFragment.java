/*
 * Backs the quota-group operations screen: it binds the category, type, action, value and date
 * views and routes user input to abstract hooks that a subclass implements. Views are bound in
 * onViewCreated. The group details come from the fragment arguments in onCreate. The chosen date
 * range lives in mQuotaDateRange, which is restored in onCreate and saved in onSaveInstanceState.
 * Click, focus and text listeners are attached only between onResume and onPause, so input reaches
 * the hooks only while the fragment is resumed.
 */
package ru.ralnolio.hotelier.screen.quota.group.details.fragment.operations;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.devspark.robototextview.widget.RobotoEditText;
import com.devspark.robototextview.widget.RobotoTextView;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.OnQuotaValueChangeListener;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaGroupDetails;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaOperationTypeItem;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaTypeItem;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.screen.quota.group.details.fragment.AbstractQuotaGroupDetailsFragment;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionListener;
import ru.ralnolio.hotelier.utils.widget.editor.IconifiedEditor;
import ru.ralnolio.hotelier.utils.widget.spinner.CloseableSpinner;

abstract class BaseQuotaGroupDetailOperationsFragment extends AbstractQuotaGroupDetailsFragment
        implements DateRangeSelectionListener, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Argument key for the QuotaGroupDetails; onCreate reads it from getArguments without a check,
     * so the creator must always set it.
     */
    protected static final String KEY_REQUEST_DETAILS = "request-details";

    /**
     * Saved-state key under which mQuotaDateRange survives recreation.
     */
    protected static final String KEY_SELECTED_DATE_RANGE = "selected-date-range";

    protected RobotoTextView mCategoryName;

    protected View mQuotaTypeLayout;

    protected View mOperationTypeLayout;

    protected CloseableSpinner mQuotaTypeSpinner;

    protected CloseableSpinner mOperationTypeSpinner;

    protected IconifiedEditor mOperationValueEdit;

    protected View mDatesLayout;

    protected RobotoTextView mDateTextView;

    protected QuotaOperationTypeItem mOperationItem;

    protected QuotaTypeItem mTypeItem;

    protected QuotaGroupDetails mDetails;

    /**
     * Forwards every text change to onInputTextChanged with only the resulting text; the length
     * argument is dropped.
     */
    @NonNull
    private final OnQuotaValueChangeListener mValueChangeListener = new OnQuotaValueChangeListener(0) {
        @Override
        public void onTextChanged(int length, @NonNull String results) {
            BaseQuotaGroupDetailOperationsFragment.this.onInputTextChanged(results);
        }
    };

    /**
     * Null until the user picks a range or a saved range is restored; onDateRangeSelected replaces
     * it with a new object each time.
     */
    protected QuotaDateRange mQuotaDateRange;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mCategoryName = Views.findById(view, R.id.category_name);
        mQuotaTypeLayout = Views.findById(view, R.id.type_layout);
        mQuotaTypeSpinner = Views.findById(view, R.id.type_spinner);
        mOperationTypeLayout = Views.findById(view, R.id.action_layout);
        mOperationTypeSpinner = Views.findById(view, R.id.action_spinner);
        mOperationValueEdit = Views.findById(view, R.id.et_quota_value);
        mDatesLayout = Views.findById(view, R.id.date_range_layout);
        mDateTextView = Views.findById(view, R.id.tvDateRange);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle state) {
        super.onCreate(state);
        final Bundle arguments = getArguments();
        mDetails = arguments.getParcelable(KEY_REQUEST_DETAILS);
        // State is null on first creation; on recreation the saved range comes back, and it can
        // still be null if no range was ever chosen.
        if (state != null) {
            mQuotaDateRange = state.getParcelable(KEY_SELECTED_DATE_RANGE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are registered here and cleared in onPause, so clicks, edits and focus changes
        // while paused never reach the abstract hooks.
        mQuotaTypeLayout.setOnClickListener(this);
        mOperationTypeLayout.setOnClickListener(this);
        mDatesLayout.setOnClickListener(this);
        mOperationValueEdit.addTextChangeListener(mValueChangeListener);
        mOperationValueEdit.setOnFocusChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        mQuotaTypeLayout.setOnClickListener(null);
        mOperationTypeLayout.setOnClickListener(null);
        mDatesLayout.setOnClickListener(null);
        // The same final listener instance that onResume added is removed, so each add is paired
        // with its remove.
        mOperationValueEdit.removeTextChangeListener(mValueChangeListener);
        mOperationValueEdit.setOnFocusChangeListener(null);
    }

    @Override
    public void onDateRangeSelected(long dateFrom, long dateTo) {
        // Only records the range; subclasses override this to react after calling super.
        mQuotaDateRange = new QuotaDateRange(dateFrom, dateTo);
    }

    @Override
    public void onClick(View v) {
        // Each of the three layouts registered in onResume maps to one hook; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.type_layout:
                onQuotaTypeSpinnerClick();
                break;
            case R.id.action_layout:
                onActionTypeSpinnerClick();
                break;
            case R.id.date_range_layout:
                onDateRangeCalled();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // May store null when no range has been chosen; onCreate then restores null.
        outState.putParcelable(KEY_SELECTED_DATE_RANGE, mQuotaDateRange);
    }

    protected abstract void onQuotaTypeSpinnerClick();

    protected abstract void onActionTypeSpinnerClick();

    protected abstract void onDateRangeCalled();

    protected abstract void onInputTextChanged(@NonNull String text);

    @Override
    public int getLayoutId() {
        return R.layout.fmt_quota_block_group_details_operations;
    }

    @Override
    public void onTaskStarted(@NonNull final TaskConfig task) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast requires the focused view to be a RobotoEditText; this listener is attached to
        // mOperationValueEdit in onResume.
        final String text = ((RobotoEditText) v).getText().toString();
        onFocusChanged(text, hasFocus);
    }

    protected abstract void onFocusChanged(@NonNull String inputText,
                                           boolean haveFocus);

    /**
     * Empty by default; subclasses override this to handle loader results.
     */
    @Override
    public void onTaskFinished(@NonNull final TaskConfig task, @NonNull final ResultContainer result) {

    }
}
