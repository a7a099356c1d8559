/*
 * Drives a screen of daily room prices for one rate plan and room type. It builds price requests
 * for a date window and turns each response into a list of month headers and day rows. It also
 * tracks the user's pending stop-sell toggles and price edits until they are saved. The fragment
 * holds the shared state (rows, manual changes, request queue, channel selection) and sends every
 * network call, while the presenter reads that state and reacts to each result callback. A save
 * runs as a chain: stop-sell first, then one queued price request at a time, and finally a reload
 * of the first page.
 */
package ru.ralnolio.hotelier.mvp.rateplans;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.QuotaHelper;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.RatePlanHelper;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanDailyPricesRequest;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanRoomTypesCalendarDailyStopSell;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanSetCalendarDailyPricesRequest;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanSetCalendarDailyStopSellRequest;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanBed;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanBedPriceRestriction;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDailyPricesResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDailyRoomPrice;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanMappedChannel;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanRoomType;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanRoomPriceBase;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanRoomPriceDetails;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanRoomPriceHeader;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanRoomPriceItem;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanRoomPricesFragment;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.LocaleUtils;
import ru.ralnolio.hotelier.utils.Logger;

public class RatePlanRoomPricesPresenter {

    private RatePlanRoomPricesFragment view;
    private StringResourcesHandler mHandler;
    /**
     * Starts true and is set again by each refresh, retry, channel change and final reload; the
     * fragment reads it through isRefreshing.
     */
    private boolean isRefreshing = true;
    /**
     * True only while a next-page request is in flight. It decides whether a success rebuilds the
     * rows as a refresh, with a month header on the first row, and whether a failure also clears
     * the paging loader.
     */
    private boolean isPageLoading = false;

    public RatePlanRoomPricesPresenter(@NonNull StringResourcesHandler handler, @NonNull RatePlanRoomPricesFragment view) {
        this.mHandler = handler;
        this.view = view;
    }

    public void setUpContent() {
        setUpChannelSelection();
    }

    public void checkCache() {
        requestPricesDefault();
    }

    public void loadNextPage() {
        requestPricesNextPage();
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
    }

    private void setLoadingState() {
        // An empty list gets the full-screen loading state; a list that already shows rows keeps
        // them and gets only the smaller loading indicator.
        if (view.getItemCount() == 0) {
            view.setStateLoading();
        } else {
            view.showLoading();
        }
    }

    private void requestPricesDefault() {
        setLoadingState();
        // -1 resets the last selected position before the rows are rebuilt from the default date
        // window.
        view.setLastSelectedPosition(-1);
        isPageLoading = false;
        view.sendPricesRequest(createPricesRequest(view.getDefaultStartDate(), view.getDefaultEndDate()));
    }

    private void requestPricesNextPage() {
        // Unlike the default request, this always uses the small indicator and marks the coming
        // response as a page load.
        view.showLoading();
        isPageLoading = true;
        view.sendPricesRequest(createPricesRequest(view.getNextStartDate(), view.getNextEndDate()));
    }

    @NonNull
    private RatePlanDailyPricesRequest createPricesRequest(String startDate, String endDate) {
        // The channel id comes from the current selection, so setUpChannelSelection must have
        // selected a channel before any request is built here.
        return new RatePlanDailyPricesRequest(view.getRatePlanId(),
                view.getRatePlanKind(),
                startDate,
                endDate,
                view.getRoomTypeId(),
                view.getChannelSelection().getId());
    }

    //--------------------LOAD----------------------
    public void retryFetchPrices() {
        isRefreshing = true;
        requestPricesDefault();
    }

    public void submitRefresh() {
        isRefreshing = true;
        requestPricesDefault();
    }

    public void submitPricesResults(@NonNull ResultContainer results) {
        view.hideLoading();
        view.hideApplyChanges();
        RatePlanDailyPricesResponse ratePlanDailyPricesResponse = results.getRatePlanDailyPricesResponse();
        // Success needs both a prices body and the finished code. A body that arrives with any
        // other code still goes to the failure path.
        if (ratePlanDailyPricesResponse != null && results.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onPricesResponseSuccess(ratePlanDailyPricesResponse);
        } else {
            onPricesResponseFailed(results.getErrorCode());
        }
    }

