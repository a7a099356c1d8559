/*
 * Shared presenter logic for screens that edit a rate plan's daily values for one room over a
 * chosen date range and booking channel. init must run before any other call, because every method
 * reads the stored view and string handler. User actions such as picking dates, picking a channel
 * or refreshing go through requestContent, which builds a daily prices request from the view's
 * current range and channel. The view sends it and hands the result back to submitContentResults,
 * which passes a good response to the subclass's processContentReceive. Edits go through
 * dispatchWaitingChangesStatus, which asks the subclass whether anything changed, and saving runs
 * submitSaveChanges, the subclass's requestSetContent and then submitSetContentResults.
 */
package ru.ralnolio.hotelier.mvp.rateplans;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.QuotaHelper;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanDailyPricesRequest;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDailyPricesResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanMappedChannel;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanRoomType;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.rateplans.fragment.BaseRatePlanGroupFragment;
import ru.ralnolio.hotelier.utils.DateTimeUtils;

public abstract class BaseRatePlanGroupPresenter {

    /**
     * Resolves string resources for dialog titles, messages and labels.
     */
    protected StringResourcesHandler mHandler;
    /**
     * The fragment holds the selected dates, the channel, the rate plan and room ids, and it sends
     * every request.
     */
    protected BaseRatePlanGroupFragment mView;

    /**
     * Starts true and is set true again by submitRefresh; only setRefreshing clears it.
     */
    protected boolean isRefreshing = true;

    public void init(@NonNull final StringResourcesHandler handler, @NonNull final BaseRatePlanGroupFragment view) {
        mHandler = handler;
        mView = view;
    }

