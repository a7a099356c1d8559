package ru.ralnolio.hotelier.mvp.quota.group.details.availability;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.QuotaHelper;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.quota.QuotaOperationResponse;
import ru.ralnolio.hotelier.content.model.quota.block.room.type.availability.request.QuotaBlockRoomTypeAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.block.update.forbiddings.request.QuotaBlockUpdateForbiddingsRequest;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaGroupDetails;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;

/**
 * Keeps no screen state of its own. Dates, switch state, details and the waiting flag are read
 * back from the view on every call, so the view must hold the current values.
 */
public class QuotaGroupDetailAvailabilityPresenter {
    private StringResourcesHandler mHandler;
    private QuotaGroupDetailAvailabilityView mView;

    public QuotaGroupDetailAvailabilityPresenter(@NonNull StringResourcesHandler handler,
                                                 @NonNull QuotaGroupDetailAvailabilityView view) {
        mHandler = handler;
        mView = view;
    }

    /**
     * Provides available content on the UI
     */
    public void setUpContent() {
        setUpCategoryName();
        setUpSelectedDates();
        // Passes the switch state the view already has, so on re-setup the label text and the
        // switch position agree.
        setUpSwitcher(mView.isSwitchedOn());
    }

    private void setUpCategoryName() {
        String content = mHandler.getString(R.string.quota_group_block_details_category_name,
                mView.getQuotaGroupDetails().getCategoryName());
        // The formatted category caption is shown in upper case.
        mView.setCategory(content.toUpperCase());
    }

    private void setUpSelectedDates() {
        QuotaDateRange selectedDates = mView.getSelectedDates();
        mView.setDateRangeDescription(getDateRangeText(selectedDates));
    }

    /**
     * Provides formatted text constructed from passed date range or text that depicts that range is not selected
     * if passed date range is null
     *
     * @param range - can be null
     */
    @NonNull
    private String getDateRangeText(@Nullable QuotaDateRange range) {
        // A null range means no dates are chosen yet, so the placeholder text is shown instead of
        // a formatted range.
        if (range != null) {
            Context context = mView.getPresenterContext();
            return QuotaHelper.getDateRangeString(context, range);
        } else {
            return mHandler.getString(R.string.quota_group_block_date_range_not_selected);
        }
    }

    /**
     * Provides content actions on the switcher, such as text change and state setting
     */
    public void setUpSwitcher(boolean isSwitchedOn) {
        // Switched on is labelled available and switched off is labelled forbidden. The same
        // mapping is inverted when the request is built.
        String stateDescription = isSwitchedOn ? mHandler.getString(R.string
                        .quota_room_type_item_switcher_status_available) :
                mHandler.getString(R.string.quota_room_type_item_switcher_status_forbidden);
        mView.setSwitchState(isSwitchedOn, stateDescription);
    }

    /**
     * Processes click on the date range form field and dispatches date range chooser showing
     */
    public void submitDateRangeChooser() {
        mView.showDateRangeChooser();
    }

    /**
     * Processes the dates selection and dispatches category date range changing
     *
     * @param selectedRange - non null range
     */
    public void submitDateRangeSelection(@NonNull QuotaDateRange selectedRange) {
        mView.setDateRangeDescription(getDateRangeText(selectedRange));
        dispatchWaitingChangesStatus();
    }

    /**
     * Checks if user should be notified about the availability of the changes to apply
     */
    public void dispatchWaitingChangesStatus() {
        QuotaDateRange selectedRange = mView.getSelectedDates();
        // On this screen a chosen date range alone is enough to have something to apply. The
        // switch always holds one of its two valid states.
        boolean rangeSelected = selectedRange != null;
        boolean waitingForApplyChanges = mView.isWaitingForApplyChanges();
        // Acts only on a change of state. Repeated calls with the same outcome neither show the
        // notification again nor dismiss it again.
        if (waitingForApplyChanges && !rangeSelected) {
            mView.setWaitingForApplyChangesState(false);
            mView.dismissCheckChangesNotification();
        } else if (!waitingForApplyChanges && rangeSelected) {
            mView.setWaitingForApplyChangesState(true);
            mView.showWaitingForApplyChanges(
                    mHandler.getString(R.string.quota_room_type_availability_apply_description),
                    mHandler.getString(R.string.quota_room_type_availability_apply_action));
        }
    }

    /**
     * Processes click on the save changes action and dispatches save process
     */
    public void submitSaveChanges() {
        // The progress dialog is shown before the request is sent. Both result paths are then
        // responsible for hiding it.
        String message = mHandler.getString(R.string.quota_room_type_availability_dlg_message_apply_changes);
        mView.showApplyingChangesDialog(message);
        requestUpdateUpdateForbiddings();
    }

