/*
 * Shows a searchable, filterable list of bookings and lets the user open, cancel or re-filter
 * them, with BookingSearchResultsPresenter making the decisions and this fragment doing the view
 * work. The presenter asks for network work through sendSearchRequest and
 * sendCancelBookingRequest, which start tasks keyed by TaskId; onTaskFinished hands each result
 * back to the presenter, which then calls back into setupList, the state setters, dialogs and
 * messages. The date range and filter live in the fragment's arguments bundle, and the search text
 * lives in the text field; updateResult copies all four into the activity result whenever they
 * change. Listeners are attached in onResume and detached in onPause, so callbacks reach the
 * presenter only while the fragment is resumed.
 */
package ru.ralnolio.hotelier.screen.booking.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.NestedScrollView;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.widget.RobotoEditText;
import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.booking.request.BookingCancelRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingSearchRequest;
import ru.ralnolio.hotelier.content.model.booking.response.Booking;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.booking.BookingSearchResultsPresenter;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListTypeItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingSearchParameters;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingSearchResultsAdapter;
import ru.ralnolio.hotelier.screen.booking.dialog.BookingSearchDialogFragment;
import ru.ralnolio.hotelier.screen.booking.dialog.BookingSearchParamsSelectionListener;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.ResettableTimer;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.ActionDialogFragment;
import ru.ralnolio.hotelier.utils.widget.OnProviderAccountChangeListener;

