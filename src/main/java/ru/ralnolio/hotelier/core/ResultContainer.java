/*
 * Holds the outcome of one data request: an integer error code from the DataTaskResult contract,
 * plus one typed response slot for each request kind, such as authorization, quotas, rate plans,
 * bookings, notifications and settings. Each setter writes only its own field, and nothing clears
 * the other slots, so several slots can hold values at once. The container does not record which
 * slot was filled, so the code that fills it and the code that reads it must use the same setter
 * and getter pair. The static error factory builds a container that carries only a code, and every
 * response getter on it returns null.
 */
package ru.ralnolio.hotelier.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListDailyReportsDetailResponse;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListNewNotificationsRangeResponse;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListNotificationsRangeResponse3;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListOldNotificationsRangeResponse;
import ru.ralnolio.hotelier.content.model.authorization.provider.change.response.ChangeProviderResponse;
import ru.ralnolio.hotelier.content.model.authorization.provider.list.response.ProviderListResponse;
import ru.ralnolio.hotelier.content.model.authorization.response.AuthResponse3;
import ru.ralnolio.hotelier.content.model.authorization.response.ChangePasswordResponse;
import ru.ralnolio.hotelier.content.model.authorization.response.ChangeUdidResponse;
import ru.ralnolio.hotelier.content.model.authorization.response.CheckUpdateResponse;
import ru.ralnolio.hotelier.content.model.authorization.response.ResetPasswordResponse;
import ru.ralnolio.hotelier.content.model.authorization.response.TimeResponse;
import ru.ralnolio.hotelier.content.model.booking.response.BookingDailyCountResponse;
import ru.ralnolio.hotelier.content.model.booking.response.BookingReportForDateResponse;
import ru.ralnolio.hotelier.content.model.booking.response.BookingReportForMasterBookingResponse;
import ru.ralnolio.hotelier.content.model.booking.response.BookingResponse;
import ru.ralnolio.hotelier.content.model.booking.response.BookingShortReportForMasterBookingResponse;
import ru.ralnolio.hotelier.content.model.booking2.response.CancelBookingResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.CancelRoomStayResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.EditBookingResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.GetBookingResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.ProcessBookingChangesResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.SaveBookingResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.SetCheckinDateTimeResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.SetCheckoutDateTimeResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.SetDeferredPaymentResponse2;
import ru.ralnolio.hotelier.content.model.createbooking.response.CreateReservationResponse;
import ru.ralnolio.hotelier.content.model.createbooking.response.GetInventoryResponse;
import ru.ralnolio.hotelier.content.model.createbooking.response.GetOptionRatesResponse;
import ru.ralnolio.hotelier.content.model.createbooking.response.GetPlacementRatesResponse;
import ru.ralnolio.hotelier.content.model.createbooking.response.GetRoomTypeAvailabilityResponse;
import ru.ralnolio.hotelier.content.model.dashboard.response.DashboardResponse;
import ru.ralnolio.hotelier.content.model.quota.QuotaOperationResponse;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.response.QuotaBlockAvailabilitiesResponse;
import ru.ralnolio.hotelier.content.model.quota.blocks.response.QuotaBlocksResponse;
import ru.ralnolio.hotelier.content.model.quota.find.dates.response.QuotaFindDatesResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDailyPricesResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDetailsResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlansResponse;
import ru.ralnolio.hotelier.content.model.reservations.response.FindReservationsResponse;
import ru.ralnolio.hotelier.content.model.reservations.response.FrontDeskResponse;
import ru.ralnolio.hotelier.content.model.settings.response.GetSettingsResponse;
import ru.ralnolio.hotelier.core.network.ApiError;
import ru.ralnolio.hotelier.utils.core.DataTaskResult;

/**
 * Класс-контейнер для получения результатов выполнения запроса
 */
@SuppressWarnings("WeakerAccess")
public class ResultContainer implements DataTaskResult {

