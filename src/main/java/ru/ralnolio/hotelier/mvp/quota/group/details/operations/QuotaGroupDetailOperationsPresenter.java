package ru.ralnolio.hotelier.mvp.quota.group.details.operations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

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
import ru.ralnolio.hotelier.content.model.quota.find.dates.response.QuotaFindDatesResponse;
import ru.ralnolio.hotelier.content.model.quota.set.redefining.request.QuotasSetRedefiningRequest;
import ru.ralnolio.hotelier.content.model.quota.set.redefining.request.TypeRedefining;
import ru.ralnolio.hotelier.content.model.quota.set.redefining.request.model.RedefiningQuota;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaGroupDetails;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaOperationTypeItem;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaTypeItem;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.Logger;

/**
 * Presenter for changing quota values of a group block category. Like the availability presenter,
 * it reads all form state back from the view on each call.
 */
public class QuotaGroupDetailOperationsPresenter {
    /**
     * Default and reset value of the quota field. With ADD or SUB this value counts as no change,
     * while SET with "0" is a real change.
     */
    private static final String DEFAULT_OPERATION_VALUE = "0";
    private StringResourcesHandler mHandler;
    private QuotaGroupDetailOperationsView mView;

    public QuotaGroupDetailOperationsPresenter(@NonNull StringResourcesHandler handler,
                                               @NonNull QuotaGroupDetailOperationsView view) {
        mHandler = handler;
        mView = view;
    }

    /**
     * Provides available content actions
     */
    public void setUpContent() {
        setUpCategoryName();
        setUpQuotaTypeSelection();
        setUpQuotaOperationTypeSelection();
        setUpOperationValue();
        setUpSelectedDates();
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
        if (range != null) {
            Context context = mView.getPresenterContext();
            return QuotaHelper.getDateRangeString(context, range);
        } else {
            return mHandler.getString(R.string.quota_group_block_date_range_not_selected);
        }
    }

    private void setUpOperationValue() {
        String operationValue = mView.getOperationValue();
        operationValue = QuotaHelper.getEditableFieldValue(operationValue, DEFAULT_OPERATION_VALUE);
        mView.setOperationValue(operationValue);
    }

    private void setUpQuotaOperationTypeSelection() {
        QuotaOperationTypeItem quotaOperationTypeItemSelected = mView.getQuotaOperationTypeSelection();
        // When nothing is selected yet, the default item is used. Its index is looked up in the
        // view's list so that the shown item and the selected position agree.
        if (quotaOperationTypeItemSelected == null) {
            Context context = mView.getPresenterContext();
            quotaOperationTypeItemSelected = QuotaHelper.createDefaultQuotaOperationTypeItem(context);
        }
        List<QuotaOperationTypeItem> quotaOperationTypeItems = mView.getQuotaOperationTypeItems();
        TypeRedefining selectedType = quotaOperationTypeItemSelected.getType();
        int selectedTypeIndex = QuotaHelper.getTypeIndex(quotaOperationTypeItems, selectedType);
        mView.selectQuotaOperationType(quotaOperationTypeItemSelected, selectedTypeIndex);
    }

    private void setUpQuotaTypeSelection() {
        QuotaTypeItem quotaTypeItemSelected = mView.getQuotaTypeSelection();
        if (quotaTypeItemSelected == null) {
            Context context = mView.getPresenterContext();
            quotaTypeItemSelected = QuotaHelper.createDefaultQuotaTypeItem(context);
        }
        List<QuotaTypeItem> quotaTypeItems = mView.getQuotaTypeItems();
        int selectedQuotaType = quotaTypeItemSelected.getQuotaType();
        int selectedTypeIndex = QuotaHelper.getTypeIndex(quotaTypeItems, selectedQuotaType);
        mView.selectQuotaType(quotaTypeItemSelected, selectedTypeIndex);
    }