public class BookingSearchResultsFragment extends ProcessFragment
implements OnProviderAccountChangeListener, OnBookingListItemClickListener, OnBookingListItemMenuClickListener,
    PopupMenu.OnMenuItemClickListener, View.OnFocusChangeListener, ResettableTimer.OnTimeIsUpListener,
    BookingSearchParamsSelectionListener {
    
    /**
     * Delay in milliseconds before the shared timer fires OnTimeIsUp.
     */
    private static final int USER_RELEVANCE_TIMEOUT_MILLISECONDS = 1000;
    
    /**
     * Argument keys. Dates are stored as longs where 0 means no date, and they are read back
     * through getStartDate and getEndDate.
     */
    private static final String KEY_SEARCH_TEXT = "search-text";
    private static final String KEY_START_DATE = "start-date";
    private static final String KEY_END_DATE = "end-date";
    private static final String KEY_FILTER = "filter";
    
    /**
     * One touch listener shared by the back, clear and parameters views. It is attached in
     * onResume and removed in onPause.
     */
    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();
    
    private RobotoEditText etSearch;
    private RobotoTextView tvBadge;
    private View layoutEmpty;
    private ImageView ivBack;
    private ImageView ivClear;
    private NestedScrollView layoutList;
    private RecyclerView rvList;
    
    /**
     * Snapshot of the current criteria, placed in the activity result by updateResult.
     */
    private BookingSearchParameters parameters = new BookingSearchParameters();
    
    private BookingSearchResultsPresenter mPresenter;
    
    private BookingSearchResultsAdapter adapter;
    private HashMap<Integer, List<Booking>> hashBookings;
    
    private LinearLayout layoutParams;
    
    private ResettableTimer timer;
    
    protected ImageView mProgressView2;
    private AnimationDrawable spinnerAnim;
    
    /**
     * A null date is stored as 0, and the getters turn 0 back into null. For example, endDate null
     * is stored as 0, so getEndDate returns null. A real timestamp of 0 therefore reads back as no
     * date.
     */
    public static BookingSearchResultsFragment newInstance(String filterType, @Nullable String searchText, @Nullable Long startDate, @Nullable Long endDate) {
        BookingSearchResultsFragment fragment = new BookingSearchResultsFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_SEARCH_TEXT, searchText);
        arguments.putLong(KEY_START_DATE, startDate == null ? 0 : startDate);
        arguments.putLong(KEY_END_DATE, endDate == null ? 0 : endDate);
        arguments.putString(KEY_FILTER, filterType);
        fragment.setArguments(arguments);
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers for the options menu. The menu callbacks further down add no items of their
        // own.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These base-class views and spinnerAnim are assigned before super.onViewCreated, so they
        // are already set if the base class triggers a state callback there. The three state
        // callbacks call spinnerAnim without a null check.
        mProcessLayout = Views.findById(view, R.id.process_layout);
        mProgressView2 = Views.findById(view, R.id.progress2);
        mErrorLayout = Views.findById(view, R.id.error_layout);
        mRetryBtn = Views.findById(view, R.id.retry_btn);
    
        spinnerAnim = (AnimationDrawable) mProgressView2.getDrawable();
        
        super.onViewCreated(view, savedInstanceState);
        
        timer = ResettableTimer.getInstance();
        
        etSearch = Views.findById(view, R.id.etSearch);
        tvBadge = Views.findById(view, R.id.tvBadge);
        layoutEmpty = Views.findById(view, R.id.layout_empty);
        layoutList = Views.findById(view, R.id.layout_list);
        rvList = Views.findById(view, R.id.rvList);
        ivBack = Views.findById(view, R.id.ivBack);
        ivClear = Views.findById(view, R.id.ivClear);
        
        // The adapter is built here, but its click listeners are set only in onResume.
        adapter = new BookingSearchResultsAdapter(getActivity());
        rvList.setAdapter(adapter);
        // The text listener is not attached until onResume, so setting the initial text here does
        // not count as a user edit for the presenter.
        etSearch.setText(getArguments().getString(KEY_SEARCH_TEXT));
        layoutParams = Views.findById(view, R.id.layout_params);
        
        // Pushes the initial criteria from the arguments into the activity result and shows the
        // date badge if a start date is set.
        setUpContent();
        updateResult();
        updateBadge();
        
        AppDelegate.get().gaScreen(AppDelegate.BOOKING_SEARCH_RESULT_SCREEN_NAME);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. It closes the keyboard and asks
                // the presenter to refresh; every other action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    mPresenter.submitRefresh();
                    return true;
                }
                return false;
            }
        });
    }
    
    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter is created once per first init and receives string lookup plus this
        // fragment as its view. Every other method that uses mPresenter depends on this having
        // run.
        mPresenter = new BookingSearchResultsPresenter(this::getString, this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        etSearch.addTextChangedListener(valueChangeListener);
        etSearch.setOnFocusChangeListener(this);
        timer.setOnTimeIsUpListener(this);
        adapter.setOnBookingListItemClickListener(this);
        adapter.setOnBookingListItemMenuClickListener(this);
        ivBack.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        layoutParams.setOnClickListener(this);
        ivBack.setOnTouchListener(ivTouchListener);
        ivClear.setOnTouchListener(ivTouchListener);
        layoutParams.setOnTouchListener(ivTouchListener);
        
        // Moves focus off etSearch so the clear button stays hidden until the user focuses the
        // field.
        ivBack.requestFocus();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // Mirrors onResume one for one. Anything added there must also be removed here, or
        // callbacks may arrive while paused.
        etSearch.removeTextChangedListener(valueChangeListener);
        etSearch.setOnFocusChangeListener(null);
        timer.setOnTimeIsUpListener(null);
        adapter.setOnBookingListItemClickListener(null);
        adapter.setOnBookingListItemMenuClickListener(null);
        layoutParams.setOnClickListener(null);
        ivBack.setOnClickListener(null);
        ivClear.setOnClickListener(null);
        ivBack.setOnTouchListener(null);
        ivClear.setOnTouchListener(null);
        layoutParams.setOnTouchListener(null);
    }
    
    @Override
    protected void initCacheIfExist() {
        mPresenter.requestBookings();
    }
    
    @Override
    protected void onRetryClick() {
        mPresenter.requestBookings();
    }
    
    /**
     * Builds the seven type items in a fixed order; the list order follows these calls.
     */
    protected ArrayList<BookingListTypeItem> createFilterItems() {
        
        ArrayList<BookingListTypeItem> items = new ArrayList<>();
        
        items.add(new BookingListTypeItem(getActivity(), 64));
        items.add(new BookingListTypeItem(getActivity(), 16));
        items.add(new BookingListTypeItem(getActivity(), 2));
        items.add(new BookingListTypeItem(getActivity(), 8));
        items.add(new BookingListTypeItem(getActivity(), 4));
        items.add(new BookingListTypeItem(getActivity(), 32));
        items.add(new BookingListTypeItem(getActivity(), 1));
        
        return items;
    }
    
    public void setupList(List<BookingListItem> data) {
        
        // The adapter is always cleared first, so an empty result leaves no stale rows behind it.
        // The filter type is set before items are added, and the list scrolls back to the top.
        adapter.clear();
        if (data.size() > 0) {
            adapter.setFilterType(getFilter());
            adapter.addAll(data);
            layoutList.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
            layoutList.scrollTo(0, 0);
        } else {
            layoutList.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.VISIBLE);
        }
    }
    
    public void sendSearchRequest(@NonNull BookingSearchRequest request) {
        getResponse(TaskId.BOOKING_SEARCH, request);
    }
    
    public void sendCancelBookingRequest(@NonNull BookingCancelRequest request) {
        getResponse(TaskId.BOOKING_CANCEL_REQUEST, request);
    }
    
    public void showError(@NonNull String errorCode, @NonNull String errorText) {
        showSnackbarMessage(rvList, errorText);
    }
    
    @Override
    public void onRefresh() {
        super.onRefresh();
        mPresenter.submitRefresh();
    }
    
    public void setStateDefault() {
        // The base class interprets these codes. The three setters below are thin wrappers around
        // them.
        setUpState(0);
    }
    
    public void setStateLoading() {
        setUpState(1);
    }
    
    public void setStateError() {
        setUpState(2);
    }
    
    public void showLoading() {
        // mIsRefreshing is kept in step with the swipe spinner, so both must change together.
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
    }
    
    public void hideLoading() {
        mIsRefreshing = false;
        mSwipeRefresh.setRefreshing(false);
    }
    
    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }
    
    @Override
    public void onDataUpdateRequested() {
        mPresenter.updateContent();
    }
    
    @Override
    public void onTaskFinished(@NonNull TaskConfig taskConfig, @NonNull ResultContainer result) {
        // Any task other than BOOKING_SEARCH is treated as a cancel result, so a new TaskId needs
        // its own branch here.
        if (taskConfig.getTaskId() == TaskId.BOOKING_SEARCH) {
            mPresenter.submitSearchResults(result);
        } else {
            mPresenter.submitCancelBookingResult(result);
        }
    }
    
    @Nullable
    public Long getStartDate() {
        // Returns null when the stored value is 0, the value newInstance and
        // onBookingSearchParamSelected write for a missing date.
        return (getArguments().getLong(KEY_START_DATE) == 0 ? null : getArguments().getLong(KEY_START_DATE));
    }
    
    @Nullable
    public Long getEndDate() {
        return (getArguments().getLong(KEY_END_DATE) == 0 ? null : getArguments().getLong(KEY_END_DATE));
    }
    
    @Nullable
    public String getSearchText() {
        // Reads the live field, not the arguments, so it reflects what the user has typed since
        // the fragment was created.
        return etSearch.getText().toString();
    }
    
    @NonNull
    public String getFilter() {
        return getArguments().getString(KEY_FILTER);
    }
    
    public void setUpContent() {
        // Writes the field's current text back into itself.
        etSearch.setText(getSearchText());
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Item id 1 is consumed with no action, so it never reaches the base class.
            case 1: {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onBookingListItemClick(Booking booking) {
        // Opens the details screen with request code 1. onActivityResult only delegates to the
        // base class.
        BookingDetailsActivity.start(this, booking.getNumber(), null, 1);
    }
    
    @Override
    public void onBookingListItemMenuClick(Booking booking, View view) {
        BookingPopupMenu.showPopup(view, getActivity(), booking.getNumber(), this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    public int getItemCount() {
        return adapter.getItemCount();
    }
    
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        
        // The booking number travels in the menu item's intent under
        // BookingPopupMenu.BOOKING_NUMBER. Only cancel reaches the presenter; edit and mark show a
        // toast. True is always returned, so the click is consumed.
        String bookingNumber = item.getIntent().getStringExtra(BookingPopupMenu.BOOKING_NUMBER);
        if (item.getItemId() == R.id.menu_edit) {
            Toast.makeText(getActivity(), getContext().getString(R.string.not_implemented), Toast.LENGTH_SHORT).show();
        } else if (item.getItemId() == R.id.menu_cancel) {
            mPresenter.cancelBooking(bookingNumber);
        } else if (item.getItemId() == R.id.menu_mark) {
            Toast.makeText(getActivity(), getContext().getString(R.string.not_implemented), Toast.LENGTH_SHORT).show();
        }
        return true;
    }
    
    /**
     * Shows a confirmation dialog with two outcomes. Confirming dismisses it and forwards the
     * booking number to the presenter. Declining only dismisses it, and the presenter is not told.
     */
    public void showUserAdequacyDialog(@NonNull String bookingNumber, @NonNull String title,
        @NonNull String message, @NonNull String cancelText, @NonNull String noText) {
        
        showActionDialog(title, message, cancelText, View -> onUserAgreedForCancelBooking(bookingNumber),
            noText, View -> onUserDisagreedForCancelBooking());
    }
    
    private void onUserAgreedForCancelBooking(String bookingNumber) {
        ActionDialogFragment actionDialog = getActionDialog();
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
        mPresenter.submitUserAgreedForCancelBooking(bookingNumber);
    }
    
    private void onUserDisagreedForCancelBooking() {
        ActionDialogFragment actionDialog = getActionDialog();
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
    }
    
    public void showProgressMessage(@NonNull String message) {
        showProgressDialog(message);
    }
    
    public void hideProgressMessage() {
        dismissProgressIfExist();
    }
    
    @Override
    public void onClick(View v) {
        // The base class handles the click first; this method then dispatches on the view id.
        super.onClick(v);
        
        if (v.getId() == R.id.ivClear) {
            etSearch.getText().clear();
        } else if (v.getId() == R.id.ivBack) {
            // The presenter is notified before the activity finishes, unlike onBackPressed, which
            // only notifies.
            mPresenter.submitBackPress();
            getActivity().finish();
        } else if (v.getId() == R.id.layout_params) {
            showParams();
        }
    }
    
    @Override
    public void OnTimeIsUp() {
        mPresenter.dispatchUserRelevanceTimeout();
    }
    
    /**
     * Starts the shared timer for 1000 ms. When it fires, OnTimeIsUp calls the presenter, provided
     * the fragment is resumed and its listener is attached.
     */
    public void startUserRelevanceTimer() {
        timer.start(USER_RELEVANCE_TIMEOUT_MILLISECONDS);
    }
    
    public void stopUserRelevanceTimer() {
        timer.stop();
    }
    
    public void stopLoadingProcess(int taskId) {
        getLoaderManager().destroyLoader(taskId);
    }
    
    /**
     * Any loader registered under the id counts as loading until stopLoadingProcess destroys it.
     */
    public boolean isContentLoadingNow(int taskId) {
        Loader loader = getLoaderManager().getLoader(taskId);
        return loader != null;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Safe to cast because this listener is registered only on etSearch.
        onFocusChanged(((RobotoEditText) v).getText().toString(), hasFocus);
    }
    
    @NonNull
    private final TextWatcher valueChangeListener = new TextWatcher() {
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        
        }
        
        // Only the final text matters. Every edit, including clearing through ivClear, reaches the
        // presenter through onInputTextChanged.
        @Override
        public void afterTextChanged(Editable s) {
            onInputTextChanged(s.toString());
        }
    };
    
    protected void onInputTextChanged(@NonNull String text) {
        mPresenter.submitSearchTextChanged();
    }
    
    protected void onFocusChanged(@NonNull String text, boolean hasFocus) {
        // The clear button is shown only while the search field has focus.
        ivClear.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Only notifies the presenter; unlike the back icon, it does not finish the activity.
     */
    public void onBackPressed() {
        mPresenter.submitBackPress();
    }
    
    @Override
    protected void onDefaultState() {
        // Default state hides the process and error layouts, shows the parameters bar and
        // re-enables pull-to-refresh.
        spinnerAnim.stop();
        if (layoutParams != null) {
            layoutParams.setVisibility(View.VISIBLE);
        }
        if (mProcessLayout != null) {
            mProcessLayout.setVisibility(View.GONE);
        }
        if (mErrorLayout != null) {
            mErrorLayout.setVisibility(View.GONE);
        }

        mSwipeRefresh.setEnabled(true);
    }
    
    @Override
    protected void onErrorState() {
        // Error state reuses the process layout but hides the spinner image and shows the error
        // layout inside it.
        spinnerAnim.stop();
        
        if (layoutParams != null) {
            layoutParams.setVisibility(View.VISIBLE);
        }
        
        if (mProgressView2 != null) {
            mProgressView2.setVisibility(View.GONE);
        }
        if (mProcessLayout != null) {
            mProcessLayout.setVisibility(View.VISIBLE);
        }
        if (mErrorLayout != null) {
            mErrorLayout.setVisibility(View.VISIBLE);
        }
        
        mSwipeRefresh.setEnabled(true);
    }
    
    @Override
    protected void onLoadingState() {
        // Checking isRunning first means that entering the loading state repeatedly does not
        // restart the animation.
        if (!spinnerAnim.isRunning()) {
            spinnerAnim.start();
        }
        
        if (layoutParams != null) {
            layoutParams.setVisibility(View.GONE);
        }
        
        if (mProgressView2 != null) {
            mProgressView2.setVisibility(View.VISIBLE);
        }
        if (mProcessLayout != null) {
            mProcessLayout.setVisibility(View.VISIBLE);
        }
        if (mErrorLayout != null) {
            mErrorLayout.setVisibility(View.GONE);
        }
        
        // Pull-to-refresh is disabled while loading, so the user cannot start a second refresh.
        mSwipeRefresh.setEnabled(false);
    }
    
    @Override
    public void onBookingSearchParamSelected(Long startDate, Long endDate, String filterType) {
        // The arguments bundle is the source of truth for the getters, so it is updated first.
        // updateResult and updateBadge then read the new values, and the bookings are fetched
        // again.
        getArguments().putLong(KEY_START_DATE, startDate == null ? 0 : startDate);
        getArguments().putLong(KEY_END_DATE, endDate == null ? 0 : endDate);
        getArguments().putString(KEY_FILTER, filterType);
        updateResult();
        updateBadge();
        mPresenter.requestBookings();
    }
    
    public void showParams() {
        
        QuotaDateRange range = null;
        // A range is built only when a start date exists. A missing end date falls back to the
        // start: start 1000 with no end gives a range of 1000 to 1000.
        if (getStartDate() != null) {
            range = new QuotaDateRange(getStartDate(),
                getEndDate() == null ? getStartDate() : getEndDate());
        }
        BookingSearchDialogFragment.show(getActivity().getSupportFragmentManager(),
            this, 0, getFilter(), range);
    }
    
    public void updateResult() {
        // Returns the criteria to the calling activity under the "PARAMETERS" key. The fields are
        // filled from the arguments and from the live search text.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("PARAMETERS", parameters));
        parameters.startDate = getStartDate();
        parameters.endDate = getEndDate();
        parameters.filterType = getFilter();
        parameters.searchText = getSearchText();
    }
    
    private void updateBadge() {
        // The badge marks that a date filter is active. The filter alone does not show it.
        tvBadge.setVisibility(getStartDate() != null ? View.VISIBLE : View.GONE);
    }
    
    public void hideKeyboard() {
        // Uses the fragment's root view for the window token. The cursor is hidden only if that
        // root is itself an EditText.
        View view = getView();
        if (view != null) {
            if (view instanceof EditText) {
                ((EditText) view).setCursorVisible(false);
            }
            InputMethodManager inputManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public int getLayoutId() {
        // The layout must provide every id looked up in onViewCreated, including process_layout,
        // progress2, error_layout and retry_btn.
        return R.layout.fmt_booking_search_results;
    }
}