    /**
     * Sends the update forbiddings request for the selected dates
     */
    private void requestUpdateUpdateForbiddings() {
        Context context = mView.getPresenterContext();
        QuotaDateRange selectedDates = mView.getSelectedDates();
        // The selected range is expanded into the date strings the request needs. A range is
        // expected to be selected by this point.
        List<String> datesToProcess = QuotaHelper.getProcessingDates(context, selectedDates);
        QuotaGroupDetails quotaGroupDetails = mView.getQuotaGroupDetails();
        QuotaBlockUpdateForbiddingsRequest request = new QuotaBlockUpdateForbiddingsRequest()
                .setRoomTypeIds(Collections.singletonList(quotaGroupDetails.getRoomTypeId()))
                .setRoomTypeQuotaBlockId(quotaGroupDetails.getRoomTypeQuotaBlockId())
                .setProcessDates(datesToProcess).setSetForbidding(!mView.isSwitchedOn());
        mView.sendUpdateForbiddingsRequest(request);
    }

    @NonNull
    private QuotaBlockRoomTypeAvailabilityRequest createBlockRoomTypeAvailabilitiesRequest() {
        // Refetches availabilities for the whole period of the group details, not only for the
        // edited dates.
        QuotaGroupDetails quotaGroupDetails = mView.getQuotaGroupDetails();
        return new QuotaBlockRoomTypeAvailabilityRequest().setStartDate(quotaGroupDetails.getStartDate())
                .setEndDate(quotaGroupDetails.getEndDate())
                .setRoomTypeQuotaBlockId(quotaGroupDetails.getRoomTypeQuotaBlockId())
                .setRoomTypeId(quotaGroupDetails.getRoomTypeId());
    }

    /**
     * Processes update forbiddings results and dispatches result handlers
     *
     * @param resultContainer - non null result container
     */
    public void submitUpdateForbiddingsResults(@NonNull ResultContainer resultContainer) {
        // The apply notification is dismissed whatever the outcome.
        mView.dismissCheckChangesNotification();
        if (resultContainer.getApiError() == null || resultContainer.getErrorCode() != ErrorCode.TASK_FINISHED) {
            onResponseFailed(resultContainer.getErrorCode());
        } else {
            onForbiddingsResponseSuccess();
        }
    }

    /**
     * Provides actions if the update forbiddings request finishes with success
     */
    private void onForbiddingsResponseSuccess() {
        // The progress dialog stays open here. It is hidden once the availabilities result
        // arrives.
        mView.sendRequestBlockAvailabilities(createBlockRoomTypeAvailabilitiesRequest());
    }

    /**
     * Provides actions if a request finishes with failure
     */
    private void onResponseFailed(int errorCode) {
        mView.hideApplyChangesDialog();
        String errorTitle = mHandler.getString(R.string.dialog_title_error);
        String errorMessage = getErrorMessage(errorCode);
        mView.showError(errorTitle, errorMessage);
    }

    @NonNull
    private String getErrorMessage(int errorCode) {
        // Codes 0 and 1 share one generic message. Every other code is resolved by ResponseHelper.
        switch (errorCode) {
            case 1:
                /*fall-through*/
            case 0:
                return mHandler.getString(R.string.quota_room_type_item_details_failed);
            default:
                return ResponseHelper.getErrorMessage(mHandler, errorCode);
        }
    }

    /**
     * Provides actions if the operations request finishes with success
     *
     * @param operationsResponse - non null
     */
    private void onResponseSuccess(@NonNull QuotaOperationResponse operationsResponse) {
        mView.hideApplyChangesDialog();
        mView.saveQuotaOperationsResponse(operationsResponse);
        String successMessage = mHandler.getString(R.string.quota_room_type_item_details_success);
        mView.showSuccessApplyChanges(successMessage);
        // The response is saved before the screen finishes, so that it is not lost when the screen
        // closes.
        mView.finishScreen();
    }

    /**
     * Processes operations results container, handing response appropriately to the success or failure cases
     */
    public void submitOperationsResults(@NonNull ResultContainer resultContainer) {
        QuotaOperationResponse response = resultContainer.getQuotaOperationResponse();
        // Success needs both a non-null response and error code 5. A response that arrives with
        // any other code still takes the failure path.
        if (response == null || resultContainer.getErrorCode() != ErrorCode.TASK_FINISHED) {
            onResponseFailed(resultContainer.getErrorCode());
        } else {
            onResponseSuccess(response);
        }
    }
}