    /**
     * Starts at 5 and stays 5 until setErrorCode runs; no response setter touches it, so a
     * container that only had a response stored still reports 5 from getErrorCode.
     */
    private int mErrorCode = 5;
    private QuotaBlocksResponse mQuotaBlocksResponse;
    private RatePlanDetailsResponse mRatePlanDetails;
    private RatePlansResponse mRatePlansList;
    private RatePlanDailyPricesResponse mRatePlanDailyPrices;
    private QuotaBlockAvailabilitiesResponse mQuotaBlockAvailabilitiesResponse;
    private BookingDailyCountResponse mBookingDailyCountResponse;
    private QuotaOperationResponse mQuotaOperationResponse;
    private BookingReportForDateResponse mBookingReportForDateResponse;
    private BookingReportForMasterBookingResponse mBookingReportForMasterBookingResponse;
    private DashboardResponse mDashboardResponse;
    /**
     * Holds an AuthResponse3 even though the field and accessor names drop the 3; setAuthResponse
     * and getAuthResponse are its only access points.
     */
    private AuthResponse3 mAuthResponse;
    /**
     * General API error slot, separate from mUpdatePushTokenResponse even though both are
     * ApiError; setApiError and setUpdatePushTokenResponse write different fields, so a value
     * written through one is never returned by the other's getter.
     */
    private ApiError mApiError;
    private ProviderListResponse mProviderListResponse;
    private ChangeProviderResponse mChangeProviderResponse;
    /**
     * The new, old and numbered-3 notification ranges live in three separate fields with their own
     * accessor pairs; filling one leaves the other two as they were.
     */
    private ActivityListNewNotificationsRangeResponse mActivityListNewNotifications;
    private ActivityListOldNotificationsRangeResponse mActivityListOldNotifications;
    private ActivityListDailyReportsDetailResponse mActivityListDailyReportsDetailResponse;
    private ChangeUdidResponse mChangeUdidResponse;
    /**
     * The five CreateBooking fields back accessors whose names carry a CreateBooking prefix that
     * the response types themselves lack, for example GetInventoryResponse behind
     * getCreateBookingGetInventoryResponse.
     */
    private GetInventoryResponse mCreateBookingGetInventoryResponse;
    private GetPlacementRatesResponse mCreateBookingPlacementRatesResponse;
    private GetOptionRatesResponse mCreateBookingOptionRatesResponse;
    private CreateReservationResponse mCreateBookingCreateReservationResponse;
    private ChangePasswordResponse mChangePasswordResponse;
    private ResetPasswordResponse mResetPasswordResponse;
    private CheckUpdateResponse mCheckUpdateResponse;
    private GetRoomTypeAvailabilityResponse mCreateBookingGetRoomTypeAvailabilityResponse;
    private GetSettingsResponse mGetSettingsResponse;
    private ApiError mUpdatePushTokenResponse;
    private ActivityListNotificationsRangeResponse3 mActivityListNotifications3;
    private FrontDeskResponse mFrontDeskResponse;
    private FindReservationsResponse mFindReservationsResponse;
    private QuotaFindDatesResponse mQuotaFindDates;
    private BookingResponse mBookingResponse;
    private BookingShortReportForMasterBookingResponse mBookingShortReportForMasterBookingResponse;
    private EditBookingResponse2 editBookingResponse;
    private ProcessBookingChangesResponse2 processBookingChangesResponse;
    private SaveBookingResponse2 saveBookingResponse;
    private GetBookingResponse2 getBookingResponse;
    /**
     * Written by setCheckinDateTimeResponse but read by getCheckinBookingResponse; the setter and
     * getter names differ, so search for both when tracing this value.
     */
    private SetCheckinDateTimeResponse2 checkinBookingResponse;
    /**
     * Same split as the check-in slot: setCheckoutDateTimeResponse writes it and
     * getCheckoutBookingResponse reads it.
     */
    private SetCheckoutDateTimeResponse2 checkoutBookingResponse;
    private CancelBookingResponse2 cancelBookingResponse;
    private CancelRoomStayResponse2 cancelRoomStayResponse;
    private SetDeferredPaymentResponse2 deferredPaymentResponse;
    private TimeResponse timeResponse;

    @NonNull
    public static ResultContainer error(int errorCode) {
        ResultContainer container = new ResultContainer();
        container.setErrorCode(errorCode);
        return container;
    }

