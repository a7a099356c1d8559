/*
 * Lists booking or settlement report items for a date range and a provider, all taken from the
 * fragment arguments. onFirstInit creates the presenter and the adapter, onViewCreated sets up a
 * custom toolbar, attaches the adapter and fills the captions. The presenter drives loading
 * through initCacheIfExist, onRetryClick and onRefresh; the send methods start tasks through
 * getResponse, and onTaskFinished forwards results for the two REQUEST2 task ids back to it.
 * setupList adds items and switches between the list and the empty text. Item clicks are listened
 * for only between onResume and onPause and open one of two booking details screens.
 */
package ru.ralnolio.hotelier.screen.activitylist.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListDailyReportsDetailRequest;
import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListDailyReportsDetailRequest2;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.activitylist.ActivityListReportPresenter;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListReportActivity;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListReportAdapter;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListReportItem;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity2;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.base.ExtendedAdapter;

public class ActivityListReportFragment extends ProcessFragment implements ExtendedAdapter.OnItemClickListener {

	/**
	 * Argument keys written by the four-argument newInstance and read by the getters below.
	 */
	protected static final String KEY_REQUEST_START_DATE = "request-start-date";
	protected static final String KEY_REQUEST_END_DATE = "request-end-date";
	protected static final String KEY_BOOKING = "request-booking";
	private static final String KEY_PROVIDER_ID = "provider-id";

	private ActivityListReportPresenter presenter;

	private TextView tvPrimaryCaption;
	private TextView tvSecondaryCaption;

	private RecyclerView rvList;
	private ActivityListReportAdapter adapter;
	private TextView tvEmpty;

	@NonNull
	public static ActivityListReportFragment newInstance() {
		return new ActivityListReportFragment();
	}

