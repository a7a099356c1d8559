/*
 * Shows a paged, date-ordered list of availability rows for one room type of a quota block and
 * acts as the passive view of QuotaBlockRoomTypeAvailabilitiesPresenter, which makes the
 * decisions. The presenter asks this view to send availability, forbiddings-update and
 * redefined-sequence requests through getResponse, and onTaskFinished routes each finished task
 * back to the presenter by its TaskId. Paging uses a window of ITEMS_PER_PAGE days from startDate
 * to endDate: each appended page moves the window forward, and a refresh resets it to the defaults
 * built from the expand date. The map of manual changes and the request sequence list live here,
 * and the presenter reads and replaces them through the view methods. A keyboard observer, active
 * only between onResume and onPause, hides the group-operations FAB while the soft keyboard is
 * shown.
 */
package ru.ralnolio.hotelier.screen.quota.roomtype.availabilities.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.QuotaHelper;
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.content.model.quota.QuotaOperationResponse;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.response.QuotaBlockAvailabilitiesResponse;
import ru.ralnolio.hotelier.content.model.quota.block.room.type.availability.request.QuotaBlockRoomTypeAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.block.update.forbiddings.request.QuotaBlockUpdateForbiddingsRequest;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRequestSequenceItem;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilityItem;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilityItemBase;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaGroupDetails;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.quota.roomtype.availabilities.QuotaBlockRoomTypeAvailabilitiesPresenter;
import ru.ralnolio.hotelier.mvp.quota.roomtype.availabilities.QuotaBlockRoomTypeAvailabilitiesView;
import ru.ralnolio.hotelier.screen.quota.group.details.activity.QuotaGroupDetailsActivity;
import ru.ralnolio.hotelier.screen.rateplans.helpers.EndlessRecyclerViewScrollListener;
import ru.ralnolio.hotelier.screen.rateplans.helpers.HeaderItemDecoration;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.KeyboardObserver;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilitiesAdapter;
import ru.ralnolio.hotelier.utils.base.ExtendedAdapter;