    private void setUpCategoryName() {
        String content = mHandler.getString(R.string.quota_group_block_details_category_name,
                mView.getQuotaGroupDetails().getCategoryName());
        mView.setCategory(content.toUpperCase());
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

    private boolean hasChangesToApplyThem(@Nullable QuotaDateRange range,
                                          @Nullable QuotaOperationTypeItem quotaOperationTypeSelection,
                                          @NonNull String operationValue) {
        // Any missing input means nothing can be applied, including a field that was cleared while
        // editing.
        if (range == null || quotaOperationTypeSelection == null || TextUtils.isEmpty(operationValue)) {
            return false;
        }
        TypeRedefining operationType = quotaOperationTypeSelection.getType();
        boolean isQuotaValid = !TextUtils.equals(operationValue, DEFAULT_OPERATION_VALUE);
        // && binds tighter than ||, so only ADD and SUB need a non-zero value. For example, ADD
        // with "0" gives false, SET with "0" gives true and SUB with "3" gives true.
        boolean isOperationValid = operationType == TypeRedefining.ADD && isQuotaValid ||
                operationType == TypeRedefining.SUB && isQuotaValid || operationType == TypeRedefining.SET;
        return isOperationValid;
    }

    /**
     * Checks if user should be notified about the availability of the changes to apply
     */
    public void dispatchWaitingChangesStatus() {
        boolean hasChangesToApply = hasChangesToApplyThem(mView.getSelectedDates(),
                mView.getQuotaOperationTypeSelection(), mView.getOperationValue());
        boolean waitingForApplyChanges = mView.isWaitingForApplyChanges();
        // Only a transition changes the UI, so the notification is not shown again on every
        // keystroke.
        if (waitingForApplyChanges && !hasChangesToApply) {
            mView.setWaitingForApplyChangesState(false);
            mView.dismissCheckChangesNotification();
        } else if (!waitingForApplyChanges && hasChangesToApply) {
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
        int quotaOperationType = mView.getQuotaTypeSelection().getQuotaType();
        int nextExpectedTask = getExpectedTask(quotaOperationType);
        // The first attempt is always made without agreement. A SUB operation therefore goes
        // through the negative quota check before it is executed.
        boolean userAgreed = false;
        makeOperationRequest(nextExpectedTask, userAgreed);
    }

    /**
     * Creates and performs operation request with passed expected task id and user agreement(used only if expected
     * task performs quota decrement)
     *
     * @param nextExpectedTask - id of the expected task
     * @param userAgreed       - user agreement for the negative quota
     */
    @SuppressLint("SwitchIntDef")
    private void makeOperationRequest(int nextExpectedTask, boolean userAgreed) {
        QuotaDateRange selectedDates = mView.getSelectedDates();
        QuotaOperationTypeItem quotaOperationTypeSelection = mView.getQuotaOperationTypeSelection();
        String operationValue = mView.getOperationValue();
        // Reads the current form again, so an agreed retry uses whatever is in the form at that
        // moment.
        requestOperationQuota(nextExpectedTask, selectedDates, quotaOperationTypeSelection.getType(), operationValue,
                userAgreed);
    }

    /**
     * Creates and performs operation request with a passed expected task id, selected dates, redefining type and
     * operation value.Checks the need of the user aggrement for the requested operation(that up to user decrement
     * of the quota), than on the basis of his result chooses the way for the operation
     *
     * @param nextExpectedTask - id of the expected task
     * @param selectedDates    - selected dates of the operation
     * @param redefining       - redefining of the quota
     * @param operationValue   - the value added, subtracted or set to the quota
     * @param userAgreed       - user agreement for the negative quota
     */
    private void requestOperationQuota(int nextExpectedTask, @NonNull QuotaDateRange selectedDates,
                                       @NonNull TypeRedefining redefining, @NonNull String operationValue,
                                       boolean userAgreed) {
        // The same request is used for the direct redefine call and for the negative quota check.
        QuotasSetRedefiningRequest request = createRedefiningRequestData(nextExpectedTask, selectedDates, redefining,
                operationValue);
        // Only an unconfirmed SUB is checked first. ADD and SET, and a SUB the user has agreed to,
        // are sent directly.
        if (redefining != TypeRedefining.SUB || userAgreed) {
            String message = mHandler.getString(R.string.quota_room_type_availability_dlg_message_apply_changes);
            mView.showApplyingChanges(message);
            forceExecuteRequest(nextExpectedTask, request);
        } else {
            String message = mHandler.getString(R.string.quota_group_block_operation_dlg_message_check_changes);
            mView.showApplyingChanges(message);
            mView.sendRequestDatesForNegativeQuota(request);
        }
    }

    /**
     * Executes passed request regarding to the passed expected task(expected task uniquely identifies the type
     * of the request)
     */
    @SuppressLint("SwitchIntDef")
    private void forceExecuteRequest(int nextExpectedTask, @NonNull QuotasSetRedefiningRequest request) {
        // Task 13 sends the Ralnolio quota request, 14 the in-house one and 15 the overbooking
        // one. These values come from getExpectedTask or from the check response.
        switch (nextExpectedTask) {
            case 13:
                mView.sendRequestRedefineRalnolioQuota(request);
                break;
            case 14:
                mView.sendRequestRedefineInHouseQuota(request);
                break;
            case 15:
                mView.sendRequestRedefineOverbookingQuota(request);
                break;
        }
    }

    /**
     * Provides redefining quota request with passed parameters
     *
     * @param nextExpectedTask - id of the expected task
     * @param selectedDates    - selected dates of the operation
     * @param redefining       - redefining of the quota
     * @param operationValue   - the value added, subtracted or set to the quota
     */
    @NonNull
    private QuotasSetRedefiningRequest createRedefiningRequestData(int nextExpectedTask,
                                                                   @NonNull QuotaDateRange selectedDates,
                                                                   @NonNull TypeRedefining redefining,
                                                                   @NonNull String operationValue) {
        Context context = mView.getPresenterContext();
        // The selected range is expanded into the individual date strings sent with the request.
        List<String> processDates = QuotaHelper.getProcessingDates(context, selectedDates);
        QuotaGroupDetails quotaGroupDetails = mView.getQuotaGroupDetails();
        RedefiningQuota redefiningQuota = new RedefiningQuota(quotaGroupDetails.getRoomTypeId(),
                Integer.valueOf(operationValue));
        return new QuotasSetRedefiningRequest().setNextExpectedTaskId(nextExpectedTask)
                .setTypeRedefining(redefining).setProcessDates(processDates)
                .setRoomTypeQuotaBlockId(quotaGroupDetails.getRoomTypeQuotaBlockId())
                .setRedefiningQuotas(Collections.singletonList(redefiningQuota));
    }

    /**
     * Processes fetch dates for quota decrement results and provides actions, regarding to the success or failure
     * of that fetch
     *
     * @param resultContainer - non null container
     */
    public void submitDatesForNegativeQuotaResults(@NonNull ResultContainer resultContainer) {
        // The check dialog is hidden first. On success, requestOperationQuota shows the dialog
        // again with the apply message.
        mView.hideApplyChangesDialog();
        QuotaFindDatesResponse response = resultContainer.getQuotaFindDates();
        // Success needs both a non-null response and error code 5.
        if (response != null && resultContainer.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onDatesForNegativeQuotaSuccess(response);
        } else {
            onDatesForNegativeQuotaFail();
        }
    }

    /**
     * Invoked in case of failure of the request that had to return dates that may lead to the negative quota
     */
    private void onDatesForNegativeQuotaFail() {
        // Re-runs the pending changes check so the apply notification matches the form before the
        // error is shown.
        dispatchWaitingChangesStatus();
        String errorTitle = mHandler.getString(R.string.dialog_title_error);
        String errorMessage = mHandler.getString(R.string.dialog_quota_block_operation_failed_message);
        mView.showError(errorTitle, errorMessage);
    }

    /**
     * Invoked in case when the request for dates that may lead to the negative quota finishes successfully
     *
     * @param response - non null response
     */
    private void onDatesForNegativeQuotaSuccess(@NonNull QuotaFindDatesResponse response) {
        // No dates would go negative, so the operation continues as agreed, without asking the
        // user.
        if (ArrayUtils.isEmpty(response.getDates())) {
            QuotaDateRange selectedDates = mView.getSelectedDates();
            QuotaOperationTypeItem quotaOperationTypeSelection = mView.getQuotaOperationTypeSelection();
            String operationValue = mView.getOperationValue();
            // Uses the task id returned by the check response, not the one derived from the quota
            // type.
            int nextExpectedTask = response.getNextExpectedTaskId();
            boolean userAgreed = true;
            requestOperationQuota(nextExpectedTask, selectedDates, quotaOperationTypeSelection.getType(),
                    operationValue, userAgreed);
        } else {
            String dialogTitle = mHandler.getString(R.string.dialog_title_attention);
            String dialogMessage = mHandler.getString(R.string.dialog_message_negative_quota);
            String yesButton = mHandler.getString(R.string.dialog_button_positive);
            String noButton = mHandler.getString(R.string.dialog_button_negative);
            // The task id travels with the dialog so that a positive answer can be resubmitted
            // with the same task.
            mView.showUserAdequacyDialog(response.getNextExpectedTaskId(), dialogTitle, dialogMessage, yesButton,
                    noButton);
        }
    }

    /**
     * Dispatches the same expected task request to the user agreement(agreement up to decrement
     * of the quota related)
     *
     * @param nextExpectedTask - next expected task that user agrees to perform
     */
    @SuppressLint("SwitchIntDef")
    public void submitUserAgreedForNegativeQuota(int nextExpectedTask) {
        boolean userAgreed = true;
        // With agreement set, requestOperationQuota skips the negative quota check and executes
        // the request.
        makeOperationRequest(nextExpectedTask, userAgreed);
    }

    /**
     * Processes the response of the quota redefine request
     * and then dispatches callback depending on whether the operation was successful or not
     */
    public void submitQuotaOperationResult(@NonNull ResultContainer resultContainer) {
        // The form is reset before branching, so it returns to defaults after both success and
        // failure.
        resetToDefaults();
        if (resultContainer.getApiError() == null || resultContainer.getErrorCode() != ErrorCode.TASK_FINISHED) {
            mView.hideApplyChangesDialog();
            onResponseFailed(resultContainer.getErrorCode());
        } else {
            onOperationResponseSuccess();
        }
    }

    /**
     * Invoked after operation performing either successfully or not
     */
    private void resetToDefaults() {
        mView.setWaitingForApplyChangesState(false);
        resetQuotaOperationType();
        resetQuotaType();
        mView.setOperationValue(DEFAULT_OPERATION_VALUE);
    }

    /**
     * Sets default quota operation type
     */
    private void resetQuotaOperationType() {
        List<QuotaOperationTypeItem> quotaOperationTypeItems = mView.getQuotaOperationTypeItems();
        QuotaOperationTypeItem quotaOperationTypeItem = QuotaHelper.createDefaultQuotaOperationTypeItem(mView.
                getPresenterContext());
        int selectedTypeIndex = QuotaHelper.getTypeIndex(quotaOperationTypeItems, quotaOperationTypeItem.getType());
        mView.selectQuotaOperationType(quotaOperationTypeItem, selectedTypeIndex);
    }

    /**
     * Sets default quota type
     */
    private void resetQuotaType() {
        List<QuotaTypeItem> quotaTypeItems = mView.getQuotaTypeItems();
        QuotaTypeItem quotaTypeItem = QuotaHelper.createDefaultQuotaTypeItem(mView.getPresenterContext());
        int selectedTypeIndex = QuotaHelper.getTypeIndex(quotaTypeItems, quotaTypeItem.getQuotaType());
        mView.selectQuotaType(quotaTypeItem, selectedTypeIndex);
    }

    /**
     * Perform calculated availabilities fetch for the category
     */
    private void onOperationResponseSuccess() {
        // The progress dialog stays open until the availabilities result arrives in
        // submitAvailabilitiesResults.
        mView.sendFetchAvailabilitiesRequest(createAvailabilitiesRequest());
    }

    @NonNull
    private QuotaBlockRoomTypeAvailabilityRequest createAvailabilitiesRequest() {
        QuotaGroupDetails quotaGroupDetails = mView.getQuotaGroupDetails();
        return new QuotaBlockRoomTypeAvailabilityRequest().setStartDate(quotaGroupDetails.getStartDate())
                .setEndDate(quotaGroupDetails.getEndDate())
                .setRoomTypeQuotaBlockId(quotaGroupDetails.getRoomTypeQuotaBlockId())
                .setRoomTypeId(quotaGroupDetails.getRoomTypeId());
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
     * Processes fetch availabilities results container, returned after the operation request
     */
    public void submitAvailabilitiesResults(@NonNull ResultContainer resultContainer) {
        QuotaOperationResponse availabilitiesResponse = resultContainer.getQuotaOperationResponse();
        // Success needs both a non-null response and error code 5. Any other combination shows an
        // error.
        if (availabilitiesResponse == null || resultContainer.getErrorCode() != ErrorCode.TASK_FINISHED) {
            onResponseFailed(resultContainer.getErrorCode());
        } else {
            onAvailabilitiesResponseSuccess(availabilitiesResponse);
        }
    }

    /**
     * Provides actions if the availabilities request finishes with success
     *
     * @param availabilitiesResponse - non null
     */
    private void onAvailabilitiesResponseSuccess(@NonNull QuotaOperationResponse availabilitiesResponse) {
        mView.hideApplyChangesDialog();
        mView.saveQuotaOperationsResponse(availabilitiesResponse);
        String successMessage = mHandler.getString(R.string.quota_room_type_item_details_success);
        mView.showSuccessApplyChanges(successMessage);
        // The response is saved before the screen finishes, so that it is not lost when the screen
        // closes.
        mView.finishScreen();
    }

    /**
     * Handles user input for the focus of the quota value(sets default value to the field if it is empty)
     *
     * @param operationValue - typed operation value
     * @param hasFocus       - focus flag
     */
    public void submitQuotaConfigValueFocusChange(@NonNull String operationValue, boolean hasFocus) {
        // An emptied field is refilled with "0" only when it loses focus, so the user can clear it
        // while typing.
        if (!hasFocus && TextUtils.isEmpty(operationValue)) {
            mView.setOperationValue(DEFAULT_OPERATION_VALUE);
        }
    }

    /**
     * Processes text change of the quota operation value and dispatches inner text validating
     *
     * @param quotaOperationText - text for the quota operation, must be digit-based
     */
    public void submitQuotaConfigValueChange(@NonNull String quotaOperationText) {
        // Empty text is left as it is so that typing can continue. It still goes through the
        // pending changes check, which treats it as nothing to apply.
        if (!TextUtils.isEmpty(quotaOperationText)) {
            String formattedValue = "";
            try {
                // Normalizes the number. For example, "007" becomes "7", "+5" becomes "5" and "-3"
                // stays "-3". Text that does not parse, including values beyond the int range,
                // leaves the string empty, so the field is cleared.
                formattedValue = String.valueOf(Integer.valueOf(quotaOperationText));
            } catch (NumberFormatException e) {
                Logger.d(e.getMessage());
            }
            // The field is rewritten only when normalization changed the text.
            if (!TextUtils.equals(formattedValue, quotaOperationText)) {
                mView.setOperationValue(formattedValue);
            }
        }
        dispatchWaitingChangesStatus();
    }

    /**
     * Processes quota operation type selection
     *
     * @param quotaOperationTypeItemSelected - non null item
     * @param itemSelectedIndex - index of the selected item
     */
    public void dispatchQuotaOperationSelection(@NonNull QuotaOperationTypeItem quotaOperationTypeItemSelected,
                                                int itemSelectedIndex) {
        mView.selectQuotaOperationType(quotaOperationTypeItemSelected, itemSelectedIndex);
        mView.dismissQuotaOperationSelection();
        dispatchWaitingChangesStatus();
    }

    /**
     * Processes quota type selection
     *
     * @param quotaTypeItemSelected - non null item
     * @param itemSelectedIndex     - index of the selected item
     */
    public void dispatchQuotaTypeSelection(@NonNull QuotaTypeItem quotaTypeItemSelected, int itemSelectedIndex) {
        mView.selectQuotaType(quotaTypeItemSelected, itemSelectedIndex);
        mView.dismissQuotaTypeSelection();
        // Quota type 2 is the only type that lets the user choose the operation type.
        if (quotaTypeItemSelected.getQuotaType() == 2) {
            mView.setOperationTypeSelectionAvailable();
            dispatchWaitingChangesStatus();
        } else {
            // other quota types allow only the SET redefining operation
            mView.setOperationTypeSelectionUnavailable();
            List<QuotaOperationTypeItem> quotaOperationTypeItems = mView.getQuotaOperationTypeItems();
            int setOperationTypeIndex = QuotaHelper.getTypeIndex(quotaOperationTypeItems, TypeRedefining.SET);
            // Goes through dispatchQuotaOperationSelection so that the forced SET also dismisses
            // the chooser and re-runs the pending changes check.
            dispatchQuotaOperationSelection(quotaOperationTypeItems.get(setOperationTypeIndex), setOperationTypeIndex);
        }
    }

    /**
     * Maps the quota type to the expected redefine task
     *
     * @param quotaType - type of quota
     */
    @SuppressLint("SwitchIntDef")
    private int getExpectedTask(int quotaType) {
        // Quota type 1 maps to the in-house task, 2 to the Ralnolio task and 3 to the
        // overbooking task, as executed in forceExecuteRequest.
        switch (quotaType) {
            case 1:
                return 14;
            case 2:
                return 13;
            case 3:
                return 15;
            default:
                return -1;
        }
    }
}
