/*
 * Runs a booking search screen with a free-text field, a filter-type spinner, a date range and a
 * switch that decides whether the type and dates are sent. BookingSearchPresenter makes the
 * decisions, and it calls back into public methods here such as selectType,
 * setDateRangeDescription, enableType and the apply-changes methods. The presenter and adapter are
 * built in onFirstInit and must exist before onViewCreated binds the spinner and seeds the default
 * range. Listeners are attached in onResume and detached in onPause. search() starts the results
 * screen with request code 1, and onActivityResult restores text, dates, switch and type from the
 * parameters that screen returns.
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
import ru.ralnolio.hotelier.content.model.booking.request.BookingFilterType;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.mvp.booking.BookingSearchPresenter;
import ru.ralnolio.hotelier.screen.base.fragment.BaseProcessFragment;
import ru.ralnolio.hotelier.screen.booking.activity.BookingSearchResultsActivity;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingSearchFilterItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingSearchParameters;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingSearchTypeAdapter;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionDialogFragment;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionListener;
import ru.ralnolio.hotelier.utils.widget.spinner.CloseableSpinner;

public class BookingSearchFragment extends BaseProcessFragment implements DateRangeSelectionListener, BookingSearchTypeAdapter.OnSearchTypeSelectionListener,
        View.OnClickListener, View.OnFocusChangeListener {
    protected BookingSearchPresenter presenter;
    protected View typeLayout;
    protected View datesLayout;
    /**
     * Holds the range that search() sends. It is null after the results screen returns parameters
     * without a start date.
     */
    protected QuotaDateRange dateRange;
    protected CloseableSpinner typeSpinner;
    /**
     * Set by selectType and cleared in onActivityResult. search() reads its name whenever the
     * switch is checked.
     */
    protected BookingSearchFilterItem typeItem;
    protected RobotoEditText etSearch;
    protected RobotoTextView dateTextView;
    private BookingSearchTypeAdapter adapter;
    private SwitchCompat swUseParameters;
    private RelativeLayout layoutUseParameters;
    private ImageView ivBack;
    private ImageView ivClear;
    private LinearLayout layoutParent;

    /**
     * One shared instance serves as the touch listener for both ivClear and ivBack.
     */
    private ImageViewTouchListener touchListener = new ImageViewTouchListener();

    @NonNull
    public static BookingSearchFragment newInstance() {
        return new BookingSearchFragment();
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

        super.onViewCreated(view, savedInstanceState);

        ivBack = Views.findById(view, R.id.ivBack);
        ivClear = Views.findById(view, R.id.ivClear);

        // The adapter must already have been created by onFirstInit, or the spinner is bound to
        // null.
        typeSpinner.setAdapter(adapter);

        // The keyboard's search action is always consumed. It only starts a search while the
        // apply-changes flag is set.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (isWaitingForApplyChanges()) {
                        search();
                    }
                    return true;
                }
                return false;
            }
        });

        initParameters();

        AppDelegate.get().gaScreen(AppDelegate.BOOKING_SEARCH_SCREEN_NAME);
    }

    /**
     * Turns the switch on and enables both controls, then seeds a range from now to the same clock
     * time seven calendar days later. That is normally 604,800,000 ms, but it can differ across a
     * daylight-saving change. The range is submitted to the presenter.
     */
    private void initParameters() {
        swUseParameters.setChecked(true);
        enableDateRange(true);
        enableType(true);

        Calendar calendar = Calendar.getInstance();
        long startDate = calendar.getTimeInMillis();
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        long endDate = calendar.getTimeInMillis();
        dateRange = new QuotaDateRange(startDate, endDate);
        presenter.submitDateRangeSelection(dateRange);
    }

    /**
     * Task callbacks from the base class are not acted on by this screen.
     */
    @Override
    public void onTaskFinished(@NonNull TaskConfig taskConfig, @NonNull ResultContainer result) {

    }

    @Override
    public void onTaskStarted(@NonNull TaskConfig taskConfig) {

    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets getString as its string lookup and this fragment as its view.
        presenter = new BookingSearchPresenter(this::getString, this);
        adapter = new BookingSearchTypeAdapter(getContext());
        // Six filter types in fixed order. Their positions are the indexes that selectType passes
        // to the adapter and spinner.
        adapter.addAll(new BookingSearchFilterItem[]{
                new BookingSearchFilterItem(BookingFilterType.FilterArrivalDate, getString(R.string.booking_search_title_arrival_date)),
                new BookingSearchFilterItem(BookingFilterType.FilterDepartureDate, getString(R.string.booking_search_title_departure_date)),
                new BookingSearchFilterItem(BookingFilterType.FilterResidenceDate, getString(R.string.booking_search_title_residence_date)),
                new BookingSearchFilterItem(BookingFilterType.FilterBookingDate, getString(R.string.booking_search_title_booking_date)),
                new BookingSearchFilterItem(BookingFilterType.FilterCancellationDate, getString(R.string.booking_search_title_cancellation_date)),
                new BookingSearchFilterItem(BookingFilterType.FilterModificationDate, getString(R.string.booking_search_title_modification_date))});
        presenter.setUpContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every listener registered here is removed again in onPause, so clicks, text and focus
        // events reach the fragment only while it is resumed.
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
        // The root view and layoutParent have no case in onClick. Tapping them still clears the
        // search focus and hides the keyboard.
        getView().setOnClickListener(this);
        layoutParent.setOnClickListener(this);

        ivBack.requestFocus();

        // Lets the presenter restore the apply-changes state each time the screen comes back.
        presenter.dispatchWaitingChangesStatus();

        // Returning false leaves the spinner's own touch handling in place. The listener only
        // hides the keyboard when the finger lifts.
        typeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Utils.hideKeyboard(BookingSearchFragment.this);
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void onDateRangeSelected(long startDate, long endDate) {
        // A new range object replaces the old one, so the presenter and search() see the same
        // chosen dates.
        dateRange = new QuotaDateRange(startDate, endDate);
        presenter.submitDateRangeSelection(dateRange);
    }

    @Override
    public void onClick(View v) {
        // Every click, including those on background views, first takes focus off the search field
        // and hides the keyboard.
        etSearch.clearFocus();
        Utils.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.type_layout:
                onTypeSpinnerClick();
                break;
            case R.id.date_range_layout:
                onDateRangeCalled();
                break;
            case R.id.ivBack:
                getActivity().finish();
                break;
            case R.id.ivClear:
                etSearch.getText().clear();
                break;
            case R.id.layoutUseParameters:
                // Tapping the row flips the switch and then reports the new state to the
                // presenter.
                swUseParameters.setChecked(!swUseParameters.isChecked());
                presenter.setUseParameters(swUseParameters.isChecked());
                break;
            default:
                break;
        }
    }

    protected void onTypeSpinnerClick() {
        typeSpinner.performClick();
    }

    protected void onDateRangeCalled() {
        presenter.submitDateRangeChooser();
    }

    /**
     * One kept instance is needed so that onPause removes the same watcher that onResume added. It
     * is created with position 0.
     */
    @NonNull
    private final OnQuotaValueChangeListener mValueChangeListener = new OnQuotaValueChangeListener(0) {
        @Override
        public void onTextChanged(int viewPosition, @NonNull String value) {
            onInputTextChanged(value);
        }
    };

    /**
     * The new text is not passed on. The presenter is only told that the text changed.
     */
    protected void onInputTextChanged(@NonNull String value) {
        presenter.dispatchSearchTextChanged();
    }

    /**
     * The clear icon is shown only while the search field has focus. The text value is not used.
     */
    protected void onFocusChanged(@NonNull String value, boolean hasFocus) {
        ivClear.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast holds because only etSearch is given this fragment as its focus listener.
        RobotoEditText editText = (RobotoEditText) v;
        onFocusChanged(editText.getText().toString(), hasFocus);
    }

    public QuotaDateRange getSelectedDates() {
        return dateRange;
    }

    public void setDateRangeDescription(@NonNull String description) {
        dateTextView.setText(description);
    }

    public BookingSearchFilterItem getTypeSelection() {
        return typeItem;
    }

    /**
     * Keeps the stored item, the adapter's highlighted index and the spinner's position in step.
     * The item may be null.
     */
    public void selectType(@Nullable BookingSearchFilterItem typeItem, int selection) {
        this.typeItem = typeItem;
        adapter.setSelectionIndex(selection);
        typeSpinner.setSelection(selection);
    }

    public List<BookingSearchFilterItem> getTypeItems() {
        return adapter.getItems();
    }

    public Context getPresenterContext() {
        return getActivity();
    }

    /**
     * The picker is bounded to one year before and one year after the current moment. It opens
     * preselected with the current range, which may be null.
     */
    public void showDateRangeChooser() {
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.YEAR, -1);
        Long minTerm = minCalendar.getTimeInMillis();

        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.YEAR, 1);
        Long maxTerm = maxCalendar.getTimeInMillis();

        DateRangeSelectionDialogFragment.show(getActivity().getSupportFragmentManager(), this, 0, minTerm, maxTerm, dateRange, false);
    }

    @Override
    public void onItemSelected(@NonNull BookingSearchFilterItem item, int position) {
        presenter.dispatchSearchTypeSelection(item, position);
    }

    public void enableDateRange(boolean enable) {
        datesLayout.setEnabled(enable);
        // Disabled controls stay visible at half opacity.
        datesLayout.setAlpha(enable ? 1f : 0.5f);
    }

    public void enableType(boolean enable) {
        typeLayout.setEnabled(enable);
        typeLayout.setAlpha(enable ? 1f : 0.5f);
        // The spinner itself is disabled too, so it cannot open while the type is off.
        typeSpinner.setEnabled(enable);
    }

    public void dismissSearchTypeSelection() {
        typeSpinner.dismiss();
    }

    public boolean isWaitingForApplyChanges() {
        // The flag is inherited from the base fragment. Only setWaitingForApplyChangesState
        // changes it here.
        return waitingForApplyChanges;
    }

    public void showWaitingForApplyChanges(@NonNull String title, @NonNull String message) {
        showApplyChangesNotification(getView(), title, message);
    }

    public void setWaitingForApplyChangesState(boolean show) {
        waitingForApplyChanges = show;
    }

    public void dismissCheckChangesNotification() {
        // Calls the base handler directly, so the notification closes without the
        // presenter.search() call added by the override below.
        super.onApplyChangesClick();
    }

    @Override
    protected void onApplyChangesClick() {
        // Runs the base handling first, then asks the presenter to search.
        super.onApplyChangesClick();
        presenter.search();
    }

    public String getSearchText() {
        return etSearch.getText().toString();
    }

    /**
     * With the switch off, only the text is sent and name and dates go as null. With it on, the
     * dates come from the range if one exists, and the name comes from the selected type. Request
     * code 1 is the code that onActivityResult checks.
     */
    public void search() {
        QuotaDateRange dateRange = getSelectedDates();
        boolean useParameters = getUseParameters();
        Long startDate = null;
        Long endDate = null;
        String name = null;

        if (useParameters) {
            if (dateRange != null) {
                startDate = dateRange.getStartDate();
                endDate = dateRange.getEndDate();
            }
            name = getTypeSelection().name;
        }

        BookingSearchResultsActivity.start(this, getSearchText(), name, startDate, endDate, 1);
    }

    public boolean getUseParameters() {
        return swUseParameters.isChecked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are read only for request code 1 with RESULT_OK, from the parcelable stored
        // under "PARAMETERS".
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                BookingSearchParameters parameters = bundle.getParcelable("PARAMETERS");
                etSearch.setText(parameters.searchText);
                // A start date means parameters were used. The range is rebuilt, the switch is
                // turned on and the presenter reselects the type. Without a start date the range
                // and type are cleared, the switch is turned off and the presenter resets the type
                // choice.
                if (parameters.startDate != null) {
                    dateRange = new QuotaDateRange(parameters.startDate, parameters.endDate);
                    swUseParameters.setChecked(true);
                    presenter.selectType(parameters.filterType);
                } else {
                    dateRange = null;
                    swUseParameters.setChecked(false);
                    typeItem = null;
                    presenter.setUpTypeSelection();
                }
                // Both branches end by giving the presenter the range, which may be null, and the
                // switch state.
                presenter.submitDateRangeSelection(dateRange);
                presenter.setUseParameters(swUseParameters.isChecked());
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_booking_search;
    }
}
