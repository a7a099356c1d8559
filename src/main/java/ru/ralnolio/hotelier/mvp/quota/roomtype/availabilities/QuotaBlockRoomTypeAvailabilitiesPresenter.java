/*
 * Drives a paged list of per-date availabilities for one room type in a quota block, and an apply
 * flow that saves the user's edits. Loads go out through the view's sendFetchAvailabilitiesRequest
 * and come back in submitAvailabilitiesResults, and isPageLoading, isRefreshing and
 * isReloadingPages record which kind of load is in flight. Date toggles live in the view's
 * manually changed map and detail edits in its changed-details list, and both decide whether the
 * apply prompt is shown. submitSaveChanges starts a chain in which each success callback sends the
 * next request: unforbid, forbid, quota redefinitions one at a time, then a reload.
 */
package ru.ralnolio.hotelier.mvp.quota.roomtype.availabilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.QuotaHelper;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.quota.QuotaOperationResponse;
import ru.ralnolio.hotelier.content.model.quota.block.room.type.availability.request.QuotaBlockRoomTypeAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.block.update.forbiddings.request.QuotaBlockUpdateForbiddingsRequest;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRequestSequenceItem;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilityItem;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilityItemBase;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.Logger;

public class QuotaBlockRoomTypeAvailabilitiesPresenter {

    /**
     * Set true only by requestAvailabilitiesNextPage and cleared by default loads and the final
     * reload. It decides whether a response is a first page and whether a failure clears the
     * paging indicator.
     */
    private boolean isPageLoading;
    private boolean isRefreshing;
    // Set for the reload after Apply, which brings back every page loaded so far.
    private boolean isReloadingPages;

    private QuotaBlockRoomTypeAvailabilitiesView mView;
    private StringResourcesHandler mHandler;

    public QuotaBlockRoomTypeAvailabilitiesPresenter(@NonNull StringResourcesHandler handler,
                                                     @NonNull QuotaBlockRoomTypeAvailabilitiesView view) {
        isPageLoading = false;
        // Starts true so the first load from checkCache counts as a refresh, the same as
        // submitRefresh and retryFetchAvailabilities.
        isRefreshing = true;
        mHandler = handler;
        mView = view;
    }

    public void checkCache() {
        requestAvailabilitiesDefault();
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
    }

    public boolean isReloadingPages() {
        return isReloadingPages;
    }

    /**
     * An empty list gets the full loading state, while a list that already has rows gets
     * showLoading instead.
     */
    private void setLoadingState() {
        if (mView.getItemCount() == 0) {
            mView.setStateLoading();
        } else {
            mView.showLoading();
        }
    }

    private void requestAvailabilitiesDefault() {
        setLoadingState();
        // Resets the selection to -1 and clears both paging flags, so the response is handled with
        // isFirstPage true.
        mView.setLastSelectedPosition(-1);
        isPageLoading = false;
        isReloadingPages = false;
        mView.sendFetchAvailabilitiesRequest(createAvailabilitiesDefaultRequest());
    }

    private void requestAvailabilitiesNextPage() {
        setLoadingState();
        // Set before sending, so setUpResponseItems passes isFirstPage false and onResponseFailed
        // clears the view's loading state.
        isPageLoading = true;
        mView.sendFetchAvailabilitiesRequest(createAvailabilitiesRequestNextPage());
    }

    public void retryFetchAvailabilities() {
        isRefreshing = true;
        requestAvailabilitiesDefault();
    }

    public void submitRefresh() {
        isRefreshing = true;
        requestAvailabilitiesDefault();
    }

    public void submitAvailabilitiesResults(@NonNull ResultContainer results) {
        mView.hideLoading();
        mView.hideApplyChanges();
        mView.dismissCheckChangesNotification();
        QuotaOperationResponse response = results.getQuotaOperationResponse();
        // Success needs both a non-null response and TASK_FINISHED. Any other code, or a null
        // response, goes to onResponseFailed.
        if (response != null && results.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onAvailabilitiesResponseSuccess(response);
        } else {
            onResponseFailed(results.getErrorCode());
        }
    }

