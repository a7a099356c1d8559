/*
 * Shows the room types of one rate plan for a day picked in a week calendar, and opens per-room
 * prices or group operations from there. The fragment is a passive view for
 * RatePlanRoomsPresenter: clicks, date selection, timer expiry, loader results and activity
 * results are forwarded to it. The presenter calls back the public methods to send requests, fill
 * or clear the list, switch states and navigate. Rate plan identity lives in the fragment
 * arguments set by newInstance, while the details response is a field kept across recreation and
 * handed to both follow-up screens. Listeners are attached in onResume and detached in onPause.
 */
package ru.ralnolio.hotelier.screen.rateplans.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanDailyPricesRequest;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanDetailsRequest;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDetailsResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlanRoomTypeAdapter;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlanRoomTypeItem;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlanRoomsPresenter;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanGroupRoomsActivity;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanRoomPricesActivity;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.ResettableTimer;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.base.ExtendedAdapter;
import ru.ralnolio.hotelier.utils.widget.weekcalendar.OnWeekChangeListener;
import ru.ralnolio.hotelier.utils.widget.weekcalendar.WeekCalendarView;

public class RatePlanRoomsFragment extends ProcessFragment
        implements ExtendedAdapter.OnItemClickListener, OnWeekChangeListener, ResettableTimer.OnTimeIsUpListener {
    /**
     * Passed to the timer by startUserRelevanceTimer, so OnTimeIsUp fires one second after the
     * last start unless stopUserRelevanceTimer runs first.
     */
    private static final int USER_RELEVANCE_TIMEOUT_MILLISECONDS = 1000;

    private static final String KEY_RATE_PLAN_ID = "rate-plan-id";
    private static final String KEY_RATE_PLAN_PARENT_ID = "rate-plan-parent-id";
    private static final String KEY_RATE_PLAN_NAME = "rate-plan-name";
    private static final String KEY_RATE_PLAN_KIND = "rate-plan-kind";
    private static final String KEY_RATE_PLAN_CURRENCY = "rate-plan-currency";
    /**
     * Stored as a byte rather than a boolean; newInstance writes 1 or 0 and getRatePlanPmsEnabled
     * reads it back.
     */
    private static final String KEY_RATE_PLAN_PMS_ENABLED = "rate-plan-pms-enabled";

    /**
     * Bundle key under which ratePlanDetailsResponse is written in onSaveInstanceState and read
     * back in onCreate.
     */
    private static final String KEY_RATE_PLAN_DETAILS = "rate-plan-details";

    /**
     * Request codes for the two started activities; onActivityResult does not check them and
     * notifies the presenter for any result.
     */
    private static final int ROOM_PRICES_CODE = 1;
    private static final int GROUP_OPERATIONS_CODE = 2;

    private RatePlanRoomsPresenter mPresenter;
    /**
     * Obtained through ResettableTimer.getInstance(); its listener is set only while the fragment
     * is resumed.
     */
    private ResettableTimer mTimer;

    private RatePlanRoomTypeAdapter mAdapter;
    private RecyclerView mRoomsList;
    private WeekCalendarView mWeekCalendarView;
    private FloatingActionButton mGroupFab;

    private ImageView ivCloseNotification;
    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();
    private LinearLayout llNotification;
    private TextView tvEmpty;

    /**
     * Null until the presenter calls setRatePlanDetailsResponse or onCreate restores it, and
     * passed as is to both started activities.
     */
    private RatePlanDetailsResponse ratePlanDetailsResponse;// данные для передачи на экран Групповых операций

    @NonNull
    public static RatePlanRoomsFragment newInstance(int ratePlanId,
                                                    int ratePlanParentId,
                                                    String ratePlanKind,
                                                    String ratePlanName,
                                                    String currencyCode,
                                                    boolean ratePlanPmsEnabled) {
        RatePlanRoomsFragment fragment = new RatePlanRoomsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_RATE_PLAN_ID, ratePlanId);
        args.putInt(KEY_RATE_PLAN_PARENT_ID, ratePlanParentId);
        args.putString(KEY_RATE_PLAN_KIND, ratePlanKind);
        args.putString(KEY_RATE_PLAN_NAME, ratePlanName);
        args.putString(KEY_RATE_PLAN_CURRENCY, currencyCode);
        // For example, true becomes byte 1 and false becomes byte 0.
        args.putByte(KEY_RATE_PLAN_PMS_ENABLED, (byte) (ratePlanPmsEnabled ? 1 : 0));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The timer and these views are assigned before super.onViewCreated runs, so they already
        // exist when the base class handles the view.
        mTimer = ResettableTimer.getInstance();
        mRoomsList = Views.findById(view, R.id.list_quota_block_availabilities);
        mWeekCalendarView = Views.findById(view, R.id.week_calendar_view);
        mGroupFab = Views.findById(view, R.id.fab_group_operations);

        super.onViewCreated(view, savedInstanceState);
        // Restores the selected week and day saved by saveState in onSaveInstanceState.
        mWeekCalendarView.restoreState(savedInstanceState);
        // Attaches the adapter built in onFirstInit.
        mRoomsList.setAdapter(mAdapter);
        // Draws a divider under every row, including the last one.
        mRoomsList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.list_item_divider)
                .showLastDivider()
                .sizeResId(R.dimen.item_list_divider_horizontal)
                .build()
        );
        ivCloseNotification = Views.findById(view, R.id.ivCloseNotification);
        llNotification = Views.findById(view, R.id.llNotification);
        tvEmpty = Views.findById(view, R.id.tvEmpty);
        // Reports this screen name through AppDelegate.gaScreen.
        AppDelegate.get().gaScreen(AppDelegate.RATEPLAN_ROOM_TYPE_SCREEN_NAME);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bundle is null on a fresh start, so the details stay null until the presenter
        // supplies them.
        if (savedInstanceState != null) {
            ratePlanDetailsResponse = savedInstanceState.getParcelable(KEY_RATE_PLAN_DETAILS);
        }
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets a string lookup through this::getString and this fragment as its
        // view.
        mPresenter = new RatePlanRoomsPresenter(this::getString, this);
        mAdapter = new RatePlanRoomTypeAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment itself is the click listener for the FAB and the close icon, and onClick
        // tells them apart by view id. Every listener set here is cleared in onPause, so no
        // callbacks reach a paused fragment.
        mTimer.setOnTimeIsUpListener(this);
        mAdapter.setOnItemClickListener(this);
        mGroupFab.setOnClickListener(this);
        mWeekCalendarView.setOnWeekChangeListener(this);
        ivCloseNotification.setOnClickListener(this);
        ivCloseNotification.setOnTouchListener(ivTouchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTimer.setOnTimeIsUpListener(null);
        mAdapter.setOnItemClickListener(null);
        mGroupFab.setOnClickListener(null);
        mWeekCalendarView.setOnWeekChangeListener(null);
        ivCloseNotification.setOnClickListener(null);
        ivCloseNotification.setOnTouchListener(null);
    }

    @Override
    protected void onDefaultState() {
        super.onDefaultState();
        // The group operations button is visible only in the default state; loading and error hide
        // it.
        mGroupFab.show();
    }

    @Override
    protected void onErrorState() {
        super.onErrorState();
        mGroupFab.hide();
    }

    @Override
    protected void onLoadingState() {
        super.onLoadingState();
        mGroupFab.hide();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWeekCalendarView.saveState(outState);
        // Keeps the details so the next screens can still receive them after recreation.
        outState.putParcelable(KEY_RATE_PLAN_DETAILS, ratePlanDetailsResponse);
    }

    @Override
    protected void initCacheIfExist() {
        // Restoring cached content is left entirely to the presenter.
        mPresenter.checkCache();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_rateplan_rooms;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.ivCloseNotification:
                // Hides the notification bar for this view only.
                llNotification.setVisibility(View.GONE);
                break;
            case R.id.fab_group_operations:
                mPresenter.submitGroupOperationsClick();
                break;
        }
    }

    @Override
    protected void onRetryClick() {
        mPresenter.retry();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mPresenter.submitRefresh();
    }

    @Override
    public void onItemClick(@NonNull Object object, int itemPosition) {
        // Adapter items are cast to RatePlanRoomTypeItem before being handed to the presenter.
        mPresenter.selectItem((RatePlanRoomTypeItem) object);
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig taskConfig,
                               @NonNull ResultContainer resultContainer) {
        // The task id lets the presenter tell a RATE_PLAN_DETAILS result from a
        // RATE_PLAN_DAILY_PRICES result.
        mPresenter.submitResults(taskConfig.getTaskId(), resultContainer);
    }

    @Override
    public void onWeekChanged(long weekStartMsec, long weekEndMsec) {
        // Nothing to do
    }

    @Override
    public void onDateSelected(long selectedDateMsec) {
        // Only picking a day notifies the presenter; switching weeks by itself does not trigger
        // any request.
        mPresenter.submitDateSelection();
    }

    @Override
    public void OnTimeIsUp() {
        mPresenter.dispatchUserRelevanceTimeout();
    }

    public void onBackPressed() {
        mPresenter.submitBackPress();
    }

    public void setUpItems(@Nullable List<RatePlanRoomTypeItem> items) {
        // A non-empty list is added to the adapter and shown. A null or empty one hides the list
        // and shows the empty text without touching the adapter's current items.
        if (items != null && items.size() > 0) {
            mAdapter.addItems(items);
            mAdapter.compatNotifyDataSetChanged();
            mRoomsList.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        } else {
            mRoomsList.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void navigateRoomPrices(@NonNull RatePlanRoomTypeItem item) {
        // Truncates the selected date to the start of its day; a selection at 14:35:20.123 becomes
        // 00:00:00.000 of the same day in the calendar's zone.
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.setTimeInMillis(mWeekCalendarView.getSelectedDate());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(year, month, day, 0, 0, 0);
        // The six-argument set leaves milliseconds unchanged, so they are cleared separately.
        calendar.set(Calendar.MILLISECOND, 0);

        RatePlanRoomPricesActivity.start(this, ratePlanDetailsResponse,
                getRatePlanCalendarId(), getRatePlanKind(), getRatePlanName(),
                getRatePlanCurrency(), getRatePlanParentId(), item.getId(),
                item.getName(), calendar.getTimeInMillis(), getRatePlanPmsEnabled(), ROOM_PRICES_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter is notified regardless of request code, result code or data.
        mPresenter.dispatchActivityResult();
    }

    public void navigateGroupOperations() {
        if (mAdapter == null || mAdapter.getItemCount() == 0) return;//если данных нет, то не открываем экран

        RatePlanGroupRoomsActivity.start(this, ratePlanDetailsResponse,
                getRatePlanCalendarId(), getRatePlanKind(), getRatePlanName(),
                getRatePlanCurrency(), getRatePlanParentId(), getRatePlanPmsEnabled(), GROUP_OPERATIONS_CODE);
    }

    public void sendDetailsRequest(@NonNull RatePlanDetailsRequest request) {
        // Starts a loader for the details task; its result comes back through onTaskFinished.
        getResponse(TaskId.RATE_PLAN_DETAILS, request);
    }

    public void sendPricesRequest(@NonNull RatePlanDailyPricesRequest request) {
        getResponse(TaskId.RATE_PLAN_DAILY_PRICES, request);
    }

    public void showError(@NonNull String title, @NonNull String message) {
        // Only the message is shown, in a snackbar anchored to the FAB; the title is not used.
        showSnackbarMessage(mGroupFab, message);
    }

    public void setStateDefault() {
        // Each of these three setters passes its own fixed code to the base setUpState.
        setUpState(0);
    }

    public void setStateLoading() {
        setUpState(1);
    }

    public void setStateError() {
        setUpState(2);
    }

    @NonNull
    public String getStartDate() {
        // Formats the first day of the week that contains the selected week's timestamp, as
        // computed by DateTimeUtils.getWeekStartDate.
        Calendar weekStartDate = DateTimeUtils.getCalendarInstance();
        weekStartDate.setTimeInMillis(mWeekCalendarView.getSelectedWeek());
        return DateTimeUtils.getShortDateFormat(getActivity(), DateTimeUtils.getWeekStartDate(weekStartDate));
    }

    @NonNull
    public String getEndDate() {
        // Same as getStartDate, but formats the week's last day from DateTimeUtils.getWeekEndDate.
        Calendar weekEndDate = DateTimeUtils.getCalendarInstance();
        weekEndDate.setTimeInMillis(mWeekCalendarView.getSelectedWeek());
        return DateTimeUtils.getShortDateFormat(getActivity(), DateTimeUtils.getWeekEndDate(weekEndDate));
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @NonNull
    public Calendar getSelectedDateCalendar() {
        // Returns a new Calendar each call, so callers may change it without affecting the
        // calendar view.
        Calendar selectedDate = DateTimeUtils.getCalendarInstance();
        selectedDate.setTimeInMillis(mWeekCalendarView.getSelectedDate());
        return selectedDate;
    }

    public String getSelectedDate() {
        Calendar selectedDate = DateTimeUtils.getCalendarInstance();
        selectedDate.setTimeInMillis(mWeekCalendarView.getSelectedDate());
        // The selected date is formatted without truncating its time of day.
        return DateTimeUtils.getShortDateFormat(getActivity(), selectedDate.getTimeInMillis());
    }

    public String getSelectedEndDate() {
        Calendar selectedDate = DateTimeUtils.getCalendarInstance();
        selectedDate.setTimeInMillis(mWeekCalendarView.getSelectedDate());
        // Adds one day, rolling over month and year ends, so the last day of a month yields the
        // first day of the next.
        selectedDate.add(Calendar.DAY_OF_MONTH, 1);
        return DateTimeUtils.getShortDateFormat(getActivity(), selectedDate.getTimeInMillis());
    }

    public void clearItems() {
        mAdapter.clear();
    }

    public void showLoading() {
        // The base-class flag and the spinner change together here and in hideLoading, keeping the
        // flag in step with what is shown.
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
    }

    public void hideLoading() {
        mIsRefreshing = false;
        mSwipeRefresh.setRefreshing(false);
    }

    public void startUserRelevanceTimer() {
        mTimer.start(USER_RELEVANCE_TIMEOUT_MILLISECONDS);
    }

    public void stopUserRelevanceTimer() {
        mTimer.stop();
    }

    public void stopLoadingProcess(int contentType) {
        // The content type is used directly as the loader id, so destroying it stops delivery of
        // that request's result.
        getLoaderManager().destroyLoader(contentType);
    }

    public boolean isContentLoadingNow(int contentType) {
        // Reports loading as long as a loader with that id exists in the loader manager.
        return getLoaderManager().getLoader(contentType) != null;
    }

    public int getRatePlanCalendarId() {
        // Unlike the other rate plan getters, this value comes from the presenter, not from the
        // arguments.
        return mPresenter.getCalendarId();
    }

    public int getRatePlanId() {
        return getArguments().getInt(KEY_RATE_PLAN_ID);
    }

    public int getRatePlanParentId() {
        return getArguments().getInt(KEY_RATE_PLAN_PARENT_ID);
    }

    public String getRatePlanName() {
        return getArguments().getString(KEY_RATE_PLAN_NAME);
    }

    public String getRatePlanKind() {
        return getArguments().getString(KEY_RATE_PLAN_KIND);
    }

    public String getRatePlanCurrency() {
        return getArguments().getString(KEY_RATE_PLAN_CURRENCY);
    }

    public boolean getRatePlanPmsEnabled() {
        // Only byte 1 counts as enabled; a missing key reads as 0 and gives false.
        return getArguments().getByte(KEY_RATE_PLAN_PMS_ENABLED) == 1;
    }

    public int getItemCount() {
        // Counts the adapter's current items, including any kept after setUpItems received an
        // empty list.
        return mAdapter.getItemCount();
    }

    public RatePlanDetailsResponse getRatePlanDetailsResponse() {
        return ratePlanDetailsResponse;
    }

    public void setRatePlanDetailsResponse(RatePlanDetailsResponse ratePlanDetailsResponse) {
        // Set by the presenter; the value is saved with instance state and passed to both
        // follow-up screens.
        this.ratePlanDetailsResponse = ratePlanDetailsResponse;
    }
}