    /**
     * Plain overwrite of the code required by DataTaskResult; any int, including 0 or a negative
     * value, is stored as given and replaces the earlier value, starting with the initial 5.
     */
    @Override
    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * Returns the last value passed to setErrorCode, or 5 if it was never called.
     */
    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Stores the reference as given; passing null clears the slot, and no copy is made here.
     */
    public void setAuthResponse(AuthResponse3 authResponse) {
        this.mAuthResponse = authResponse;
    }

    /**
     * Null until setAuthResponse runs, and always null on a container built by error.
     */
    @Nullable
    public AuthResponse3 getAuthResponse() {
        return mAuthResponse;
    }

    public void setQuotaBlocksResponse(QuotaBlocksResponse response) {
        this.mQuotaBlocksResponse = response;
    }

    @Nullable
    public QuotaBlocksResponse getQuotaBlocksResponse() {
        return mQuotaBlocksResponse;
    }

    public void setQuotaBlockAvailabilitiesResponse(QuotaBlockAvailabilitiesResponse response) {
        this.mQuotaBlockAvailabilitiesResponse = response;
    }

    @Nullable
    public QuotaBlockAvailabilitiesResponse getQuotaBlockAvailabilitiesResponse() {
        return mQuotaBlockAvailabilitiesResponse;
    }

    /**
     * Stores the quota operation result without changing the error code; the code and the response
     * are set by separate calls.
     */
    public void setQuotaOperationResponse(QuotaOperationResponse response) {
        this.mQuotaOperationResponse = response;
    }

    /**
     * Setting an ApiError leaves mErrorCode untouched, so a reader must check both the code and
     * this slot on its own terms.
     */
    public void setApiError(ApiError apiError) {
        this.mApiError = apiError;
    }

    @Nullable
    public QuotaOperationResponse getQuotaOperationResponse() {
        return mQuotaOperationResponse;
    }

    @Nullable
    public ApiError getApiError() {
        return mApiError;
    }

    public void setQuotaFindDates(@NonNull QuotaFindDatesResponse mQuotaFindDates) {
        this.mQuotaFindDates = mQuotaFindDates;
    }

    @Nullable
    public QuotaFindDatesResponse getQuotaFindDates() {
        return mQuotaFindDates;
    }

    /**
     * Getter placed before its setter; it returns null until setProviderListResponse has run.
     */
    @Nullable
    public ProviderListResponse getProviderListResponse() {
        return mProviderListResponse;
    }

    public void setProviderListResponse(@NonNull ProviderListResponse mProviderListResponse) {
        this.mProviderListResponse = mProviderListResponse;
    }

    public void setChangeProviderResponse(ChangeProviderResponse changeProviderResponse) {
        this.mChangeProviderResponse = changeProviderResponse;
    }

    @Nullable
    public ChangeProviderResponse getChangeProviderResponse() {
        return mChangeProviderResponse;
    }

    public void setDashboardResponse(DashboardResponse response) {
        this.mDashboardResponse = response;
    }

    @Nullable
    public DashboardResponse getDashboardResponse() {
        return mDashboardResponse;
    }

    public void setBookingDailyCountResponse(BookingDailyCountResponse response) {
        this.mBookingDailyCountResponse = response;
    }

    @Nullable
    public BookingDailyCountResponse getBookingDailyCountResponse() {
        return mBookingDailyCountResponse;
    }

    /**
     * Writes mRatePlansList, which getRatePlansResponse returns; the field name and the accessor
     * name differ.
     */
    public void setRatePlansResponse(RatePlansResponse mRatePlansList) {
        this.mRatePlansList = mRatePlansList;
    }

    /**
     * Reads mRatePlanDetails, set through setRatePlanDetailsResponse just below.
     */
    @Nullable
    public RatePlanDetailsResponse getRatePlanDetailsResponse() {
        return mRatePlanDetails;
    }

    public void setRatePlanDetailsResponse(RatePlanDetailsResponse mRatePlanDetails) {
        this.mRatePlanDetails = mRatePlanDetails;
    }

