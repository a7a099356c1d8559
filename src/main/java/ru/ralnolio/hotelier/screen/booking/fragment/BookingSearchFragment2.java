/*
 * Runs a booking search screen where the user types a query, can pick a date range and one of
 * three date filter types, and then opens a results screen. The fragment is the view for
 * BookingSearchPresenter2. It forwards text edits, type picks, date picks and the use-parameters
 * switch to the presenter. The presenter calls back into public methods here such as
 * setDateRangeDescription, selectType, enableType and showDateRangeChooser. The fields dateRange
 * and typeItem hold the current choices that search() reads, and onActivityResult refills them
 * from what the results screen hands back.
 */
package ru.ralnolio.hotelier.screen.booking.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.devspark.robototextview.widget.RobotoEditText;
import com.devspark.robototextview.widget.RobotoTextView;

import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.OnQuotaValueChangeListener;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.mvp.booking.BookingSearchPresenter2;
import ru.ralnolio.hotelier.screen.base.fragment.BaseProcessFragment;
import ru.ralnolio.hotelier.screen.booking.activity.BookingSearchResultsActivity2;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingSearchFilterItem2;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingSearchParameters2;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingSearchTypeAdapter2;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionDialogFragment;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionListener;
import ru.ralnolio.hotelier.utils.widget.spinner.CloseableSpinner;

