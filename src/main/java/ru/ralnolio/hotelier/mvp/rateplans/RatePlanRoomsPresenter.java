/*
 * Drives the rate plan rooms screen in two steps: first it loads the rate plan details, then it
 * loads daily prices for the selected date, and it turns both into list items on the fragment.
 * Each load starts with a details request. A successful details result is stored on the fragment
 * and at once chains a prices request for the room type ids it lists, and the prices result then
 * replaces the list. The fragment holds all shared state: the stored details, the selected date,
 * the item count and which loading tasks are running. A week selection defers the request to a
 * user relevance timer instead.
 */
package ru.ralnolio.hotelier.mvp.rateplans;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.RatePlanHelper;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanDailyPricesRequest;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanDetailsRequest;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDailyPricesResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDetailsResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanRoomType;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanRoomsFragment;
import ru.ralnolio.hotelier.utils.Logger;

public class RatePlanRoomsPresenter {

    /**
     * Used only to look up the title and message shown in the failure dialog.
     */
    private StringResourcesHandler mHandler;
    /**
     * The presenter keeps no data of its own; details, date and item count are read back from this
     * fragment on every call.
     */
    private RatePlanRoomsFragment mView;

    public RatePlanRoomsPresenter(@NonNull StringResourcesHandler handler, @NonNull RatePlanRoomsFragment fragment) {
        mHandler = handler;
        mView = fragment;
    }

    public int getCalendarId() {
        // Reads from the details stored by the last successful details result.
        return mView.getRatePlanDetailsResponse().getSeasonCalendarId();
    }

    public void checkCache() {
        // No cache is read here; this starts the full details-then-prices chain.
        requestDetails();
    }

    /**
     * Shows the full-screen loading state when the list is empty, and an overlay indicator
     * otherwise, so that rows already shown stay visible during a reload.
     */
    private void setLoadingState() {
        if (mView.getItemCount() == 0) {
            mView.setStateLoading();
        } else {
            mView.showLoading();
        }
    }

    private void requestDetails() {
        setLoadingState();
        // The result arrives in submitResults, whose success branch sends the prices request.
        mView.sendDetailsRequest(createDetailsRequest());
    }

    @NonNull
    private RatePlanDetailsRequest createDetailsRequest() {
        return new RatePlanDetailsRequest(mView.getRatePlanId());
    }

    private void requestPrices(List<Integer> roomTypeIdList) {
        setLoadingState();
        mView.sendPricesRequest(createPricesRequest(roomTypeIdList));
    }

    private List<Integer> getRooms() {
        // Keeps the room types in the order of the stored details. An empty list gives an empty id
        // list, and the prices request is still sent.
        List<RatePlanRoomType> roomTypeList = mView.getRatePlanDetailsResponse().getRoomTypes();
        List<Integer> roomTypeIdList = new ArrayList<>();
        for (RatePlanRoomType roomType : roomTypeList) {
            roomTypeIdList.add(roomType.getId());
        }
        return roomTypeIdList;
    }

    @NonNull
    private RatePlanDailyPricesRequest createPricesRequest(List<Integer> roomTypeIdList) {
        // The selected date is passed as both range bounds, so a selected date d asks for prices
        // over d..d, a single day.
        return new RatePlanDailyPricesRequest(mView.getRatePlanId()
                , mView.getRatePlanKind()
                , mView.getSelectedDate()
                , mView.getSelectedDate()
                , roomTypeIdList);
    }

    public void retry() {
        requestDetails();
    }

    public void submitRefresh() {
        requestDetails();
    }

    // Task id TaskId.RATE_PLAN_DETAILS is the details request, TaskId.RATE_PLAN_DAILY_PRICES the
    // daily prices request; ErrorCode.TASK_FINISHED means success
    public void submitResults(int taskId, @NonNull ResultContainer result) {
        // Any task id other than TaskId.RATE_PLAN_DETAILS is handled as a prices result, which
        // resets the loading UI before checking the outcome.
        if (taskId == TaskId.RATE_PLAN_DETAILS) {
            RatePlanDetailsResponse response = result.getRatePlanDetailsResponse();
            // Both a non-null response and the finished code are needed, so a response that
            // carries any other code is still treated as a failure.
            if (response != null && result.getErrorCode() == ErrorCode.TASK_FINISHED) {
                onResponseSuccess(response);
            } else {
                onResponseFailed(result.getErrorCode());
            }
        } else {
            mView.setStateDefault();
            mView.hideLoading();
            RatePlanDailyPricesResponse response = result.getRatePlanDailyPricesResponse();
            if (response != null && result.getErrorCode() == ErrorCode.TASK_FINISHED) {
                onResponseSuccess(response);
            } else {
                onResponseFailed(result.getErrorCode());
            }
        }
    }

