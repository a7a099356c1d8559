/*
 * Contract through which the block availabilities presenter reads the screen's dates, block id,
 * selected day and stored response, and drives its states, dialogs, item list, request sending,
 * relevance timer and navigation.
 */
package ru.ralnolio.hotelier.mvp.quota.block.availabilities;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.content.model.quota.block.availabilities.request.QuotaBlockAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.response.QuotaBlockAvailabilitiesResponse;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.QuotaBlockAvailabilityItem;

public interface QuotaBlockAvailabilitiesView {
    @NonNull
    String getStartDate();

    @NonNull
    String getEndDate();

    void setStateDefault();

    void setStateLoading();

    void setStateError();

    /**
     * Every loading and error decision in the presenter branches on whether this count is zero.
     */
    int getItemCount();

    void showLoading();

    void hideLoading();

    void sendRequest(@NonNull QuotaBlockAvailabilityRequest request);

    void showError(@NonNull String title, @NonNull String message);

    void navigateAvailabilityDetails(@NonNull QuotaBlockAvailabilityItem item);

    /**
     * The presenter passes the same content type value here and to stopLoadingProcess, to cancel a
     * running load on week selection.
     */
    boolean isContentLoadingNow(int contentRefreshType);

    void stopUserRelevanceTimer();

    void stopLoadingProcess(int contentRefreshType);

    void clearItems();

    @NonNull
    Calendar getSelectedDateCalendar();

    void startUserRelevanceTimer();

    /**
     * Returns what setQuotaBlockAvailabilitiesResponse last stored; the presenter treats null as
     * "nothing to rebuild from".
     */
    QuotaBlockAvailabilitiesResponse getQuotaBlockAvailabilitiesResponse();

    void setQuotaBlockAvailabilitiesResponse(QuotaBlockAvailabilitiesResponse quotaBlockAvailabilitiesResponse);

    /**
     * Receives the items that QuotaHelper builds from the response and the selected day.
     */
    void setUpItems(@Nullable List<QuotaBlockAvailabilityItem> items);

    @NonNull
    Context getPresenterContext();

    void navigateGroupOperations();

    int getQuotaBlockId();
}
