/*
 * A date picker dialog that lets the user choose one date or a range and hands the result back to
 * the fragment that opened it. Each static show overload builds the dialog through newInstance,
 * which packs the dates and mode flags into the arguments bundle; at most one instance is added
 * per FragmentManager, keyed by TAG. When the view is created, the picker's saved state is
 * restored first and the arguments only fill what is still empty. While the dialog is resumed,
 * picker callbacks update the header and enable or disable Save. Save passes the selection to the
 * target fragment through DateSelectionListener or DateRangeSelectionListener, then dismisses.
 */
package ru.ralnolio.hotelier.utils.widget.dialog.daterange;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoTextView;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.BaseDialogFragment;
import ru.ralnolio.hotelier.utils.widget.calendar.DateRangeSelectorView;
import ru.ralnolio.hotelier.utils.widget.calendar.DateSelectionListener;
import ru.ralnolio.hotelier.utils.widget.calendar.OnDateRangeSelectListener;

public class DateRangeSelectionDialogFragment extends BaseDialogFragment implements OnDateRangeSelectListener {

    /**
     * Fragment tag used both to add the dialog and to detect an instance already shown, so
     * repeated show calls open nothing new.
     */
    private static final String TAG = "DateRangeSelectionDialogFragment";

    /**
     * Argument keys. The four date keys are written only when the caller passed a non-null value,
     * so containsKey tells whether a date was supplied.
     */
    private static final String KEY_DIALOG_ID = "dialog-id";
    private static final String KEY_START_DATE = "start-date";
    private static final String KEY_END_DATE = "end-date";

    private static final String KEY_MIN_DATE = "min-date";
    private static final String KEY_MAX_DATE = "max-date";

    /**
     * Keys under which onSaveInstanceState stores the header texts.
     */
    private static final String KEY_TITLE_YEAR = "title-year";
    private static final String KEY_TITLE_RANGE = "title-range";
    private static final String KEY_IS_SINGLE_DATE_SELECTION_MODE = "is-single-date-selection-mode";
    private static final String KEY_IS_ONLY_RANGE_DATE_SELECTION_MODE = "is-only-range-date-selection-mode";
    private static final String KEY_IS_USE_PROVIDER_CALENDAR = "use-provider-calendar";

    /**
     * Request code handed to setTargetFragment. Results go back through listener interfaces on the
     * target, not through this code.
     */
    private static final int IGNORE_CODE = 0;

    /**
     * Calendar widget holding the current selection and date limits; Save and the button state
     * read the selection from it.
     */
    private DateRangeSelectorView mRangeView;

    private RobotoTextView mTitleView;
    private RobotoTextView mTitleYear;
    private RobotoTextView mTitleRange;

    private RobotoButton mCancelBtn;
    private RobotoButton mSaveBtn;

    /**
     * Single-date picker with no preset date and no limits. Like every overload, it returns
     * without doing anything if a fragment with TAG is already in fm.
     */
    public static void show(@NonNull final FragmentManager fm,
                            @NonNull final Fragment target,
                            final int dialogId) {

        if (Views.findFragmentByTag(fm, TAG) != null) {
            return;
        }

        final DateRangeSelectionDialogFragment dialog = DateRangeSelectionDialogFragment.newInstance(
                target, dialogId, true, null, null, null, null, false, false);

        // commitAllowingStateLoss lets the dialog be added even after the host saved its state.
        // executePendingTransactions applies the add at once, so a second show call made right
        // away finds the fragment by TAG and returns.
        fm.beginTransaction()
                .add(dialog, TAG)
                .commitAllowingStateLoss();
        fm.executePendingTransactions();

        AppDelegate.get().gaScreen(AppDelegate.DATEPICKER_SCREEN_NAME);
    }

    /**
     * Single-date picker that preselects pickedDate as the start date and is bounded by minDate
     * and maxDate. Any null argument is left out of the bundle.
     */
    public static void show(@NonNull final FragmentManager fm,
                            @NonNull final Fragment target,
                            @Nullable Long minDate,
                            @Nullable Long maxDate,
                            @Nullable Long pickedDate,
                            final int dialogId) {

        if (Views.findFragmentByTag(fm, TAG) != null) {
            return;
        }

        final DateRangeSelectionDialogFragment dialog = DateRangeSelectionDialogFragment.newInstance(
                target, dialogId, true, pickedDate, null, minDate, maxDate, false, false);

        fm.beginTransaction()
                .add(dialog, TAG)
                .commitAllowingStateLoss();
        fm.executePendingTransactions();

        AppDelegate.get().gaScreen(AppDelegate.DATEPICKER_SCREEN_NAME);
    }