    private void onPricesResponseFailed(int errorCode) {
        if (isPageLoading) {
            view.clearLoadingState();
        }
        view.hideLoading();

        // With rows on screen the error shows as a dialog and the list stays usable; with no rows
        // the whole screen switches to its error state.
        if (view.getItemCount() > 0) {
            String errorTitle = mHandler.getString(R.string.dialog_title_error);
            String errorMessage = ResponseHelper.getErrorMessage(mHandler, errorCode);
            view.showError(errorTitle, errorMessage);
            view.setStateDefault();
        } else {
            view.setStateError();
        }
    }

    private void onPricesResponseSuccess(@Nullable RatePlanDailyPricesResponse response) {
        // A successful load discards unsaved stop-sell toggles. If the last stop-sell save failed,
        // its error is shown now, and the flag is then reset so that later loads do not repeat it.
        view.clearManualChanges();
        if (view.isUpdateForbiddingsFailed()) {
            view.showError(mHandler.getString(R.string.message_error_title_common),
                    mHandler.getString(R.string.quota_room_type_availability_message_error_forbiddings));
        }
        view.resetUpdateForbiddingsFailedStatus();
        processPricesReceive(response, false);
    }

    private void processPricesReceive(@Nullable RatePlanDailyPricesResponse response, boolean isRefreshAction) {
        if (response == null) {
            processNoDataReceived();
        } else {
            // A load that is not a page load is passed on as a refresh, which puts a month header
            // above its first row.
            setUpResponseItems(response, !isPageLoading);
            view.setStateDefault();
        }
    }

