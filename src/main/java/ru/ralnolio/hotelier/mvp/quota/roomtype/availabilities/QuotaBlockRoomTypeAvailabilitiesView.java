/*
 * Lists what the room type availabilities screen provides to its presenter. The view owns the edit
 * state the presenter works on: the manually changed date map, the changed-details list, the
 * queued redefinition sequence, the forbiddings-failed flag and the waiting-for-apply flag. It
 * also supplies the date ranges and ids for requests and sends them. Results come back to the
 * presenter's submit methods.
 */
package ru.ralnolio.hotelier.mvp.quota.roomtype.availabilities;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import java.util.List;

import ru.ralnolio.hotelier.content.model.quota.QuotaOperationResponse;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.response.QuotaBlockAvailabilitiesResponse;
import ru.ralnolio.hotelier.content.model.quota.block.room.type.availability.request.QuotaBlockRoomTypeAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.block.update.forbiddings.request.QuotaBlockUpdateForbiddingsRequest;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRequestSequenceItem;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilityItem;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilityItemBase;

public interface QuotaBlockRoomTypeAvailabilitiesView {

    void setLastSelectedPosition(int position);

    @NonNull
    Context getPresenterContext();

    void stopLoadingProcess(int code);

    /**
     * Zero chooses the full-screen loading and error states, and any other count chooses dialogs
     * and inline indicators.
     */
    int getItemCount();

    void setStateLoading();

    void showLoading();

    void hideLoading();

    @NonNull
    String getStartDate();

    @NonNull
    String getEndDate();

    /**
     * The next range serves paging and the default range serves fresh loads. The default start
     * date with getEndDate serves the reload after apply.
     */
    @NonNull
    String getNextStartDate();

    @NonNull
    String getNextEndDate();

    @NonNull
    String getDefaultStartDate();

    @NonNull
    String getDefaultEndDate();

    /**
     * The presenter puts and removes entries in this map and reads it back in later callbacks. Its
     * changes must therefore persist between calls.
     */
    @NonNull
    LongSparseArray<Boolean> getManuallyChangedItems();

    void resetUpdateForbiddingsFailedStatus();

    /**
     * Set after a failed forbidding or redefinition and read on the next successful load, which
     * shows the error and resets it.
     */
    boolean isUpdateForbiddingsFailed();

    QuotaOperationResponse getCachedResponse();

    void clearManualChanges();

    void requestSetRedefinedQuotaSequence(@NonNull QuotaRequestSequenceItem requestSequenceItem);

    void clearRequestSequence();

    void sendFetchAvailabilitiesRequest(@NonNull QuotaBlockRoomTypeAvailabilityRequest request);

    void saveAvailabilitiesResponse(@NonNull QuotaOperationResponse response);

    void showError(@NonNull String title, @NonNull String message);

    void setStateError();

    void clearItems();

    void setUpItems(@Nullable List<QuotaRoomTypeAvailabilityItemBase> items);

    void setStateDefault();

    boolean isContentLoadingNow(int currentPage);

    void clearLoadingState();

    void navigateAvailabilityDetails(@NonNull QuotaRoomTypeAvailabilityItem item);

    boolean isWaitingForApplyChanges();

    void setWaitingForApplyChangesState(boolean waitingForApplyChangesState);

    void showCheckChangesNotification(@NonNull String description, @NonNull String action);

    void dismissCheckChangesNotification();

    void navigateGroupOperations();

    @NonNull
    List<QuotaRoomTypeAvailabilityItem> getAllChangedDetails();

    int getQuotaBlockRoomTypeId();

    int getRoomTypeId();

    @NonNull
    QuotaBlockAvailabilitiesResponse getAvailabilitiesResponse();

    /**
     * Holds the redefinitions still to send, and the presenter takes the last item each time.
     */
    @NonNull
    List<QuotaRequestSequenceItem> getQuotaRedefineSequence();

    void setRequestSequence(@NonNull List<QuotaRequestSequenceItem> sequenceItems);

    void setUpdateForbiddingsFailedStatus();

    void sendUpdateForbiddingsRequest(@NonNull QuotaBlockUpdateForbiddingsRequest request);

    void hideKeyboard();

    void showApplyingChanges(@NonNull String message);

    void hideApplyChanges();
}
