/*
 * Declares the screen operations that QuotaGroupDetailAvailabilityPresenter drives: it reads
 * category details, selected dates and switch state through the getters, and pushes formatted
 * text, dialogs and outgoing requests back through the rest.
 */
package ru.ralnolio.hotelier.mvp.quota.group.details.availability;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.content.model.quota.QuotaOperationResponse;
import ru.ralnolio.hotelier.content.model.quota.block.room.type.availability.request.QuotaBlockRoomTypeAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.block.update.forbiddings.request.QuotaBlockUpdateForbiddingsRequest;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaGroupDetails;

public interface QuotaGroupDetailAvailabilityView {
    void setCategory(@NonNull String category);

    @NonNull
    QuotaGroupDetails getQuotaGroupDetails();

    void setDateRangeDescription(@NonNull String dateRangeDescription);

    /**
     * Null means no range is chosen, so the presenter shows the not-selected text and dismisses
     * any pending apply-changes notice.
     */
    @Nullable
    QuotaDateRange getSelectedDates();

    /**
     * The forbiddings request sets forbidding to the negation of this value, so off forbids the
     * selected dates.
     */
    boolean isSwitchedOn();

    void setSwitchState(boolean isSwitchedOn, @NonNull String stateDescription);

    @NonNull
    Context getPresenterContext();

    void showDateRangeChooser();

    /**
     * The presenter changes the notice only when this flag disagrees with whether a range is
     * selected.
     */
    boolean isWaitingForApplyChanges();

    void setWaitingForApplyChangesState(boolean waitingForApplyChanges);

    void showWaitingForApplyChanges(@NonNull String message, @NonNull String actionButtonTitle);

    void dismissCheckChangesNotification();

    void showApplyingChangesDialog(@NonNull String message);

    void sendUpdateForbiddingsRequest(@NonNull QuotaBlockUpdateForbiddingsRequest request);

    /**
     * Sent only after a successful forbiddings update, covering the details' start and end dates.
     */
    void sendRequestBlockAvailabilities(@NonNull QuotaBlockRoomTypeAvailabilityRequest request);

    void hideApplyChangesDialog();

    void showError(@NonNull String title, @NonNull String message);

    void finishScreen();

    void showSuccessApplyChanges(@NonNull String message);

    void saveQuotaOperationsResponse(@NonNull QuotaOperationResponse quotaOperationsResponse);
}