    private void setUpResponseItems(@NonNull RatePlanDailyPricesResponse response, boolean isRefreshAction) {
        List<RatePlanRoomPriceBase> mItems = new ArrayList<>();
        long date;
        Calendar dateAndTimeCurrent;
        Calendar dateAndTimeLast = null;
        // Position in mItems of the row whose day equals the fragment's expand date, or -1 when no
        // day matches; it is read just before the row is added, so it already counts the headers
        // above it.
        int expandItemId = -1;
        Context context = view.getContext();
        String full_date_formatter = context.getString(R.string.date_format_day_of_month);
        String server_date_formatter = context.getString(R.string.date_format_quota_availability);
        Locale locale = LocaleUtils.getCurrentLocale(context);
        // Only the first room-type entry of the response is read, for both its bed list and its
        // daily prices.
        List<RatePlanBed> beds = response.getRoomTypePrices().get(0).getRoomTypeBeds();
        boolean isSharedAccommodation = RatePlanHelper.isSharedAccommodationRatePlan(view.getRatePlanKind());

        for (int i = 0; i < response.getRoomTypePrices().get(0).getDailyRoomPrices().size(); i++) {
            RatePlanRoomPriceItem mItem = new RatePlanRoomPriceItem();
            RatePlanDailyRoomPrice data = response.getRoomTypePrices().get(0).getDailyRoomPrices().get(i);
            date = DateTimeUtils.parseDate(server_date_formatter, locale, data.getProcessDate());
            // A second calendar truncates the parsed day to midnight so it can be compared exactly
            // with the expand date, while the item itself stores the parsed value unchanged.
            dateAndTimeCurrent = DateTimeUtils.getCalendarInstance();
            dateAndTimeCurrent.setTimeInMillis(date);
            dateAndTimeCurrent.set(Calendar.HOUR_OF_DAY, 0);
            dateAndTimeCurrent.set(Calendar.MINUTE, 0);
            dateAndTimeCurrent.set(Calendar.SECOND, 0);
            dateAndTimeCurrent.set(Calendar.MILLISECOND, 0);

            mItem.setForbidden(data.isStopedSell());
            mItem.setStringDate(QuotaHelper.getRoomTypeFormattedDate(context, locale, full_date_formatter, date));
            mItem.setDate(date);

            List<RatePlanBedPriceRestriction> filteredPrices = new ArrayList<>();
            // A bed price is kept only if a bed with the same id and a kind equal ignoring case
            // exists. That bed writes its ages, person count and the day's stop-sell flag into the
            // price object itself.
            for (RatePlanBedPriceRestriction price : data.getBedsPriceRestrictions()) {
                boolean fullPriceFound = false;
                for (RatePlanBed bed : beds) {
                    if (bed.getBedId() == price.getBedId() && bed.getKind().compareToIgnoreCase(price.getBedKind()) == 0) {
                        fullPriceFound = true;
                        price.setMaxAge(bed.getMaxAge());
                        price.setMinAge(bed.getMinAge());
                        price.setPersonQuantity(bed.getPersonQuantity());
                        price.setPlanSellingStopped(data.isStopedSell());
                        break;
                    }
                }
                if (fullPriceFound) {
                    // filter prices by bed type and rate plan kind
                    if (RatePlanHelper.getRatePlanBedType(price.getBedKind()) == RatePlanBedType.RatePlanBedKindChildBandBed) {
                        // Child band beds split by rate plan kind: shared accommodation keeps
                        // entries for more than one person, other kinds keep only single-person
                        // ones. For example, a child bed with person quantity 2 is kept for shared
                        // accommodation and dropped otherwise.
                        if (isSharedAccommodation) {
                            if (price.getPersonQuantity() > 1) {
                                filteredPrices.add(price);
                            }
                        } else {
                            //simple case
                            if (price.getPersonQuantity() == 1) {
                                filteredPrices.add(price);
                            }
                        }
                    } else {
                        // Every other bed kind is kept whatever its person count.
                        filteredPrices.add(price);
                    }
                }
            }

            RatePlanRoomPriceDetails details = new RatePlanRoomPriceDetails(view.getRatePlanKind());
            boolean currentMonthNeedLabel = true;

            // This matches only when the expand date is itself the midnight timestamp of this day.
            if (dateAndTimeCurrent.getTimeInMillis() == view.getExpandDate()) {
                details.setExpanded(true);
            }
            details.setPrices(filteredPrices);

            mItem.setDetails(details);
            Calendar dateAndTimeTemp = DateTimeUtils.getCalendarInstance();
            dateAndTimeTemp.setTimeInMillis(date);

            // on refresh the first item always gets a month label, later ones only when the month changes
            if (isRefreshAction) {
                // Clearing the local copy limits the forced header to the first row of a refresh.
                isRefreshAction = false;
            } else if (dateAndTimeLast == null
                    || dateAndTimeLast.get(Calendar.MONTH) == dateAndTimeTemp.get(Calendar.MONTH)) {
                currentMonthNeedLabel = false;
            }
            if (currentMonthNeedLabel) {
                RatePlanRoomPriceHeader labelItem = new RatePlanRoomPriceHeader();
                labelItem.setStringDate(LocaleUtils.getMonthOfYear(context, dateAndTimeTemp));
                mItems.add(labelItem);
            }
            if (dateAndTimeCurrent.getTimeInMillis() == view.getExpandDate()) {
                expandItemId = mItems.size();
            }
            mItems.add(mItem);
            dateAndTimeLast = dateAndTimeTemp;
        }
        // Each response replaces the rows handed to the fragment; expandItemId tells it which row
        // to open, if any.
        view.setUpItems(mItems, expandItemId);
    }

    private void processNoDataReceived() {
        view.setStateError();
    }


    /**
     * Reports a failed save step through the dialog and hides the applying state; the rows and the
     * screen state are left as they are.
     */
    private void onResponseFailed(int errorCode) {
        view.hideApplyChanges();
        String errorTitle = mHandler.getString(R.string.dialog_title_error);
        String errorMessage = getErrorMessage(errorCode);
        view.showError(errorTitle, errorMessage);
    }