    private void onResponseSuccess(@Nullable RatePlanDetailsResponse data) {
        // The details must be stored before getRooms runs, because it and setUpResponseItems read
        // the room types back from the fragment.
        mView.setRatePlanDetailsResponse(data);
        requestPrices(getRooms());
    }

    private void onResponseSuccess(@Nullable RatePlanDailyPricesResponse data) {
        setUpResponseItems(data);
        mView.setStateDefault();
        mView.hideLoading();
    }

    private void setUpResponseItems(RatePlanDailyPricesResponse data) {
        // The items are built from the stored room types, the received prices and the selected
        // date calendar. Clearing first makes each prices result replace the rows instead of
        // adding to them.
        List<RatePlanRoomTypeItem> items = RatePlanHelper.getRoomsList(mView.getPresenterContext(),
                mView.getRatePlanDetailsResponse().getRoomTypes(),
                data.getRoomTypePrices(),
                mView.getSelectedDateCalendar());
        mView.clearItems();
        mView.setUpItems(items);
    }

    private void onResponseFailed(int errorCode) {
        mView.hideLoading();
        // When rows are visible they are kept, and the error is shown as a dialog over them. When
        // none are shown, the whole screen switches to the error state.
        if (mView.getItemCount() > 0) {
            String errorTitle = mHandler.getString(R.string.dialog_title_error);
            String errorMessage = ResponseHelper.getErrorMessage(mHandler, errorCode);
            mView.showError(errorTitle, errorMessage);
            mView.setStateDefault();
        } else {
            mView.setStateError();
        }
    }

    public void selectItem(@NonNull RatePlanRoomTypeItem item) {
        // The timer is stopped first so that a pending timeout cannot send a prices request after
        // navigation.
        mView.stopUserRelevanceTimer();
        mView.navigateRoomPrices(item);
    }

    public void submitWeekSelection() {
        mView.clearItems();
        // A running task 23 is cancelled so that its result cannot refill the list just cleared.
        // The request itself is deferred until the timer reaches dispatchUserRelevanceTimeout.
        if (mView.isContentLoadingNow(23)) {
            mView.stopLoadingProcess(23);
        }
        mView.setStateLoading();
        mView.startUserRelevanceTimer();
    }

    public void dispatchUserRelevanceTimeout() {
        Logger.d("dispatchUserRelevanceTimeout");
        // Without stored details it requests them, unless task 22 is already running, so it does
        // not send a duplicate. With details it sends prices directly, since submitWeekSelection
        // already set the loading state.
        if (mView.getRatePlanDetailsResponse() == null) {
            if (!mView.isContentLoadingNow(22)) {
                requestDetails();
            }
            return;
        }
        mView.sendPricesRequest(createPricesRequest(getRooms()));
    }

    /**
     * Skips while prices are loading. If details are loading and none are stored yet, it waits,
     * since the details result chains a prices request. Otherwise it cancels details and reuses
     * the stored ones, or requests details again when none are stored.
     */
    public void submitDateSelection() {
        if (mView.isContentLoadingNow(23)) {
            return;
        }
        if (mView.isContentLoadingNow(22)) {
            if (mView.getRatePlanDetailsResponse() == null) {
                return;
            }
            // Reached only when details are already stored, so cancelling task 22 loses nothing;
            // the stored details feed the prices request below.
            mView.stopLoadingProcess(22);
        }
        mView.clearItems();
        if (mView.getRatePlanDetailsResponse() == null) {
            requestDetails();
            return;
        }
        requestPrices(getRooms());
    }

    public void submitGroupOperationsClick() {
        // Stops the timer so that a deferred prices request cannot fire while the group operations
        // screen is open.
        mView.stopUserRelevanceTimer();
        mView.navigateGroupOperations();
    }

    public void submitBackPress() {
        mView.stopUserRelevanceTimer();
    }

    public void dispatchActivityResult() {
        // Returning from another screen reloads details and prices, since they may have changed
        // there.
        submitRefresh();
    }
}