    @Nullable
    public RatePlansResponse getRatePlansResponse() {
        return mRatePlansList;
    }

    /**
     * Null until setRatePlanDailyPricesResponse runs; the daily prices slot is independent of the
     * rate plan list and details slots.
     */
    @Nullable
    public RatePlanDailyPricesResponse getRatePlanDailyPricesResponse() {
        return mRatePlanDailyPrices;
    }

    public void setRatePlanDailyPricesResponse(RatePlanDailyPricesResponse mRatePlanDailyPrices) {
        this.mRatePlanDailyPrices = mRatePlanDailyPrices;
    }

    /**
     * Report by date is kept apart from the two master-booking report slots further down.
     */
    public void setBookingReportForDateResponse(BookingReportForDateResponse response) {
        this.mBookingReportForDateResponse = response;
    }

    @Nullable
    public BookingReportForDateResponse getBookingReportForDateResponse() {
        return mBookingReportForDateResponse;
    }

    /**
     * Holds the BookingResponse from the booking package, which is a separate slot from the
     * booking2 GetBookingResponse2 field.
     */
    public void setBookingResponse(BookingResponse response) {
        this.mBookingResponse = response;
    }

    @Nullable
    public BookingResponse getBookingResponse() {
        return mBookingResponse;
    }

    /**
     * The short and full master-booking reports use two fields, so storing one does not replace
     * the other.
     */
    public void setBookingShortReportForMasterBookingResponse(BookingShortReportForMasterBookingResponse response) {
        this.mBookingShortReportForMasterBookingResponse = response;
    }

    @Nullable
    public BookingShortReportForMasterBookingResponse getBookingShortReportForMasterBookingResponse() {
        return mBookingShortReportForMasterBookingResponse;
    }

    public void setBookingReportForMasterBookingResponse(BookingReportForMasterBookingResponse response) {
        this.mBookingReportForMasterBookingResponse = response;
    }

    @Nullable
    public BookingReportForMasterBookingResponse getBookingReportForMasterBookingResponse() {
        return mBookingReportForMasterBookingResponse;
    }

    /**
     * Old and new notification ranges are stored separately, letting a caller hold both at once.
     */
    public void setActivityListOldNotificationsResponse(ActivityListOldNotificationsRangeResponse response) {
        this.mActivityListOldNotifications = response;
    }

    @Nullable
    public ActivityListOldNotificationsRangeResponse getActivityListOldNotificationsResponse() {
        return mActivityListOldNotifications;
    }

    public void setActivityListNewNotificationsResponse(ActivityListNewNotificationsRangeResponse response) {
        this.mActivityListNewNotifications = response;
    }

    @Nullable
    public ActivityListNewNotificationsRangeResponse getActivityListNewNotificationsResponse() {
        return mActivityListNewNotifications;
    }

    /**
     * The setter name ends in Response while the matching getter below does not; both reach
     * mActivityListDailyReportsDetailResponse.
     */
    public void setActivityListDailyReportsDetailResponse(ActivityListDailyReportsDetailResponse response) {
        this.mActivityListDailyReportsDetailResponse = response;
    }

    /**
     * Returns the same field that setActivityListDailyReportsDetailResponse writes, despite the
     * shorter name.
     */
    @Nullable
    public ActivityListDailyReportsDetailResponse getActivityListDailyReportsDetail() {
        return mActivityListDailyReportsDetailResponse;
    }

    /**
     * Stores the ChangeUdidResponse reference as given; null clears the slot.
     */
    public void setChangeUdidResponse(ChangeUdidResponse response) {
        this.mChangeUdidResponse = response;
    }

    @Nullable
    public ChangeUdidResponse getChangeUdidResponse() {
        return mChangeUdidResponse;
    }

    /**
     * Each CreateBooking setter below fills only its own step's field, so earlier steps' results
     * stay readable from the same container.
     */
    public void setCreateBookingGetInventoryResponse(GetInventoryResponse response) {
        this.mCreateBookingGetInventoryResponse = response;
    }

    @Nullable
    public GetInventoryResponse getCreateBookingGetInventoryResponse() {
        return mCreateBookingGetInventoryResponse;
    }

