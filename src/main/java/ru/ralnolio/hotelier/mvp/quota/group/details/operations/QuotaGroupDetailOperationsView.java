/*
 * Defines what the quota group operations screen must provide to its presenter. The view supplies
 * the Android Context and the group details. It also supplies the current date range, the
 * operation type and quota type choices and the typed value. The view carries out requests,
 * dialogs and navigation. All four redefinition sends take the same QuotasSetRedefiningRequest
 * type, so the caller decides which request kind a built request goes to.
 */
package ru.ralnolio.hotelier.mvp.quota.group.details.operations;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.ralnolio.hotelier.content.model.quota.QuotaOperationResponse;
import ru.ralnolio.hotelier.content.model.quota.block.room.type.availability.request.QuotaBlockRoomTypeAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.set.redefining.request.QuotasSetRedefiningRequest;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaGroupDetails;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaOperationTypeItem;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaTypeItem;

public interface QuotaGroupDetailOperationsView {

    @NonNull
    Context getPresenterContext();

    /**
     * The view owns the waiting-for-apply flag, and callers read it here and write it through
     * setWaitingForApplyChangesState.
     */
    boolean isWaitingForApplyChanges();

    void setWaitingForApplyChangesState(boolean waitingForApplyChangesState);

    void showWaitingForApplyChanges(@NonNull String title, @NonNull String description);

    void dismissCheckChangesNotification();

    void finishScreen();

    void setOperationTypeSelectionUnavailable();

    void setOperationTypeSelectionAvailable();

    /**
     * May return null, so callers must check it before building a request from the range.
     */
    @Nullable
    QuotaDateRange getSelectedDates();

    @NonNull
    QuotaGroupDetails getQuotaGroupDetails();

    void saveQuotaOperationsResponse(@NonNull QuotaOperationResponse response);

    void sendFetchAvailabilitiesRequest(@NonNull QuotaBlockRoomTypeAvailabilityRequest request);

    void showDateRangeChooser();

    void setDateRangeDescription(@NonNull String description);

    @NonNull
    List<QuotaOperationTypeItem> getQuotaOperationTypeItems();

    void dismissQuotaOperationSelection();

    void showError(@NonNull String title, @NonNull String message);

    /**
     * Takes a nullable item together with a position, so a selection can be cleared as well as
     * set.
     */
    void selectQuotaOperationType(@Nullable QuotaOperationTypeItem operationType, int pos);

    @Nullable
    QuotaOperationTypeItem getQuotaOperationTypeSelection();

    void setOperationValue(@NonNull String mValue);

    @NonNull
    List<QuotaTypeItem> getQuotaTypeItems();

    void dismissQuotaTypeSelection();

    void selectQuotaType(@Nullable QuotaTypeItem quotaType, int pos);

    @NonNull
    String getOperationValue();

    @Nullable
    QuotaTypeItem getQuotaTypeSelection();

    /**
     * These four methods differ only in which request the view sends for the same request object.
     */
    void sendRequestRedefineRalnolioQuota(@NonNull QuotasSetRedefiningRequest request);

    void sendRequestRedefineOverbookingQuota(@NonNull QuotasSetRedefiningRequest request);

    void sendRequestRedefineInHouseQuota(@NonNull QuotasSetRedefiningRequest request);

    void sendRequestDatesForNegativeQuota(@NonNull QuotasSetRedefiningRequest request);

    void showApplyingChanges(@NonNull String message);

    void hideApplyChangesDialog();

    void showSuccessApplyChanges(@NonNull String message);

    /**
     * Receives the spinner position with the titles of both selections and the two button labels,
     * so the dialog can name what is about to be applied.
     */
    void showUserAdequacyDialog(int spinnerPosition, @NonNull String operationTypeTitle, @NonNull String quotaTypeTitle,
                                @NonNull String positive, @NonNull String negative);

    void setCategory(@NonNull String categoryName);
}
