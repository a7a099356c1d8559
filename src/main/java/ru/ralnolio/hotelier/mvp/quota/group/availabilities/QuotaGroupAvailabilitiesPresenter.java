/*
 * Drives the group operation screen, where the user checks room type items, picks a date range and
 * sets a switcher, then applies forbiddings to one quota block. Availabilities are loaded through
 * the view and turned into group items by QuotaHelper. Each check or date change recomputes
 * whether saving is possible and shows or dismisses an apply notification once per change of that
 * state. Saving builds a forbiddings request from the checked items, the selected dates, the block
 * id and the switcher, and a successful save closes the screen. Selections, dates, switcher and
 * the waiting flag all live on the view.
 */
package ru.ralnolio.hotelier.mvp.quota.group.availabilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.QuotaHelper;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.request.QuotaBlockAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.response.QuotaBlockAvailabilitiesResponse;
import ru.ralnolio.hotelier.content.model.quota.block.update.forbiddings.request.QuotaBlockUpdateForbiddingsRequest;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.content.model.ui.quota.group.availability.QuotaGroupAvailabilityItem;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.utils.Logger;

public class QuotaGroupAvailabilitiesPresenter {
    private StringResourcesHandler mHandler;
    private QuotaGroupAvailabilitiesView mView;

    public QuotaGroupAvailabilitiesPresenter(@NonNull StringResourcesHandler handler,
                                             @NonNull QuotaGroupAvailabilitiesView view) {
        mHandler = handler;
        mView = view;
    }

    public void checkCache() {
        requestAvailabilities();
    }

    /**
     * Reapplies the all-categories flag, the date range text and the switcher that the view holds
     * to its controls; it sends no request.
     */
    public void setUpContent() {
        setUpAllCategoriesChecker();
        setUpSelectedDates();
        setUpSwitcher(mView.isSwitchedOn());
    }

    private void setUpAllCategoriesChecker() {
        boolean isChecked = mView.isAllCategoriesChecked();
        mView.setAllCategoriesCheckState(isChecked);
    }

    /**
     * Each call clears first, so the group items built by QuotaHelper replace the list.
     */
    public void setUpItems(QuotaBlockAvailabilitiesResponse response) {
        List<QuotaGroupAvailabilityItem> items = QuotaHelper.createGroupItems(response);
        mView.clearItems();
        mView.setItems(items);
    }

    private void setUpSelectedDates() {
        QuotaDateRange selectedDates = mView.getSelectedDates();
        mView.setDateRangeDescription(getDateRangeText(selectedDates));
    }

    /**
     * Existing items stay visible under showLoading; an empty list gets the full loading state
     * instead.
     */
    private void requestAvailabilities() {
        if (mView.getItemCount() > 0) {
            mView.showLoading();
        } else {
            mView.setStateLoading();
        }
        mView.requestBlockAvailabilities(createBlockAvailabilitiesRequest());
    }

    @NonNull
    private String getDateRangeText(@Nullable QuotaDateRange range) {
        // A null range shows the "not selected" text; otherwise QuotaHelper formats the range with
        // the view's context.
        if (range != null) {
            return QuotaHelper.getDateRangeString(mView.getPresenterContext(), range);
        }
        return mHandler.getString(R.string.quota_group_block_date_range_not_selected);
    }

    public void setUpSwitcher(boolean isAvailable) {
        // True picks the "available" status text, false picks the "forbidden" one; both are passed
        // with the flag to the view.
        int status = isAvailable ? R.string.quota_room_type_item_switcher_status_available :
                R.string.quota_room_type_item_switcher_status_forbidden;
        String statusText = mHandler.getString(status);
        mView.setSwitchState(isAvailable, statusText);
    }

    public void submitAllCategoriesCheck(boolean check) {
        if (check) {
            // Only the items change here; the all-categories box itself is updated later through
            // submitCheckResult.
            mView.checkAllItems();
        } else {
            mView.uncheckAllItems();
        }
    }

    public void submitCheckResult() {
        setUpAllCategoriesCheckState();
        dispatchWaitingChangesStatus();
    }

    /**
     * Keeps the all-categories box in line with item checks. With 5 items: 5 checked sets it on, 3
     * checked sets it off, and 0 checked turns it off if it was on and leaves it off otherwise.
     * isAllItemsChecked also needs at least one check, so an empty list never turns the box on.
     */
    private void setUpAllCategoriesCheckState() {
        int checkedItemsCount = mView.getCheckedItems().size();
        boolean atLeastOneItemChecked = checkedItemsCount > 0;
        boolean isAllItemsChecked = atLeastOneItemChecked && mView.getItemCount() == checkedItemsCount;
        if (mView.isAllCategoriesChecked()) {
            if (atLeastOneItemChecked) {
                if (!isAllItemsChecked) {
                    mView.setAllCategoriesUnchecked();
                }
            } else {
                mView.setAllCategoriesUnchecked();
            }
        } else {
            if (atLeastOneItemChecked) {
                if (isAllItemsChecked) {
                    mView.setAllCategoriesChecked();
                } else {
                    mView.setAllCategoriesUnchecked();
                }
            }
        }
    }