    public void setCreateBookingPlacementRatesResponse(GetPlacementRatesResponse response) {
        this.mCreateBookingPlacementRatesResponse = response;
    }

    @Nullable
    public GetPlacementRatesResponse getCreateBookingPlacementRatesResponse() {
        return mCreateBookingPlacementRatesResponse;
    }

    public void setCreateBookingOptionRatesResponse(GetOptionRatesResponse response) {
        this.mCreateBookingOptionRatesResponse = response;
    }

    @Nullable
    public GetOptionRatesResponse getCreateBookingOptionRatesResponse() {
        return mCreateBookingOptionRatesResponse;
    }

    /**
     * Stores the reservation creation result apart from the inventory, rate and availability
     * slots.
     */
    public void setCreateBookingCreateReservationResponse(CreateReservationResponse response) {
        this.mCreateBookingCreateReservationResponse = response;
    }

    @Nullable
    public CreateReservationResponse getCreateBookingCreateReservationResponse() {
        return mCreateBookingCreateReservationResponse;
    }

    public ResetPasswordResponse getResetPasswordResponse() {
        return mResetPasswordResponse;
    }

    public void setResetPasswordResponse(ResetPasswordResponse resetPasswordResponse) {
        this.mResetPasswordResponse = resetPasswordResponse;
    }

    /**
     * Same as the reset getter: unannotated, yet null until setChangePasswordResponse is called.
     */
    public ChangePasswordResponse getChangePasswordResponse() {
        return mChangePasswordResponse;
    }

    public void setChangePasswordResponse(ChangePasswordResponse mChangePasswordResponse) {
        this.mChangePasswordResponse = mChangePasswordResponse;
    }

    /**
     * Returns null on a fresh container, since mCheckUpdateResponse is only written by
     * setCheckUpdateResponse.
     */
    public CheckUpdateResponse getCheckUpdateResponse() {
        return mCheckUpdateResponse;
    }

    public void setCheckUpdateResponse(CheckUpdateResponse mCheckUpdateResponse) {
        this.mCheckUpdateResponse = mCheckUpdateResponse;
    }

    /**
     * Room type availability sits with the other CreateBooking slots but is declared and written
     * separately from them.
     */
    public void setCreateBookingGetRoomTypeAvailabilityResponse(GetRoomTypeAvailabilityResponse response) {
        this.mCreateBookingGetRoomTypeAvailabilityResponse = response;
    }

    @Nullable
    public GetRoomTypeAvailabilityResponse getCreateBookingGetRoomTypeAvailabilityResponse() {
        return mCreateBookingGetRoomTypeAvailabilityResponse;
    }

    /**
     * Reads mGetSettingsResponse; the getter omits the Get that the setter setGetSettingsResponse
     * keeps.
     */
    public GetSettingsResponse getSettingsResponse() {
        return mGetSettingsResponse;
    }

    public void setGetSettingsResponse(GetSettingsResponse mGetSettingsResponse) {
        this.mGetSettingsResponse = mGetSettingsResponse;
    }

    /**
     * Returns an ApiError, not a dedicated response type, for the push token update; it stays
     * separate from getApiError.
     */
    public ApiError getUpdatePushTokenResponse() {
        return mUpdatePushTokenResponse;
    }

    /**
     * Writes only the push token slot; the general mApiError and the error code are unaffected.
     */
    public void setUpdatePushTokenResponse(ApiError mUpdatePushTokenResponse) {
        this.mUpdatePushTokenResponse = mUpdatePushTokenResponse;
    }

    /**
     * Fills the numbered-3 notifications slot, which the old and new notification accessors never
     * read.
     */
    public void setActivityListNotificationsResponse(ActivityListNotificationsRangeResponse3 response) {
        this.mActivityListNotifications3 = response;
    }

    @Nullable
    public ActivityListNotificationsRangeResponse3 getActivityListNotificationsResponse() {
        return mActivityListNotifications3;
    }

    /**
     * Front desk data has its own slot, separate from the reservation search result below.
     */
    public void setFrontDeskResponse(FrontDeskResponse response) {
        this.mFrontDeskResponse = response;
    }