    /**
     * Single-date picker with no preselection, bounded by minDate and maxDate.
     */
    public static void show(@NonNull final FragmentManager fm,
                            @NonNull final Fragment target,
                            final int dialogId,
                            @Nullable Long minDate,
                            @Nullable Long maxDate) {

        if (Views.findFragmentByTag(fm, TAG) != null) {
            return;
        }

        final DateRangeSelectionDialogFragment dialog = DateRangeSelectionDialogFragment.newInstance(
                target, dialogId, true, null, null, minDate, maxDate, false, false);

        fm.beginTransaction()
                .add(dialog, TAG)
                .commitAllowingStateLoss();
        fm.executePendingTransactions();

        AppDelegate.get().gaScreen(AppDelegate.DATEPICKER_SCREEN_NAME);
    }

    /**
     * Range picker that preselects the start and end of dateRange (both absent when dateRange is
     * null) within the given limits. With isOnlyRangeDateSelectionMode set, Save stays disabled
     * until an end date is chosen.
     */
    public static void show(@NonNull final FragmentManager fm,
                            @NonNull final Fragment target,
                            int dialogId,
                            @Nullable Long minDate,
                            @Nullable Long maxDate,
                            @Nullable QuotaDateRange dateRange,
                            boolean isOnlyRangeDateSelectionMode) {

        if (Views.findFragmentByTag(fm, TAG) != null) {
            return;
        }

        final DateRangeSelectionDialogFragment dialog = DateRangeSelectionDialogFragment.newInstance(
                target,
                dialogId,
                false,
                dateRange == null ? null : dateRange.getStartDate(),
                dateRange == null ? null : dateRange.getEndDate(),
                minDate,
                maxDate,
                isOnlyRangeDateSelectionMode,
                false
        );

        fm.beginTransaction()
                .add(dialog, TAG)
                .commitAllowingStateLoss();
        fm.executePendingTransactions();

        AppDelegate.get().gaScreen(AppDelegate.DATEPICKER_SCREEN_NAME);
    }

    /**
     * Range picker that preselects dateRange, with no date limits and no end-date requirement.
     */
    public static void show(@NonNull final FragmentManager fm,
                            @NonNull final Fragment target,
                            int dialogId,
                            @Nullable QuotaDateRange dateRange) {

        if (Views.findFragmentByTag(fm, TAG) != null) {
            return;
        }

        final DateRangeSelectionDialogFragment dialog = DateRangeSelectionDialogFragment.newInstance(
                target,
                dialogId,
                false,
                dateRange == null ? null : dateRange.getStartDate(),
                dateRange == null ? null : dateRange.getEndDate(),
                null,
                null,
                false,
                false
        );

        fm.beginTransaction()
                .add(dialog, TAG)
                .commitAllowingStateLoss();
        fm.executePendingTransactions();

        AppDelegate.get().gaScreen(AppDelegate.DATEPICKER_SCREEN_NAME);
    }

    /**
     * Same as the previous overload, but it also passes useProviderCalendar on to the calendar
     * view.
     */
    public static void show(@NonNull final FragmentManager fm,
                            @NonNull final Fragment target,
                            int dialogId,
                            @Nullable QuotaDateRange dateRange,
                            boolean useProviderCalendar) {

        if (Views.findFragmentByTag(fm, TAG) != null) {
            return;
        }

        final DateRangeSelectionDialogFragment dialog = DateRangeSelectionDialogFragment.newInstance(
                target,
                dialogId,
                false,
                dateRange == null ? null : dateRange.getStartDate(),
                dateRange == null ? null : dateRange.getEndDate(),
                null,
                null,
                false,
                useProviderCalendar
        );

        fm.beginTransaction()
                .add(dialog, TAG)
                .commitAllowingStateLoss();
        fm.executePendingTransactions();

        AppDelegate.get().gaScreen(AppDelegate.DATEPICKER_SCREEN_NAME);
    }

    /**
     * Single-date picker that preselects pickedDate, with no date limits.
     */
    public static void show(@NonNull final FragmentManager fm,
                            @NonNull final Fragment target,
                            @Nullable Long pickedDate,
                            final int dialogId) {

        if (Views.findFragmentByTag(fm, TAG) != null) {
            return;
        }

        final DateRangeSelectionDialogFragment dialog = DateRangeSelectionDialogFragment.newInstance(
                target, dialogId, true, pickedDate, null, null, null, false, false);

        fm.beginTransaction()
                .add(dialog, TAG)
                .commitAllowingStateLoss();
        fm.executePendingTransactions();

        AppDelegate.get().gaScreen(AppDelegate.DATEPICKER_SCREEN_NAME);
    }

