/*
 * Shows a rate plan's daily room prices for one room type as a paged list, lets the user check or
 * edit days, and collects changes until the user applies them. The fragment acts as a passive
 * view: it forwards clicks, scroll paging, item changes and channel choices to
 * RatePlanRoomPricesPresenter, and the presenter calls back to fill the list, switch states and
 * show notifications. The date window (startDate to endDate) starts at the expand date, moves
 * ITEMS_PER_PAGE days forward for each appended page and returns to its defaults on refresh.
 * Network work goes through getResponse with a TaskId, and onTaskFinished sends each result back
 * to the presenter by that id.
 */
package ru.ralnolio.hotelier.screen.rateplans.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.content.helpers.datastore.RatePlanHelper;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanDailyPricesRequest;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanSetCalendarDailyPricesRequest;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanSetCalendarDailyStopSellRequest;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDetailsResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanMappedChannel;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlanRoomPricesPresenter;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlanType;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanGroupRoomActivity;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanChannelAdapter;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanPricesAdapter;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanRoomPriceBase;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanRoomPriceItem;
import ru.ralnolio.hotelier.screen.rateplans.helpers.EndlessRecyclerViewScrollListener;
import ru.ralnolio.hotelier.screen.rateplans.helpers.HeaderItemDecoration;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.KeyboardObserver;
import ru.ralnolio.hotelier.utils.LocaleUtils;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.base.ExtendedAdapter;
import ru.ralnolio.hotelier.utils.widget.spinner.CloseableSpinner;

/**
 * Registered as the listener of the prices adapter, the channel spinner adapter and the keyboard
 * observer only between onResume and onPause, so those callbacks reach the presenter only while
 * the screen is resumed.
 */