    @Nullable
    public FrontDeskResponse getFrontDeskResponse() {
        return mFrontDeskResponse;
    }

    /**
     * Stores the reservation search result as given; null clears it.
     */
    public void setFindReservationsResponse(FindReservationsResponse response) {
        this.mFindReservationsResponse = response;
    }

    @Nullable
    public FindReservationsResponse getFindReservationsResponse() {
        return mFindReservationsResponse;
    }

    /**
     * Null until setEditBookingResponse runs; edit, process and save each keep their own booking2
     * field.
     */
    public EditBookingResponse2 getEditBookingResponse() {
        return editBookingResponse;
    }

    public void setEditBookingResponse(EditBookingResponse2 editBookingResponse) {
        this.editBookingResponse = editBookingResponse;
    }

    /**
     * Null unless setProcessBookingChangesResponse has stored a value.
     */
    public ProcessBookingChangesResponse2 getProcessBookingChangesResponse() {
        return processBookingChangesResponse;
    }

    public void setProcessBookingChangesResponse(ProcessBookingChangesResponse2 processBookingChangesResponse) {
        this.processBookingChangesResponse = processBookingChangesResponse;
    }

    /**
     * Null unless setSaveBookingResponse has stored a value.
     */
    public SaveBookingResponse2 getSaveBookingResponse() {
        return saveBookingResponse;
    }

    public void setSaveBookingResponse(SaveBookingResponse2 saveBookingResponse) {
        this.saveBookingResponse = saveBookingResponse;
    }

    /**
     * The doubled Get comes from prefixing the field name getBookingResponse with get; it returns
     * GetBookingResponse2, not the BookingResponse slot.
     */
    public GetBookingResponse2 getGetBookingResponse() {
        return getBookingResponse;
    }

    public void setGetBookingResponse(GetBookingResponse2 getBookingResponse) {
        this.getBookingResponse = getBookingResponse;
    }

    /**
     * Returns what setCheckinDateTimeResponse stored, or null before that call.
     */
    public SetCheckinDateTimeResponse2 getCheckinBookingResponse() {
        return checkinBookingResponse;
    }

    public void setCheckinDateTimeResponse(SetCheckinDateTimeResponse2 checkinBookingResponse) {
        this.checkinBookingResponse = checkinBookingResponse;
    }

    public SetCheckoutDateTimeResponse2 getCheckoutBookingResponse() {
        return checkoutBookingResponse;
    }

    /**
     * Counterpart to the check-in setter; overwrites any earlier check-out value.
     */
    public void setCheckoutDateTimeResponse(SetCheckoutDateTimeResponse2 checkoutBookingResponse) {
        this.checkoutBookingResponse = checkoutBookingResponse;
    }

    /**
     * Whole-booking cancellation; cancelling a single room stay uses the separate slot below.
     */
    public CancelBookingResponse2 getCancelBookingResponse() {
        return cancelBookingResponse;
    }

    public void setCancelBookingResponse(CancelBookingResponse2 cancelBookingResponse) {
        this.cancelBookingResponse = cancelBookingResponse;
    }

    /**
     * Null until setCancelRoomStayResponse runs; independent of getCancelBookingResponse.
     */
    public CancelRoomStayResponse2 getCancelRoomStayResponse() {
        return cancelRoomStayResponse;
    }

    public void setCancelRoomStayResponse(CancelRoomStayResponse2 cancelRoomStayResponse) {
        this.cancelRoomStayResponse = cancelRoomStayResponse;
    }

    /**
     * Returns the deferred payment result, or null if setDeferredPaymentResponse was never called.
     */
    public SetDeferredPaymentResponse2 getDeferredPaymentResponse() {
        return deferredPaymentResponse;
    }

    public void setDeferredPaymentResponse(SetDeferredPaymentResponse2 deferredPaymentResponse) {
        this.deferredPaymentResponse = deferredPaymentResponse;
    }

    /**
     * Null until setTimeResponse runs, including on containers built by error.
     */
    public TimeResponse getTimeResponse() {
        return timeResponse;
    }

    public void setTimeResponse(TimeResponse timeResponse) {
        this.timeResponse = timeResponse;
    }

}