    private void onAvailabilitiesResponseSuccess(@Nullable QuotaOperationResponse response) {
        // Manual changes are dropped on every successful load. A forbiddings failure recorded by
        // onForbiddingsUpdateFailed is reported here, and the flag is then reset so the message
        // appears once.
        mView.clearManualChanges();
        if (mView.isUpdateForbiddingsFailed()) {
            mView.showError(
                    mHandler.getString(R.string.message_error_title_common),
                    mHandler.getString(R.string.quota_room_type_availability_message_error_forbiddings)
            );
        }
        mView.resetUpdateForbiddingsFailedStatus();
        processAvailabilitiesReceive(response);
    }

    private void processAvailabilitiesReceive(@Nullable QuotaOperationResponse response) {
        if (response == null) {
            processNoDataReceived();
            return;
        }
        // The response is saved before the items are built from getAvailabilitiesResponse and the
        // new room type availability.
        mView.saveAvailabilitiesResponse(response);
        setUpResponseItems(response, !isPageLoading);
        mView.setStateDefault();
    }

    private void setUpResponseItems(@NonNull QuotaOperationResponse response, boolean isFirstPage) {
        List<QuotaRoomTypeAvailabilityItemBase> items = QuotaHelper.getRoomTypeList(mView.getPresenterContext(), mView.getAvailabilitiesResponse(),
                response.getRoomTypeAvailability(), isFirstPage);
        mView.setUpItems(items);
    }

    private void processNoDataReceived() {
        // With nothing on screen the full error state is used; otherwise the rows stay and a retry
        // dialog appears.
        if (mView.getItemCount() == 0) {
            mView.setStateError();
        } else {
            mView.showError(mHandler.getString(R.string.dialog_title_not_updated), mHandler.getString(R.string.dialog_message_try_again));
            mView.setStateDefault();
        }
    }

    private void onResponseFailed(int errorCode) {
        // Only a failed next-page load clears the view's paging loading state.
        if (isPageLoading) {
            mView.clearLoadingState();
        }
        mView.hideLoading();
        // With rows present the list stays in the default state and the error goes to a dialog
        // with a message from ResponseHelper. With no rows the full error state replaces it.
        if (mView.getItemCount() != 0) {
            mView.setStateDefault();
            String title = mHandler.getString(R.string.dialog_title_error);
            String message = ResponseHelper.getErrorMessage(mHandler, errorCode);
            mView.showError(title, message);
        } else {
            mView.setStateError();
        }
    }

    public void selectItem(@NonNull QuotaRoomTypeAvailabilityItem item) {
        mView.navigateAvailabilityDetails(item);
    }

    @NonNull
    private QuotaBlockRoomTypeAvailabilityRequest createAvailabilitiesRequest(String fromPrev, String toPrev) {
        return new QuotaBlockRoomTypeAvailabilityRequest()
                .setStartDate(fromPrev)
                .setEndDate(toPrev)
                .setRoomTypeQuotaBlockId(mView.getQuotaBlockRoomTypeId())
                .setRoomTypeId(mView.getRoomTypeId());
    }

    @NonNull
    private QuotaBlockRoomTypeAvailabilityRequest createAvailabilitiesDefaultRequest() {
        return new QuotaBlockRoomTypeAvailabilityRequest()
                .setStartDate(mView.getDefaultStartDate())
                .setEndDate(mView.getDefaultEndDate())
                .setRoomTypeQuotaBlockId(mView.getQuotaBlockRoomTypeId())
                .setRoomTypeId(mView.getRoomTypeId());
    }

    @NonNull
    private QuotaBlockRoomTypeAvailabilityRequest createAvailabilitiesRequestNextPage() {
        return new QuotaBlockRoomTypeAvailabilityRequest()
                .setStartDate(mView.getNextStartDate())
                .setEndDate(mView.getNextEndDate())
                .setRoomTypeQuotaBlockId(mView.getQuotaBlockRoomTypeId())
                .setRoomTypeId(mView.getRoomTypeId());
    }

    public void submitGroupOperationsClick() {
        mView.navigateGroupOperations();
    }

    /**
     * Toggling the same date twice cancels out. For example, checking date D stores {D:true}, and
     * unchecking D finds the entry and removes it. That leaves the map empty and, if no details
     * changed, hides the apply prompt.
     */
    public void submitItemCheck(@NonNull QuotaRoomTypeAvailabilityItem item, boolean check) {
        LongSparseArray<Boolean> changedItems = mView.getManuallyChangedItems();
        if (changedItems.get(item.getDate()) != null) {
            changedItems.remove(item.getDate());
        } else {
            changedItems.put(item.getDate(), check);
        }
        dispatchWaitingChangesStatus(changedItems);
    }