public class BookingSearchFragment2 extends BaseProcessFragment
    implements DateRangeSelectionListener,
    BookingSearchTypeAdapter2.OnSearchTypeSelectionListener2,
    View.OnClickListener, View.OnFocusChangeListener {

    protected View datesLayout;
    protected View typeLayout;
    protected RobotoEditText etSearch;
    protected RobotoTextView dateTextView;
    protected CloseableSpinner typeSpinner;

    private ImageView ivClear;
    private ImageView ivBack;
    private RelativeLayout layoutUseParameters;
    private LinearLayout layoutParent;
    private SwitchCompat swUseParameters;
    /**
     * One listener instance is shared by the clear and back icons; it is attached in onResume and
     * detached in onPause.
     */
    private ImageViewTouchListener touchListener = new ImageViewTouchListener();

    /**
     * Set through selectType; cleared in onActivityResult when the returned search used no
     * parameters.
     */
    protected BookingSearchFilterItem2 typeItem;

    /**
     * Start and end in epoch millis; null after a returned search without dates, in which case
     * search() sends no dates and the chooser opens on the default week.
     */
    protected QuotaDateRange dateRange;

    @NonNull
    private final OnQuotaValueChangeListener mValueChangeListener = new OnQuotaValueChangeListener(0) {
        @Override
        public void onTextChanged(int id, @NonNull String value) {
            onInputTextChanged(value);
        }
    };

    private BookingSearchTypeAdapter2 adapter;
    protected BookingSearchPresenter2 presenter;

    @NonNull
    public static BookingSearchFragment2 newInstance() {
        return new BookingSearchFragment2();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_booking_search;
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets a string-resource lookup and this fragment as its view, so it can
        // call the public view methods below.
        presenter = new BookingSearchPresenter2(this::getString, this);
        adapter = new BookingSearchTypeAdapter2(getContext());
        // The values 0, 1 and 2 are what search() sends as the type when parameters are on; their
        // positions in the adapter are the indexes used by selectType.
        adapter.addAll(new BookingSearchFilterItem2[]{
            new BookingSearchFilterItem2(0, getString(R.string.booking_search_title_arrival_date)),
            new BookingSearchFilterItem2(1, getString(R.string.booking_search_title_departure_date)),
            new BookingSearchFilterItem2(2, getString(R.string.booking_search_title_residence_date))
        });
        // Runs after the adapter is filled, so getTypeItems already returns all three items if the
        // presenter asks for them during setup.
        presenter.setUpContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        typeLayout = Views.findById(view, R.id.type_layout);
        typeSpinner = Views.findById(view, R.id.type_spinner);
        etSearch = Views.findById(view, R.id.etSearch);
        datesLayout = Views.findById(view, R.id.date_range_layout);
        dateTextView = Views.findById(view, R.id.tvDateRange);
        layoutUseParameters = Views.findById(view, R.id.layoutUseParameters);
        swUseParameters = Views.findById(view, R.id.swUseParameters);
        layoutParent = Views.findById(view, R.id.layout_parent);

        // These views are assigned before the super call, so they are already set while the base
        // class's onViewCreated runs.
        super.onViewCreated(view, savedInstanceState);
        ivBack = Views.findById(view, R.id.ivBack);
        ivClear = Views.findById(view, R.id.ivClear);
        typeSpinner.setAdapter(adapter);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Searching from the keyboard works only while a change is pending. Returning
                    // true consumes the search action either way, while other actions return false
                    // and keep their default handling.
                    if (isWaitingForApplyChanges()) {
                        search();
                    }
                    return true;
                }
                return false;
            }
        });

        initParameters();
        AppDelegate.get().gaScreen(AppDelegate.BOOKING_SEARCH_NEW_SCREEN_NAME);
    }

    private void initParameters() {
        // Default form state: switch on, both controls enabled, and a range from today's midnight
        // to the same time seven days later, for example the 10th at 00:00 through the 17th at
        // 00:00.
        swUseParameters.setChecked(true);
        enableDateRange(true);
        enableType(true);
        Calendar calendarNow = Calendar.getInstance();
        DateTimeUtils.clearTime(calendarNow);
        Calendar calendarTomorrow = (Calendar) calendarNow.clone();
        calendarTomorrow.add(Calendar.DATE, 7);
        dateRange = new QuotaDateRange(calendarNow.getTimeInMillis(), calendarTomorrow.getTimeInMillis());
        // The default is handed to the presenter the same way a chooser pick is in
        // onDateRangeSelected.
        presenter.submitDateRangeSelection(dateRange);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are attached here and removed in onPause, so none of them fires while the
        // fragment is paused.
        typeLayout.setOnClickListener(this);
        datesLayout.setOnClickListener(this);
        etSearch.addTextChangedListener(mValueChangeListener);
        etSearch.setOnFocusChangeListener(this);
        adapter.setSearchTypeSelectionListener(this);
        ivClear.setOnTouchListener(touchListener);
        ivBack.setOnTouchListener(touchListener);
        ivClear.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        layoutUseParameters.setOnClickListener(this);
        getView().setOnClickListener(this);
        layoutParent.setOnClickListener(this);

        ivBack.requestFocus();

        presenter.dispatchWaitingChangesStatus();

        // On the release of a touch the keyboard is hidden. Returning false lets the spinner still
        // handle the touch and open its dropdown.
        typeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction()==MotionEvent.ACTION_UP) {
                    Utils.hideKeyboard(BookingSearchFragment2.this);
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume one for one. Removing the text watcher matters because onResume adds it
        // again each time; without this, each edit would reach onInputTextChanged once per resume.
        typeLayout.setOnClickListener(null);
        datesLayout.setOnClickListener(null);
        etSearch.removeTextChangedListener(mValueChangeListener);
        etSearch.setOnFocusChangeListener(null);
        adapter.setSearchTypeSelectionListener(null);
        ivClear.setOnTouchListener(null);
        ivBack.setOnTouchListener(null);
        ivClear.setOnClickListener(null);
        ivBack.setOnClickListener(null);
        layoutUseParameters.setOnClickListener(null);
        getView().setOnClickListener(null);
        layoutParent.setOnClickListener(null);
        typeSpinner.setOnTouchListener(null);
    }

    @Override
    public void onTaskStarted(@NonNull TaskConfig config) {

    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer result) {

    }

    @Override
    public void onDateRangeSelected(long start, long end) {
        // Stores the range the dialog reports and hands it to the presenter, which is also how
        // initParameters and onActivityResult submit a range.
        dateRange = new QuotaDateRange(start, end);
        presenter.submitDateRangeSelection(dateRange);
    }

    @Override
    public void onClick(View view) {
        // Every click, including clicks on the root view and layoutParent that fall through to
        // default, first takes focus off the search field and hides the keyboard.
        etSearch.clearFocus();
        Utils.hideKeyboard(this);
        switch (view.getId()) {
            case R.id.type_layout:
                onTypeSpinnerClick();
                break;
            case R.id.date_range_layout:
                onDateRangeCalled();
                break;
            case R.id.ivBack:
                // The back icon closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.ivClear:
                etSearch.getText().clear();
                break;
            case R.id.layoutUseParameters:
                // Tapping anywhere on the row flips the switch, and the presenter then gets the
                // new state.
                swUseParameters.setChecked(!swUseParameters.isChecked());
                presenter.setUseParameters(swUseParameters.isChecked());
                break;
            default:
                break;
        }
    }

    protected void onTypeSpinnerClick() {
        // Opens the dropdown from code, so a tap anywhere on the type row behaves like a tap on
        // the spinner.
        typeSpinner.performClick();
    }

    protected void onDateRangeCalled() {
        presenter.submitDateRangeChooser();
    }

    protected void onInputTextChanged(@NonNull String text) {
        presenter.dispatchSearchTextChanged();
    }

    protected void onFocusChanged(@NonNull String text, boolean focus) {
        // The clear icon is visible only while the search field has focus.
        ivClear.setVisibility(focus ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // region Focus changes

    @Override
    public void onFocusChange(View v, boolean gainFocus) {
        // Only etSearch is given this listener, so v is always the search field.
        onFocusChanged(((RobotoEditText) v).getText().toString(), gainFocus);
    }

    // endregion

    public QuotaDateRange getSelectedDates() {
        return dateRange;
    }

    public void setDateRangeDescription(@NonNull String text) {
        dateTextView.setText(text);
    }

    public BookingSearchFilterItem2 getTypeSelection() {
        return typeItem;
    }

    public void selectType(@Nullable BookingSearchFilterItem2 item, int index) {
        typeItem = item;
        // Both the adapter's marked index and the spinner position move to index; item may be
        // null, which leaves typeItem null.
        adapter.setSelectionIndex(index);
        typeSpinner.setSelection(index);
    }

    public List<BookingSearchFilterItem2> getTypeItems() {
        return adapter.getItems();
    }

    public Context getPresenterContext() {
        // This is the hosting activity, which is null while the fragment is detached.
        return getActivity();
    }

    public void showDateRangeChooser() {
        // The chooser allows dates from one year before to one year after the current moment, with
        // the time of day kept.
        Calendar yearBackCalendar = Calendar.getInstance();
        yearBackCalendar.add(Calendar.YEAR, -1);
        Long minDate = yearBackCalendar.getTimeInMillis();
        Calendar yearForwardCalendar = Calendar.getInstance();
        yearForwardCalendar.add(Calendar.YEAR, 1);
        Long maxDate = yearForwardCalendar.getTimeInMillis();
        QuotaDateRange range = dateRange;
        if (range == null) {
            // Without a stored range, the chooser opens on the same default as initParameters.
            Calendar calendarStart = Calendar.getInstance();
            DateTimeUtils.clearTime(calendarStart);
            Calendar calendarEnd = (Calendar) calendarStart.clone();
            calendarEnd.add(Calendar.DATE, 7);
            range = new QuotaDateRange(calendarStart.getTimeInMillis(), calendarEnd.getTimeInMillis());
        }
        // The dialog receives the range after DateTimeUtils.convertToUtcDatePicker, while
        // dateRange itself stays unchanged. The user's pick comes back through
        // onDateRangeSelected.
        QuotaDateRange selectedDates = new QuotaDateRange(DateTimeUtils.convertToUtcDatePicker(range.getStartDate()).getTimeInMillis(),
            DateTimeUtils.convertToUtcDatePicker(range.getEndDate()).getTimeInMillis());
        //noinspection ConstantConditions
        DateRangeSelectionDialogFragment.show(
            getActivity().getSupportFragmentManager(),
            this,
            0, minDate, maxDate,
            selectedDates,
            false);
    }

    @Override
    public void onItemSelected(@NonNull BookingSearchFilterItem2 item, int index) {
        presenter.dispatchSearchTypeSelection(item, index);
    }

    public void enableDateRange(boolean enabled) {
        datesLayout.setEnabled(enabled);
        // A disabled control is drawn at half opacity.
        datesLayout.setAlpha(enabled ? 1.f : 0.5f);
    }

    public void enableType(boolean enabled) {
        typeLayout.setEnabled(enabled);
        typeLayout.setAlpha(enabled ? 1.f : 0.5f);
        // The spinner is disabled separately because disabling a parent view does not disable its
        // children.
        typeSpinner.setEnabled(enabled);
    }

    public void dismissSearchTypeSelection() {
        // Lets the presenter close an open type dropdown.
        typeSpinner.dismiss();
    }

    public boolean isWaitingForApplyChanges() {
        return waitingForApplyChanges;
    }

    public void showWaitingForApplyChanges(@NonNull String name, @NonNull String value) {
        // Shows the base class's apply-changes notification on the root view, filled with the
        // given name and value.
        showApplyChangesNotification(getView(), name, value);
    }

    public void setWaitingForApplyChangesState(boolean state) {
        this.waitingForApplyChanges = state;
    }

    public void dismissCheckChangesNotification() {
        // Calls the base handler directly and skips the override below, so the notification is
        // dismissed without starting a search.
        super.onApplyChangesClick();
    }

    @Override
    protected void onApplyChangesClick() {
        // The base handling runs first, then the presenter starts the search.
        super.onApplyChangesClick();
        presenter.search();
    }

    public String getSearchText() {
        return etSearch.getText().toString();
    }

    public void search() {
        QuotaDateRange quotaDateRange = getSelectedDates();
        // Null dates and type -1 are what the results screen receives when the switch is off. When
        // the switch is on but dateRange is null, the dates stay null.
        Long startDate = null, endDate = null;
        int type = -1;
        if (getUseParameters()) {
            if (quotaDateRange != null) {
                startDate = quotaDateRange.getStartDate();
                endDate = quotaDateRange.getEndDate();
            }
            type = getTypeSelection().value;
        }

        // Request code 1 is the code that onActivityResult matches to restore the form.
        BookingSearchResultsActivity2.start(this, getSearchText(), type, startDate, endDate,1);
    }

    public boolean getUseParameters() {
        return swUseParameters.isChecked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the results screen started by search() is handled.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            BookingSearchParameters2 parameters =
                ((BookingSearchParameters2) data.getExtras().getParcelable("PARAMETERS"));
            // The form is refilled from the returned parameters, starting with the query text.
            etSearch.setText(parameters.searchText);
            if (parameters.startDate != null) {
                dateRange = new QuotaDateRange(parameters.startDate, parameters.endDate);
                swUseParameters.setChecked(true);
                // A returned start date means filters were used: the range and the switch are
                // restored, and the presenter re-selects the type from filterType.
                presenter.selectType(parameters.filterType);
            } else {
                // With no start date, the filters are cleared and the presenter sets up the type
                // selection again.
                dateRange = null;
                swUseParameters.setChecked(false);

                typeItem = null;
                presenter.setUpTypeSelection();
            }
            // The range, which may be null, and the switch state are sent to the presenter the
            // same way as a user change.
            presenter.submitDateRangeSelection(dateRange);
            presenter.setUseParameters(swUseParameters.isChecked());
        }
    }
}