public class RatePlanRoomPricesFragment extends ProcessFragment
        implements ExtendedAdapter.OnItemClickListener,
        RatePlanPricesAdapter.OnItemChangeListener,
        RatePlanChannelAdapter.OnRatePlanChannelSelectionListener, KeyboardObserver.OnKeyboardVisibilityChangeListener {


    protected static final int USER_RELEVANCE_TIMEOUT_MILLISECONDS = 1 * 1000;
    protected static final int DETAILS_SCREEN_CODE = 1;
    protected static final int GROUP_DETAILS_SCREEN_CODE = 2;
    /**
     * Request code for the group operations screen; onActivityResult ignores the code and lets the
     * presenter handle every result.
     */
    private static final int GROUP_OPERATIONS_CODE = 2;

    private static final String KEY_RATE_PLAN_NAME = "rate-plan-name";

    private static final String KEY_RATE_PLAN_CURRENCY = "rate-plan-currency";

    protected static final String KEY_RATE_PLAN_CALENDAR_ID = "rate-plan-calendar-id";

    protected static final String KEY_RATE_PLAN_KIND = "rate-plan-kind";
    protected static final String KEY_ROOM_TYPE_ID = "rate-plan-room-type-id";
    protected static final String KEY_ROOM_TYPE_NAME = "rate-plan-room-type-name";

    protected static final String KEY_RATE_PLAN_ID = "rate-plan-id";
    protected static final String KEY_RATE_PLAN_EXPAND_DATE = "rate-plan-expand-date";

    private static final String KEY_RATE_PLAN_PARENT_ID = "rate-plan-parent-id";

    private static final String KEY_RATE_PLAN_PMS_ENABLED = "rate-plan-pms-enabled";
    private static final String KEY_REQUEST_DETAILS = "request-details";
    /**
     * Length of one page in days; the first window ends this many days after the expand date, and
     * each appended page moves both window ends by it.
     */
    protected int ITEMS_PER_PAGE = 30;
    /**
     * Set only through selectChannel and may be null.
     */
    protected RatePlanMappedChannel mappedChannelSelected;
    protected RatePlanDetailsResponse detailsResponse;
    protected RatePlanPricesAdapter mAdapter;
    protected RecyclerView mPricesList;
    protected RatePlanChannelAdapter channelAdapter;
    protected FloatingActionButton mGroupFab;
    protected int ratePlanCalendarId;
    protected String ratePlanKind;
    protected int roomTypeId;
    protected String roomTypeName;
    protected CloseableSpinner spnChannel;
    protected View layoutChannel;
    /**
     * Set and reset by the presenter through the UpdateForbiddingsFailed methods; the fragment
     * itself only stores it.
     */
    protected boolean mIsUpdateForbiddingsFailed;
    /**
     * Epoch milliseconds from the arguments; it seeds startDate and is handed back to the
     * presenter through getExpandDate.
     */
    private long expandDate;
    private boolean isPmsEnabled;
    private RatePlanRoomPricesPresenter presenter;
    private EndlessRecyclerViewScrollListener scrollListener;
    private Calendar startDate;
    private LinearLayout llNotification;
    private ImageView ivCloseNotification;
    private TextView tvNotification;
    /**
     * Exclusive of the arguments' later reads: startDate and endDate are mutated as pages load,
     * while the two defaults below keep the first window for refreshes.
     */
    private Calendar endDate;
    private Calendar defaultStartDate;
    private Calendar defaultEndDate;
    // position of the last checked or edited item, -1 if none
    private int lastSelectedPosition = -1;
    private KeyboardObserver keyboardObserver = new KeyboardObserver();
    /**
     * Attached to the notification close icon in onResume and removed in onPause.
     */
    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();

    /**
     * Queue of daily price requests that the presenter fills and reads; getDetailsUpdateSequence
     * hands out this same list, so changes made through it change the queue.
     */
    private final List<RatePlanSetCalendarDailyPricesRequest> mRequestSequence = new ArrayList<>();
    /**
     * Shared with the presenter through dispatchWaitingChangesStatus and getManuallyChangedItems
     * as the live map, not a copy; clearManualChanges empties it.
     */
    private final LongSparseArray<Boolean> mManualChangesList = new LongSparseArray<>();

    @NonNull
    public static RatePlanRoomPricesFragment newInstance(@NonNull RatePlanDetailsResponse detailsResponse,
                                                         int ratePlanCalendarId,
                                                         int ratePlanParentId,
                                                         @NonNull String ratePlanKind,
                                                         int roomTypeId,
                                                         @NonNull final String roomTypeName,
                                                         @NonNull final String ratePlanName,
                                                         @NonNull final String ratePlanCurrency,
                                                         long expandDate,
                                                         boolean isPmsEnabled) {
        // Parent id, name and currency are not copied into fields; their getters read the
        // arguments bundle on each call.
        RatePlanRoomPricesFragment fragment = new RatePlanRoomPricesFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_REQUEST_DETAILS, detailsResponse);
        args.putInt(KEY_RATE_PLAN_CALENDAR_ID, ratePlanCalendarId);
        args.putString(KEY_RATE_PLAN_KIND, ratePlanKind);
        args.putInt(KEY_ROOM_TYPE_ID, roomTypeId);
        args.putInt(KEY_RATE_PLAN_PARENT_ID, ratePlanParentId);
        args.putString(KEY_ROOM_TYPE_NAME, roomTypeName);
        args.putString(KEY_RATE_PLAN_NAME, ratePlanName);
        args.putString(KEY_RATE_PLAN_CURRENCY, ratePlanCurrency);
        args.putLong(KEY_RATE_PLAN_EXPAND_DATE, expandDate);
        args.putBoolean(KEY_RATE_PLAN_PMS_ENABLED, isPmsEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable final Bundle savedInstanceState) {
        // The list and FAB are looked up before super.onViewCreated, and presenter and mAdapter
        // are used right after it, so the base class setup and onFirstInit must have run by then.
        mPricesList = Views.findById(view, R.id.list_prices);
        // Lets the pool keep up to 50 recycled views of view type 1 instead of the default
        // per-type limit.
        mPricesList.getRecycledViewPool().setMaxRecycledViews(1, 50);
        mGroupFab = Views.findById(view, R.id.fab_group_operations);
        super.onViewCreated(view, savedInstanceState);
        mPricesList.setAdapter(mAdapter);
        mPricesList.addItemDecoration(new HeaderItemDecoration(mPricesList, mAdapter));
        // Hands the presenter the live manual-changes map so it can restore the pending-changes
        // status when the view is recreated.
        presenter.dispatchWaitingChangesStatus(mManualChangesList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mPricesList.setLayoutManager(mLayoutManager);

        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Each time the scroll listener detects the end of the list, the presenter loads
                // the next page; setUpItems later moves the date window to match.
                presenter.loadNextPage();
            }
        };

        mPricesList.addOnScrollListener(scrollListener);
        ivCloseNotification = Views.findById(view, R.id.ivCloseNotification);
        llNotification = Views.findById(view, R.id.llNotification);

        // The banner is hidden only when PMS is off and the plan is not a smart rate container; in
        // both other cases it stays visible with the text chosen below.
        if (!getRatePlanPmsEnabled() && RatePlanHelper.getRatePlanType(getRatePlanKind()) != RatePlanType.RatePlanKindSmartRateContainer) {
            llNotification.setVisibility(View.GONE);
        } else {
            llNotification.setVisibility(View.VISIBLE);
        }

        tvNotification = Views.findById(view, R.id.tvNotification);
        // With PMS off the banner can only be visible for a smart rate container, so the
        // dynamic-prices text covers that case.
        if (getRatePlanPmsEnabled()) {
            tvNotification.setText(R.string.rateplan_pms_ro_prices);
        } else {
            tvNotification.setText(R.string.rateplan_dynamic_ro_prices);
        }

        layoutChannel = Views.findById(view, R.id.layoutChannel);
        spnChannel = Views.findById(view, R.id.spnChannel);
        spnChannel.setAdapter(channelAdapter);

        // Content setup runs last, after the list, banner and spinner exist, because the presenter
        // calls back into them.
        presenter.setUpContent();
        AppDelegate.get().gaScreen(AppDelegate.RATEPLAN_CALENDAR_SCREEN_NAME);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments packed by newInstance; getArguments is assumed non-null, so the
        // fragment must be created through newInstance.
        detailsResponse = getArguments().getParcelable(KEY_REQUEST_DETAILS);

        ratePlanCalendarId = getArguments().getInt(KEY_RATE_PLAN_CALENDAR_ID);
        roomTypeId = getArguments().getInt(KEY_ROOM_TYPE_ID);
        roomTypeName = getArguments().getString(KEY_ROOM_TYPE_NAME);
        ratePlanKind = getArguments().getString(KEY_RATE_PLAN_KIND);
        expandDate = getArguments().getLong(KEY_RATE_PLAN_EXPAND_DATE);
        isPmsEnabled = getArguments().getBoolean(KEY_RATE_PLAN_PMS_ENABLED);
        // Calendar is mutable, so endDate and the defaults are clones; with a shared instance,
        // add() on one would move the others. Example: expand date 1 March gives startDate 1 March
        // and endDate 31 March.
        startDate = DateTimeUtils.getCalendarInstance();
        startDate.setTimeInMillis(expandDate);
        endDate = (Calendar) startDate.clone();
        endDate.add(Calendar.DAY_OF_MONTH, ITEMS_PER_PAGE);

        defaultStartDate = (Calendar) startDate.clone();
        defaultEndDate = (Calendar) endDate.clone();
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // Uses ratePlanKind and isPmsEnabled, so onCreate must have read the arguments before this
        // runs.
        presenter = new RatePlanRoomPricesPresenter(this::getString, this);
        int ratePlanType = RatePlanHelper.getRatePlanType(ratePlanKind);
        // Prices are hidden for rate mix containers and special offers.
        boolean showPrices = ratePlanType != RatePlanType.RatePlanKindRateMixContainer && ratePlanType != RatePlanType.RatePlanKindSpecialOffer;
        // Editing is allowed only when PMS is off, the plan is not a smart rate container and the
        // user has the edit-rate-plans permission; all three must hold.
        boolean editMode = !isPmsEnabled && ratePlanType != RatePlanType.RatePlanKindSmartRateContainer && UserPermissions.isEditRatePlans(getPresenterContext());
        mAdapter = new RatePlanPricesAdapter(getActivity(), editMode, showPrices, getRatePlanCurrency());
        channelAdapter = new RatePlanChannelAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are set here and cleared in onPause, so no adapter, button or keyboard
        // callback reaches the presenter while the fragment is paused.
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemCheckedChangeListener(this);
        mGroupFab.setOnClickListener(this);
        ivCloseNotification.setOnClickListener(this);
        ivCloseNotification.setOnTouchListener(ivTouchListener);
        layoutChannel.setOnClickListener(this);
        channelAdapter.setChannelSelectionListener(this);
        keyboardObserver.register(getView(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.setOnItemClickListener(null);
        mAdapter.setOnItemCheckedChangeListener(null);
        ivCloseNotification.setOnClickListener(null);
        ivCloseNotification.setOnTouchListener(null);
        mGroupFab.setOnClickListener(null);
        layoutChannel.setOnClickListener(null);
        channelAdapter.setChannelSelectionListener(null);
        keyboardObserver.deregister();
    }

    @Override
    protected void onDefaultState() {
        super.onDefaultState();
        // The group FAB is shown only in the default state and hidden while loading or in error.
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
    public void onSaveInstanceState(@NonNull Bundle outstate) {
        super.onSaveInstanceState(outstate);
    }

    @Override
    protected void initCacheIfExist() {
        presenter.checkCache();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_rateplan_room_prices;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches by view id; the FAB, close icon and channel row all use this fragment as
        // their click listener.
        switch (v.getId()) {
            case R.id.fab_group_operations: {
                presenter.submitGroupOperationsClick();
                break;
            }
            case R.id.ivCloseNotification: {
                llNotification.setVisibility(View.GONE);
                break;
            }
            case R.id.layoutChannel: {
                onChannelSpinnerClick();
                break;
            }
        }
    }

    @Override
    protected void onRetryClick() {
        presenter.retryFetchPrices();
    }

    /**
     * On a refresh the list is rebuilt from scratch and the date window returns to its defaults;
     * otherwise the items are a next page appended to the list.
     */
    public void setUpItems(@Nullable List<RatePlanRoomPriceBase> items, int lastPosition) {
        if (presenter.isRefreshing()) {
            // Resets the endless scroll counters so paging starts again from the first page after
            // the refresh.
            scrollListener.resetState();
            mAdapter.clear();
            startDate = (Calendar) defaultStartDate.clone();
            endDate = (Calendar) defaultEndDate.clone();
            presenter.setRefreshing(false);
            // Expands only the item at lastSelectedPosition and collapses every other non-header
            // item, so the last checked or edited day stays open after reload; headers are skipped
            // and the index is the position in the new list.
            if (lastSelectedPosition != -1) {
                for (int i = 0; i < items.size(); i++) {
                    RatePlanRoomPriceBase priceBase = items.get(i);
                    if (!priceBase.isHeader()) {
                        RatePlanRoomPriceItem priceItem = (RatePlanRoomPriceItem) priceBase;
                        if (i != lastSelectedPosition) {
                            priceItem.getDetails().setExpanded(false);
                        } else {
                            priceItem.getDetails().setExpanded(true);
                        }
                    }
                }
            }
            mAdapter.addItems(items);
            mAdapter.compatNotifyDataSetChanged();
            // Scrolls so the row just above the selected one is at the top, for example position 5
            // puts row 4 at offset 0; position 0 needs no scroll.
            if (lastSelectedPosition > 0) {
                LinearLayoutManager layoutMgr = (LinearLayoutManager) mPricesList.getLayoutManager();
                layoutMgr.scrollToPositionWithOffset(lastSelectedPosition - 1, 0);
            }
        } else {
            // Both ends move by one page, for example 1 March to 31 March becomes 31 March to 30
            // April.
            startDate.add(Calendar.DAY_OF_MONTH, ITEMS_PER_PAGE);
            endDate.add(Calendar.DAY_OF_MONTH, ITEMS_PER_PAGE);
            mAdapter.addItems(items);
            mAdapter.compatNotifyDataSetChanged();
        }
    }

    public void showError(@NonNull String title, @NonNull String message) {
        // The title is not shown; only the message goes into the snackbar anchored on the FAB.
        showSnackbarMessage(mGroupFab, message);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        presenter.submitRefresh();
    }

    public void setStateDefault() {
        // Codes 0, 1 and 2 are passed to the base class setUpState by the default, loading and
        // error setters.
        setUpState(0);
    }

    public void setStateLoading() {
        setUpState(1);
    }

    public void setStateError() {
        setUpState(2);
    }

    /**
     * Correction of the date and time for the Rate Plan List
     *
     * @return date and time in a short format, taking into account the time zone
     * @see DateTimeUtils#getFormattedDate(Locale, String, long)
     */
    @NonNull
    public static String getShortTZDateFormat(@NonNull Context context, long timeInMilliseconds) {
        // The calendar is set to the given instant and passed through DateTimeUtils.resetTimeOfDay
        // before formatting with the current locale and the quota availability date pattern.
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.setTimeInMillis(timeInMilliseconds);
        DateTimeUtils.resetTimeOfDay(calendar, timeInMilliseconds);
        return DateTimeUtils.getFormattedDate(LocaleUtils.getCurrentLocale(context),
                context.getString(R.string.date_format_quota_availability),
                calendar.getTimeInMillis());
    }

    @NonNull
    public String getStartDate() {
        return getShortTZDateFormat(getActivity(), startDate.getTimeInMillis());
    }

    @NonNull
    public String getEndDate() {
        return getShortTZDateFormat(getActivity(), endDate.getTimeInMillis());
    }

    @NonNull
    public String getDefaultStartDate() {
        return getShortTZDateFormat(getActivity(), defaultStartDate.getTimeInMillis());
    }

    @NonNull
    public String getDefaultEndDate() {
        return getShortTZDateFormat(getActivity(), defaultEndDate.getTimeInMillis());
    }

    @NonNull
    public String getNextStartDate() {
        // Adds one page plus one day to startDate, for example start 1 March gives 1 April.
        Calendar nextStartDate = (Calendar) startDate.clone();
        nextStartDate.add(Calendar.DAY_OF_MONTH, ITEMS_PER_PAGE + 1);
        return getShortTZDateFormat(getActivity(), nextStartDate.getTimeInMillis());
    }

    @NonNull
    public String getNextEndDate() {
        // Adds one page to endDate, for example end 31 March gives 30 April.
        Calendar nextEndDate = (Calendar) endDate.clone();
        nextEndDate.add(Calendar.DAY_OF_MONTH, ITEMS_PER_PAGE);
        return getShortTZDateFormat(getActivity(), nextEndDate.getTimeInMillis());
    }

    @NonNull
    public Context getPresenterContext() {
        // The activity serves as the presenter's context and may be null when the fragment is
        // detached.
        return getActivity();
    }

    public int getRatePlanId() {
        return detailsResponse.getRatePlanId();
    }

    public int getRatePlanParentId() {
        return getArguments().getInt(KEY_RATE_PLAN_PARENT_ID);
    }

    public String getRatePlanName() {
        return getArguments().getString(KEY_RATE_PLAN_NAME);
    }

    public String getRatePlanCurrency() {
        return getArguments().getString(KEY_RATE_PLAN_CURRENCY);
    }

    public int getRatePlanCalendarId() {
        return ratePlanCalendarId;
    }

    public String getRatePlanKind() {
        return ratePlanKind;
    }

    public int getRoomTypeId() {
        return roomTypeId;
    }

    public long getExpandDate() {
        return expandDate;
    }

    public boolean getRatePlanPmsEnabled() {
        return isPmsEnabled;
    }

    public RatePlanDetailsResponse getDetailsResponse() {
        return detailsResponse;
    }

    public void clearItems() {
        mAdapter.clear();
    }

    public void showLoading() {
        // Drives the base class refresh flag and the swipe indicator, separate from the
        // presenter's own isRefreshing flag.
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
    }

    public void hideLoading() {
        mIsRefreshing = false;
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer resultContainer) {
        // Daily price loads and stop-sell updates have their own handlers; the result of any other
        // task goes to the redefined sequence handler.
        if (config.getTaskId() == TaskId.RATE_PLAN_DAILY_PRICES) {
            presenter.submitPricesResults(resultContainer);
        } else if (config.getTaskId() == TaskId.RATE_PLAN_SET_CALENDAR_DAILY_STOP_SELL) {
            presenter.submitUpdateStopSellResults(resultContainer);
        } else {
            presenter.submitSetRedefinedSequenceResults(resultContainer);
        }
    }

    public void navigateGroupOperations() {
        // Opens the group operations screen for result with this fragment's plan, room type and
        // PMS flag; the result comes back through onActivityResult.
        RatePlanGroupRoomActivity.start(this, detailsResponse,
                getRatePlanCalendarId(),
                getRatePlanKind(),
                getRatePlanName(),
                getRatePlanCurrency(),
                getRatePlanParentId(),
                roomTypeId,
                roomTypeName,
                getRatePlanPmsEnabled(),
                GROUP_OPERATIONS_CODE);
    }

    @NonNull
    public LongSparseArray<Boolean> getManuallyChangedItems() {
        return mManualChangesList;
    }

    public boolean isWaitingForApplyChanges() {
        return waitingForApplyChanges;
    }

    public void dismissChangesNotification() {
        // The snackbar may not exist yet; the waiting flag is cleared either way.
        if (sbApplyChanges != null) {
            sbApplyChanges.dismiss();
        }
        waitingForApplyChanges = false;
    }

    public void showChangesNotification(@NonNull String title, @NonNull String actionBtn) {
        // The apply-changes notification is anchored to the room prices content view.
        showApplyChangesNotification(Views.findById(getView(), R.id.room_prices_content), title, actionBtn);
    }

    public void clearManualChanges() {
        mManualChangesList.clear();
    }

    public void setWaitingForApplyChangesState(boolean state) {
        waitingForApplyChanges = state;
    }

    public void showApplyingChanges(@NonNull String title) {
        showProgressDialog(title);
    }

    public void sendUpdateStopSellRequest(@NonNull RatePlanSetCalendarDailyStopSellRequest request) {
        getResponse(TaskId.RATE_PLAN_SET_CALENDAR_DAILY_STOP_SELL, request);
    }

    public void setUpdateForbiddingsFailedStatus() {
        mIsUpdateForbiddingsFailed = true;
    }

    public void hideApplyChanges() {
        dismissProgressIfExist();
    }

    public boolean isUpdateForbiddingsFailed() {
        return mIsUpdateForbiddingsFailed;
    }

    public void resetUpdateForbiddingsFailedStatus() {
        mIsUpdateForbiddingsFailed = false;
    }

    @Override
    public void onCheckedChange(@NonNull RatePlanRoomPriceItem item, int itemPos, boolean isChecked) {
        // Remembering the position lets a later refresh expand this item again and scroll back to
        // it.
        presenter.submitItemCheck(item, isChecked);
        lastSelectedPosition = itemPos;
    }

    @Override
    public void onChangeDetails(@Nullable View item, @NonNull RatePlanRoomPriceItem priceItem, int itemPos) {
        presenter.submitChangeDetails();
        lastSelectedPosition = itemPos;

        // The callback is added only when an apply-changes snackbar already exists.
        if (item != null && sbApplyChanges != null) {
            // once the notification is shown, scroll the list so the edited item
            // is not covered by the notification
            sbApplyChanges.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    sbApplyChanges.removeCallback(this);
                }

                @Override
                public void onShown(Snackbar sb) {
                    // If the notification's top lies above the item's bottom, the list scrolls by
                    // the overlap, for example item top 900 and height 200 with the notification
                    // at 1000 scrolls by 100.
                    int notificationYPosition = Utils.getViewScreenPositionY(sbApplyChanges.getView());
                    int itemYPosition = Utils.getViewScreenPositionY(item);
                    if (notificationYPosition < itemYPosition + item.getHeight()) {
                        mPricesList.scrollBy(0, (itemYPosition + item.getHeight()) - notificationYPosition);
                    }
                    // The callback removes itself on show or dismiss, so each edit adjusts the
                    // scroll at most once.
                    sbApplyChanges.removeCallback(this);
                }
            });
        }
    }

    @Override
    public void onCollapseDetails() {
        presenter.submitCollapseDetails();
    }

    @NonNull
    public List<RatePlanRoomPriceItem> getAllChangedDetails() {
        // The adapter decides which items count as changed; this only returns its list.
        return mAdapter.getChangeDetailsItems();
    }

    public void hideKeyboard() {
        View windowToken = getView();
        // Uses the root view's window token; when the view is gone there is nothing to hide from,
        // so the call is skipped.
        if (windowToken != null) {
            InputMethodManager inputMgr =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(windowToken.getWindowToken(), 0);
        }
    }

    public void clearRequestSequence() {
        mRequestSequence.clear();
    }

    public void setRequestSequence(@NonNull List<RatePlanSetCalendarDailyPricesRequest> requestSequence) {
        // Copies the entries so later changes to the caller's list don't affect this sequence. The
        // copy is taken before clearing, as the caller may pass this very list back.
        final List<RatePlanSetCalendarDailyPricesRequest> items = new ArrayList<>(requestSequence);
        mRequestSequence.clear();
        mRequestSequence.addAll(items);
    }

    public void requestSetDetailsUpdateSequence(@NonNull RatePlanSetCalendarDailyPricesRequest request) {
        getResponse(TaskId.RATE_PLAN_SET_CALENDAR_DAILY_PRICES, request);
    }

    @NonNull
    public List<RatePlanSetCalendarDailyPricesRequest> getDetailsUpdateSequence() {
        return mRequestSequence;
    }

    @Override
    protected void onApplyChangesClick() {
        super.onApplyChangesClick();
        presenter.submitSaveChanges();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request or result code, is passed on to the
        // presenter.
        presenter.dispatchActivityResult();
    }

    public void sendPricesRequest(@NonNull RatePlanDailyPricesRequest request) {
        getResponse(TaskId.RATE_PLAN_DAILY_PRICES, request);
    }

    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    public int getLastSelectedPosition() {
        return lastSelectedPosition;
    }

    public void setLastSelectedPosition(int position) {
        lastSelectedPosition = position;
    }

    @Override
    public void onItemClick(@NonNull final Object item, final int position) {

    }

    @Override
    public void onItemSelected(@NonNull RatePlanMappedChannel channel, int itemPos) {
        // The presenter decides what selection means and calls selectChannel to apply it.
        presenter.dispatchChannelSelection(channel, itemPos);
    }

    public void dismissChannelSelection() {
        spnChannel.dismiss();
    }

    protected void onChannelSpinnerClick() {
        spnChannel.performClick();
    }

    public void selectChannel(@Nullable RatePlanMappedChannel channel, int channelPos) {
        mappedChannelSelected = channel;
        // Keeps the adapter's selection index and the spinner's selected position in step with the
        // stored channel.
        channelAdapter.setSelectionIndex(channelPos);
        spnChannel.setSelection(channelPos);
    }

    @NonNull
    public List<RatePlanMappedChannel> getMappedChannelItems() {
        return channelAdapter.getItems();
    }

    public void setupChannels(List<RatePlanMappedChannel> items) {
        // Replaces the whole channel list rather than merging.
        channelAdapter.clear();
        channelAdapter.addAll(items);
    }

    @Nullable
    public RatePlanMappedChannel getChannelSelection() {
        return mappedChannelSelected;
    }

    public void showChannelSelector(boolean visible) {
        layoutChannel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void clearLoadingState() {
        // The scroll listener exists only after onViewCreated, so this may be called earlier and
        // then does nothing.
        if (scrollListener != null) {
            scrollListener.resetLoading();
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        // The FAB disappears at once when the keyboard opens and returns 250 ms after it closes,
        // posted through a Handler on the current thread's looper; the visibility is set directly,
        // not through show or hide.
        if (visible) {
            mGroupFab.setVisibility(View.GONE);
        } else {
            RatePlanRoomPricesFragment fragment = this;
            new Handler().postDelayed(() -> fragment.mGroupFab.setVisibility(View.VISIBLE), 250);
        }
    }
}