    @NonNull
    private String getErrorMessage(int errorCode) {
        // Codes 0 and 1 map to a generic details-failed text. onStopSellUpdateFailed always passes
        // 0, so every failed stop-sell or price save shows that text.
        if (errorCode == 1 || errorCode == 0) {
            return mHandler.getString(R.string.quota_room_type_item_details_failed);
        }
        String errorMessage = ResponseHelper.getErrorMessage(mHandler, errorCode);
        return errorMessage;
    }

    //--------------------------PRICE DETAILS---------------------------
    public void submitGroupOperationsClick() {
        view.navigateGroupOperations();
    }

    public void submitItemCheck(@NonNull RatePlanRoomPriceItem item, boolean isChecked) {
        LongSparseArray<Boolean> changes = view.getManuallyChangedItems();

        // A second toggle of the same day removes its pending entry instead of storing the
        // opposite value; isChecked is stored only when the day had no entry.
        if (changes.get(item.getDate()) != null) {
            changes.remove(item.getDate());
        } else {
            changes.put(item.getDate(), isChecked);
        }

        dispatchWaitingChangesStatus(changes);
    }

    public void dispatchWaitingChangesStatus(@NonNull LongSparseArray<Boolean> changes) {
        List<RatePlanRoomPriceItem> mChanges = view.getAllChangedDetails();

        // Pending work is stop-sell toggles in the map plus price rows the fragment reports as
        // edited.
        boolean anyUpdates = changes.size() > 0 || mChanges.size() > 0;
        boolean isWaitingForSaving = view.isWaitingForApplyChanges();

        // The notification is shown when the first pending change appears and dismissed when the
        // last one goes; calls in between change nothing, so it is not shown again on each edit.
        if (isWaitingForSaving && !anyUpdates) {
            view.setWaitingForApplyChangesState(false);
            view.dismissChangesNotification();
        } else if (!isWaitingForSaving && anyUpdates) {
            view.setWaitingForApplyChangesState(true);
            view.showChangesNotification(mHandler.getString(R.string.quota_room_type_availability_apply_description),
                    mHandler.getString(R.string.quota_room_type_availability_apply_action));
        }
    }

    public void submitSaveChanges() {
        view.hideKeyboard();
        view.showApplyingChanges(mHandler.getString(R.string.quota_room_type_availability_dlg_message_apply_changes));
        LongSparseArray<Boolean> changes = view.getManuallyChangedItems();
        // With no stop-sell toggles the price chain starts at once. Otherwise the price requests
        // are stored as the queue, the stop-sell request goes first, and onResponseSuccess moves
        // on to the queue when it returns.
        if (changes.size() == 0) {
            makeDetailsChangeRequests();
        } else {
            view.setRequestSequence(createDetailsChangeRequests());
            requestUpdateStopSell(changes);
        }
    }

    private void makeDetailsChangeRequests() {
        // When no day has a changed price the list is empty, and requestSetDetailsUpdateSequence
        // only logs and returns.
        List<RatePlanSetCalendarDailyPricesRequest> mRequests = createDetailsChangeRequests();
        view.clearRequestSequence();
        requestSetDetailsUpdateSequence(mRequests);
    }

    @NonNull
    private List<RatePlanSetCalendarDailyPricesRequest> createDetailsChangeRequests() {
        List<RatePlanRoomPriceItem> mChanges = view.getAllChangedDetails();
        List<RatePlanSetCalendarDailyPricesRequest> mRequests = new ArrayList<>();

        for (RatePlanRoomPriceItem item : mChanges) {
            List<RatePlanBedPriceRestriction> prices = item.getDetails().getPrices();
            List<RatePlanBedPriceRestriction> defaults = item.getDetails().getDefaultPrices();
            List<RatePlanBedPriceRestriction> difference = new ArrayList<>();


            // Current and default prices are compared by index, so both lists must hold the same
            // beds in the same order. For example, defaults 100 and 80 with current 100 and 90
            // give a request that holds only the second bed.
            for (int i = 0; i < prices.size(); ++i) {
                RatePlanBedPriceRestriction mainItem = prices.get(i);
                RatePlanBedPriceRestriction defaultItem = defaults.get(i);

                if (mainItem.getPrice() != defaultItem.getPrice()) {
                    difference.add(mainItem);
                }
            }

            // Each day with at least one changed bed price becomes its own request with a one-date
            // list.
            if (difference.size() > 0) {
                List<String> dateList = new ArrayList<>();
                dateList.add(DateTimeUtils.getShortDateFormat(view.getContext(), item.getDate()));
                mRequests.add(new RatePlanSetCalendarDailyPricesRequest(view.getChannelSelection().getId(),
                        view.getChannelSelection().getCode(),
                        view.getRatePlanCalendarId(),
                        0,
                        dateList,
                        difference));
            }
        }
        return mRequests;
    }


