/*
 * Contract through which QuotaGroupAvailabilitiesPresenter reads the group screen's checks, date
 * range, switcher, block id and dates, and drives its list, states, dialogs, the apply
 * notification, both requests and closing the screen.
 */
package ru.ralnolio.hotelier.mvp.quota.group.availabilities;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.ralnolio.hotelier.content.model.quota.block.availabilities.request.QuotaBlockAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.response.QuotaBlockAvailabilitiesResponse;
import ru.ralnolio.hotelier.content.model.quota.block.update.forbiddings.request.QuotaBlockUpdateForbiddingsRequest;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.content.model.ui.quota.group.availability.QuotaGroupAvailabilityItem;

public interface QuotaGroupAvailabilitiesView {
    /**
     * Called with the value from isAllCategoriesChecked, so the control shows the flag the view
     * already holds.
     */
    void setAllCategoriesCheckState(boolean isChecked);

    int getItemCount();

    void clearItems();

    void setItems(@NonNull List<QuotaGroupAvailabilityItem> items);

    /**
     * Null means no range chosen; the presenter then shows the "not selected" text and treats
     * saving as not ready.
     */
    @Nullable
    QuotaDateRange getSelectedDates();

    void setDateRangeDescription(@NonNull String description);

    @NonNull
    Context getPresenterContext();

    void setStateLoading();

    void requestBlockAvailabilities(@NonNull QuotaBlockAvailabilityRequest request);

    void setSwitchState(boolean isAvailable, @NonNull String statusText);

    void uncheckAllItems();

    void checkAllItems();

    boolean isAllCategoriesChecked();

    /**
     * Read and written only through the presenter's readiness check, so the apply notification is
     * shown or dismissed once per change.
     */
    boolean isWaitingForApplyChanges();

    void setWaitingForApplyChangesState(boolean isWaitingForApplyChanges);

    void showWaitingForApplyChanges(@NonNull String description, @NonNull String applyChanges);

    void showDateRangeChooser();

    void dismissCheckChangesNotification();

    /**
     * On means "available"; the update request sets forbidding to the opposite value.
     */
    boolean isSwitchedOn();

    void showApplyingChanges(@NonNull String applyChanges);

    void sendUpdateForbiddingsRequest(@NonNull QuotaBlockUpdateForbiddingsRequest request);

    int getRoomTypeQuotaBlockId();

    /**
     * Its size is compared with getItemCount to decide the all-categories box and save readiness.
     */
    @NonNull
    List<QuotaGroupAvailabilityItem> getCheckedItems();

    void hideApplyChanges();

    void showSuccessApplyChanges(@NonNull String success);

    void finishScreen();

    void showError(@NonNull String title, @NonNull String message);

    @NonNull
    String getStartDate();

    @NonNull
    String getEndDate();

    void hideLoading();

    void setStateDefault();

    void setStateError();

    void setAllCategoriesChecked();

    void setAllCategoriesUnchecked();

    void showLoading();

    /**
     * Stores the last good availabilities response received by the presenter.
     */
    void saveQuotaBlockAvailabilitiesResponse(@NonNull QuotaBlockAvailabilitiesResponse response);
}