    /**
     * Builds an unattached dialog whose whole configuration lives in its arguments, so a
     * framework-recreated instance reads the same values. The style drops the default frame, and
     * the target fragment set here is the one notified on Save.
     */
    @NonNull
    private static DateRangeSelectionDialogFragment newInstance(@NonNull Fragment targetFragment,
                                                                int dialogId,
                                                                boolean isSingleDateSelectionMode,
                                                                @Nullable Long startDate,
                                                                @Nullable Long endDate,
                                                                @Nullable Long minDate,
                                                                @Nullable Long maxDate,
                                                                boolean isOnlyRangeDateSelectionMode,
                                                                boolean useProviderCalendar) {
        final DateRangeSelectionDialogFragment dialog = new DateRangeSelectionDialogFragment();

        final Bundle extras = new Bundle();
        extras.putInt(KEY_DIALOG_ID, dialogId);

        // Nulls are skipped rather than stored, because a Bundle long cannot hold null. Readers
        // use containsKey to tell an omitted value from a real one.
        if (startDate != null) extras.putLong(KEY_START_DATE, startDate);
        if (endDate != null) extras.putLong(KEY_END_DATE, endDate);
        if (minDate != null) extras.putLong(KEY_MIN_DATE, minDate);
        if (maxDate != null) extras.putLong(KEY_MAX_DATE, maxDate);

        // The three boolean flags are always written, so later reads can call getBoolean directly.
        extras.putBoolean(KEY_IS_SINGLE_DATE_SELECTION_MODE, isSingleDateSelectionMode);
        extras.putBoolean(KEY_IS_ONLY_RANGE_DATE_SELECTION_MODE, isOnlyRangeDateSelectionMode);

        extras.putBoolean(KEY_IS_USE_PROVIDER_CALENDAR, useProviderCalendar);
        dialog.setArguments(extras);
        dialog.setStyle(STYLE_NO_FRAME, R.style.CustomDialog);
        dialog.setTargetFragment(targetFragment, IGNORE_CODE);

        return dialog;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // The picker's saved selection is restored before the arguments are applied. Because
        // setUpDateSelection only writes fields that are still null, after recreation the user's
        // last choice wins over the initial dates. This relies on initViews having already
        // assigned mRangeView.
        super.onViewCreated(view, savedInstanceState);

        mRangeView.restoreState(savedInstanceState);

        setUpDateSelection();

        setUpTitle(isSingleDateSelectionMode());
        setUpButtons();
    }

    private void setUpDateSelection() {

        // Each preset is copied only if the picker has no value yet and the caller supplied one.
        // For example, a restored start date is kept and the start date in the arguments is
        // ignored.
        if (mRangeView.getStartDate() == null && getArguments().containsKey(KEY_START_DATE))
            mRangeView.setStartDate(getArguments().getLong(KEY_START_DATE));

        if (mRangeView.getEndDate() == null && getArguments().containsKey(KEY_END_DATE))
            mRangeView.setEndDate(getArguments().getLong(KEY_END_DATE));

        if (mRangeView.getMinDate() == null && getArguments().containsKey(KEY_MIN_DATE))
            mRangeView.setMinDate(getArguments().getLong(KEY_MIN_DATE));

        if (mRangeView.getMaxDate() == null && getArguments().containsKey(KEY_MAX_DATE))
            mRangeView.setMaxDate(getArguments().getLong(KEY_MAX_DATE));

        // The mode flags are pushed to the picker before setUpContent is called.
        if (getArguments().containsKey(KEY_IS_USE_PROVIDER_CALENDAR)) {
            mRangeView.setUseProviderCalendar(getArguments().getBoolean(KEY_IS_USE_PROVIDER_CALENDAR));
        }

        if (getArguments().containsKey(KEY_IS_SINGLE_DATE_SELECTION_MODE)) {
            mRangeView.setSingleDateSelectionMode(getArguments().getBoolean(KEY_IS_SINGLE_DATE_SELECTION_MODE));
        }

        mRangeView.setUpContent();

        // The header is filled only when a start date exists. The end date may still be null here,
        // as it always is in single-date mode.
        if (mRangeView.getStartDate() != null)
            updateDate(mRangeView.getStartDate(), mRangeView.getEndDate());
    }

    @Override
    public void initViews(final View view) {

        mTitleView = Views.findById(view, R.id.calendar_title);
        mTitleYear = Views.findById(view, R.id.calendar_title_year);
        mTitleRange = Views.findById(view, R.id.calendar_title_range);
        mRangeView = Views.findById(view, R.id.date_range_selector);

        mCancelBtn = Views.findById(view, R.id.dialog_btn_cancel);
        mSaveBtn = Views.findById(view, R.id.dialog_btn_save);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVisible = true;
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        return false;
    }