    private void requestSetDetailsUpdateSequence(@NonNull List<RatePlanSetCalendarDailyPricesRequest> requests) {
        // Takes the last request, stores the rest as the queue and sends the taken one, so the
        // queue drains from its end. Each success comes back through onResponseSuccess, which
        // sends the next.
        int index = requests.size() - 1;
        if (index < 0) {
            Logger.d("Its impossible! This method should be called only if there more than zero items in list");
            return;
        }
        RatePlanSetCalendarDailyPricesRequest mRequest = requests.get(index);

        // This changes the caller's list, which may be the fragment's own stored sequence;
        // setRequestSequence copies it before it clears its list.
        requests.remove(index);
        view.setRequestSequence(requests);
        view.requestSetDetailsUpdateSequence(mRequest);
    }

    private void requestUpdateStopSell(@NonNull LongSparseArray<Boolean> changes) {
        RatePlanSetCalendarDailyStopSellRequest request = createUpdateStopSellRequest(changes);
        view.sendUpdateStopSellRequest(request);
        // The toggles are cleared as soon as the request is sent, so onResponseSuccess finds the
        // map empty and goes on to the price queue.
        view.clearManualChanges();
    }

    @NonNull
    private RatePlanSetCalendarDailyStopSellRequest createUpdateStopSellRequest(@NonNull LongSparseArray<Boolean> changes) {
        List<String> dates = new ArrayList<>();
        boolean isStopSell;
        int size = changes.size();
        List<RatePlanRoomTypesCalendarDailyStopSell> data = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            long date = changes.keyAt(i);
            String shortDate = DateTimeUtils.getShortDateFormat(view.getContext(), date);
            isStopSell = changes.valueAt(i);
            dates.add(shortDate);
            data.add(new RatePlanRoomTypesCalendarDailyStopSell(!isStopSell, view.getRoomTypeId()));
        }