    public void dispatchWaitingChangesStatus(@NonNull LongSparseArray<Boolean> array) {
        List<QuotaRoomTypeAvailabilityItem> changedDetails = mView.getAllChangedDetails();
        // Pending changes mean any toggled date or any edited detail. Only a switch between
        // waiting and not waiting touches the view, so repeated calls do not re-show the
        // notification.
        boolean hasChanges = array.size() > 0 || changedDetails.size() > 0;
        boolean waitingForApplyChanges = mView.isWaitingForApplyChanges();
        if (waitingForApplyChanges && !hasChanges) {
            mView.setWaitingForApplyChangesState(false);
            mView.dismissCheckChangesNotification();
        } else if (!waitingForApplyChanges && hasChanges) {
            mView.setWaitingForApplyChangesState(true);
            mView.showCheckChangesNotification(
                    mHandler.getString(R.string.quota_room_type_availability_apply_description),
                    mHandler.getString(R.string.quota_room_type_availability_apply_action)
            );
        }
    }

    /**
     * Manual forbidding changes take priority. The redefinitions run at once when no dates were
     * toggled; otherwise they are queued and sent from onResponseSuccess after the forbiddings.
     */
    public void submitSaveChanges() {
        mView.hideKeyboard();
        mView.showApplyingChanges(mHandler.getString(R.string.quota_room_type_availability_dlg_message_apply_changes));
        LongSparseArray<Boolean> changedItems = mView.getManuallyChangedItems();
        List<Long> checkedDates = new ArrayList<>();
        // Collects the dates whose stored value is true, because those are sent first as an
        // unforbid request. For example, {D1:true, D2:false} gives checkedDates [D1].
        for (int i = 0, n = changedItems.size(); i < n; i++) {
            long key = changedItems.keyAt(i);
            if (changedItems.get(key)) {
                checkedDates.add(key);
            }
        }
        if (changedItems.size() == 0 && checkedDates.size() == 0) {
            makeDetailsChangeRequests();
        } else {
            // The redefinition sequence is stored now and read back in onResponseSuccess once both
            // forbidding requests have finished.
            mView.setRequestSequence(QuotaHelper.createRequestSequence(mView.getPresenterContext(),
                    mView.getAllChangedDetails(), mView.getQuotaBlockRoomTypeId(), mView.getRoomTypeId()));
            requestUpdateForbiddings(changedItems, checkedDates);
        }
    }

    private void makeDetailsChangeRequests() {
        List<QuotaRoomTypeAvailabilityItem> changedItems = mView.getAllChangedDetails();
        List<QuotaRequestSequenceItem> requestSequence = QuotaHelper
                .createRequestSequence(mView.getPresenterContext(), changedItems, mView.getQuotaBlockRoomTypeId(), mView.getRoomTypeId());
        mView.clearRequestSequence();
        requestSetRedefinedQuotaSequence(requestSequence);
    }

    // Sends the last item of the sequence and stores the remaining ones for the following requests
    private void requestSetRedefinedQuotaSequence(@NonNull List<QuotaRequestSequenceItem> sequenceItems) {
        // Items are taken from the end and the shortened list is stored after each removal. A
        // sequence [A, B, C] is therefore sent as C, then B, then A. An empty list is logged and
        // no request is sent.
        int last = sequenceItems.size() - 1;
        if (last < 0) {
            Logger.d("Its impossible! This method should be called only if there more than zero items in list");
            return;
        }
        QuotaRequestSequenceItem item = sequenceItems.get(last);
        sequenceItems.remove(last);
        mView.setRequestSequence(sequenceItems);
        mView.requestSetRedefinedQuotaSequence(item);
    }

    private void requestUpdateForbiddings(@NonNull LongSparseArray<Boolean> manuallyChangedItems, @Nullable List<Long> checkedDates) {
        // With no true dates, every remaining entry is sent in one forbid request and the map is
        // cleared. The next success then moves on to the redefinitions.
        if (ArrayUtils.isEmpty(checkedDates)) {
            List<String> forbidDates = QuotaHelper.getShortDatesList(mView.getPresenterContext(), manuallyChangedItems);
            mView.sendUpdateForbiddingsRequest(createUpdateForbiddingsRequest(forbidDates, true));
            mView.clearManualChanges();
            return;
        }
        // The true dates are removed from the map before the unforbid request, leaving only false
        // dates. For example, {D1:true, D2:false} sends unforbid [D1] and keeps {D2:false}. The
        // next success sends forbid [D2] and clears the map.
        for (Long key : checkedDates) {
            manuallyChangedItems.remove(key);
        }
        List<String> unforbidDates = QuotaHelper.getShortDatesList(mView.getPresenterContext(), checkedDates);
        mView.sendUpdateForbiddingsRequest(createUpdateForbiddingsRequest(unforbidDates, false));
    }

