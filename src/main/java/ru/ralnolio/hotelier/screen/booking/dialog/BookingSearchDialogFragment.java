/*
 * A settings dialog for booking search. It lets the user switch the search parameters on or off,
 * choose which date field to filter by from a spinner, and pick a date range through a nested
 * range dialog. It then passes the result to the fragment that opened it. show() packs the
 * starting values into the arguments bundle, and setUpSelection() reads them back once the view
 * exists. setUpSelection() also stores "prev" copies of that opening state, which
 * updateSaveButton() compares against so Save is enabled only after a real change. Click and
 * adapter listeners are attached in onResume() and removed in onPause().
 */
package ru.ralnolio.hotelier.screen.booking.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoTextView;

import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.QuotaHelper;
import ru.ralnolio.hotelier.content.model.booking.request.BookingFilterType;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingSearchFilterItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingSearchTypeAdapter;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.BaseDialogFragment;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionDialogFragment;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionListener;
import ru.ralnolio.hotelier.utils.widget.spinner.CloseableSpinner;

public class BookingSearchDialogFragment extends BaseDialogFragment
        implements DateRangeSelectionListener, BookingSearchTypeAdapter.OnSearchTypeSelectionListener, View.OnClickListener{

    private static final String KEY_DIALOG_ID = "dialog-id";
    private static final String KEY_START_DATE = "start-date";
    private static final String KEY_END_DATE = "end-date";
    private static final String KEY_FILTER_TYPE = "filter-type";
    /**
     * Used as the target-fragment request code; the result is delivered by a direct listener call
     * in save(), so the code carries no meaning.
     */
    private static final int IGNORE_CODE = 0;

    private static final String TAG = BookingSearchDialogFragment.class.getSimpleName();

    protected View typeLayout;
    protected CloseableSpinner typeSpinner;
    protected View datesLayout;
    protected RobotoTextView dateTextView;
    protected RobotoTextView titleTextView;
    protected BookingSearchFilterItem typeItem;
    /**
     * Stays null until the arguments or the nested range dialog supply a range; the date text
     * shows the "not selected" string while it is null.
     */
    protected QuotaDateRange dateRange = null;
    private RobotoButton mCancelBtn;
    private RobotoButton mSaveBtn;
    private RelativeLayout layoutUseParameters;
    private SwitchCompat swUseParameters;

    private BookingSearchTypeAdapter adapter;

    /**
     * Tracks the live switch state, while the prev* fields below keep the state the dialog opened
     * with and are read only for change detection.
     */
    private boolean useParameters = false;

    private boolean prevUseParameters = false;
    private String prevType;
    protected QuotaDateRange prevDateRange = null;

    private ImageViewTouchListener touchListener = new ImageViewTouchListener();

    public static void show(@NonNull FragmentManager fragmentManager, @NonNull Fragment targetFragment,
                            int dialogId, @Nullable String filterType, @Nullable QuotaDateRange dateRange) {

        // If a dialog with this tag is already attached, the call does nothing, so repeated taps
        // cannot stack two dialogs.
        BookingSearchDialogFragment previousFragment = Views.findFragmentByTag(
                fragmentManager, TAG);
        if (previousFragment != null) {
            return;
        }

        // The range is split into nullable longs because the bundle holds only primitives; a
        // missing key later means "no value".
        Long startDate = dateRange == null ? null : dateRange.getStartDate();
        Long endDate = dateRange == null ? null : dateRange.getEndDate();

        BookingSearchDialogFragment dateRangeSelectionDialog = newInstance(
                targetFragment, dialogId, filterType, startDate, endDate);

        fragmentManager
                .beginTransaction()
                .add(dateRangeSelectionDialog, TAG)
                .commitAllowingStateLoss();
        // Runs the add at once, so the dialog is findable by tag right away and a second show()
        // call hits the guard above.
        fragmentManager.executePendingTransactions();
    }

    @NonNull
    private static BookingSearchDialogFragment newInstance(@NonNull Fragment targetFragment, int dialogId,
                                                           @Nullable String filterType,
                                                           @Nullable Long startDate, @Nullable Long endDate) {

        // The analytics screen event fires each time an instance is built through show().
        AppDelegate.get().gaScreen(AppDelegate.BOOKING_SEARCH_PARAMS_SCREEN_NAME);

        BookingSearchDialogFragment fragment = new BookingSearchDialogFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_DIALOG_ID, dialogId);
        // Keys are written only for non-null values, because setUpSelection() uses containsKey()
        // to turn absence back into null.
        if (startDate != null) {
            args.putLong(KEY_START_DATE, startDate);
        }

        if (endDate != null) {
            args.putLong(KEY_END_DATE, endDate);
        }

        if (filterType != null){
            args.putString(KEY_FILTER_TYPE, filterType);
        }

        fragment.setArguments(args);
        fragment.setStyle(STYLE_NO_FRAME, R.style.CustomDialog);
        // The target fragment is where save() looks for the result listener.
        fragment.setTargetFragment(targetFragment, IGNORE_CODE);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        typeLayout = Views.findById(view, R.id.type_layout);
        typeSpinner = Views.findById(view, R.id.type_spinner);
        datesLayout = Views.findById(view, R.id.date_range_layout);
        dateTextView = Views.findById(view, R.id.tvDateRange);
        titleTextView = Views.findById(view, R.id.title);
        layoutUseParameters = Views.findById(view, R.id.layoutUseParameters);
        swUseParameters = Views.findById(view, R.id.swUseParameters);

        String title = getString(R.string.booking_search_params);
        // Forces sentence case, so a title like "SEARCH PARAMS" becomes "Search params";
        // substring(0, 1) needs a non-empty string.
        title = title.substring(0, 1).toUpperCase() + title.substring(1).toLowerCase();
        titleTextView.setText(title);

        setUpSelection();
        updateSaveButton();
    }

    private void setUpSelection() {
        // The end date may be absent while the start is present, which gives a range with a null
        // end; an end without a start is ignored.
        Long startDate = getArguments().containsKey(KEY_START_DATE) ? getArguments().getLong(KEY_START_DATE) : null;
        Long endDate = getArguments().containsKey(KEY_END_DATE) ? getArguments().getLong(KEY_END_DATE) : null;

        if (startDate != null) {
            dateRange = new QuotaDateRange(startDate, endDate);
            prevDateRange = new QuotaDateRange(startDate, endDate);
        }

        // A supplied range means parameters were already in use, so the switch, the live flag and
        // the prev flag are all set on, and opening counts as no change.
        if (dateRange != null) {
            swUseParameters.setChecked(true);
            useParameters = true;
            prevUseParameters = true;
        }

        adapter = new BookingSearchTypeAdapter(getContext());
        // Six filter types in a fixed order; a list position here is the index used for the
        // spinner and adapter selection.
        adapter.addAll(
                new BookingSearchFilterItem(BookingFilterType.FilterArrivalDate, getString(R.string.booking_search_title_arrival_date))
                ,
                new BookingSearchFilterItem(BookingFilterType.FilterDepartureDate, getString(R.string.booking_search_title_departure_date))
                ,
                new BookingSearchFilterItem(BookingFilterType.FilterResidenceDate, getString(R.string.booking_search_title_residence_date))
                ,
                new BookingSearchFilterItem(BookingFilterType.FilterBookingDate, getString(R.string.booking_search_title_booking_date))
                ,
                new BookingSearchFilterItem(BookingFilterType.FilterCancellationDate, getString(R.string.booking_search_title_cancellation_date))
                ,
                new BookingSearchFilterItem(BookingFilterType.FilterModificationDate, getString(R.string.booking_search_title_modification_date))
        );
        typeSpinner.setAdapter(adapter);

        // Matches the stored type by name, ignoring case; if nothing matches, typeItem stays null
        // and setUpTypeSelection() falls back to arrival date.
        if (getArguments().containsKey(KEY_FILTER_TYPE)){
            String filterType = getArguments().getString(KEY_FILTER_TYPE);
            for (BookingSearchFilterItem item : adapter.getItems()
                 ) {
                if (item.name.equalsIgnoreCase(filterType)){
                   typeItem = item;
                   break;
                }
            }
        }

        // Must run before updateSaveButton(), because it sets prevType, which the unchanged-toggle
        // branch compares by calling equals on it.
        setUpTypeSelection();
        setUpSelectedDates();
        updateSaveButton();
        // With parameters off, both the date and type controls start dimmed and disabled.
        enableDateRange(useParameters);
        enableType(useParameters);
    }

    // Save is enabled only when the parameters differ from the ones the dialog was opened with
    private void updateSaveButton(){
        boolean enableSaveBtn;
        if (prevUseParameters != useParameters){
            // When the toggle changed, turning parameters off always allows Save, while turning
            // them on allows it only once a range exists.
            enableSaveBtn = !useParameters || dateRange != null;
        }else {
            // When the toggle is unchanged, Save needs both ranges and a differing start, end or
            // type. For example, opening with a range and then picking another filter type enables
            // it. With parameters off both ways, dateRange is null and Save stays disabled.
            enableSaveBtn = dateRange != null && prevDateRange != null && (
                    dateRange.getStartDate() != prevDateRange.getStartDate() ||
                            dateRange.getEndDate() != prevDateRange.getEndDate() ||
                            !prevType.equals(typeItem.name));
        }
        // mSaveBtn comes from initViews(), which must have run before any call here.
        mSaveBtn.setEnabled(enableSaveBtn);
    }

    @Override
    public void initViews(View view) {
        mCancelBtn = Views.findById(view, R.id.dialog_btn_cancel);
        mSaveBtn = Views.findById(view, R.id.dialog_btn_save);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVisible = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners exist only while the dialog is resumed, so clicks and spinner selections are
        // not handled after onPause() clears them.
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

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.date_range_layout: {
                onDateRangeCalled();
                break;
            }
            case R.id.dialog_btn_cancel: {
                cancel();
                break;
            }

            case R.id.dialog_btn_save: {
                save();
                break;
            }
            case R.id.layoutUseParameters: {
                // Tapping anywhere on the row flips the switch, and the dialog state then follows
                // the switch's new value.
                swUseParameters.setChecked(!swUseParameters.isChecked());
                setUseParameters(swUseParameters.isChecked());
                break;
            }
        }
    }

    private void cancel() {
        dismiss();
    }

    private void save() {
        Fragment targetFragment = getTargetFragment();
        // With no target fragment, the instanceof check fails and no result is reported.
        if (targetFragment == null) { dismiss(); }
        if (targetFragment instanceof BookingSearchParamsSelectionListener){
            Long startDate = null;
            Long endDate = null;
            String fieldName = null;
            // Save is enabled with parameters on only when dateRange is non-null, so this
            // dereference relies on that button state. With parameters off, all three values stay
            // null.
            if (useParameters){
                startDate = dateRange.getStartDate();
                endDate = dateRange.getEndDate();
                fieldName = typeItem.name;
                // A single-day pick with no end is sent as start equal to end, for example start S
                // gives the range S..S.
                if (endDate == null){
                    endDate = startDate;
                }
            }
            ((BookingSearchParamsSelectionListener)targetFragment).onBookingSearchParamSelected(startDate, endDate, fieldName);
        }
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDateRangeSelected(long startLong, long endLong) {
        String dateRangeText;
        dateRange = new QuotaDateRange(startLong, endLong);
        dateRangeText = getDateRangeText(dateRange);
        setDateRangeDescription(dateRangeText);
        updateSaveButton();
    }

    @Override
    public void onItemSelected(@NonNull BookingSearchFilterItem item, int position) {
        selectType(item, position);
        // Closes the spinner popup once a choice is made, then re-checks Save because the type
        // takes part in change detection.
        typeSpinner.dismiss();
        updateSaveButton();
    }

    @NonNull
    private String getDateRangeText(@Nullable QuotaDateRange dateRange) {
        return dateRange != null
                ? QuotaHelper.getDateRangeString(getContext(), dateRange)
                : getString(R.string.quota_group_block_date_range_not_selected);
    }

    public void selectType(@Nullable BookingSearchFilterItem item, int position) {
        typeItem = item;
        // Keeps the adapter's highlighted row and the spinner's own selection pointing at the same
        // position.
        adapter.setSelectionIndex(position);
        typeSpinner.setSelection(position);
    }


    public void enableDateRange(boolean enable) {
        datesLayout.setEnabled(enable);
        // Half opacity serves as the visual cue that the control is disabled.
        datesLayout.setAlpha(enable ? 1f : 0.5f);
    }

    public void enableType(boolean enable) {
        typeLayout.setEnabled(enable);
        typeLayout.setAlpha(enable ? 1f : 0.5f);
        typeSpinner.setEnabled(enable);
    }

    private void setUpSelectedDates() {
        QuotaDateRange selectedDates = getSelectedDates();
        String dateRangeText = getDateRangeText(selectedDates);
        setDateRangeDescription(dateRangeText);
    }

    private static int getTypeIndex(@NonNull List<BookingSearchFilterItem> items,
                                    String selectedFilterType) {
        // A case-sensitive name match, unlike the ignore-case lookup in setUpSelection(); it
        // returns -1 when no item matches.
        for (int i = 0, size = items.size(); i < size; ++i) {
            if (items.get(i).name.equals(selectedFilterType)) {
                return i;
            }
        }
        return -1;
    }


    private void setUpTypeSelection() {
        BookingSearchFilterItem typeSelection = getTypeSelection();
        if (typeSelection == null) {
            // The fallback item is built fresh, so its position is found by name among the adapter
            // items rather than taken from the list itself.
            typeSelection = new BookingSearchFilterItem(BookingFilterType.FilterArrivalDate,
                    getString(R.string.booking_search_booking_type_arrival_date));
        }
        selectType(typeSelection, getTypeIndex(getTypeItems(), typeSelection.name));
        // Records the opening type so that a later type change can enable Save.
        prevType = typeSelection.name;
    }

    public BookingSearchFilterItem getTypeSelection() {
        return typeItem;
    }

    public List<BookingSearchFilterItem> getTypeItems() {
        return adapter.getItems();
    }

    public QuotaDateRange getSelectedDates() {
        return dateRange;
    }

    public void setDateRangeDescription(@NonNull String dateRangeText){
        dateTextView.setText(dateRangeText);
    }

    public void setUseParameters(boolean useParameters){
        // The controls are enabled or disabled before the flag changes, and Save is re-evaluated
        // against the opening flag.
        enableDateRange(useParameters);
        enableType(useParameters);
        this.useParameters = useParameters;
        updateSaveButton();
    }

    protected void onDateRangeCalled() {
        showDateRangeChooser();
    }

    public void showDateRangeChooser() {
        // The chooser is limited to one year before and one year after the current moment. The
        // current range is passed so it can be preselected, and this dialog receives the result.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        Long minDate = calendar.getTimeInMillis();
        calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, +1);
        Long maxDate = calendar.getTimeInMillis();
        DateRangeSelectionDialogFragment.show(getActivity().getSupportFragmentManager(), this, 0, minDate, maxDate, dateRange, false);
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        // Taps outside do not close the dialog, so it ends only through Cancel or Save.
        return false;
    }

    @Override
    public boolean canBeCanceled() {
        return true;
    }

    @LayoutRes
    @Override
    public int getLayoutId() {
        return R.layout.dlg_booking_search;
    }
}