        return new RatePlanSetCalendarDailyStopSellRequest(
                view.getChannelSelection().getId(),
                view.getChannelSelection().getCode(),
                view.getRatePlanCalendarId(),
                0,
                dates,
                data
        );
    }

    public void submitUpdateStopSellResults(@NonNull ResultContainer results) {
        // A result that passes this check continues the save chain; any other result ends it
        // through onStopSellUpdateFailed.
        if (results.getApiError() != null && results.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess();
        } else {
            onStopSellUpdateFailed();
        }
    }

    private void onStopSellUpdateFailed() {
        // The pending toggles are dropped, and a flag is left in the fragment so that the next
        // successful price load reports this failure.
        view.clearManualChanges();
        view.hideApplyChanges();
        view.setUpdateForbiddingsFailedStatus();
        onResponseFailed(0);
    }

    private void onResponseSuccess() {
        LongSparseArray<Boolean> changes = view.getManuallyChangedItems();
        // Any remaining stop-sell toggles are sent before queued price requests; once both are
        // empty the first page is reloaded.
        if (changes.size() == 0) {
            List<RatePlanSetCalendarDailyPricesRequest> sequence = view.getDetailsUpdateSequence();
            if (sequence.size() == 0) {
                isRefreshing = true;
                isPageLoading = false;
                // This reload skips setLoadingState. It asks for the first page only: setUpItems
                // shows it as a refresh, which rewinds paging to that page.
                view.sendPricesRequest(createPricesRequest(view.getDefaultStartDate(), view.getDefaultEndDate()));
            } else {
                requestSetDetailsUpdateSequence(sequence);
            }
        } else {
            requestUpdateStopSell(changes);
        }
    }

    //----------------------ON ACTIVITY RESULT-----------
    public void dispatchActivityResult() {
        // Any activity result triggers a full refresh of the default window.
        submitRefresh();
    }

    //---------------------CHANGE DETAILS-----------------------
    public void submitChangeDetails() {
        // Price edits don't pass through the toggle map, so the notification state is recomputed
        // from the map plus the fragment's edited rows.
        dispatchWaitingChangesStatus(view.getManuallyChangedItems());
    }

    //----------------------SEQUENCE OVERRIDES-------------------
    public void submitSetRedefinedSequenceResults(@NonNull ResultContainer results) {
        // Each queued price request ends here, with the same success check as the stop-sell
        // result.
        if (results.getApiError() != null && results.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess();
        } else {
            onSetRedefineFail();
        }
    }

    private void onSetRedefineFail() {
        // Besides the stop-sell failure handling, this empties the queue, so no further price
        // requests are sent.
        onStopSellUpdateFailed();
        view.clearRequestSequence();
    }

    public void submitCollapseDetails() {
        view.hideKeyboard();
    }

    //-------------------------CHANNEL SELECTION-----------------
    public void dispatchChannelSelection(@NonNull RatePlanMappedChannel channel, int position) {
        // Changing the channel drops the pending-changes notice and all rows before reloading; the
        // emptied list makes requestPricesDefault show the full-screen loading state.
        this.view.selectChannel(channel, position);
        this.view.dismissChannelSelection();
        this.view.dismissChangesNotification();
        this.view.clearItems();
        isRefreshing = true;
        requestPricesDefault();
    }

    protected void setUpChannelSelection() {
        List<RatePlanMappedChannel> mappedChannels = null;

        RatePlanRoomType roomType = null;
        // Every room type with the view's room type id is visited, so the last match supplies the
        // channel list.
        for (RatePlanRoomType roomTypeItem : view.getDetailsResponse().getRoomTypes()) {
            if (roomTypeItem.getId() == view.getRoomTypeId()) {
                roomType = roomTypeItem;
                mappedChannels = getMappedChannels(roomType);
            }
        }

        RatePlanMappedChannel currentChannel = view.getChannelSelection();
        this.view.setupChannels(mappedChannels);
        // Without a prior selection the first item the fragment holds after setupChannels is
        // chosen.
        if (currentChannel == null) {
            currentChannel = view.getMappedChannelItems().get(0);
        }
        // indexOf gives -1 when the stored channel is not in the new list.
        int index = view.getMappedChannelItems().indexOf(currentChannel);
        // The first price request is sent by checkCache once the fragment resumes.
        view.selectChannel(currentChannel, index);
        // The list always holds the added all entry, so the selector appears only when the room
        // type has at least one mapped channel of its own.
        if (mappedChannels.size() <= 1) {
            this.view.showChannelSelector(false);
        } else {
            this.view.showChannelSelector(true);
        }
    }

    protected List<RatePlanMappedChannel> getMappedChannels(RatePlanRoomType roomType) {
        ArrayList<RatePlanMappedChannel> mappedChannels = new ArrayList<>();
        // Always starts with an entry whose id is 0 and code is "0", titled from the rateplan_all
        // string; the room type's own channels follow in their order, and a null or empty list
        // yields just this entry.
        RatePlanMappedChannel allChannels = new RatePlanMappedChannel(0,
                view.getPresenterContext().getString(R.string.rateplan_all), "0");
        mappedChannels.add(allChannels);
        if (roomType.getMappedChannels() != null && roomType.getMappedChannels().size() > 0) {
            mappedChannels.addAll(roomType.getMappedChannels());
        }

        return mappedChannels;
    }
}
