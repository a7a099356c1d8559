/*
 * Shows the results of a booking search and lets the user edit the search text, choose a date
 * range and filter type in a dialog, and act on single bookings. The fragment is the view for
 * BookingSearchResultsPresenter2. User events go to the presenter: text edits, the IME search key,
 * back, popup menu picks and timer expiry. The presenter calls back into setupList, the state
 * setters, the dialogs and the request senders. Network results arrive in onTaskFinished and are
 * handed back to the presenter. The date range and filter live in the argument Bundle, which the
 * getters read and onBookingSearchParamSelected rewrites. Listeners are attached in onResume and
 * detached in onPause.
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
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.widget.RobotoEditText;
import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.booking.request.BookingCancelRequest;
import ru.ralnolio.hotelier.content.model.booking.response.Booking;
import ru.ralnolio.hotelier.content.model.reservations.request.FindReservationsRequest;
import ru.ralnolio.hotelier.content.model.reservations.response.Reservation;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.booking.BookingSearchResultsPresenter2;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity2;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListTypeItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingSearchParameters2;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingSearchResultsAdapter2;
import ru.ralnolio.hotelier.screen.booking.dialog.BookingSearchDialogFragment2;
import ru.ralnolio.hotelier.screen.booking.dialog.BookingSearchParamsSelectionListener2;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.ResettableTimer;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.ActionDialogFragment;
import ru.ralnolio.hotelier.utils.widget.OnProviderAccountChangeListener;

public class  BookingSearchResultsFragment2 extends ProcessFragment
		implements OnProviderAccountChangeListener, OnBookingListItemClickListener2,
				   OnBookingListItemMenuClickListener3, PopupMenu.OnMenuItemClickListener,
				   View.OnFocusChangeListener,
				   ResettableTimer.OnTimeIsUpListener, BookingSearchParamsSelectionListener2 {
	private HashMap<Integer, List<Booking>> hashBookings;

	private static final String KEY_SEARCH_TEXT = "search-text";
	private static final String KEY_START_DATE = "start-date";
	private static final String KEY_END_DATE = "end-date";
	private static final String KEY_FILTER = "filter";

	/**
	 * Delay passed to the shared timer by startUserRelevanceTimer; when it elapses, OnTimeIsUp
	 * forwards the event to the presenter.
	 */
	private static final int USER_RELEVANCE_TIMEOUT_MILLISECONDS = 1000;

	private RecyclerView rvList;
	private NestedScrollView layoutList;
	private View layoutEmpty;
	private BookingSearchResultsAdapter2 adapter;
	private RobotoEditText etSearch;
	private ResettableTimer timer;
	protected ImageView mProgressView2;
	private AnimationDrawable spinnerAnim;
	private RobotoTextView tvBadge;
	private BookingSearchResultsPresenter2 mPresenter;
	private LinearLayout layoutParams;
	private ImageView ivBack;
	private ImageView ivClear;
	/**
	 * One touch listener instance is shared by the back icon, the clear icon and the parameters
	 * row.
	 */
	private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();
	/**
	 * Object handed to the calling activity through setResult in updateResult; its fields are
	 * refreshed from the arguments and the search field on each call.
	 */
	private BookingSearchParameters2 parameters = new BookingSearchParameters2();
	/**
	 * filterType is stored as given, so getFilter falls back to -1 only for instances not built by
	 * this factory.
	 */
	public static BookingSearchResultsFragment2 newInstance(final int filterType
			, @Nullable final String searchText, @Nullable final Long startDate,
			@Nullable final Long endDate) {
		final BookingSearchResultsFragment2 fragment = new BookingSearchResultsFragment2();
		final Bundle args = new Bundle();

		args.putString(KEY_SEARCH_TEXT, searchText);
		// 0 stands for "no date", see getStartDate()/getEndDate()
		args.putLong(KEY_START_DATE, startDate == null ? 0L : startDate);
		args.putLong(KEY_END_DATE, endDate == null ? 0L : endDate);
		args.putInt(KEY_FILTER, filterType);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fmt_booking_search_results;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		final View v = super.onCreateView(inflater, container, savedInstanceState);
		// Enables the options menu so onCreateOptionsMenu and onOptionsItemSelected are called for
		// this fragment.
		this.setHasOptionsMenu(true);
		return v;
	}

	@Override
	public void onViewCreated(final View v, final Bundle savedInstanceState) {
		// These base-class fields are assigned before super.onViewCreated runs, so they are
		// already set when it executes.
		mProcessLayout = Views.findById(v, R.id.process_layout);
		mProgressView2 = Views.findById(v, R.id.progress2);
		mErrorLayout = Views.findById(v, R.id.error_layout);
		mRetryBtn = Views.findById(v, R.id.retry_btn);


		// The progress image must hold an AnimationDrawable, otherwise this cast throws; the state
		// handlers below start and stop it.
		spinnerAnim = (AnimationDrawable)mProgressView2.getDrawable();

		super.onViewCreated(v, savedInstanceState);

		// The timer comes from getInstance rather than being created here; its listener is bound
		// only between onResume and onPause.
		timer = ResettableTimer.getInstance();

		etSearch = Views.findById(v, R.id.etSearch);
		tvBadge = Views.findById(v, R.id.tvBadge);
		layoutEmpty = Views.findById(v, R.id.layout_empty);
		layoutList = Views.findById(v, R.id.layout_list);
		rvList = Views.findById(v, R.id.rvList);
		ivBack = Views.findById(v, R.id.ivBack);
		ivClear = Views.findById(v, R.id.ivClear);

		adapter = new BookingSearchResultsAdapter2(getActivity());
		rvList.setAdapter(adapter);
		// Initial text comes from the arguments and may be null; the text watcher is not attached
		// yet, so this does not notify the presenter.
		etSearch.setText(getArguments().getString(KEY_SEARCH_TEXT));

		layoutParams = Views.findById(v, R.id.layout_params);
		setUpContent();

		// Publishes the current parameters as the activity result right away, so the caller gets
		// them even if nothing is changed.
		updateResult();
		updateBadge();

		AppDelegate.get().gaScreen(AppDelegate.BOOKING_SEARCH_RESULT_SCREEN_NAME);

		// The search key hides the keyboard and asks the presenter to refresh, and returns true to
		// consume the action; other actions return false and keep their default handling.
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
		// The presenter gets getString as its string resolver and this fragment as its view; every
		// mPresenter call in this class depends on this having run.
		mPresenter = new BookingSearchResultsPresenter2(this::getString, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listeners are bound only while resumed, and onPause unbinds each one, so text, timer and
		// click events arriving while paused never reach the presenter.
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
		// Moves focus off the search field; the focus listener bound above then hides the clear
		// icon if the field had focus.
		ivBack.requestFocus();
	}

	@Override
	public void onPause() {
		super.onPause();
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
		// Both cache initialisation and retry just ask the presenter to load bookings again.
		mPresenter.requestBookings();
	}

	@Override
	protected void onRetryClick() {
		mPresenter.requestBookings();
	}

	// booking filter type flags, in display order
	protected ArrayList<BookingListTypeItem> createFilterItems() {
		ArrayList<BookingListTypeItem> filterItems = new ArrayList<>();
		filterItems.add(new BookingListTypeItem(getActivity(), 64));
		filterItems.add(new BookingListTypeItem(getActivity(), 16));
		filterItems.add(new BookingListTypeItem(getActivity(), 2));
		filterItems.add(new BookingListTypeItem(getActivity(), 8));
		filterItems.add(new BookingListTypeItem(getActivity(), 4));
		filterItems.add(new BookingListTypeItem(getActivity(), 32));
		filterItems.add(new BookingListTypeItem(getActivity(), 1));
		return filterItems;
	}

	/**
	 * Clears the adapter first so a new result set replaces the old one. An empty list hides the
	 * list and shows the empty layout. Otherwise the filter type is set before items are added,
	 * and the scroll resets to the top.
	 */
	public void setupList(List<BookingListItem> list) {



		adapter.clear();
		if (list.size() > 0) {
			adapter.setFilterType(getFilter());
			adapter.addAll(list);
			layoutList.setVisibility(View.VISIBLE);
			layoutEmpty.setVisibility(View.GONE);
			layoutList.scrollTo(0,0);
		} else {
			layoutList.setVisibility(View.GONE);
			layoutEmpty.setVisibility(View.VISIBLE);
		}
	}

	public void sendSearchRequest(@NonNull final FindReservationsRequest request) {
		getResponse(TaskId.FIND_RESERVATIONS, request);
	}

	public void sendCancelBookingRequest(@NonNull final BookingCancelRequest request) {
		getResponse(TaskId.BOOKING_CANCEL_REQUEST, request);
	}

	public void showError(
			@NonNull String title, @NonNull String message) {
		// The title is ignored; only the message is shown, in a snackbar anchored to the list.
		showSnackbarMessage(rvList, message);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		mPresenter.submitRefresh();
	}

	public void setStateDefault() {
		setUpState(0);
	}

	public void setStateLoading() {
		setUpState(1);
	}

	public void setStateError() {
		setUpState(2);
	}

	public void showLoading() {
		// The refreshing flag and the swipe spinner are kept in step here and in hideLoading.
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
	public void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer container) {
		// Any task other than FIND_RESERVATIONS is treated as a cancel result; these are the only
		// two task ids this fragment sends.
		if (config.getTaskId() == TaskId.FIND_RESERVATIONS) {
			mPresenter.submitSearchResults(container);
		} else {
			mPresenter.submitCancelBookingResult(container);
		}
	}

	@Nullable
	public Long getStartDate() {
		// A stored 0 maps back to null, so a timestamp of exactly 0 would also read as no date.
		return getArguments().getLong(KEY_START_DATE) == 0 ? null : getArguments().getLong(KEY_START_DATE);
	}

	@Nullable
	public Long getEndDate() {
		return getArguments().getLong(KEY_END_DATE) == 0 ? null : getArguments().getLong(KEY_END_DATE);
	}

	@Nullable
	public String getSearchText() {
		// Reads the live field text rather than the arguments, so the user's edits are included.
		return etSearch.getText().toString();
	}

	@NonNull
	public int getFilter() {
		// -1 is returned only when the key is absent from the arguments.
		return getArguments().getInt(KEY_FILTER, -1);
	}

	public void setUpContent() {
		etSearch.setText(getSearchText());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Item id 1 is consumed with no action; every other id goes to the base class.
			case 1:
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBookingListItemClick(Reservation reservation) {
		// Opens the details screen for the tapped reservation by its id.
		BookingDetailsActivity2.start(this, reservation.getId(), false, true,
				-1, 1);
	}

	@Override
	public void onBookingListItemMenuClick(Reservation reservation, View view) {
		// The popup is keyed by booking number and uses this fragment as its listener, so a pick
		// comes back to onMenuItemClick.
		BookingPopupMenu.showPopup(view, getActivity(), reservation.getBookingNumber(), this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public int getItemCount() {
		return adapter.getItemCount();
	}

	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		// The booking number travels in the menu item's intent extra. Edit and mark only show a
		// not-implemented toast, so only cancel reaches the presenter. Every pick is reported as
		// handled.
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

	public void showUserAdequacyDialog(
			@NonNull final String bookingNumber, @NonNull final String title,
			@NonNull final String message, @NonNull final String agreeText,
			@NonNull final String disagreeText) {
		// On agree, the dialog closes and the booking number is passed to the presenter; disagree
		// only closes the dialog.
		showActionDialog(title, message, agreeText,
				view -> onUserAgreedForCancelBooking(bookingNumber),
				disagreeText,
				view -> onUserDisagreedForCancelBooking());
	}

	private void onUserAgreedForCancelBooking(final String bookingNumber) {
		// getActionDialog may return null, so dismissal is guarded before the presenter is told.
		final ActionDialogFragment dialog = getActionDialog();
		if (dialog != null) {
			dialog.dismiss();
		}
		mPresenter.submitUserAgreedForCancelBooking(bookingNumber);
	}

	private void onUserDisagreedForCancelBooking() {
		final ActionDialogFragment dialog = getActionDialog();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void showProgressMessage(
			@NonNull String message) {
		showProgressDialog(message);
	}

	public void hideProgressMessage() {
		dismissProgressIfExist();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clearing the field fires the text watcher, which in turn calls submitSearchTextChanged.
		// Back notifies the presenter and then finishes the activity.
		if (v.getId() == R.id.ivClear) {
			etSearch.getText().clear();
		} else if (v.getId() == R.id.ivBack) {
			mPresenter.submitBackPress();
			getActivity().finish();
		} else if (v.getId() == R.id.layout_params) {
			showParams();
		}
	}

	@Override
	public void OnTimeIsUp() {
		// Called by the shared timer once the interval started by startUserRelevanceTimer elapses
		// without a stop.
		mPresenter.dispatchUserRelevanceTimeout();
	}

	public void startUserRelevanceTimer() {
		timer.start(USER_RELEVANCE_TIMEOUT_MILLISECONDS);
	}

	public void stopUserRelevanceTimer() {
		timer.stop();
	}

	public void stopLoadingProcess(final int requestTypeId) {
		// The request type id doubles as the loader id. Destroying the loader stops that request,
		// and isContentLoadingNow stays true while a loader with that id exists.
		getLoaderManager().destroyLoader(requestTypeId);
	}

	public boolean isContentLoadingNow(final int requestTypeId) {
		return getLoaderManager().getLoader(requestTypeId) != null;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The cast holds because only etSearch registers this fragment as a focus listener.
		onFocusChanged(((RobotoEditText)v).getText().toString(), hasFocus);
	}

	@NonNull
	private final TextWatcher valueChangeListener = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Every change reaches the presenter, including clear() from the clear icon and any
			// programmatic text set while resumed.
			onInputTextChanged(editable.toString());
		}
	};

	protected void onInputTextChanged(@NonNull String text) {
		mPresenter.submitSearchTextChanged();
	}

	protected void onFocusChanged(@NonNull String text, boolean hasFocus) {
		// The clear icon is shown only while the search field has focus.
		ivClear.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
	}

	public void onBackPressed() {
		mPresenter.submitBackPress();
	}

	@Override
	protected void onDefaultState() {
		// Default state stops the spinner, shows the parameters row, hides the process and error
		// layouts, and re-enables swipe refresh.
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
		// The error state hides the spinner image but keeps the process layout visible so the
		// error layout and retry button show.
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
		// Starts the spinner only if it is idle. Swipe refresh is disabled below so a pull cannot
		// start a second load while one runs.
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
		mSwipeRefresh.setEnabled(false);
	}

	@Override
	public void onBookingSearchParamSelected(Long startDate, Long endDate, int filterType) {
		// Dialog results are written back into the argument Bundle so the getters see them; then
		// the activity result and badge are refreshed and the presenter reloads. Null dates are
		// stored as 0.
		getArguments().putLong(KEY_START_DATE, (startDate == null ? 0 : startDate));
		getArguments().putLong(KEY_END_DATE, (endDate == null ? 0 : endDate));
		getArguments().putInt(KEY_FILTER, filterType);
		updateResult();
		updateBadge();
		mPresenter.requestBookings();
	}

	public void showParams() {
		// A range is built only when a start date is set; with a start date S and no end date, the
		// range becomes S to S, a single day.
		QuotaDateRange quotaDateRange = getStartDate() != null ? new QuotaDateRange(getStartDate(), getEndDate() == null ? getStartDate() : getEndDate()) : null;

		BookingSearchDialogFragment2.show(getActivity().getSupportFragmentManager(), this, 0, getFilter(), quotaDateRange);
	}

	public void updateResult() {
		// The same parameters object is published on each call; its fields are copied from the
		// arguments and the live search text.
		getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("PARAMETERS", parameters));
		parameters.startDate = getStartDate();
		parameters.endDate = getEndDate();
		parameters.filterType = getFilter();
		parameters.searchText = getSearchText();
	}

	private void updateBadge() {
		// The badge reflects only the start date; a changed filter or end date alone does not show
		// it.
		tvBadge.setVisibility(getStartDate() != null ? View.VISIBLE : View.GONE);
	}

	public void hideKeyboard() {
		// Hides the soft keyboard using the window token of the fragment's root view; the cursor
		// is hidden only when that root is itself an EditText.
		View view = getView();
		if (view != null) {
			if (view instanceof EditText) {
				((EditText) view).setCursorVisible(false);
			}
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
