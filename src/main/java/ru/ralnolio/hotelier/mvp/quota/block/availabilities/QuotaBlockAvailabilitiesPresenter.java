/*
 * Drives the quota block availabilities screen by asking the view to send a request built from the
 * view's start date, end date and block id, then turning each result container into either a
 * rebuilt item list or an error state. Initial load, retry, refresh and activity result all share
 * one request path. The last good response is stored on the view, so a later date selection can
 * rebuild the items without a new request. Week selection may start a user relevance timer.
 * Navigation and back press stop that timer, and its timeout sends a fresh request for the view's
 * current dates.
 */
package ru.ralnolio.hotelier.mvp.quota.block.availabilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.QuotaHelper;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.request.QuotaBlockAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.response.QuotaBlockAvailabilitiesResponse;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.QuotaBlockAvailabilityItem;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.utils.Logger;

public class QuotaBlockAvailabilitiesPresenter {
    private StringResourcesHandler mHandler;
    private QuotaBlockAvailabilitiesView mView;

    public QuotaBlockAvailabilitiesPresenter(@NonNull StringResourcesHandler handler,
                                             @NonNull QuotaBlockAvailabilitiesView view) {
        mHandler = handler;
        mView = view;
    }

    public void checkCache() {
        requestAvailabilities();
    }

    /**
     * When items are already shown they stay visible and only showLoading is used; an empty list
     * switches the whole screen to its loading state instead.
     */
    private void requestAvailabilities() {
        if (mView.getItemCount() > 0) {
            mView.showLoading();
        } else {
            mView.setStateLoading();
        }
        mView.sendRequest(createRequest());
    }

    public void retryAvailabilities() {
        requestAvailabilities();
    }

    public void submitRefresh() {
        requestAvailabilities();
    }

    public void submitAvailabilitiesResults(@NonNull ResultContainer resultContainer) {
        // The loader is hidden first, so the indicator started in requestAvailabilities is cleared
        // on both the success and the failure path.
        mView.hideLoading();
        QuotaBlockAvailabilitiesResponse response = resultContainer.getQuotaBlockAvailabilitiesResponse();
        // error code 5 marks a successful request
        if (response != null && resultContainer.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess(response);
        } else {
            onResponseFailed(resultContainer.getErrorCode());
        }
    }

    private void onResponseSuccess(@Nullable QuotaBlockAvailabilitiesResponse response) {
        processResponseReceive(response);
    }

    private void processResponseReceive(@Nullable QuotaBlockAvailabilitiesResponse response) {
        Logger.d("processResponseReceive");
        if (response == null) {
            processNoDataReceived();
        } else {
            // Storing the response on the view before building items lets submitDateSelection
            // rebuild the list from it later without a network call.
            mView.setQuotaBlockAvailabilitiesResponse(response);
            // Clearing first makes the new items replace the old list rather than add to it.
            mView.clearItems();
            setUpResponseItems(response);
            mView.setStateDefault();
        }
    }

    private void setUpResponseItems(@NonNull QuotaBlockAvailabilitiesResponse response) {
        // The items depend on the selected day as well as on the response, which is why
        // submitDateSelection reruns this method with the stored response.
        List<QuotaBlockAvailabilityItem> items = QuotaHelper.getAvailabilityList(mView.getPresenterContext(),
                response.getRoomTypeQuotaBlockAvailabilities(), mView.getSelectedDateCalendar());
        mView.setUpItems(items);
    }

    private void processNoDataReceived() {
        // With nothing on screen the whole screen goes to its error state; with old items on
        // screen they are kept and a "not updated, try again" dialog is shown over them.
        if (mView.getItemCount() == 0) {
            mView.setStateError();
        } else {
            mView.showError(mHandler.getString(R.string.dialog_title_not_updated),
                    mHandler.getString(R.string.dialog_message_try_again));
            mView.setStateDefault();
        }
    }

    private void onResponseFailed(int errorCode) {
        // Same split as processNoDataReceived, but the dialog message comes from ResponseHelper
        // for the given error code.
        if (mView.getItemCount() != 0) {
            mView.setStateDefault();
            String title = mHandler.getString(R.string.dialog_title_error);
            String message = ResponseHelper.getErrorMessage(mHandler, errorCode);
            mView.showError(title, message);
        } else {
            mView.setStateError();
        }
    }

    public void selectItem(@NonNull QuotaBlockAvailabilityItem item) {
        // The relevance timer is stopped before leaving the screen, as in
        // submitGroupOperationsClick and submitBackPress.
        mView.stopUserRelevanceTimer();
        mView.navigateAvailabilityDetails(item);
    }

    public void submitWeekSelection() {
        // Current items are dropped and any running load of content type 6 is cancelled. If items
        // remain the screen returns to default and the timer stops. If the list is empty the
        // loading state is shown and the timer starts, and its timeout sends the request for the
        // new week.
        mView.clearItems();
        if (mView.isContentLoadingNow(6)) {
            mView.stopLoadingProcess(6);
        }
        if (mView.getItemCount() != 0) {
            mView.setStateDefault();
            mView.stopUserRelevanceTimer();
        } else {
            mView.setStateLoading();
            mView.startUserRelevanceTimer();
        }
    }

    public void dispatchUserRelevanceTimeout() {
        Logger.d("dispatchUserRelevanceTimeout");
        // The request reads the view's dates at timeout time, so it reflects the latest week
        // selection.
        mView.sendRequest(createRequest());
    }

    public void submitDateSelection() {
        QuotaBlockAvailabilitiesResponse response = mView.getQuotaBlockAvailabilitiesResponse();
        // Rebuilding is skipped while a type 6 load is running or nothing is stored; in the first
        // case the arriving result rebuilds the items with the selected day current at that time.
        if (!mView.isContentLoadingNow(6) && response != null) {
            mView.clearItems();
            setUpResponseItems(response);
        }
    }

    @NonNull
    private QuotaBlockAvailabilityRequest createRequest() {
        // Dates and block id are read from the view on every call; the presenter keeps no copy of
        // them.
        return new QuotaBlockAvailabilityRequest()
                .setStartDate(mView.getStartDate())
                .setEndDate(mView.getEndDate())
                .setRoomTypeQuotaBlockId(mView.getQuotaBlockId());
    }

    public void submitGroupOperationsClick() {
        mView.stopUserRelevanceTimer();
        mView.navigateGroupOperations();
    }

    public void submitBackPress() {
        mView.stopUserRelevanceTimer();
    }

    public void dispatchActivityResult() {
        requestAvailabilities();
    }
}