    /**
     * Here this only refreshes the date range label; subclasses extend it with channel and control
     * setup.
     */
    public void setUpContent() {
        setUpSelectedDates();
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void setRefreshing(final boolean refreshing) {
        isRefreshing = refreshing;
    }

    public void requestContent() {
        // A stale pending-changes banner is dismissed before reloading, because the loaded values
        // replace whatever was edited. With no selected range nothing else happens.
        mView.dismissChangesNotification();

        if (mView.getSelectedDates() != null) {
            mView.showLoading();

            String dateFrom = DateTimeUtils.getShortDateFormat(mView.getContext(), mView.getSelectedDates().getStartDate());
            String dateTo = DateTimeUtils.getShortDateFormat(mView.getContext(), mView.getSelectedDates().getEndDate());

            // Both ends of the range are sent as short formatted date strings built from the
            // view's millisecond timestamps.
            mView.sendContentRequest(createPricesRequest(dateFrom, dateTo));
        }
    }

    @NonNull
    private RatePlanDailyPricesRequest createPricesRequest(@NonNull final String dateFrom, @NonNull final String dateTo) {
        // The channel id comes from the view's current channel, so a channel must already be
        // selected; setUpChannelSelection selects one before its first load.
        return new RatePlanDailyPricesRequest(mView.getRatePlanId(),
                mView.getRatePlanKind(),
                dateFrom,
                dateTo,
                mView.getRoomId(),
                mView.getChannelSelection().getId());
    }

    public void submitSetContentResults(@NonNull final ResultContainer result) {
        // This counts as success only when an API error object is present and its error code is 5;
        // the screen then closes. Every other combination shows the error dialog.
        if (result.getApiError() != null) {
            switch (result.getErrorCode()) {
                case 5: //OK
                    onSetContentResponseSuccess();
                    break;
                default:
                    onResponseFailed(result.getErrorCode());
                    break;
            }
        } else {
            onResponseFailed(result.getErrorCode());
        }
    }

    private void onSetContentResponseSuccess() {
        // In case of successful change close the screen and return up.
        mView.getActivity().finish();
    }

    /**
     * Loading and apply-changes UI are hidden before branching, so neither outcome leaves a
     * spinner on screen. Success needs a non-null response together with TASK_FINISHED.
     */
    public void submitContentResults(@NonNull final ResultContainer result) {
        mView.hideLoading();
        mView.hideApplyChanges();

        final RatePlanDailyPricesResponse response = result.getRatePlanDailyPricesResponse();
        if (response != null && result.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onContentResponseSuccess(response);
        } else {
            onResponseFailed(result.getErrorCode());
        }
    }

    private void onContentResponseSuccess(@Nullable final RatePlanDailyPricesResponse response) {
        // Passes false for isFromDetailsRequest because this path always comes from the daily
        // prices request.
        processContentReceive(response, false);
    }

    private void onResponseFailed(final int errorCode) {
        mView.hideApplyChanges();
        mView.showError(mHandler.getString(R.string.dialog_title_error), getErrorMessage(errorCode));
    }

    protected void setUpSelectedDates() {
        final QuotaDateRange dateRange = mView.getSelectedDates();
        mView.setDateRangeDescription(getDateRangeText(dateRange));
    }

    @NonNull
    private String getDateRangeText(@Nullable final QuotaDateRange dateRange) {
        String rangeText;
        if (dateRange != null) {
            // A null range shows the "not selected" text instead of a formatted range.
            rangeText = QuotaHelper.getDateRangeString(mView.getPresenterContext(), dateRange);
        } else {
            rangeText = mHandler.getString(R.string.quota_group_block_date_range_not_selected);
        }
        return rangeText;
    }

    protected void setUpChannelSelection() {
        // Uses the room type whose id matches the view's room id; if several match, the last one
        // wins. The first selection also triggers the initial content load through
        // dispatchChannelSelection.
        List<RatePlanMappedChannel> channels = null;
        for (RatePlanRoomType rt : mView.getDetailsResponse().getRoomTypes()) {
            if (rt.getId() == mView.getRoomId())
                channels = getMappedChannels(rt);
        }

        RatePlanMappedChannel itemToSelect = mView.getChannelSelection();

        mView.setupChannels(channels);

        if (itemToSelect == null) {
            // With no previous choice, the first item the view holds after setupChannels is
            // selected.
            itemToSelect = mView.getMappedChannelItems().get(0);
        }

        // indexOf depends on the channel item's equals and returns -1 when the item is not in the
        // list.
        final int position = mView.getMappedChannelItems().indexOf(itemToSelect);
        mView.selectChannel(itemToSelect, position);
        dispatchChannelSelection(itemToSelect, position);
        // A room with no mapped channels gets only the synthetic "all" entry, so the selector is
        // hidden. With two mapped channels the list has 3 entries and the selector is shown.
        if (channels.size() <= 1) {
            mView.showChannelSelector(false);
        } else {
            mView.showChannelSelector(true);
        }
    }

    public void submitDateRangeChooser() {
        mView.showDateRangeChooser();
    }

    public void submitDateRangeSelection(@NonNull final QuotaDateRange selection) {
        // The label uses the given selection, but requestContent reads the dates from the view, so
        // the view must already hold this selection.
        mView.dismissChangesNotification();

        mView.setDateRangeDescription(getDateRangeText(selection));
        requestContent();
    }

    public void dispatchWaitingChangesStatus() {
        // Acts only on transitions. The first edit shows the banner, further edits while it is
        // shown do nothing, and returning to the loaded values hides it again.
        boolean hasChangesToApply = hasChangesToApplyThem();
        boolean isChangesWaiting = mView.isWaitingForApplyChanges();

        if (isChangesWaiting && !hasChangesToApply) {
            mView.setWaitingForApplyChangesState(false);
            mView.dismissChangesNotification();
        } else if (!isChangesWaiting && hasChangesToApply) {
            mView.setWaitingForApplyChangesState(true);
            String title = mHandler.getString(R.string.quota_room_type_availability_apply_description);
            String applyBtn = mHandler.getString(R.string.quota_room_type_availability_apply_action);
            mView.showWaitingForApplyChanges(title, applyBtn);
        }
    }

    public void submitSaveChanges() {
        // The progress message is shown first, then the subclass builds and sends the save
        // request.
        mView.showApplyingChanges(mHandler.getString(R.string.quota_room_type_availability_dlg_message_apply_changes));
        requestSetContent();
    }

    @NonNull
    private String getErrorMessage(final int errorCode) {
        String errorMessage;
        switch (errorCode) {
            // Codes 0 and 1 get the generic "details failed" text; every other code is mapped by
            // ResponseHelper.
            case 0:
            case 1:
                errorMessage = mHandler.getString(R.string.quota_room_type_item_details_failed);
                break;
            default:
                errorMessage = ResponseHelper.getErrorMessage(mHandler, errorCode);
                break;
        }
        return errorMessage;
    }

    public void submitRefresh() {
        isRefreshing = true;
        requestContent();
    }

    /**
     * The list always starts with a synthetic "all" channel with id 0 and code "0", followed by
     * the room's own channels. A null or empty room list yields a one-element list.
     */
    protected List<RatePlanMappedChannel> getMappedChannels(RatePlanRoomType roomType) {
        ArrayList<RatePlanMappedChannel> mappedChannels = new ArrayList<>();
        mappedChannels.add(new RatePlanMappedChannel(0, mView.getPresenterContext().getString(R.string.rateplan_all), "0"));
        if (roomType.getMappedChannels() != null && roomType.getMappedChannels().size() > 0) {
            mappedChannels.addAll(roomType.getMappedChannels());
        }

        return mappedChannels;
    }

    public void dispatchChannelSelection(@NonNull final RatePlanMappedChannel item, final int position) {
        // Closes the chooser and drops the pending-changes banner, then reloads values for the
        // newly selected channel.
        mView.selectChannel(item, position);
        mView.dismissChannelSelection();
        mView.dismissChangesNotification();
        requestContent();
    }

    /**
     * Tells dispatchWaitingChangesStatus whether the current values differ from the loaded ones.
     */
    protected abstract boolean hasChangesToApplyThem();

    /**
     * Builds and sends the save request; called from submitSaveChanges after the progress message
     * is shown.
     */
    protected abstract void requestSetContent();

    /**
     * Turns a loaded daily prices response into the subclass's own state and controls.
     */
    protected abstract void processContentReceive(@Nullable RatePlanDailyPricesResponse response, boolean isFromDetailsRequest);
}
