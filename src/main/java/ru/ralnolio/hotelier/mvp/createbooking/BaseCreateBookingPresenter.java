package ru.ralnolio.hotelier.mvp.createbooking;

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
import ru.ralnolio.hotelier.screen.createbooking.fragment.BaseCreateBookingFragment;
import ru.ralnolio.hotelier.utils.DateTimeUtils;

/**
 * Shared flow for screens that load daily rate plan prices for a date range, room and channel, and
 * then apply changes. Subclasses decide what counts as a pending change, how prices are shown and
 * how changes are sent. init must be called before any other method, because every method uses
 * mView and mHandler.
 */
public abstract class BaseCreateBookingPresenter {

    protected StringResourcesHandler mHandler;
    protected BaseCreateBookingFragment mView;
    protected boolean isRefreshing = true;

    public BaseCreateBookingPresenter() {
    }

    public void init(@NonNull final StringResourcesHandler handler,
                     @NonNull final BaseCreateBookingFragment view) {
        this.mHandler = handler;
        this.mView = view;
    }

    /**
     * Sets up fragment view content.
     */
    public void setUpContent() {
        setUpSelectedDates();
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
    }

    /**
     * Any pending-changes notice is dismissed first. Nothing is requested while no date range is
     * selected, and the loading indicator is shown only when a request is actually sent.
     */
    public void requestContent() {
        mView.dismissChangesNotification();
        if (mView.getSelectedDates() != null) {
            mView.showLoading();
            final String startStr = DateTimeUtils.getShortDateFormat(mView.getContext(),
                    mView.getSelectedDates().getStartDate());
            final String endStr = DateTimeUtils.getShortDateFormat(mView.getContext(),
                    mView.getSelectedDates().getEndDate());
            mView.sendContentRequest(createPricesRequest(startStr, endStr));
        }
    }

    @NonNull
    private RatePlanDailyPricesRequest createPricesRequest(final String startStr, final String endStr) {
        return new RatePlanDailyPricesRequest(mView.getRatePlanId(),
                mView.getRatePlanKind(),
                startStr,
                endStr,
                mView.getRoomId(),
                mView.getChannelSelection().getId());
    }

    public void submitSetContentResults(@NonNull final ResultContainer container) {
        if (container.getApiError() != null && container.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onSetContentResponseSuccess();
        } else {
            onResponseFailed(container.getErrorCode());
        }
    }

    private void onSetContentResponseSuccess() {
        mView.getActivity().finish();
    }

    /**
     * The loading indicator and the apply-changes notice are hidden before success is checked, so
     * they go away on both outcomes.
     */
    public void submitContentResults(@NonNull final ResultContainer container) {
        mView.hideLoading();
        mView.hideApplyChanges();
        final RatePlanDailyPricesResponse ratePlanDailyPricesResponse =
                container.getRatePlanDailyPricesResponse();

        if (ratePlanDailyPricesResponse != null && container.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onContentResponseSuccess(ratePlanDailyPricesResponse);
        } else {
            onResponseFailed(container.getErrorCode());
        }
    }

    private void onContentResponseSuccess(@Nullable final RatePlanDailyPricesResponse response) {

        processContentReceive(response, false);
    }

    private void onResponseFailed(final int errorCode) {
        mView.hideApplyChanges(); // remove apply changes notification
        mView.showError(mHandler.getString(R.string.dialog_title_error),
                getErrorMessage(errorCode));
    }

    /**
     * Sets the title of the fragment Date Range field
     * from the currently selected range.
     */
    protected void setUpSelectedDates() {
        final QuotaDateRange dateRange = mView.getSelectedDates();
        mView.setDateRangeDescription(getDateRangeText(dateRange));
    }

    /**
     * Retrieves the human readable format for the date range provided
     *
     * @param dateRange QuotaDateRange representing the date range
     * @return String with the readable format for the date range provided
     */
    @NonNull
    private String getDateRangeText(@Nullable final QuotaDateRange dateRange) {
        if (dateRange != null) {
            return QuotaHelper.getDateRangeString(mView.getPresenterContext(), dateRange);
        } else {
            return mHandler.getString(R.string.quota_group_block_date_range_not_selected);
        }
    }