public class QuotaBlockRoomTypeAvailabilitiesFragment extends BaseBlockRoomTypeAvailabilitiesFragment
        implements QuotaBlockRoomTypeAvailabilitiesView, ExtendedAdapter.OnItemClickListener,
        QuotaRoomTypeAvailabilitiesAdapter.OnItemChangeListener, KeyboardObserver.OnKeyboardVisibilityChangeListener {

    /**
     * Created in onFirstInit, and every callback below dereferences it without a null check.
     */
    private QuotaBlockRoomTypeAvailabilitiesPresenter mPresenter;
    /**
     * startDate and endDate are the window of the pages loaded so far. The two defaults are the
     * first window built from the expand date, and setUpItems restores them on a plain refresh.
     */
    private Calendar startDate, endDate, defaultStartDate, defaultEndDate;
    private EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Keyed by long ids. It is handed to the presenter in onViewCreated and returned as the same
     * instance by getManuallyChangedItems, so any change the presenter makes shows up here as
     * well.
     */
    private final LongSparseArray<Boolean> mManualChangesList = new LongSparseArray<>();
    /**
     * Replaced through setRequestSequence and returned live by getQuotaRedefineSequence, not
     * copied.
     */
    private final List<QuotaRequestSequenceItem> mRequestSequence = new ArrayList<>();
    /**
     * Both the width of the date window and the step it moves by for each page. For example, an
     * expand date of day D gives a first window from D to D+30.
     */
    protected int ITEMS_PER_PAGE = 30;

    /**
     * -1 means no row is selected. The check and details callbacks set it, and setUpItems uses it
     * on the next refresh to choose the expanded row and the scroll position.
     */
    private int lastSelectedPosition = -1;

    /**
     * Registered against the root view in onResume and deregistered in onPause, so visibility
     * callbacks only arrive while the fragment is resumed.
     */
    private KeyboardObserver keyboardObserver = new KeyboardObserver();

    /**
     * Packs the ids, the category name and the expand date into the arguments. getExpandDate reads
     * the date back, and onCreate builds the first date window from it.
     */
    @NonNull
    public static QuotaBlockRoomTypeAvailabilitiesFragment newInstance(int quotaBlockId, int quotaRoomTypeId, @NonNull String categoryName, long expandDate) {
        final QuotaBlockRoomTypeAvailabilitiesFragment fragment = new QuotaBlockRoomTypeAvailabilitiesFragment();
        final Bundle bundle = new Bundle();
        bundle.putLong("quota-expand-date", expandDate);
        bundle.putInt("quota-block-room-type-id", quotaRoomTypeId);
        bundle.putInt("quota-block-id", quotaBlockId);
        bundle.putString("quota-block-category-name", categoryName);
        bundle.putLong("quota-expand-date", expandDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter resolves string resources through this fragment's getString.
        mPresenter = new QuotaBlockRoomTypeAvailabilitiesPresenter(this::getString, this);
        mAdapter = new QuotaRoomTypeAvailabilitiesAdapter(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window starts at the expand date and ends ITEMS_PER_PAGE days later.
        startDate = DateTimeUtils.getCalendarInstance();
        startDate.setTimeInMillis(getExpandDate());
        endDate = (Calendar) startDate.clone();
        endDate.add(Calendar.DATE, ITEMS_PER_PAGE);

        // The defaults are clones because Calendar is mutable: setUpItems calls add() on startDate
        // and endDate, and sharing the objects would move the defaults too.
        defaultStartDate = (Calendar) startDate.clone();
        defaultEndDate = (Calendar) endDate.clone();
    }

    @Override
    protected void initCacheIfExist() {
        mPresenter.checkCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands the manual-changes map to the presenter before the list is configured.
        mPresenter.dispatchWaitingChangesStatus(mManualChangesList);
        // The header decoration takes the adapter so it can tell which rows are headers.
        mAvailabilitiesList.addItemDecoration(new HeaderItemDecoration(mAvailabilitiesList, mAdapter));
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mAvailabilitiesList.setLayoutManager(linearLayoutManager);
        // The page and count arguments are ignored, and the presenter decides which range to fetch
        // next. clearLoadingState resets this listener's loading flag once a request is over.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mPresenter.loadNextPage();
            }
        };
        mAvailabilitiesList.addOnScrollListener(scrollListener);
        AppDelegate.get().gaScreen(AppDelegate.QUOTA_BLOCK_ROOM_TYPE_AVAILABILITY_SCREEN_NAME);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fab_group_operations:
                mPresenter.submitGroupOperationsClick();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        keyboardObserver.register(getView(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        keyboardObserver.deregister();
    }

    @Override
    protected void onRetryClick() {
        mPresenter.retryFetchAvailabilities();
    }

    /**
     * Refresh results replace the list and reset paging, and the date window to its defaults unless
     * the reload kept the loaded pages; any other result is a further page appended below. After a
     * refresh, only the last selected row is expanded, or, if none was selected, the row at index 1
     * when it is not a header.
     */
    @Override
    public void setUpItems(@Nullable List<QuotaRoomTypeAvailabilityItemBase> items) {
        if (mPresenter.isRefreshing()) {
            // Resetting the endless listener makes it count from the new, shorter list, so it can
            // trigger onLoadMore again.
            scrollListener.resetState();
            mAdapter.clear();
            // A reload after Apply brings back every page loaded so far, so the window stays on
            // the last of them and paging goes on after it.
            if (!mPresenter.isReloadingPages()) {
                startDate = (Calendar) defaultStartDate.clone();
                endDate = (Calendar) defaultEndDate.clone();
            }

            // Clearing the flag here makes the next result, such as a page from scrolling, go down
            // the append branch.
            mPresenter.setRefreshing(false);
            // Each non-header row is explicitly set collapsed or expanded, which overrides any
            // expanded state the rows came with. Header rows are skipped because the cast to
            // QuotaRoomTypeAvailabilityItem would fail on them.
            if (lastSelectedPosition != -1) {
                for (int i = 0; i < items.size(); i++) {
                    final QuotaRoomTypeAvailabilityItemBase itemBase = items.get(i);
                    if (!itemBase.isHeader()){
                        final QuotaRoomTypeAvailabilityItem item = (QuotaRoomTypeAvailabilityItem) itemBase;
                        if (i != lastSelectedPosition) {
                            item.getDetails().setExpanded(false);
                        } else {
                            item.getDetails().setExpanded(true);
                        }
                    }
                }
            } else if (items.size() > 1 && !items.get(1).isHeader()) {
                final QuotaRoomTypeAvailabilityItem item = (QuotaRoomTypeAvailabilityItem) items.get(1);
                item.getDetails().setExpanded(true);
            }
            mAdapter.addItems(items);
            mAdapter.compatNotifyDataSetChanged();

            // Scrolls to the row just above the selection so that row sits at the top edge. A
            // selection at 5 scrolls to 4 with offset 0, and a selection at 0 does not scroll at
            // all.
            if (lastSelectedPosition > 0) {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) mAvailabilitiesList.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(lastSelectedPosition - 1, 0);
            }
        } else {
            // A page moves both ends forward by ITEMS_PER_PAGE. For example, a window from D to
            // D+30 becomes one from D+30 to D+60.
            startDate.add(Calendar.DATE, ITEMS_PER_PAGE);
            endDate.add(Calendar.DATE, ITEMS_PER_PAGE);
            mAdapter.addItems(items);
            mAdapter.compatNotifyDataSetChanged();
        }
    }

    @Override
    public void sendFetchAvailabilitiesRequest(@NonNull QuotaBlockRoomTypeAvailabilityRequest request) {
        // The result comes back through onTaskFinished under the same TaskId.
        getResponse(TaskId.QUOTA_BLOCK_ROOM_TYPE_AVAILABILITIES, request);
    }

    @Override
    public void showError(@NonNull String title, @NonNull String message) {
        // The title is not shown: the message appears in a snackbar anchored to the group FAB.
        showSnackbarMessage(mGroupFab, message);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mPresenter.submitRefresh();
    }

    @Override
    public void setStateDefault() {
        // The base class's setUpState codes are 0 for the default state, 1 for loading and 2 for
        // error.
        setUpState(0);
    }

    @Override
    public void setStateLoading() {
        setUpState(1);
    }

    @Override
    public void setStateError() {
        setUpState(2);
    }

    @Override
    @NonNull
    public String getStartDate() {
        // Every date getter formats with the activity's short date format, so the presenter
        // receives strings, never Calendars.
        return DateTimeUtils.getShortDateFormat(getActivity(), startDate.getTimeInMillis());
    }

    @Override
    @NonNull
    public String getEndDate() {
        return DateTimeUtils.getShortDateFormat(getActivity(), endDate.getTimeInMillis());
    }

    @Override
    @NonNull
    public String getDefaultStartDate() {
        return DateTimeUtils.getShortDateFormat(getActivity(), defaultStartDate.getTimeInMillis());
    }

    @Override
    @NonNull
    public String getDefaultEndDate() {
        return DateTimeUtils.getShortDateFormat(getActivity(), defaultEndDate.getTimeInMillis());
    }

    @Override
    @NonNull
    public String getNextStartDate() {
        // With a window from D to D+30, the next start is D+31. After that page the window runs
        // from D+30 to D+60, and the next start becomes D+61.
        final Calendar nextDate = (Calendar) startDate.clone();
        // the next page starts the day after the current end date
        nextDate.add(Calendar.DATE, ITEMS_PER_PAGE + 1);
        return DateTimeUtils.getShortDateFormat(getActivity(), nextDate.getTimeInMillis());
    }

    @Override
    @NonNull
    public String getNextEndDate() {
        // For a window ending at D+30, this returns D+60, one full page past the current end.
        final Calendar nextDate = (Calendar) endDate.clone();
        nextDate.add(Calendar.DATE, ITEMS_PER_PAGE);
        return DateTimeUtils.getShortDateFormat(getActivity(), nextDate.getTimeInMillis());
    }

    @Override
    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public void stopLoadingProcess(int loaderId) {
        // After destroying the loader, isContentLoadingNow reports false for that id.
        getLoaderManager().destroyLoader(loaderId);
    }

    @Override
    public int getQuotaBlockRoomTypeId() {
        return mQuotaBlockRoomTypeId;
    }

    @Override
    public int getRoomTypeId() {
        return mRoomTypeId;
    }

    public long getExpandDate() {
        // Needs the arguments set by newInstance. Bundle.getLong gives 0 when the key is absent.
        return getArguments().getLong("quota-expand-date");
    }

    @Override
    public void clearItems() {
        mAdapter.clear();
    }

    @Override
    public void showLoading() {
        // Keeps the base class's mIsRefreshing flag in step with the swipe spinner, and
        // hideLoading clears both.
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mIsRefreshing = false;
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig taskConfig, @NonNull ResultContainer result) {
        // Any task id other than these two is treated as a redefined-sequence result, including
        // ids that come from the request sequence items.
        if (taskConfig.getTaskId() == TaskId.QUOTA_BLOCK_ROOM_TYPE_AVAILABILITIES) {
            mPresenter.submitAvailabilitiesResults(result);
        } else if (taskConfig.getTaskId() == TaskId.QUOTA_BLOCK_UPDATE_FORBIDDINGS) {
            mPresenter.submitUpdateForbiddingsResults(result);
        } else {
            mPresenter.submitSetRedefinedSequenceResults(result);
        }
    }

    public void onBackPressed() {
        mPresenter.submitBackPress();
    }

    @Override
    public void navigateGroupOperations() {
        // Returns silently if no quota operations are cached or the helper cannot build group
        // details. The activity is started with request code 2.
        final QuotaOperationResponse response = getDataStore().getQuotaOperations(getActivity());
        if (response == null) return;
        final QuotaGroupDetails details = QuotaHelper.createGroupDetails(response, mCategoryName, mQuotaBlockRoomTypeId);
        if (details == null) return;
        QuotaGroupDetailsActivity.start(this, details, 2);
    }

    @Override
    public boolean isContentLoadingNow(int type) {
        // A loader still registered under the id counts as loading in progress.
        return getLoaderManager().getLoader(type) != null;
    }

    @Override
    @NonNull
    public LongSparseArray<Boolean> getManuallyChangedItems() {
        return mManualChangesList;
    }

    @Override
    public boolean isWaitingForApplyChanges() {
        return waitingForApplyChanges;
    }

    @Override
    public void dismissCheckChangesNotification() {
        // Calls the base class's onApplyChangesClick directly, skipping this class's override, so
        // the notification closes without submitting a save.
        super.onApplyChangesClick();
    }

    @Override
    public void showCheckChangesNotification(@NonNull String title, @NonNull String string) {
        showApplyChangesNotification(Views.findById(getView(), R.id.room_type_availabilities_content), title, string);
    }

    @Override
    public void clearManualChanges() {
        mManualChangesList.clear();
    }

    @Override
    public void setWaitingForApplyChangesState(boolean state) {
        waitingForApplyChanges = state;
    }

    @Override
    protected void onApplyChangesClick() {
        // Runs the base class's apply handling first, then asks the presenter to save.
        super.onApplyChangesClick();
        mPresenter.submitSaveChanges();
    }

    @Override
    public void showApplyingChanges(@NonNull String applyingMessage) {
        showProgressDialog(applyingMessage);
    }

    @Override
    public void sendUpdateForbiddingsRequest(@NonNull QuotaBlockUpdateForbiddingsRequest request) {
        getResponse(TaskId.QUOTA_BLOCK_UPDATE_FORBIDDINGS, request);
    }

    @Override
    public void setUpdateForbiddingsFailedStatus() {
        // The presenter sets and resets this failure flag around forbiddings updates and reads it
        // back through isUpdateForbiddingsFailed.
        mIsUpdateForbiddingsFailed = true;
    }

    @Override
    public void hideApplyChanges() {
        dismissProgressIfExist();
    }

    @Override
    public void resetUpdateForbiddingsFailedStatus() {
        mIsUpdateForbiddingsFailed = false;
    }

    @Override
    public boolean isUpdateForbiddingsFailed() {
        return mIsUpdateForbiddingsFailed;
    }

    @Override
    @NonNull
    public QuotaBlockAvailabilitiesResponse getAvailabilitiesResponse() {
        return getDataStore().getQuotaBlockAvailabilities(getActivity());
    }

    @Override
    public void navigateAvailabilityDetails(@NonNull QuotaRoomTypeAvailabilityItem itemClicked) {
        final QuotaBlockAvailabilitiesResponse availabilitiesResponse = getDataStore().getQuotaBlockAvailabilities(getActivity());
        final QuotaOperationResponse operationResponse = getDataStore().getQuotaOperations(getActivity());
    }

    @Override
    public void onItemClick(@NonNull Object item, int position) {
    }

    @Override
    public void onCheckedChange(@NonNull QuotaRoomTypeAvailabilityItem checkItem, int position,
                                boolean ignoreSoldQuantityFlag) {
        // The position is recorded after the presenter is notified and is used by the next refresh
        // in setUpItems.
        mPresenter.submitItemCheck(checkItem, ignoreSoldQuantityFlag);
        lastSelectedPosition = position;
    }

    @Override
    public void onChangeDetails(@NonNull QuotaRoomTypeAvailabilityItem changeDetailsItem, int position) {
        // As with a check change, this row becomes the selection that a refresh keeps expanded.
        mPresenter.submitChangeDetails();
        lastSelectedPosition = position;
    }

    @Override
    public void onTouchOutside() {
        hideKeyboard();
    }

    @Override
    public void onCollapseDetails() {
        mPresenter.submitCollapseDetails();
    }

    @Override
    @NonNull
    public List<QuotaRoomTypeAvailabilityItem> getAllChangedDetails() {
        return mAdapter.getChangeDetailsItems();
    }

    @Override
    public void hideKeyboard() {
        // Hides the keyboard using the root view's window token, and does nothing once the view is
        // gone.
        final View rootView = getView();
        if (rootView != null) {
            if (rootView instanceof EditText) {
                ((EditText) rootView).setCursorVisible(false);
            }
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    @Override
    public void clearRequestSequence() {
        mRequestSequence.clear();
    }

    @Override
    public void setRequestSequence(@NonNull List<QuotaRequestSequenceItem> requestSequence) {
        // Copies the entries so later changes to the caller's list don't affect this sequence. The
        // copy is taken before clearing, as the caller may pass this very list back.
        final List<QuotaRequestSequenceItem> items = new ArrayList<>(requestSequence);
        mRequestSequence.clear();
        mRequestSequence.addAll(items);
    }

    @Override
    public void requestSetRedefinedQuotaSequence(@NonNull QuotaRequestSequenceItem sequenceItem) {
        // Each sequence item carries its own task id and request object, so the result reaches
        // onTaskFinished under that id.
        getResponse(sequenceItem.getTaskId(), sequenceItem.getRequestObject());
    }

    @Override
    @NonNull
    public List<QuotaRequestSequenceItem> getQuotaRedefineSequence() {
        return mRequestSequence;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter is notified for every request and result code, including the
        // group-operations activity started with code 2.
        mPresenter.dispatchActivityResult();
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Nullable
    @Override
    public QuotaOperationResponse getCachedResponse() {
        return getDataStore().getQuotaOperations(getActivity());
    }

    @Override
    public void saveAvailabilitiesResponse(@NonNull QuotaOperationResponse response) {
        getDataStore().setQuotaOperations(getActivity(), response);
    }

    @Override
    public void setLastSelectedPosition(int lastSelectedPosition) {
        this.lastSelectedPosition = lastSelectedPosition;
    }

    @Override
    public void clearLoadingState() {
        // scrollListener only exists after onViewCreated, so a call before then is a no-op.
        if (scrollListener != null) {
            scrollListener.resetLoading();
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
        // The FAB is toggled only for users allowed to edit quotas, and the null check skips it
        // while the fragment is detached from its context.
        if (getContext() != null && UserPermissions.isEditQuota(getContext())) {
            if (keyboardVisible) {
                mGroupFab.setVisibility(View.GONE);
            } else {
                // Showing the FAB again 250 ms after the keyboard closes, on the current thread's
                // looper, delays its return until the keyboard is gone.
                new Handler().postDelayed(() -> mGroupFab.setVisibility(View.VISIBLE), 250);
            }
        }
    }
}