    public void submitDateRangeChooser() {
        mView.showDateRangeChooser();
    }

    public void submitDateRangeSelection(@NonNull QuotaDateRange range) {
        mView.setDateRangeDescription(getDateRangeText(range));
        dispatchWaitingChangesStatus();
    }

    private void dispatchWaitingChangesStatus() {
        // Saving needs at least one checked item and a non-null date range. The view's waiting
        // flag makes the notification appear or disappear only when readiness changes. For
        // example, with dates set, checking the first item shows it, and checking a second item
        // changes nothing.
        boolean isReadyToSaveData = mView.getCheckedItems().size() > 0 && mView.getSelectedDates() != null;
        boolean isWaitingForApplyChanges = mView.isWaitingForApplyChanges();
        if (isWaitingForApplyChanges && !isReadyToSaveData) {
            mView.setWaitingForApplyChangesState(false);
            mView.dismissCheckChangesNotification();
        } else if (!isWaitingForApplyChanges && isReadyToSaveData) {
            mView.setWaitingForApplyChangesState(true);
            mView.showWaitingForApplyChanges(mHandler.getString(R.string.quota_room_type_availability_apply_description),
                    mHandler.getString(R.string.quota_room_type_availability_apply_action));
        }
    }

    public void submitSaveChanges() {
        // The progress message is shown before sending; both result paths remove it through
        // hideApplyChanges.
        mView.showApplyingChanges(mHandler.getString(R.string.quota_room_type_availability_dlg_message_apply_changes));
        requestUpdateForbiddings();
    }

    private void requestUpdateForbiddings() {
        // QuotaHelper expands the selected range into the list of date strings sent to the server.
        List<String> dates = QuotaHelper.getProcessingDates(mView.getPresenterContext(), mView.getSelectedDates());
        mView.sendUpdateForbiddingsRequest(new QuotaBlockUpdateForbiddingsRequest()
                .setRoomTypeIds(QuotaHelper.getRoomTypeIds(mView.getCheckedItems()))
                .setRoomTypeQuotaBlockId(mView.getRoomTypeQuotaBlockId())
                .setProcessDates(dates)
                .setSetForbidding(!mView.isSwitchedOn()));
    }

    @NonNull
    private QuotaBlockAvailabilityRequest createBlockAvailabilitiesRequest() {
        return new QuotaBlockAvailabilityRequest()
                .setStartDate(mView.getStartDate())
                .setEndDate(mView.getEndDate())
                .setRoomTypeQuotaBlockId(mView.getRoomTypeQuotaBlockId());
    }

    public void submitUpdateForbiddingsResults(@NonNull ResultContainer resultContainer) {
        // Item checks and the apply notification are cleared before branching, so they are reset
        // on success and on failure alike.
        mView.uncheckAllItems();
        mView.dismissCheckChangesNotification();
        if (resultContainer.getApiError() != null && resultContainer.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onForbiddingsResponseSuccess();
        } else {
            onResponseFailed(resultContainer.getErrorCode());
        }
    }

    private void onForbiddingsResponseSuccess() {
        // A successful save hides the progress, shows a success message and closes the screen.
        mView.hideApplyChanges();
        mView.showSuccessApplyChanges(mHandler.getString(R.string.quota_room_type_item_details_success));
        mView.finishScreen();
    }

    private void onResponseFailed(int errorCode) {
        // Shared by the forbiddings and the availabilities failure paths; it hides the apply
        // progress and shows an error dialog in both.
        mView.hideApplyChanges();
        mView.showError(mHandler.getString(R.string.dialog_title_error), getErrorMessage(errorCode));
    }

    @NonNull
    private String getErrorMessage(int errorCode) {
        // codes 0 and 1 get the generic "update failed" message
        if (errorCode == 1 || errorCode == 0) {
            return mHandler.getString(R.string.quota_room_type_item_details_failed);
        } else {
            return ResponseHelper.getErrorMessage(mHandler, errorCode);
        }
    }

    public void submitAvailabilitiesResults(@NonNull ResultContainer resultContainer) {
        mView.hideLoading();
        QuotaBlockAvailabilitiesResponse response = resultContainer.getQuotaBlockAvailabilitiesResponse();
        if (response != null && resultContainer.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onAvailabilitiesResponseSuccess(response);
        } else {
            // Unlike the other presenters, the error dialog is shown even when the list is empty,
            // and the error state is added only when nothing is on screen.
            if (mView.getItemCount() == 0) {
                mView.setStateError();
            }
            onResponseFailed(resultContainer.getErrorCode());
        }
    }

    private void onAvailabilitiesResponseSuccess(@NonNull QuotaBlockAvailabilitiesResponse response) {
        processResponseReceive(response);
    }

    private void processResponseReceive(@Nullable QuotaBlockAvailabilitiesResponse response) {
        Logger.d("processResponseReceive");
        // The response is saved on the view, then group items built from it replace the list
        // before the default state is restored.
        mView.saveQuotaBlockAvailabilitiesResponse(response);
        setUpItems(response);
        mView.setStateDefault();
    }

    public void retryAvailabilities() {
        requestAvailabilities();
    }

    public void submitRefresh() {
        requestAvailabilities();
    }
}