    /**
     * Отображает Выбор канала и заполняет его значениями
     */
    protected void setUpChannelSelection() {
        final List<RatePlanRoomType> roomTypes = mView.getDetailsResponse().getRoomTypes();
        List<RatePlanMappedChannel> mappedChannels = null;
        // The loop does not stop at the first match, so if several room types share the id, the
        // last one wins.
        for (RatePlanRoomType roomType: roomTypes) {
            if (roomType.getId() == mView.getRoomId()) {
                mappedChannels = getMappedChannels(roomType);
            }
        }

        RatePlanMappedChannel channelSelection = mView.getChannelSelection();
        // устанавливаем список каналов (котнрола)
        mView.setupChannels(mappedChannels);

        // With no channel chosen yet, the first item is used. getMappedChannels always puts the
        // "All" channel first.
        if (channelSelection == null) {
            // нет выбора канала
            // зададим 0 элемент
            channelSelection = mView.getMappedChannelItems().get(0);
        }
        int position = mView.getMappedChannelItems().indexOf(channelSelection);
        // устанавливаем выбор контрола
        mView.selectChannel(channelSelection, position);
        // отображаем его
        dispatchChannelSelection(channelSelection, position);
        // отображаем контрол(если в списке больше 1 элемента)
        if (mappedChannels.size() <= 1) {
            mView.showChannelSelector(false);
        } else {
            mView.showChannelSelector(true);
        }
    }

    public void submitDateRangeChooser() {
        mView.showDateRangeChooser();
    }

    public void submitDateRangeSelection(@NonNull final QuotaDateRange dateRange) {
        mView.dismissChangesNotification();
        mView.setDateRangeDescription(getDateRangeText(dateRange));
        requestContent();
    }

    /**
     * Updates the apply changes notification depending on whether there are pending changes
     */
    public void dispatchWaitingChangesStatus() {

        final boolean hasChanges = hasChangesToApplyThem();
        final boolean isWaiting = mView.isWaitingForApplyChanges();

        // The view state changes only on a transition. Repeated calls with the same result do not
        // show the notice again or dismiss it again.
        if (isWaiting && !hasChanges) {
            mView.setWaitingForApplyChangesState(false);
            mView.dismissChangesNotification();
        } else if (!isWaiting && hasChanges) {
            mView.setWaitingForApplyChangesState(true);
            mView.showWaitingForApplyChanges(
                    mHandler.getString(R.string.quota_room_type_availability_apply_description),
                    mHandler.getString(R.string.quota_room_type_availability_apply_action));
        }
    }

    /**
     * Checks if the user made some changes in the fragment ui
     * that needs to be applied
     *
     * @return boolean that indicates whether the user changed the ui values
     */
    protected abstract boolean hasChangesToApplyThem();

    public void submitSaveChanges() {
        mView.showApplyingChanges(
                mHandler.getString(R.string.quota_room_type_availability_dlg_message_apply_changes));
        requestSetContent();
    }

    /**
     * Dispatches the next step for setContent changes requests
     */
    protected abstract void requestSetContent();

    /**
     * Translates the error into human readable string.
     *
     * @param errorCode int with the result error status from api
     * @return String with the human readable error to be displayed to the user
     */
    @NonNull
    private String getErrorMessage(final int errorCode) {
        switch (errorCode) {
            // Codes 0 and 1 get this screen's own failure text. Every other code is translated by
            // ResponseHelper.
            case 1:
            case 0:
                return mHandler.getString(R.string.quota_room_type_item_details_failed);
            default:
                return ResponseHelper.getErrorMessage(mHandler, errorCode);
        }
    }

    public void submitRefresh() {
        isRefreshing = true;
        requestContent();
    }

    /**
     * метод для формирования списка каналов.
     * Первым в списке всегда идет канал "Все",
     * далее добавляются каналы типа номера, если они есть.
     *
     * @param roomType - тип номера сущность RatePlanRoomType
     * @return List<RatePlanMappedChannel> список каналов
     */
    protected List<RatePlanMappedChannel> getMappedChannels(RatePlanRoomType roomType) {
        List<RatePlanMappedChannel> mappedChannels = new ArrayList<>();
        // The "All" entry is built here with id 0 and code "0". It is a new object on each call.
        RatePlanMappedChannel all = new RatePlanMappedChannel(0, mView.getPresenterContext().getString(R.string.rateplan_all), "0");
        mappedChannels.add(all);
        // A null or empty channel list from the room type leaves only "All".
        if (roomType.getMappedChannels() != null && roomType.getMappedChannels().size() > 0) {
            mappedChannels.addAll(roomType.getMappedChannels());
        }
        return mappedChannels;
    }

    /**
     * Обработчик выбора канала
     *
     * @param mappedChannel - выбранный канал
     * @param position - позиция
     */
    public void dispatchChannelSelection(@NonNull final RatePlanMappedChannel mappedChannel, final int position) {
        // устанавливаем выбор контрола
        mView.selectChannel(mappedChannel, position);
        // скрываем селектор выбора канала
        mView.dismissChannelSelection();
        // скрываем флаг активности (изменения и применения)
        mView.dismissChangesNotification();
        requestContent();
    }

    /**
     * Function which will get executed in the following events:
     *      - switching between dates
     *      - refresh
     *      - changing channels (for rate plan)
     *
     * @param dailyPricesResponse raw response object
     */
    protected abstract void processContentReceive(@Nullable RatePlanDailyPricesResponse dailyPricesResponse, boolean isOldData);

}
