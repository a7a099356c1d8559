/*
 * Shows a paged feed of activity notifications and opens a detail screen chosen by the type of the
 * tapped entry. The fragment is the view for ActivityListPresenter. The presenter reads paging
 * values from it (start date, first and last id, page size). Requests go out through getResponse,
 * and onTaskFinished returns each result to the presenter, which then calls setupList or
 * setupNewList. The adapter items and the notifications list are appended together and cleared
 * together. presenter and adapter are built in onFirstInit, and later callbacks rely on both.
 */
package ru.ralnolio.hotelier.screen.activitylist.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListNotificationsRangeRequest;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListNotification3;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.activitylist.ActivityListPresenter;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListFilterActivity;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListOpportunityMessageActivity;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListPmsStatusActivity;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListReportActivity;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListAdapter;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListItemBase;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListItemBooking;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListItemMessage;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListItemPms;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListItemReport;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity2;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.rateplans.helpers.EndlessRecyclerViewScrollListener;
import ru.ralnolio.hotelier.screen.rateplans.helpers.HeaderItemDecoration;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.base.ExtendedAdapter;
import ru.ralnolio.hotelier.utils.widget.OnProviderAccountChangeListener;

public class ActivityListFragment extends ProcessFragment
        implements OnProviderAccountChangeListener,
        ExtendedAdapter.OnItemClickListener {

    private ActivityListAdapter adapter;
    private TextView tvCaption;
    private TextView tvTitle, tvEmpty;
    private RecyclerView rvList;
    private ActivityListPresenter presenter;
    private EndlessRecyclerViewScrollListener scrollListener;
    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();
    protected static final String KEY_REQUEST_PROCESS_DATE = "request-process-date";
    protected static final String KEY_FILTER = "request-filter";
    private static final String KEY_PROVIDER_ID = "pid";
    private static final String KEY_BOOKING_NUMBER = "bn";
    /**
     * Request code for the filter screen; onActivityResult reacts only when this code arrives with
     * result code 1.
     */
    private int FILTER_CODE = 1;
    /**
     * Moment the fragment was created. startDate is reset to a copy of it after a filter change,
     * and getProcessDate formats it.
     */
    private Calendar defaultStartDate;
    /**
     * Page size the presenter reads through getPageSize.
     */
    private int pageSize = 20;
    /**
     * Raw notifications kept beside the adapter items; entry 0 supplies getFirstDate and
     * getFirstId for range requests.
     */
    private List<ActivityListNotification3> notifications = new ArrayList<>();
    private Calendar startDate;
    /**
     * Paging cursor handed in by the presenter with each page; null until the first page arrives.
     */
    private String lastId = null;
    private int DETAILS_CODE = 2;

    // Use this instead of the constructor to get a new ActivityListFragment
    @NonNull
    public static ActivityListFragment newInstance() {
        return new ActivityListFragment();
    }

    @NonNull
    public static ActivityListFragment newInstance(@NonNull String processDate, String bookingNumber, int providerId) {
        ActivityListFragment fragment = new ActivityListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_REQUEST_PROCESS_DATE, processDate);
        args.putString(KEY_BOOKING_NUMBER, bookingNumber);
        args.putInt(KEY_PROVIDER_ID, providerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the filter icon appears.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the host is MainActivity, whose action bar gets this screen's custom toolbar
        // layout.
        final ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.layout_activity_list_toolbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_booking_menu);
        // Caption and title live in the toolbar's custom view, not in the fragment layout.
        tvCaption = actionBar.getCustomView().findViewById(R.id.tvCaption);
        tvTitle = actionBar.getCustomView().findViewById(R.id.tvTitle);
        this.tvEmpty = Views.findById(view, R.id.tvEmpty);
        this.rvList = Views.findById(view, R.id.rvList);
        rvList.setAdapter(adapter);
        rvList.addItemDecoration(new HeaderItemDecoration(rvList, adapter));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(layoutManager);
        // Fires onLoadMore as scrolling nears the end of the loaded items. setupNewList resets its
        // page state, and clearLoadingState clears its loading flag so it can fire again.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                presenter.loadNextPage();
            }
        };
        rvList.addOnScrollListener(scrollListener);
        setUpContent();
        // With a booking number in the arguments, details open right away. The web-PMS provider
        // check picks BookingDetailsActivity2, which takes no process date. Both are started with
        // request code 1.
        if (getBookingNumber() != null) {
            if (DataStore.getInstance().isWebPmsProvider(getPresenterContext(), getProviderId()))
                BookingDetailsActivity2.start(this, getBookingNumber(), getProviderId(), 1);
            else
                BookingDetailsActivity.start(this, getBookingNumber(), getProcessDate(), getProviderId(), 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startDate = Calendar.getInstance();
        // Cloned so reassigning or mutating startDate never changes the default, and vice versa.
        defaultStartDate = (Calendar) startDate.clone();
        AppDelegate.get().gaScreen(AppDelegate.ACTIVITY_LIST_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets string lookup through this::getString and this fragment as its view.
        presenter = new ActivityListPresenter(this::getString, this);
        adapter = new ActivityListAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The click listener is attached only between onResume and onPause, so taps start screens
        // only while resumed.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setOnItemClickListener(null);
    }

    @Override
    protected void initCacheIfExist() {
        // The first load and the retry both ask the presenter for older notifications.
        presenter.requestOldNotifications();
    }

    @Override
    protected void onRetryClick() {
        presenter.requestOldNotificationsRetry();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_activity_list;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    /**
     * Appends one page. Items and notifications grow together, lastId moves to the new cursor,
     * then the empty state is re-checked.
     */
    public void setupList(@Nullable List<ActivityListItemBase> bases, List<ActivityListNotification3> notifications, String lastId) {
        adapter.addItems(bases);
        this.notifications.addAll(notifications);
        adapter.compatNotifyDataSetChanged();
        this.lastId = lastId;
        checkEmptyList();

    }

    public void setupNewList(@Nullable List<ActivityListItemBase> bases, List<ActivityListNotification3> notifications, String lastId) {
        // Replaces all content, e.g. after refresh or filter. The scroll listener is reset first
        // so its page counting starts over.
        scrollListener.resetState();
        this.notifications.clear();
        adapter.clear();
        this.lastId = lastId;
        adapter.addItems(bases);
        this.notifications.addAll(notifications);
        adapter.compatNotifyDataSetChanged();
        checkEmptyList();
    }

    public void checkEmptyList() {
        // Empty state is judged from adapter items, not from notifications.
        if (adapter.getItems().size() > 0) {
            this.rvList.setVisibility(View.VISIBLE);
            this.tvEmpty.setVisibility(View.GONE);
        } else {
            this.rvList.setVisibility(View.GONE);
            this.tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void showError(@NonNull String title, @NonNull String message) {
        // title is not used; only message appears, as a snackbar anchored to the list.
        super.showSnackbarMessage(rvList, message);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        presenter.submitRefresh();
    }

    public void setStateDefault() {
        // The number picks the base class state: 0 default, 1 loading, 2 error, as these three
        // methods name them.
        setUpState(0);
    }

    public void setStateLoading() {
        setUpState(1);
    }

    public void setStateError() {
        setUpState(2);
    }

    public void showLoading() {
        // mIsRefreshing and mSwipeRefresh are inherited; the flag is kept in step with the
        // spinner.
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
        presenter.updateContent();
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig taskConfig, @NonNull ResultContainer result) {

        // Routes by task id. The newer-range and older-range results go to different presenter
        // methods, and other ids are ignored.
        if (taskConfig.getTaskId() == TaskId.ACTIVITY_LIST_NEW_NOTIFICATIONS_RANGE3) {
            presenter.submitNewNotificationsResults(result);
        } else if (taskConfig.getTaskId() == TaskId.ACTIVITY_LIST_OLD_NOTIFICATIONS_RANGE3) {
            presenter.submitOldNotificationsResults(result);
        }
    }

    @NonNull
    public String getProcessDate() {
        // Based on defaultStartDate, so it stays the creation date even after startDate changes.
        return DateTimeUtils.getDateFormat(getContext(), defaultStartDate.getTimeInMillis());
    }

    public String getBookingNumber() {
        return getArguments() == null ? null : getArguments().getString(KEY_BOOKING_NUMBER);
    }

    public int getProviderId() {
        // 0 when there are no arguments or the key is absent.
        return getArguments() != null ? getArguments().getInt(KEY_PROVIDER_ID, 0) : 0;
    }

    public void setUpContent() {
        // The caption shows the current date, computed fresh on each call.
        Calendar calendar = Calendar.getInstance();
        tvCaption.setText(BookingHelper.getDateForTitleLocal(getContext(), calendar));
    }

    public void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater) {
        super.onCreateOptionsMenu(paramMenu, paramMenuInflater);
        // Single icon-only item with id Menu.FIRST; onOptionsItemSelected matches that id.
        MenuItem localMenuItem1 = paramMenu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "");
        localMenuItem1.setIcon(R.drawable.ic_booking_filter);
        localMenuItem1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        switch (paramMenuItem.getItemId()) {
            case Menu.FIRST:
                ActivityListFilterActivity.start(this, FILTER_CODE);
                return true;
        }

        return super.onOptionsItemSelected(paramMenuItem);
    }

    public void sendOldNotificationsRequest3(@NonNull ActivityListNotificationsRangeRequest activityListNotificationsRangeRequest) {
        // The old and new requests differ only in task id, and that id decides the presenter
        // method in onTaskFinished.
        getResponse(TaskId.ACTIVITY_LIST_OLD_NOTIFICATIONS_RANGE3, activityListNotificationsRangeRequest);
    }

    public void sendNewNotificationsRequest3(@NonNull ActivityListNotificationsRangeRequest activityListNotificationsRangeRequest) {
        getResponse(TaskId.ACTIVITY_LIST_NEW_NOTIFICATIONS_RANGE3, activityListNotificationsRangeRequest);
    }

    @NonNull
    public String getStartDate() {
        // Formats startDate for requests; onActivityResult resets it to defaultStartDate.
        return ActivityListHelper.getDateForRequest(getActivity(), startDate.getTimeInMillis());
    }

    @NonNull
    public String getLastId() {
        return lastId;
    }

    @NonNull
    public String getFirstDate() {
        // With notifications loaded, the presenter parses entry 0's date string into a Calendar.
        // With none, startDate is used instead.
        if (notifications.size() > 0) {
            return ActivityListHelper.getDateForRequest(getActivity(), presenter.getFullDate(notifications.get(0).getNotificationDate()).getTimeInMillis());
        } else {
            return ActivityListHelper.getDateForRequest(getActivity(), startDate.getTimeInMillis());
        }
    }

    @NonNull
    public String getFirstId() {
        if (notifications.size() > 0) {
            // null when nothing is loaded.
            return notifications.get(0).getId();
        } else {
            return null;
        }
    }

    @Override
    public void onItemClick(@NonNull Object item, int position) {
        ActivityListItemBase base = (ActivityListItemBase) item;
        // Item types: 1 booking, 2 report, 3 PMS status, 4 opportunity message. Any other type is
        // ignored. Each branch casts to the matching item class.
        if (base.getItemType() == 1) {
            ActivityListItemBooking booking = (ActivityListItemBooking) base;
            // Same web-PMS choice as onViewCreated, but the provider comes from the tapped
            // notification.
            if (DataStore.getInstance().isWebPmsProvider(getPresenterContext(), booking.getNotification().getProviderId()))
                BookingDetailsActivity2.start(this, booking.getBookingNumber(), booking.getNotification().getProviderId(), 1);
            else
                BookingDetailsActivity.start(this, booking.getBookingNumber(), getProcessDate(), booking.getNotification().getProviderId(), 1);
        } else if (base.getItemType() == 2) {
            ActivityListItemReport item2 = ((ActivityListItemReport) base);
            ActivityListReportActivity.start(this, item2.getStartDate(), item2.getEndDate(), item2.getNotification().getProviderId(), item2.isBookingReport(), -1);
        } else if (base.getItemType() == 3) {
            ActivityListItemPms pms = (ActivityListItemPms) base;
            // The PMS and message screens are started from the activity, with the provider id
            // passed as a string.
            ActivityListPmsStatusActivity.start(getActivity(), pms.getNotification().getId(),String.valueOf(pms.getNotification().getProviderId()), -1);
        } else if (base.getItemType() == 4) {
            ActivityListItemMessage message = (ActivityListItemMessage) base;
            ActivityListOpportunityMessageActivity.start(getActivity(), message.getNotification().getId(),String.valueOf(message.getNotification().getProviderId()), -1);
        }
    }

    public List<ActivityListNotification3> getNotifications() {
        // Returns the live list that setupList and clearItems modify.
        return notifications;
    }

    public List<ActivityListItemBase> getItems() {
        return adapter.getItems();
    }

    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
    {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        // Example: after paging older entries, applying a filter puts startDate back at the
        // creation moment, then the presenter reloads.
        if ((paramInt1 == FILTER_CODE) && (paramInt2 == 1)) {
            startDate=(Calendar)defaultStartDate.clone();
            presenter.dispatchActivityResult();
        }

    }
    public void clearLoadingState() {
        // Guarded because the listener exists only after onViewCreated.
        if (scrollListener != null)
            scrollListener.resetLoading();
    }

    public void clearItems() {
        // Clears both parallel lists together so they stay in step.
        adapter.clear();
        notifications.clear();
    }
}