    @NonNull
    private QuotaBlockUpdateForbiddingsRequest createUpdateForbiddingsRequest(@NonNull List<String> changedItems, boolean forbidding) {
        // Always a one-element room type list holding the view's room type id. forbidding is true
        // for the false-valued dates and false for the true-valued ones.
        return new QuotaBlockUpdateForbiddingsRequest()
                .setRoomTypeIds(Collections.singletonList(mView.getRoomTypeId()))
                .setRoomTypeQuotaBlockId(mView.getQuotaBlockRoomTypeId())
                .setProcessDates(changedItems)
                .setSetForbidding(forbidding);
    }

    /**
     * Success continues the apply chain through onResponseSuccess, and anything else stops it in
     * onForbiddingsUpdateFailed.
     */
    public void submitUpdateForbiddingsResults(@NonNull ResultContainer results) {
        if (results.getApiError() != null && results.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess();
        } else {
            onForbiddingsUpdateFailed(results.getErrorCode());
        }
    }

    /**
     * Clears the manual changes and hides the applying dialog. It also records the failure, so the
     * next successful load reports it again in addition to this error dialog.
     */
    private void onForbiddingsUpdateFailed(int errorCode) {
        mView.clearManualChanges();
        mView.hideApplyChanges();
        mView.setUpdateForbiddingsFailedStatus();
        String title = mHandler.getString(R.string.dialog_title_error);
        String message = ResponseHelper.getErrorMessage(mHandler, errorCode);
        mView.showError(title, message);
    }

    /**
     * Every step of the apply chain returns here. Remaining manual dates go first, then queued
     * redefinitions, and the reload runs only when both are empty.
     */
    private void onResponseSuccess() {
        LongSparseArray<Boolean> manuallyChangedItems = mView.getManuallyChangedItems();
        if (manuallyChangedItems.size() == 0) {
            List<QuotaRequestSequenceItem> requestSequence = mView.getQuotaRedefineSequence();
            if (requestSequence.size() == 0) {
                isRefreshing = true;
                isPageLoading = false;
                isReloadingPages = true;
                // The reload runs in one request from the default start date to the current end
                // date. It is handled as a first page because isPageLoading is cleared.
                mView.sendFetchAvailabilitiesRequest(createAvailabilitiesRequest(mView.getDefaultStartDate(), mView.getEndDate()));
            } else {
                requestSetRedefinedQuotaSequence(requestSequence);
            }
        } else {
            requestUpdateForbiddings(manuallyChangedItems, null);
        }
    }

    /**
     * An activity result triggers a full refresh from the default date range.
     */
    public void dispatchActivityResult() {
        submitRefresh();
    }

    /**
     * Re-evaluates the apply prompt after the detail list changed, using the current manual date
     * map.
     */
    public void submitChangeDetails() {
        LongSparseArray<Boolean> items = mView.getManuallyChangedItems();
        dispatchWaitingChangesStatus(items);
    }

    public void submitSetRedefinedSequenceResults(@NonNull ResultContainer results) {
        // A redefinition counts as a success only with a non-null response and TASK_FINISHED. The
        // chain then sends the next queued item.
        if (results.getQuotaOperationResponse() != null && results.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess();
        } else {
            onQuotaSetRedefineFail(results.getErrorCode());
        }
    }

    private void onQuotaSetRedefineFail(int errorCode) {
        // Reuses the forbiddings failure handling, then drops the queued redefinitions so none is
        // sent after the failure.
        onForbiddingsUpdateFailed(errorCode);
        mView.clearRequestSequence();
    }

    public void submitBackPress() {
    }

    public void submitCollapseDetails() {
        mView.hideKeyboard();
    }

    public void loadNextPage() {
        // The next page uses the view's next start and end dates, and isPageLoading marks the
        // request as paging.
        requestAvailabilitiesNextPage();
    }
}