    /**
     * Picks the single-date or the range heading from the selection mode.
     */
    private void setUpTitle(final boolean singleDateMode) {
        mTitleView.setText(getString(singleDateMode ? R.string.calendar_range_title_single : R.string.calendar_range_title_range));
    }

    /**
     * Sets the initial state of Save: at least one date must be set, and in only-range mode the
     * end date is required too. For example, a start date with no end enables Save normally but
     * disables it when the only-range flag is set.
     */
    private void setUpButtons() {

        final boolean isDateSelected = mRangeView.getStartDate() != null || mRangeView.getEndDate() != null;

        mSaveBtn.setEnabled(isDateSelected
                && (!isOnlyRangeDateSelectionMode() || mRangeView.getEndDate() != null));
    }

    @Override
    public void onResume() {
        super.onResume();
        mRangeView.setOnDateRangeSelectListener(this);

        mCancelBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mRangeView.setOnDateRangeSelectListener(null);

        mCancelBtn.setOnClickListener(null);
        mSaveBtn.setOnClickListener(null);
    }

    @Override
    public void onDateSelected(final long startDate) {

        updateDate(startDate, null);
        mSaveBtn.setEnabled(true);
    }

    @Override
    public void onDateSelected(final long startDate, final @Nullable Long endDate) {

        updateDate(startDate, endDate);

        if (isOnlyRangeDateSelectionMode() && endDate == null) {
            mSaveBtn.setEnabled(false);
        } else
            mSaveBtn.setEnabled(true);

    }

    /**
     * Rewrites the header year and range texts through DateTimeUtils, passing a null endDate
     * through unchanged.
     */
    public void updateDate(final long startDate,
                           final @Nullable Long endDate) {

        mTitleYear.setText(DateTimeUtils.getYearRange(getContext(), startDate, endDate));
        mTitleRange.setText(DateTimeUtils.getRangeDate(getContext(), startDate, endDate));
    }

    @Override
    public void onSelectionReset() {

        mTitleYear.setText("");
        mTitleRange.setText("");

        mSaveBtn.setEnabled(false);
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        if (v.getId() == R.id.dialog_btn_cancel)
            cancel();
        else if (v.getId() == R.id.dialog_btn_save)
            save();
    }

    /**
     * Closes dialog.
     */
    private void cancel() {
        dismiss();
    }

    /**
     * Closes dialog. Notifies {@link DateRangeSelectionListener} about user's selected range.
     */
    private void save() {

        // Nothing is delivered when there is no target fragment or no start date; the dialog
        // simply closes.
        final Fragment target = getTargetFragment();
        Long startDate = mRangeView.getStartDate();

        if (target == null || startDate == null) {
            dismiss();
            return;
        }

        // Single mode hands only the start date to a DateSelectionListener target. A target that
        // implements the wrong interface receives nothing, and the dialog still closes.
        if (isSingleDateSelectionMode()) {
            if (target instanceof DateSelectionListener) {
                ((DateSelectionListener) target).onDateSelected(startDate);
            }
        } else {
            if (target instanceof DateRangeSelectionListener) {

                Long endDate = mRangeView.getEndDate();
                // A range with no end is sent as a one-day range. For example, start 1000 with a
                // null end gives onDateRangeSelected(1000, 1000).
                if (endDate == null) endDate = startDate;
                ((DateRangeSelectionListener) target).onDateRangeSelected(startDate, endDate);
            }
        }

        dismiss();
    }

    /**
     * The mode flags are read from the arguments on every call, so they always match what
     * newInstance stored.
     */
    private boolean isSingleDateSelectionMode() {
        return getArguments().getBoolean(KEY_IS_SINGLE_DATE_SELECTION_MODE);
    }

    private boolean isOnlyRangeDateSelectionMode() {
        return getArguments().getBoolean(KEY_IS_ONLY_RANGE_DATE_SELECTION_MODE);
    }

    private boolean isUseProviderCalendar() {
        return getArguments().getBoolean(KEY_IS_USE_PROVIDER_CALENDAR);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        mRangeView.saveState(outState);

        outState.putString("mTitle", mTitleView.getText().toString());
        outState.putString(KEY_TITLE_YEAR, mTitleYear.getText().toString());
        outState.putString(KEY_TITLE_RANGE, mTitleRange.getText().toString());
    }

    @Override
    @LayoutRes
    public int getLayoutId() {
        return R.layout.dlg_date_range;
    }

    @Override
    public boolean canBeCanceled() {
        return true;
    }
}
