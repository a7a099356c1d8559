/*
 * Dialog for choosing booking-search parameters: a date range and a date type (arrival, departure
 * or residence), all switched on or off by one toggle row. show() packs the initial range and type
 * into arguments, and setUpSelection() reads them back once the views exist. The date picker
 * reports back through onDateRangeSelected and the type spinner through onItemSelected; each
 * change re-runs updateSaveButton, which compares the current state with the prev* fields captured
 * at setup. save() passes the result to the target fragment through
 * BookingSearchParamsSelectionListener2; when parameters are off it sends null dates and type -1.
 */
package ru.ralnolio.hotelier.screen.booking.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoTextView;

import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.QuotaHelper;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingSearchFilterItem2;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingSearchTypeAdapter2;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.BaseDialogFragment;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionDialogFragment;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionListener;
import ru.ralnolio.hotelier.utils.widget.spinner.CloseableSpinner;

/**
 * Диалог для выбора параметров для поиска бронирования
 */

public class BookingSearchDialogFragment2 extends BaseDialogFragment
        implements DateRangeSelectionListener, BookingSearchTypeAdapter2.OnSearchTypeSelectionListener2, View.OnClickListener {
    /**
     * Used as the fragment tag, so show() can detect a dialog that is already added.
     */
    private static final String TAG = "BookingSearchDialogFragment2";
    private static final String KEY_DIALOG_ID = "dialog-id";
    private static final String KEY_START_DATE = "start-date";
    private static final String KEY_END_DATE = "end-date";
    private static final String KEY_FILTER_TYPE = "filter-type";
    /**
     * Request code given to the target link and the date picker; this class never reads it back.
     */
    private static final int IGNORE_CODE = 0;
    /**
     * Current switch state; prevUseParameters holds the state at opening and is the baseline for
     * enabling Save.
     */
    private boolean useParameters = false;
    private boolean prevUseParameters = false;

    protected View datesLayout;
    protected RobotoTextView dateTextView;
    protected View typeLayout;
    protected CloseableSpinner typeSpinner;
    /**
     * Currently chosen filter; its value is what save() reports.
     */
    protected BookingSearchFilterItem2 typeItem;
    protected RobotoTextView titleTextView;
    private RobotoButton mCancelBtn;
    private RobotoButton mSaveBtn;
    private RelativeLayout layoutUseParameters;
    private SwitchCompat swUseParameters;
    private BookingSearchTypeAdapter2 adapter;
    private ImageViewTouchListener touchListener = new ImageViewTouchListener();

    /**
     * dateRange changes with the picker, while prevDateRange keeps the range from the arguments
     * for comparison in updateSaveButton.
     */
    protected QuotaDateRange dateRange = null;
    protected QuotaDateRange prevDateRange = null;
    /**
     * Type value at opening, set in setUpTypeSelection.
     */
    private int prevType;

    /**
     * Returns without doing anything if a dialog with TAG is present. executePendingTransactions
     * attaches the new one at once, so a quick second call finds it and no duplicate appears.
     */
    public static void show(@NonNull FragmentManager fm, @NonNull Fragment target,
                            int resId, int filterType, @Nullable QuotaDateRange dateRange) {
        BookingSearchDialogFragment2 dialog = Views.findFragmentByTag(fm, TAG);
        if (dialog != null) {
            return;
        }
        dialog = newInstance(target, resId, filterType, dateRange == null ? null : dateRange.getStartDate(),
                dateRange != null ? dateRange.getEndDate() : null);
        fm.beginTransaction()
                .add(dialog, TAG)
                .commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /**
     * Also logs a screen view through AppDelegate. A missing bundle key stands for null, and
     * filterType -1 leaves the key out, so setUpSelection keeps typeItem null and falls back to
     * value 0.
     */
    @NonNull
    private static BookingSearchDialogFragment2 newInstance(@NonNull Fragment target, int resId,
                                                            int filterType,
                                                            @Nullable Long startDate, @Nullable Long endDate) {
        AppDelegate.get().gaScreen(AppDelegate.BOOKING_SEARCH_PARAMS_SCREEN_NAME);
        BookingSearchDialogFragment2 fragment = new BookingSearchDialogFragment2();
        Bundle args = new Bundle();
        args.putInt(KEY_DIALOG_ID, resId);
        if (startDate != null) {
            args.putLong(KEY_START_DATE, startDate);
        }
        if (endDate != null) {
            args.putLong(KEY_END_DATE, endDate);
        }
        if (filterType != -1) {
            args.putInt(KEY_FILTER_TYPE, filterType);
        }
        fragment.setArguments(args);
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialog);
        fragment.setTargetFragment(target, IGNORE_CODE);
        return fragment;
    }

    @Override
    public boolean canBeCanceled() {
        return true;
    }

    @Override
    @LayoutRes
    public int getLayoutId() {
        return R.layout.dlg_booking_search;
    }

    /**
     * Allows dates from one year before now to one year after now and pre-fills the current
     * selection; passing this as target sends the choice to onDateRangeSelected.
     */
    public void showDateRangeChooser() {
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        long minDate = calendar.getTimeInMillis();
        final Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.YEAR, 1);
        long maxDate = maxCalendar.getTimeInMillis();
        DateRangeSelectionDialogFragment.show(getActivity().getSupportFragmentManager(),
                this, IGNORE_CODE,
                minDate, maxDate, getSelectedDates(),
                false);
    }

    @Override
    public void initViews(View dialog) {
        mCancelBtn = Views.findById(dialog, R.id.dialog_btn_cancel);
        mSaveBtn = Views.findById(dialog, R.id.dialog_btn_save);
    }

    /**
     * Views must be found before setUpSelection, which uses the spinner, switch and layouts.
     * Example of the title casing: "booking SEARCH" becomes "Booking search".
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        typeLayout = Views.findById(view, R.id.type_layout);
        typeSpinner = Views.findById(view, R.id.type_spinner);
        datesLayout = Views.findById(view, R.id.date_range_layout);
        dateTextView = Views.findById(view, R.id.tvDateRange);
        titleTextView = Views.findById(view, R.id.title);
        layoutUseParameters = Views.findById(view, R.id.layoutUseParameters);
        swUseParameters = Views.findById(view, R.id.swUseParameters);
        String title = getString(R.string.booking_search_params);
        titleTextView.setText(title.substring(0,1).toUpperCase() + title.substring(1).toLowerCase());
        setUpSelection();
        updateSaveButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVisible = true;
    }

    /**
     * Listeners are attached here and cleared in onPause. adapter is created in setUpSelection
     * from onViewCreated, so it already exists at this point.
     */
    @Override
    public void onResume() {
        super.onResume();
        mCancelBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        datesLayout.setOnClickListener(this);
        adapter.setSearchTypeSelectionListener(this);
        layoutUseParameters.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mCancelBtn.setOnClickListener(null);
        mSaveBtn.setOnClickListener(null);
        typeLayout.setOnClickListener(null);
        datesLayout.setOnClickListener(null);
        adapter.setSearchTypeSelectionListener(null);
        layoutUseParameters.setOnClickListener(null);
    }

    /**
     * The whole row toggles the switch by hand, then setUseParameters applies the new checked
     * state.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.dialog_btn_cancel:
                cancel();
                break;
            case R.id.dialog_btn_save:
                save();
                break;
            case R.id.date_range_layout:
                onDateRangeCalled();
                break;
            case R.id.layoutUseParameters:
                swUseParameters.setChecked(!swUseParameters.isChecked());
                setUseParameters(swUseParameters.isChecked());
                break;
        }
    }

    private void cancel(){
        dismiss();
    }

    /**
     * With parameters on, a range without an end reports start as end, so a start-only range of S
     * sends (S, S, type). With parameters off it sends (null, null, -1).
     */
    private void save(){
        Fragment target = getTargetFragment();
        if (target == null) {
            dismiss();
        }
        if (target instanceof BookingSearchParamsSelectionListener2) {
            Long startDate = null;
            Long endDate = null;
            int type = -1;
            if (useParameters){
                startDate = dateRange.getStartDate();
                endDate = dateRange.getEndDate();
                type = typeItem.value;
                if (endDate == null){
                    endDate = startDate;
                }
            }
            ((BookingSearchParamsSelectionListener2) target).onBookingSearchParamSelected(startDate, endDate, type);
        }
        dismiss();
    }

    /**
     * A range is built only when a start date was passed; the end may stay null. A given range
     * also turns the switch on, and both useParameters and prevUseParameters become true.
     */
    private void setUpSelection() {
        //Получаем интересующие параметры
        Long startDate = null;
        if (getArguments().containsKey(KEY_START_DATE)) {
            startDate = getArguments().getLong(KEY_START_DATE);
        }
        Long endDate = null;
        if (getArguments().containsKey(KEY_END_DATE)) {
            endDate = getArguments().getLong(KEY_END_DATE);
        }
        if (startDate != null) {
            dateRange = new QuotaDateRange(startDate, endDate);
            prevDateRange = new QuotaDateRange(startDate, endDate);
        }
        if (dateRange != null){
            swUseParameters.setChecked(true);
            useParameters = true;
            prevUseParameters = true;
        }

        adapter = new BookingSearchTypeAdapter2(getContext());
        // The item values 0, 1 and 2 are the filter types matched against KEY_FILTER_TYPE and sent
        // by save().
        adapter.addAll(new BookingSearchFilterItem2(0,
                getString(R.string.booking_search_title_arrival_date)),
                new BookingSearchFilterItem2(1,
                        getString(R.string.booking_search_title_departure_date)),
                new BookingSearchFilterItem2(2,
                        getString(R.string.booking_search_title_residence_date)));
        typeSpinner.setAdapter(adapter);
        // Matching is by value; an unknown value leaves typeItem null, and setUpTypeSelection then
        // substitutes value 0.
        if (getArguments().containsKey(KEY_FILTER_TYPE)) {
            int filterType = getArguments().getInt(KEY_FILTER_TYPE);
            for (BookingSearchFilterItem2 item : adapter.getItems()) {
                if (item.value == filterType) {
                    typeItem = item;
                    break;
                }
            }
        }
        // setUpTypeSelection records prevType before updateSaveButton reads it, and the enable
        // calls grey out the controls when parameters start off.
        setUpTypeSelection();
        setUpSelectedDates();
        updateSaveButton();
        enableDateRange(useParameters);
        enableType(useParameters);
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        return false;
    }

    /**
     * If the switch is unchanged, Save needs both ranges present and a changed start, end or type.
     * If the switch was turned on, it needs a range. If it was turned off, Save is enabled.
     * Example: opened with a range, switch turned off → enabled. Opened empty, switch on, no range
     * chosen → disabled.
     */
    private void updateSaveButton() {
        boolean buttonEnabled = true;
        if (prevUseParameters == useParameters) {
            if (dateRange == null) {
                buttonEnabled = false;
            } else {
                if (prevDateRange == null) {
                    buttonEnabled = false;
                } else {
                    buttonEnabled = (dateRange.getStartDate() != prevDateRange.getStartDate()
                            || dateRange.getEndDate() != prevDateRange.getEndDate())
                            || prevType != typeItem.value;
                }
            }
        } else if (useParameters) {
            if (dateRange == null) {
                buttonEnabled = false;
            }
        }
        mSaveBtn.setEnabled(buttonEnabled);
    }

    /**
     * Callback from the date picker; only dateRange changes, and prevDateRange stays as the
     * baseline.
     */
    @Override
    public void onDateRangeSelected(long dateFrom, long dateTo) {
        dateRange = new QuotaDateRange(dateFrom, dateTo);
        setDateRangeDescription(getDateRangeText(dateRange));
        updateSaveButton();
    }

    /**
     * Adapter callback; closes the spinner popup after recording the choice.
     */
    @Override
    public void onItemSelected(@NonNull BookingSearchFilterItem2 item, int position) {
        selectType(item, position);
        typeSpinner.dismiss();
        updateSaveButton();
    }

    @NonNull
    private String getDateRangeText(@Nullable QuotaDateRange dateRange) {
        if (dateRange != null) {
            return QuotaHelper.getDateRangeString(getContext(), dateRange);
        } else {
            return getString(R.string.quota_group_block_date_range_not_selected);
        }
    }

    protected void onDateRangeCalled() {
        showDateRangeChooser();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Keeps typeItem, the adapter highlight and the spinner position in step; position is -1 when
     * the value was not found by getTypeIndex.
     */
    public void selectType(@Nullable BookingSearchFilterItem2 item, int position) {
        typeItem = item;
        adapter.setSelectionIndex(position);
        typeSpinner.setSelection(position);
    }

    /**
     * A disabled control is drawn at half opacity.
     */
    public void enableDateRange(boolean enable) {
        datesLayout.setEnabled(enable);
        datesLayout.setAlpha(enable ? 1f : 0.5f);
    }

    public void enableType(boolean enable) {
        typeLayout.setEnabled(enable);
        typeLayout.setAlpha(enable ? 1f : 0.5f);
        typeSpinner.setEnabled(enable);
    }

    private void setUpSelectedDates() {
        setDateRangeDescription(getDateRangeText(getSelectedDates()));
    }

    /**
     * Linear search by value; returns -1 when no item matches.
     */
    private static int getTypeIndex(@NonNull List<BookingSearchFilterItem2> items, int itemValue) {
        for (int i = 0, count = items.size(); i < count; i++) {
            if (items.get(i).value == itemValue) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The fallback item has value 0 but a different label string from the list item. The index is
     * looked up by value, so it lands on list position 0.
     */
    private void setUpTypeSelection() {
        BookingSearchFilterItem2 type = getTypeSelection();
        if (type == null) {
            type = new BookingSearchFilterItem2(0,
                    getString(R.string.booking_search_booking_type_arrival_date));
        }
        int selectionIndex = getTypeIndex(getTypeItems(), type.value);
        selectType(type, selectionIndex);
        prevType = type.value;
    }

    @Nullable
    public BookingSearchFilterItem2 getTypeSelection() {
        return typeItem;
    }

    public List<BookingSearchFilterItem2> getTypeItems() {
        return adapter.getItems();
    }

    @Nullable
    public QuotaDateRange getSelectedDates() {
        return dateRange;
    }

    public void setDateRangeDescription(@NonNull String text) {
        dateTextView.setText(text);
    }

    /**
     * Controls are enabled before the flag is stored, and updateSaveButton runs last so it reads
     * the new flag.
     */
    public void setUseParameters(boolean use){
        enableDateRange(use);
        enableType(use);
        useParameters = use;
        updateSaveButton();
    }
}