	@NonNull
	public static ActivityListReportFragment newInstance(@NonNull String start, @NonNull String end, int providerId, boolean isBooking) {
		final ActivityListReportFragment instance = new ActivityListReportFragment();
		final Bundle args = new Bundle();
		args.putString(KEY_REQUEST_START_DATE, start);
		args.putString(KEY_REQUEST_END_DATE, end);
		args.putBoolean(KEY_BOOKING, isBooking);
		args.putInt(KEY_PROVIDER_ID, providerId);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		// The cast requires the host to be ActivityListReportActivity.
		final ActivityListReportActivity activity = (ActivityListReportActivity) getActivity();

		// set up compat toolbar with enabled navigation buttons and custom layout with texts
		final ActionBar compatActionBar = activity.getSupportActionBar();
		// setDisplayOptions replaces every display flag with only the custom-view flag, so
		// home-as-up is switched back on by the calls that follow.
		compatActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		compatActionBar.setCustomView(R.layout.layout_activity_list_report_toolbar);
		compatActionBar.setDisplayHomeAsUpEnabled(true);
		compatActionBar.setHomeButtonEnabled(true);
		compatActionBar.setDisplayShowTitleEnabled(false);

		//custom toolbar TextViews
		tvPrimaryCaption = compatActionBar.getCustomView().findViewById(R.id.tvPrimaryCaption);
		// The captions live in the toolbar's custom view, not in the fragment layout, so they can
		// only be found after setCustomView.
		tvSecondaryCaption = compatActionBar.getCustomView().findViewById(R.id.tvSecondaryCaption);

		//empty list TextView
		tvEmpty = Views.findById(root, R.id.tvEmpty);

		rvList = Views.findById(root, R.id.rvList);
		// The list gets the adapter built in onFirstInit rather than a new one.
		rvList.setAdapter(adapter);

		// Runs after the caption views are found, since setUpContent writes into them.
		setUpContent();
		AppDelegate.get().gaScreen(AppDelegate.ACTIVITY_LIST_REPORT_SCREEN_NAME);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onFirstInit() {
		super.onFirstInit();
		presenter = new ActivityListReportPresenter(this::getString, this);
		// The adapter takes the provider id and booking flag from the arguments, so the arguments
		// must be set before onFirstInit.
		adapter = new ActivityListReportAdapter(getActivity(), getProviderId(), getIsBooking());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The click listener is attached on resume and removed on pause, so clicks arrive here
		// only while the fragment is resumed.
		adapter.setOnItemClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		adapter.setOnItemClickListener(null);
	}

	@Override
	protected void initCacheIfExist() {
		presenter.requestReportDetails();
	}

	@Override
	protected void onRetryClick() {
		presenter.requestReportDetails();
	}

	public void setupList(@Nullable final List<ActivityListReportItem> activityListItems) {
		// Items go to adapter.addItems, then the adapter is notified and the empty view rechecked;
		// clearItems is the separate way to empty it.
		adapter.addItems(activityListItems);
		adapter.compatNotifyDataSetChanged();
		checkEmptyList();
	}

	public void showError(@NonNull final String title, @NonNull final String error) {
		// Only the error text is shown, as a snackbar anchored on rvList.
		showSnackbarMessage(rvList, error);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		presenter.submitRefresh();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fmt_activity_list;
	}

	public void setUpContent() {
		if (getIsBooking()) {
			tvPrimaryCaption.setText(R.string.report_notification_title_bookings);
		} else {
			tvPrimaryCaption.setText(R.string.report_notification_title_settlements);
		}
		// The secondary caption is the range built from the start and end date arguments.
		tvSecondaryCaption.setText(ActivityListHelper.getDateRange(getContext(), getStartDate(), getEndDate()));
	}

	public void setStateDefault() {
		// State codes 0, 1 and 2 are the ProcessFragment states for default, loading and error.
		setUpState(0);
	}

	public void setStateLoading() {
		setUpState(1);
	}

	public void setStateError() {
		setUpState(2);
	}

	public void showLoading() {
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

	/**
	 * Process of filtering requests from that fragment and process one of them
	 *
	 * @param task   configuration of request
	 * @param result result of request
	 */
	@Override
	public void onTaskFinished(@NonNull TaskConfig task, @NonNull ResultContainer result) {
		switch (task.getTaskId()) {
			// Both REQUEST2 ids go to the same presenter handler, which receives only the result,
			// not the task id.
			case TaskId.ACTIVITY_LIST_BOOKING_REPORT_DETAILS_REQUEST2:
			case TaskId.ACTIVITY_LIST_SETTLEMENTS_REPORT_DETAILS_REQUEST2:
				presenter.submitReportDetailsResults(result);
				break;
		}
	}

	@NonNull
	public String getStartDate() {
		return getArguments().getString(KEY_REQUEST_START_DATE);
	}

	@NonNull
	public String getEndDate() {
		return getArguments().getString(KEY_REQUEST_END_DATE);
	}

	@NonNull
	public String getProcessDate() {
		// Formats the current time afresh on each call, so it gives the date of the moment of the
		// click.
		final Calendar calendar = DateTimeUtils.getCalendarInstance();
		return DateTimeUtils.getDateFormat(getContext(), calendar.getTimeInMillis());
	}

	@NonNull
	public boolean getIsBooking() {
		// Bundle.getBoolean gives false when the key is absent, which selects the settlement mode.
		return getArguments().getBoolean(KEY_BOOKING);
	}

	public int getProviderId() {
		// -1 when no provider id was stored, as with the no-argument newInstance.
		return getArguments().getInt(KEY_PROVIDER_ID, -1);
	}

	/**
	 * Requests booking report details.
	 *
	 * @param request request model of booking details period
	 */
	public void sendBookingReportDetailsRequest(@NonNull ActivityListDailyReportsDetailRequest request) {
		getResponse(TaskId.ACTIVITY_LIST_BOOKING_REPORT_DETAILS_REQUEST, request);
	}

	public void sendSettlementsReportDetailsRequest(@NonNull ActivityListDailyReportsDetailRequest request) {
		getResponse(TaskId.ACTIVITY_LIST_SETTLEMENTS_REPORT_DETAILS_REQUEST, request);
	}

	/**
	 * The REQUEST2 overloads differ from the ones above only in request type and task id; Java
	 * picks the overload from the argument's static type.
	 */
	public void sendBookingReportDetailsRequest(@NonNull ActivityListDailyReportsDetailRequest2 request) {
		getResponse(TaskId.ACTIVITY_LIST_BOOKING_REPORT_DETAILS_REQUEST2, request);
	}

	public void sendSettlementsReportDetailsRequest(@NonNull ActivityListDailyReportsDetailRequest2 request) {
		getResponse(TaskId.ACTIVITY_LIST_SETTLEMENTS_REPORT_DETAILS_REQUEST2, request);
	}

	/**
	 * Opens booking details for the clicked report item, using the web PMS
	 * details screen when the provider is a web PMS one.
	 *
	 * @param data     clicked {@link ActivityListReportItem}
	 * @param position position of clicked item inside adapter inside list
	 */
	@Override
	public void onItemClick(@NonNull Object data, int position) {
		// The adapter's click data must be an ActivityListReportItem, or the cast throws.
		final ActivityListReportItem reportItem = (ActivityListReportItem) data;
		// Web PMS providers open BookingDetailsActivity2 with the booking number and provider id;
		// other providers open BookingDetailsActivity, which also gets today's date from
		// getProcessDate.
		if (DataStore.getInstance().isWebPmsProvider(getPresenterContext(), getProviderId())) {
			BookingDetailsActivity2.start(this,
										  reportItem.getBooking().getNumber(),
										  getProviderId(),
										  1);
		} else {
			BookingDetailsActivity.start(this,
										 reportItem.getBooking().getNumber(),
										 getProcessDate(),
										 getProviderId(),
										 1);
		}
	}

	/**
	 * Item count check.
	 *
	 * @return count of items in the adapter
	 */
	public int getItemsCount() {
		return adapter.getItemCount();
	}

	/**
	 * Check size of adapter items. If it's empty, shows special TextView,
	 * else makes it gone.
	 */
	public void checkEmptyList() {
		if (adapter.getItems().size() > 0) {
			rvList.setVisibility(View.VISIBLE);
			tvEmpty.setVisibility(View.GONE);
		} else {
			rvList.setVisibility(View.GONE);
			tvEmpty.setVisibility(View.VISIBLE);
		}
	}

	public void clearItems() {
		// Clears only the adapter data; it neither notifies the adapter nor updates the empty
		// view, which setupList does after new items arrive.
		adapter.clear();
	}
}
