/*
 * Runs one backend request per load and packs the outcome into a ResultContainer. The task config
 * supplies a task id and a JSON parameter string. The id selects one branch of a large switch.
 * That branch parses the string with the shared Gson instance into its request class, sends an
 * analytics event, calls the matching Retrofit API synchronously and stores the body in one
 * container slot. The HTTP status is then turned into an internal error code through
 * ResponseHelper, with a quota-specific mapping for some tasks and a special case for one 404.
 * Exceptions thrown anywhere in that path are caught and classified by processException, which
 * first rechecks connectivity and then looks at the exception type.
 */
package ru.ralnolio.hotelier.core.network.loaders;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import retrofit2.Response;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListDailyReportsDetailRequest;
import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListDailyReportsDetailRequest2;
import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListNewNotificationsRangeRequest;
import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListNotificationsRangeRequest;
import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListOldNotificationsRangeRequest;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListDailyReportsDetailResponse;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListNewNotificationsRangeResponse;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListNotificationsRangeResponse3;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListOldNotificationsRangeResponse;
import ru.ralnolio.hotelier.content.model.authorization.logout.request.LogOutRequest;
import ru.ralnolio.hotelier.content.model.authorization.provider.list.request.ProviderListRequest;
import ru.ralnolio.hotelier.content.model.authorization.provider.list.response.ProviderListResponse;
import ru.ralnolio.hotelier.content.model.authorization.request.AuthRequest;
import ru.ralnolio.hotelier.content.model.authorization.request.ChangePasswordRequest;
import ru.ralnolio.hotelier.content.model.authorization.request.ChangeUdidRequest;
import ru.ralnolio.hotelier.content.model.authorization.request.ResetPasswordRequest;
import ru.ralnolio.hotelier.content.model.authorization.request.TwoFactorAuthenticationRequest;
import ru.ralnolio.hotelier.content.model.authorization.response.AuthResponse3;
import ru.ralnolio.hotelier.content.model.authorization.response.ChangePasswordResponse;
import ru.ralnolio.hotelier.content.model.authorization.response.ChangeUdidResponse;
import ru.ralnolio.hotelier.content.model.authorization.response.ResetPasswordResponse;
import ru.ralnolio.hotelier.content.model.authorization.response.TimeResponse;
import ru.ralnolio.hotelier.content.model.booking.request.BookingCancelRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingDailyCountRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingReportForDateRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingReportForMasterBookingRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingSearchRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingStrippedBookingRequest;
import ru.ralnolio.hotelier.content.model.booking.response.BookingDailyCountResponse;
import ru.ralnolio.hotelier.content.model.booking.response.BookingDetails;
import ru.ralnolio.hotelier.content.model.booking.response.BookingReportForDateResponse;
import ru.ralnolio.hotelier.content.model.booking.response.BookingReportForMasterBookingResponse;
import ru.ralnolio.hotelier.content.model.booking.response.BookingResponse;
import ru.ralnolio.hotelier.content.model.booking.response.BookingShortReportForMasterBookingResponse;
import ru.ralnolio.hotelier.content.model.booking2.request.CancelRoomStayRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.CreateBookingRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.EditBookingRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.GetBookingRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.ProcessBookingChangesRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.RoomStayDateTimeRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.SaveBookingRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.SetDeferredPaymentRequest;
import ru.ralnolio.hotelier.content.model.booking2.response.CancelRoomStayResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.EditBookingResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.GetBookingResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.ProcessBookingChangesResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.SaveBookingResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.SetCheckinDateTimeResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.SetCheckoutDateTimeResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.SetDeferredPaymentResponse2;
import ru.ralnolio.hotelier.content.model.createbooking.request.CreateReservationRequest;
import ru.ralnolio.hotelier.content.model.createbooking.request.GetInventoryRequest;
import ru.ralnolio.hotelier.content.model.createbooking.request.GetOptionRatesRequest;
import ru.ralnolio.hotelier.content.model.createbooking.request.GetPlacementRatesRequest;
import ru.ralnolio.hotelier.content.model.createbooking.request.GetRoomTypeAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.createbooking.response.CreateReservationResponse;
import ru.ralnolio.hotelier.content.model.createbooking.response.GetInventoryResponse;
import ru.ralnolio.hotelier.content.model.createbooking.response.GetOptionRatesResponse;
import ru.ralnolio.hotelier.content.model.createbooking.response.GetPlacementRatesResponse;
import ru.ralnolio.hotelier.content.model.createbooking.response.GetRoomTypeAvailabilityResponse;
import ru.ralnolio.hotelier.content.model.dashboard.request.DashboardRequest;
import ru.ralnolio.hotelier.content.model.dashboard.response.DashboardResponse;
import ru.ralnolio.hotelier.content.model.quota.QuotaOperationResponse;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.request.QuotaBlockAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.response.QuotaBlockAvailabilitiesResponse;
import ru.ralnolio.hotelier.content.model.quota.block.room.type.availability.request.QuotaBlockRoomTypeAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.block.update.forbiddings.request.QuotaBlockUpdateForbiddingsRequest;
import ru.ralnolio.hotelier.content.model.quota.blocks.request.QuotaBlocksRequest;
import ru.ralnolio.hotelier.content.model.quota.blocks.response.QuotaBlocksResponse;
import ru.ralnolio.hotelier.content.model.quota.find.dates.response.QuotaFindDatesResponse;
import ru.ralnolio.hotelier.content.model.quota.set.redefining.request.QuotaSetRedefiningRequest;
import ru.ralnolio.hotelier.content.model.quota.set.redefining.request.QuotasSetRedefiningRequest;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanDailyPricesRequest;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanDetailsRequest;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanSetCalendarDailyPricesRequest;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanSetCalendarDailyStopSellRequest;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlansRequest;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDailyPricesResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDetailsResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanRoomPrice;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlansResponse;
import ru.ralnolio.hotelier.content.model.reservations.request.FindReservationsRequest;
import ru.ralnolio.hotelier.content.model.reservations.request.FrontDeskRequest;
import ru.ralnolio.hotelier.content.model.reservations.response.FindReservationsResponse;
import ru.ralnolio.hotelier.content.model.reservations.response.FrontDeskResponse;
import ru.ralnolio.hotelier.content.model.settings.request.GetSettingsRequest;
import ru.ralnolio.hotelier.content.model.settings.request.UpdatePushTokenRequest;
import ru.ralnolio.hotelier.content.model.settings.request.UpdateSettingsRequest;
import ru.ralnolio.hotelier.content.model.settings.response.GetSettingsResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.ApiError;
import ru.ralnolio.hotelier.core.network.InternetConnectionManager;
import ru.ralnolio.hotelier.core.network.RequestManager;
import ru.ralnolio.hotelier.utils.GsonHolder;
import ru.ralnolio.hotelier.utils.Logger;
import ru.ralnolio.hotelier.utils.core.AsyncDataLoader;

/**
 * Runs one HTTP API call per load, chosen by the task id in the config, and returns a
 * ResultContainer holding the parsed body and an internal error code. Codes set directly here: 0
 * for missing params and any unclassified exception, 1 for JSONException and Gson parse
 * failures, 2 when there is no
 * connection, 3 for SSLException, 4 for other I/O failures and timeouts, and 1003 for a 404 on a
 * single notification. Everything else comes from ResponseHelper.
 */
public class HttpResourceLoader extends AsyncDataLoader {

    /**
     * The parameter is a TaskConfig rather than the base config type, because loadInBackground
     * casts the stored config back to TaskConfig to read the parameter JSON.
     */
    public HttpResourceLoader(@NonNull final Context context, @NonNull final TaskConfig config) {
        super(context, config);
    }

    /**
     * Runs its guards in a fixed order before any network work. An error code already recorded on
     * the config is returned unchanged. A missing parameter string is reported as UNKNOWN_ERROR.
     * Only when both checks pass are the task id and the JSON passed to execute. Example: a config
     * built with a code other than NO_ERROR yields a container carrying that same code, and
     * neither connectivity nor any API is touched.
     */
    @Override
    public ResultContainer loadInBackground() {
        if (mConfig.getErrorCode() != ErrorCode.NO_ERROR) {
            return ResultContainer.error(mConfig.getErrorCode());
        }

        final String params = ((TaskConfig) mConfig).getParamsJson();
        // Only null is rejected here. Any non-null string goes on to execute, even one Gson cannot
        // read. A malformed string then fails inside the switch while parsing. The server-time
        // task never parses params, so a malformed string does not affect it.
        if (params == null) {
            return ResultContainer.error(ErrorCode.UNKNOWN_ERROR);
        } else {
            return execute((mConfig).getTaskId(), params);
        }
    }

    @NonNull
    private ResultContainer execute(final int taskId, @NonNull final String params) {
        if (!InternetConnectionManager.isConnected(getContext())) {
            Logger.d("No internet!");
            return ResultContainer.error(ErrorCode.INTERNET_CONNECTION_ERROR);
        }

        try {
            // On success the container comes back with its slot filled and the error code already
            // set, either by the branch itself or by the shared tail after the switch.
            return downloadAndParseResponse(taskId, params);
        } catch (Exception exception) {
            // Reached for any failure thrown while parsing params, calling the API or handling the
            // body. The container that comes back carries only an error code.
            return processException(params, exception);
        }
    }

    /**
     * Each case follows the same steps. It parses params into the branch's request type, sends an
     * analytics event, runs the Retrofit call and stores the body in one container slot. Cases
     * that break share the tail, which maps the status through
     * ResponseHelper.getInternalErrorCode. Cases that return early set their own code and skip
     * that tail. Because Response is used raw, every body needs a cast, and the suppressed
     * unchecked warning covers those casts. A body of a different class throws ClassCastException,
     * which processException reports as UNKNOWN_ERROR.
     */
    @NonNull
    @SuppressWarnings({"ConstantConditions", "unchecked"})
    private ResultContainer downloadAndParseResponse(final int taskId,
                                                     @NonNull final String params) throws IOException {
        // A new container is made on every call, so nothing from an earlier load can show up in
        // this result. Each case fills one result slot plus the error code.
        final ResultContainer resultContainer = new ResultContainer();
        // Every API interface used below comes from this one manager: auth, dashboard, quota,
        // booking, getBookingApi2, rate plans, activity list, create booking, settings and
        // reservations.
        final RequestManager requestManager = RequestManager.getInstance(getContext());

        // An unknown task id leaves the response null; the resulting exception is reported as an error
        Response response = null;
        // Task ids are matched against TaskId constants. Java rejects duplicate case labels at
        // compile time, so each id value reaches at most one branch.
        switch (taskId) {
            // On a non-2xx status Retrofit leaves body() null. The provider-list slot is then set
            // to null, and only the error code mapped in the shared tail says what happened. The
            // same holds for every slot filled from response.body() below.
            case TaskId.GET_PROVIDERS:
                final ProviderListRequest providerListRequest = GsonHolder.getGson()
                        .fromJson(params, ProviderListRequest.class);
                // The analytics event fires after the params are parsed but before the call. A
                // params string that Gson rejects therefore sends no event, while a call that
                // later fails on the network has already been counted. Every case that parses
                // params keeps this order.
                AppDelegate.get().gaEvent(AppDelegate.EVENT_AUTH_PROVIDER_BINDED);
                // Retrofit's execute() is synchronous. It blocks the current thread until the
                // response arrives and throws IOException on a transport failure, which
                // processException maps to an error code.
                response = requestManager.getAuthApi().getProviderContexts(providerListRequest).execute();
                resultContainer.setProviderListResponse((ProviderListResponse) response.body());
                break;
            // Uses the authenticate3 endpoint. The body is cast to AuthResponse3, so it must match
            // that endpoint's declared return type or the cast throws.
            case TaskId.AUTHORIZATION:
                final AuthRequest authRequest = GsonHolder.getGson().fromJson(params, AuthRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_AUTH_LOGON);
                response = requestManager.getAuthApi().authenticate3(authRequest).execute();
                resultContainer.setAuthResponse((AuthResponse3) response.body());
                break;
            // The only case that ignores params entirely. No request object is built, so even a
            // params string that is not valid JSON reaches the call.
            case TaskId.SERVER_TIME:
                AppDelegate.get().gaEvent(AppDelegate.EVENT_SERVER_TIME);
                response = requestManager.getAuthApi().getServerTime().execute();
                resultContainer.setTimeResponse((TimeResponse) response.body());
                break;
            case TaskId.CHANGE_UDID:
                final ChangeUdidRequest changeUdidRequest =
                        GsonHolder.getGson().fromJson(params, ChangeUdidRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_AUTH_CHANGE_UDID);
                response = requestManager.getAuthApi().changeUdid(changeUdidRequest).execute();
                resultContainer.setChangeUdidResponse((ChangeUdidResponse) response.body());
                break;
            // Logout has no dedicated response type. Its body, if any, is stored as an ApiError,
            // and success or failure is decided only by the status code in the shared tail.
            case TaskId.LOG_OUT:
                final LogOutRequest logOutRequest = GsonHolder.getGson().fromJson(params, LogOutRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_AUTH_LOGOUT);
                response = requestManager.getAuthApi().logOut(logOutRequest).execute();
                resultContainer.setApiError((ApiError) response.body());
                break;
            // Password reset and password change below each fill their own slot and use the
            // general status mapping.
            case TaskId.RESET_PASSWORD:
                final ResetPasswordRequest resetPasswordRequest =
                        GsonHolder.getGson().fromJson(params, ResetPasswordRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_AUTH_RESET_PASSWORD);
                response = requestManager.getAuthApi().resetPassword(resetPasswordRequest).execute();
                resultContainer.setResetPasswordResponse((ResetPasswordResponse) response.body());
                break;
            case TaskId.CHANGE_PASSWORD:
                final ChangePasswordRequest changePasswordRequest =
                        GsonHolder.getGson().fromJson(params, ChangePasswordRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_AUTH_CHANGE_PASSWORD);
                response = requestManager.getAuthApi().changePassword(changePasswordRequest).execute();
                resultContainer.setChangePasswordResponse((ChangePasswordResponse) response.body());
                break;
            // Dashboard uses the general status mapping through the shared tail.
            case TaskId.DASHBOARD:
                final DashboardRequest dashboardRequest =
                        GsonHolder.getGson().fromJson(params, DashboardRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_BOOKING_DAILY_COUNT);
                response = requestManager.getDashboardApi().dashboard(dashboardRequest).execute();
                DashboardResponse dashboardResponse = (DashboardResponse) response.body();
                // The request's start and end dates are copied onto the response, so the result
                // carries the range it was requested for. When a failed status leaves no body, the
                // null check skips the copy and the status mapping still runs. The setters are
                // chained, so setStartDate must return an object that has setEndDate.
                if (dashboardResponse != null) {
                    dashboardResponse.setStartDate(dashboardRequest.getStartDate())
                            .setEndDate(dashboardRequest.getEndDate());
                }
                resultContainer.setDashboardResponse(dashboardResponse);
                break;
            // This quota read breaks to the shared tail and so uses the general status mapping,
            // unlike the quota write tasks further down.
            case TaskId.QUOTA_BLOCKS:
                final QuotaBlocksRequest quotaBlocksRequest =
                        GsonHolder.getGson().fromJson(params, QuotaBlocksRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_QUOTA);
                response = requestManager.getQuotaApi().blocks(quotaBlocksRequest).execute();
                resultContainer.setQuotaBlocksResponse((QuotaBlocksResponse) response.body());
                break;
            // Also a quota read on the general mapping. Its body gets no request data copied onto
            // it.
            case TaskId.QUOTA_BLOCK_AVAILABILITIES:
                final QuotaBlockAvailabilityRequest quotaBlockAvailabilityRequest =
                        GsonHolder.getGson().fromJson(params, QuotaBlockAvailabilityRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_QUOTA_AVAILAVILITIES);
                response = requestManager.getQuotaApi().blockAvailabilities(quotaBlockAvailabilityRequest).execute();
                resultContainer.setQuotaBlockAvailabilitiesResponse((QuotaBlockAvailabilitiesResponse) response.body());
                break;
            // The start and end dates are copied from the request onto the body in the same way as
            // for the dashboard. The result goes into the quota operation slot, which the
            // single-quota redefining tasks also fill.
            case TaskId.QUOTA_BLOCK_ROOM_TYPE_AVAILABILITIES:
                final QuotaBlockRoomTypeAvailabilityRequest quotaBlockRoomTypeAvailabilityRequest =
                        GsonHolder.getGson().fromJson(params, QuotaBlockRoomTypeAvailabilityRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_QUOTA_ROOM_TYPE_AVAILABILITY);
                response = requestManager.getQuotaApi().blockRoomTypeAvailability(quotaBlockRoomTypeAvailabilityRequest)
                        .execute();
                QuotaOperationResponse quotaOperationResponse = (QuotaOperationResponse) response.body();
                if (quotaOperationResponse != null) {
                    quotaOperationResponse.setStartDate(quotaBlockRoomTypeAvailabilityRequest.getStartDate())
                            .setEndDate(quotaBlockRoomTypeAvailabilityRequest.getEndDate());
                }
                resultContainer.setQuotaOperationResponse(quotaOperationResponse);
                break;
            // From here through the two-factor case, every branch returns early with
            // getInternalErrorCodeForQuota instead of the general mapping. The same HTTP status
            // can therefore produce a different internal code here than for other tasks. Example:
            // a 409 from this endpoint is mapped only by the quota mapping and never reaches the
            // shared tail after the switch.
            case TaskId.QUOTA_BLOCK_UPDATE_FORBIDDINGS:
                final QuotaBlockUpdateForbiddingsRequest quotaBlockUpdateForbiddingsRequest =
                        GsonHolder.getGson().fromJson(params, QuotaBlockUpdateForbiddingsRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_QUOTA_UPDATE_FORBIDDING);
                response = requestManager.getQuotaApi().blockUpdateForbiddings(quotaBlockUpdateForbiddingsRequest)
                        .execute();
                resultContainer.setApiError((ApiError) response.body());
                // The code must be set here because the return on the next line skips the shared
                // tail. Without this line the container would keep whatever code it had when
                // created.
                resultContainer.setErrorCode(ResponseHelper.getInternalErrorCodeForQuota(response.code()));
                return resultContainer;
            // The three single-quota redefining tasks parse the same request class and all fill
            // the quota operation slot. They differ only in the endpoint and the analytics event.
            case TaskId.QUOTA_BLOCK_SET_REDEFINING_QUOTA:
                final QuotaSetRedefiningRequest setRedefiningRequest =
                        GsonHolder.getGson().fromJson(params, QuotaSetRedefiningRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_QUOTA_SET_REDEFINING);
                response = requestManager.getQuotaApi().setRedefiningQuota(setRedefiningRequest).execute();
                resultContainer.setQuotaOperationResponse((QuotaOperationResponse) response.body());
                resultContainer.setErrorCode(ResponseHelper.getInternalErrorCodeForQuota(response.code()));
                return resultContainer;
            case TaskId.QUOTA_BLOCK_SET_REDEFINING_INHOUSE_QUOTA:
                final QuotaSetRedefiningRequest setRedefiningInHouseRequest =
                        GsonHolder.getGson().fromJson(params, QuotaSetRedefiningRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_QUOTA_SET_REDEFINING_INHOUSE);
                response = requestManager.getQuotaApi().setRedefiningInHouseQuota(setRedefiningInHouseRequest)
                        .execute();
                resultContainer.setQuotaOperationResponse((QuotaOperationResponse) response.body());
                resultContainer.setErrorCode(ResponseHelper.getInternalErrorCodeForQuota(response.code()));
                return resultContainer;
            case TaskId.QUOTA_BLOCK_SET_REDEFINING_OVERQUOTA:
                final QuotaSetRedefiningRequest setRedefiningOverRequest =
                        GsonHolder.getGson().fromJson(params, QuotaSetRedefiningRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_QUOTA_SET_REDEFINING_OVER);
                response = requestManager.getQuotaApi().setRedefiningOverQuota(setRedefiningOverRequest)
                        .execute();
                resultContainer.setQuotaOperationResponse((QuotaOperationResponse) response.body());
                resultContainer.setErrorCode(ResponseHelper.getInternalErrorCodeForQuota(response.code()));
                return resultContainer;
            // The plural redefining request class is also used for this date lookup. The result
            // goes into its own find-dates slot and is mapped with the quota mapping.
            case TaskId.QUOTA_BLOCK_FIND_DATES_FOR_NEGATIVE_QUOTA:
                final QuotasSetRedefiningRequest quotasSetRedefiningRequest =
                        GsonHolder.getGson().fromJson(params, QuotasSetRedefiningRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_QUOTA_FIND_DATES);
                // The next expected task id is read before the field is cleared. The call then
                // receives the request with that field set to null, and the saved value is put on
                // the response.
                int expectedTaskId = quotasSetRedefiningRequest.getNextExpectedTaskId();
                quotasSetRedefiningRequest.setNextExpectedTaskId(null);
                response = requestManager.getQuotaApi().findDates(quotasSetRedefiningRequest).execute();
                QuotaFindDatesResponse quotaFindDatesResponse = (QuotaFindDatesResponse) response.body();
                if (quotaFindDatesResponse != null) {
                    // Copying the saved id onto the response hands it back to the caller with the
                    // result. When a failed status leaves no body, the value is dropped and only
                    // the quota error code comes back.
                    quotaFindDatesResponse.setNextExpectedTaskId(expectedTaskId);
                }
                resultContainer.setQuotaFindDates(quotaFindDatesResponse);
                resultContainer.setErrorCode(ResponseHelper.getInternalErrorCodeForQuota(response.code()));
                return resultContainer;
            // The three plural redefining tasks store their bodies as ApiError, unlike their
            // single-quota counterparts, which store a QuotaOperationResponse. All three return
            // early with the quota mapping.
            case TaskId.QUOTA_BLOCK_SET_REDEFINING_QUOTAS:
                final QuotasSetRedefiningRequest quotasSetRedefiningRequest1 =
                        GsonHolder.getGson().fromJson(params, QuotasSetRedefiningRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_QUOTA_SET_REDEFININGS);
                response = requestManager.getQuotaApi().setRedefiningQuotas(quotasSetRedefiningRequest1).execute();
                resultContainer.setApiError((ApiError) response.body());
                resultContainer.setErrorCode(ResponseHelper.getInternalErrorCodeForQuota(response.code()));
                return resultContainer;
            case TaskId.QUOTA_BLOCK_SET_REDEFINING_INHOUSE_QUOTAS:
                final QuotasSetRedefiningRequest quotasSetRedefiningInHouses =
                        GsonHolder.getGson().fromJson(params, QuotasSetRedefiningRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_QUOTA_SET_REDEFINING_INHOUSES);
                response = requestManager.getQuotaApi().setRedefiningInHouseQuotas(quotasSetRedefiningInHouses)
                        .execute();
                resultContainer.setApiError((ApiError) response.body());
                resultContainer.setErrorCode(ResponseHelper.getInternalErrorCodeForQuota(response.code()));
                return resultContainer;
            case TaskId.QUOTA_BLOCK_SET_REDEFINING_OVERQUOTAS:
                final QuotasSetRedefiningRequest quotasSetRedefiningOvers =
                        GsonHolder.getGson().fromJson(params, QuotasSetRedefiningRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_QUOTA_SET_REDEFINING_OVERS);
                response = requestManager.getQuotaApi().setRedefiningOverQuotas(quotasSetRedefiningOvers)
                        .execute();
                resultContainer.setApiError((ApiError) response.body());
                resultContainer.setErrorCode(ResponseHelper.getInternalErrorCodeForQuota(response.code()));
                return resultContainer;
            // Two-factor activation goes through the auth API but still returns early with the
            // quota status mapping. It therefore does not share the mapping used by the other auth
            // tasks above.
            case TaskId.TWOFA:
                final TwoFactorAuthenticationRequest twoFactAuthRequest =
                        GsonHolder.getGson().fromJson(params, TwoFactorAuthenticationRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_TWO_FA);
                response = requestManager.getAuthApi().activate2FA(twoFactAuthRequest).execute();
                resultContainer.setApiError((ApiError) response.body());
                resultContainer.setErrorCode(ResponseHelper.getInternalErrorCodeForQuota(response.code()));
                return resultContainer;
            // Stamped with the request's start and end dates in the same way as the dashboard, and
            // the general mapping applies afterwards.
            case TaskId.BOOKING_DAILY_COUNT:
                final BookingDailyCountRequest bookingDailyCountRequest =
                        GsonHolder.getGson().fromJson(params, BookingDailyCountRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_BOOKING_DAILY_COUNT);
                response = requestManager.getBookingApi().bookingDailyCount(bookingDailyCountRequest).execute();
                BookingDailyCountResponse bookingDailyCountResponse = (BookingDailyCountResponse) response.body();
                if (bookingDailyCountResponse != null) {
                    bookingDailyCountResponse.setStartDate(bookingDailyCountRequest.getStartDate())
                            .setEndDate(bookingDailyCountRequest.getEndDate());
                }
                resultContainer.setBookingDailyCountResponse(bookingDailyCountResponse);
                break;
            case TaskId.BOOKING_REPORT_FOR_DATE:
                final BookingReportForDateRequest bookingReportForDateRequest =
                        GsonHolder.getGson().fromJson(params, BookingReportForDateRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_BOOKING_REPORT_FOR_DATE);
                response = requestManager.getBookingApi()
                        .bookingReportForDate(bookingReportForDateRequest).execute();
                BookingReportForDateResponse bookingReportForDateResponse =
                        (BookingReportForDateResponse) response.body();
                // The null check keeps a failed status, which has no body, from throwing, so the
                // mapped HTTP code applies. Tasks 18, 19 and 28 behave the same way.
                if (bookingReportForDateResponse != null) {
                    // This overwrites any process date the body was parsed with, so the stored
                    // result reflects the date that was requested.
                    bookingReportForDateResponse.setProcessDate(bookingReportForDateRequest.getProcessDate());
                }
                resultContainer.setBookingReportForDateResponse(bookingReportForDateResponse);
                break;
            case TaskId.BOOKING_DETAILS:
                final BookingRequest bookingRequest =
                        GsonHolder.getGson().fromJson(params, BookingRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_BOOKING);
                response = requestManager.getBookingApi().bookingDetails(bookingRequest).execute();
                BookingResponse bookingResponse = (BookingResponse) response.body();
                // The process date from the request is set on the nested booking when a body is
                // present.
                if (bookingResponse != null) {
                    // getBooking() is dereferenced with no check of its own. A body without a
                    // nested booking throws NullPointerException, and processException reports
                    // that as UNKNOWN_ERROR.
                    bookingResponse.getBooking().setProcessDate(bookingRequest.getProcessDate());
                }
                resultContainer.setBookingResponse(bookingResponse);
                break;
            case TaskId.BOOKING_REPORT_FOR_MASTER_BOOKING:
                final BookingReportForMasterBookingRequest bookingReportForMasterBookingRequest =
                        GsonHolder.getGson().fromJson(params, BookingReportForMasterBookingRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_BOOKING_REPORT_FOR_MASTER);
                response = requestManager.getBookingApi()
                        .bookingReportForMasterBooking(bookingReportForMasterBookingRequest).execute();
                final BookingReportForMasterBookingResponse reportForMasterBookingResponse =
                        (BookingReportForMasterBookingResponse) response.body();
                // Every master booking gets the request's process date. An empty list leaves
                // nothing to stamp, but a null list throws.
                if (reportForMasterBookingResponse != null) {
                    for (BookingDetails item : reportForMasterBookingResponse.getMasterBookings()) {
                        item.setProcessDate(bookingReportForMasterBookingRequest.getProcessDate());
                    }
                }
                resultContainer.setBookingReportForMasterBookingResponse(reportForMasterBookingResponse);
                break;
            // Uses the same request class and analytics event as the full master report. Its body
            // gets no process-date stamping and goes into its own short-report slot.
            case TaskId.BOOKING_SHORT_REPORT_FOR_MASTER_BOOKING:
                final BookingReportForMasterBookingRequest shortMasterReportBookingRequest =
                        GsonHolder.getGson().fromJson(params, BookingReportForMasterBookingRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_BOOKING_REPORT_FOR_MASTER);
                response = requestManager.getBookingApi()
                        .bookingShortReportForMasterBooking(shortMasterReportBookingRequest).execute();
                BookingShortReportForMasterBookingResponse shortReportForMasterBookingResponse =
                        (BookingShortReportForMasterBookingResponse) response.body();
                resultContainer.setBookingShortReportForMasterBookingResponse(shortReportForMasterBookingResponse);
                break;
            // The rate-plan list and detail tasks store their bodies unchanged and use the general
            // mapping.
            case TaskId.RATE_PLANS_LIST:
                final RatePlansRequest ratePlansRequest =
                        GsonHolder.getGson().fromJson(params, RatePlansRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_RATEPLAN_LIST);
                response = requestManager.getRatePlanApi().ratePlansList(ratePlansRequest).execute();
                resultContainer.setRatePlansResponse((RatePlansResponse) response.body());
                break;
            case TaskId.RATE_PLAN_DETAILS:
                final RatePlanDetailsRequest ratePlanDetailsRequest =
                        GsonHolder.getGson().fromJson(params, RatePlanDetailsRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_RATEPLAN_DETAILS);
                response = requestManager.getRatePlanApi().ratePlanDetails(ratePlanDetailsRequest).execute();
                resultContainer.setRatePlanDetailsResponse((RatePlanDetailsResponse) response.body());
                break;
            case TaskId.RATE_PLAN_DAILY_PRICES:
                final RatePlanDailyPricesRequest ratePlanDailyPricesRequest =
                        GsonHolder.getGson().fromJson(params, RatePlanDailyPricesRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_RATEPLAN_CALENDAR_PRICES);
                response = requestManager.getRatePlanApi().ratePlanDailyPrices(ratePlanDailyPricesRequest)
                        .execute();
                // This endpoint's body is a bare array, so it is cast to RatePlanRoomPrice[] and
                // then wrapped.
                RatePlanRoomPrice[] ratePlanRoomPrice = ((RatePlanRoomPrice[]) response.body());
                // The wrapper is created even when a failed status leaves the array null. So this
                // slot is never null for this task, and failure shows in the error code and the
                // wrapped array, not in the slot itself.
                resultContainer.setRatePlanDailyPricesResponse(new RatePlanDailyPricesResponse(ratePlanRoomPrice));
                break;
            // The stop-sell and daily-price writes store their bodies as ApiError. Unlike the
            // quota writes, they break to the shared tail and get the general mapping.
            case TaskId.RATE_PLAN_SET_CALENDAR_DAILY_STOP_SELL:
                final RatePlanSetCalendarDailyStopSellRequest setCalendarDailyStopSellRequest =
                        GsonHolder.getGson().fromJson(params, RatePlanSetCalendarDailyStopSellRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_RATEPLAN_SET_CALENDAR_STOPSELL);
                response = requestManager.getRatePlanApi()
                        .setCalendarDailyStopSell(setCalendarDailyStopSellRequest).execute();
                resultContainer.setApiError((ApiError) response.body());
                break;
            case TaskId.RATE_PLAN_SET_CALENDAR_DAILY_PRICES:
                final RatePlanSetCalendarDailyPricesRequest setCalendarDailyPricesRequest =
                        GsonHolder.getGson().fromJson(params, RatePlanSetCalendarDailyPricesRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_RATEPLAN_SET_CALENDAR_PRICES);
                response = requestManager.getRatePlanApi()
                        .setCalendarDailyPrices(setCalendarDailyPricesRequest).execute();
                resultContainer.setApiError((ApiError) response.body());
                break;
            // The notification-range calls come in three variants. The first two variants fill
            // separate old and new slots. The third variant and the single-notification lookup
            // share one notifications slot. Callers must read whichever slot matches the task id
            // they ran.
            case TaskId.ACTIVITY_LIST_OLD_NOTIFICATIONS_RANGE:
                final ActivityListOldNotificationsRangeRequest oldNotificationsRangeRequest =
                        GsonHolder.getGson().fromJson(params, ActivityListOldNotificationsRangeRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_AL_OLD_NOTIFICATIONS);
                response = requestManager.getActivityListApi()
                        .oldNotificationsRange(oldNotificationsRangeRequest).execute();
                resultContainer.setActivityListOldNotificationsResponse
                        ((ActivityListOldNotificationsRangeResponse) response.body());
                break;
            // Same shape as the old-notifications case. It uses its own request class and fills
            // the new-notifications slot.
            case TaskId.ACTIVITY_LIST_NEW_NOTIFICATIONS_RANGE:
                final ActivityListNewNotificationsRangeRequest newNotificationsRangeRequest =
                        GsonHolder.getGson().fromJson(params, ActivityListNewNotificationsRangeRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_AL_NEW_NOTIFICATIONS);
                response = requestManager.getActivityListApi()
                        .newNotificationsRange(newNotificationsRangeRequest).execute();
                resultContainer.setActivityListNewNotificationsResponse
                        ((ActivityListNewNotificationsRangeResponse) response.body());
                break;
            // The body lands in the same booking slot as the booking details task. A container
            // from either task looks the same to the caller.
            case TaskId.BOOKING_STRIPPED:
                final BookingStrippedBookingRequest bookingStrippedRequest =
                        GsonHolder.getGson().fromJson(params, BookingStrippedBookingRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_BOOKING_STRIPPED);
                response = requestManager.getBookingApi().bookingStripped(bookingStrippedRequest).execute();
                BookingResponse bookingStrippedResponse = (BookingResponse) response.body();
                // Same process-date stamping as task 18, and the result lands in the
                // same booking slot.
                if (bookingStrippedResponse != null) {
                    bookingStrippedResponse.getBooking().setProcessDate(bookingStrippedRequest.getProcessDate());
                }
                resultContainer.setBookingResponse(bookingStrippedResponse);
                break;
            // The booking and settlement daily report details differ only in endpoint and
            // analytics event. Both write the same daily-reports slot, so a single container holds
            // at most one of them.
            case TaskId.ACTIVITY_LIST_BOOKING_REPORT_DETAILS_REQUEST:
                final ActivityListDailyReportsDetailRequest activityListBookingDailyReportsDetailRequest =
                        GsonHolder.getGson().fromJson(params, ActivityListDailyReportsDetailRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_AL_BOOKINGS_REPORT);
                response = requestManager.getActivityListApi()
                        .bookingDailyReportsDetail(activityListBookingDailyReportsDetailRequest).execute();
                resultContainer.setActivityListDailyReportsDetailResponse
                        ((ActivityListDailyReportsDetailResponse) response.body());
                break;
            case TaskId.ACTIVITY_LIST_SETTLEMENTS_REPORT_DETAILS_REQUEST:
                final ActivityListDailyReportsDetailRequest activityListSettlementsDailyReportsDetailRequest =
                        GsonHolder.getGson().fromJson(params, ActivityListDailyReportsDetailRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_AL_SETTLEMENTS_REPORT);
                response = requestManager.getActivityListApi()
                        .settlementsDailyReportsDetail(activityListSettlementsDailyReportsDetailRequest).execute();
                resultContainer.setActivityListDailyReportsDetailResponse
                        ((ActivityListDailyReportsDetailResponse) response.body());
                break;
            // This cancellation goes through getBookingApi and stores an ApiError. The separate
            // cancel task further down uses getBookingApi2 and a typed response.
            case TaskId.BOOKING_CANCEL_REQUEST:
                final BookingCancelRequest bookingCancelRequest =
                        GsonHolder.getGson().fromJson(params, BookingCancelRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_BOOKING_CANCEL);
                response = requestManager.getBookingApi().bookingCancel(bookingCancelRequest).execute();
                resultContainer.setApiError((ApiError) response.body());
                break;
            // The create-booking tasks each fill their own slot, copy no request data onto the
            // body and use the general status mapping.
            case TaskId.CREATEBOOKING_GET_INVENTORY:
                final GetInventoryRequest getInventoryRequest =
                        GsonHolder.getGson().fromJson(params, GetInventoryRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_CREATEBOOKING_GET_INVENTORY);
                response = requestManager.getCreateBookingApi().getInventory(getInventoryRequest).execute();
                resultContainer.setCreateBookingGetInventoryResponse((GetInventoryResponse) response.body());
                break;
            case TaskId.CREATEBOOKING_GET_ROOM_TYPE_AVAILABILITY:
                final GetRoomTypeAvailabilityRequest getRoomTypeAvailabilityRequest =
                        GsonHolder.getGson().fromJson(params, GetRoomTypeAvailabilityRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_CREATEBOOKING_GET_ROOM_TYPE_AVAILABILITY);
                response = requestManager.getCreateBookingApi()
                        .getRoomTypeAvailability(getRoomTypeAvailabilityRequest).execute();
                resultContainer.setCreateBookingGetRoomTypeAvailabilityResponse((GetRoomTypeAvailabilityResponse) response.body());
                break;
            case TaskId.CREATEBOOKING_GET_PLACEMENT_RATES:
                final GetPlacementRatesRequest getPlacementRatesRequest =
                        GsonHolder.getGson().fromJson(params, GetPlacementRatesRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_CREATEBOOKING_GET_PLACEMENT_RATES);
                response = requestManager.getCreateBookingApi()
                        .getPlacementRates(getPlacementRatesRequest).execute();
                resultContainer.setCreateBookingPlacementRatesResponse((GetPlacementRatesResponse) response.body());
                break;
            case TaskId.CREATEBOOKING_GET_OPTION_RATES:
                final GetOptionRatesRequest getOptionRatesRequest =
                        GsonHolder.getGson().fromJson(params, GetOptionRatesRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_CREATEBOOKING_GET_OPTION_RATES);
                response = requestManager.getCreateBookingApi()
                        .getOptionRates(getOptionRatesRequest).execute();
                resultContainer.setCreateBookingOptionRatesResponse((GetOptionRatesResponse) response.body());
                break;
            // The reservation result goes into its own slot. It is not the edit-booking slot that
            // the second-API create task fills.
            case TaskId.CREATEBOOKING_CREATE_RESERVATION:
                final CreateReservationRequest createReservationRequest =
                        GsonHolder.getGson().fromJson(params, CreateReservationRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_CREATEBOOKING_CREATE_RESERVATION);
                response = requestManager.getCreateBookingApi()
                        .createReservation(createReservationRequest).execute();
                resultContainer.setCreateBookingCreateReservationResponse((CreateReservationResponse) response.body());
                break;
            // The push-token update has no typed body and stores ApiError, so only the status
            // mapping reports success.
            case TaskId.UPDATE_PUSH_TOKEN:
                final UpdatePushTokenRequest updatePushTokenRequest =
                        GsonHolder.getGson().fromJson(params, UpdatePushTokenRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_UPDATE_PUSH_TOKEN);
                response = requestManager.getSettingsApi().updatePushToken(updatePushTokenRequest).execute();
                resultContainer.setApiError((ApiError) response.body());
                break;
            case TaskId.GET_SETTINGS:
                final GetSettingsRequest getSettingsRequest =
                        GsonHolder.getGson().fromJson(params, GetSettingsRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_GET_SETTINGS);
                response = requestManager.getSettingsApi().getSettings(getSettingsRequest).execute();
                resultContainer.setGetSettingsResponse((GetSettingsResponse) response.body());
                break;
            // The update reuses the GetSettingsResponse type and slot. After an update, the
            // container holds settings in the same place as after a fetch.
            case TaskId.UPDATE_SETTINGS:
                final UpdateSettingsRequest updateSettingsRequest =
                        GsonHolder.getGson().fromJson(params, UpdateSettingsRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_UPDATE_SETTINGS);
                response = requestManager.getSettingsApi().updateSettings(updateSettingsRequest).execute();
                resultContainer.setGetSettingsResponse((GetSettingsResponse) response.body());
                break;
            // Search results are stored in the report-for-date type and slot. Unlike the
            // report-for-date task, no process date is stamped on them.
            case TaskId.BOOKING_SEARCH:
                final BookingSearchRequest searchRequest =
                        GsonHolder.getGson().fromJson(params, BookingSearchRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_BOOKING_SEARCH);
                response = requestManager.getBookingApi().bookingSearch(searchRequest).execute();
                resultContainer.setBookingReportForDateResponse((BookingReportForDateResponse) response.body());
                break;
            // Same slot and analytics event as the first old-notifications variant. It is built
            // from the shared ActivityListNotificationsRangeRequest class and calls
            // oldNotificationsRange2.
            case TaskId.ACTIVITY_LIST_OLD_NOTIFICATIONS_RANGE2:
                final ActivityListNotificationsRangeRequest oldNotificationsRangeRequest2 =
                        GsonHolder.getGson().fromJson(params, ActivityListNotificationsRangeRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_AL_OLD_NOTIFICATIONS);
                response = requestManager.getActivityListApi()
                        .oldNotificationsRange2(oldNotificationsRangeRequest2).execute();
                resultContainer.setActivityListOldNotificationsResponse
                        ((ActivityListOldNotificationsRangeResponse) response.body());
                break;
            // The new-notifications counterpart of the case above. It fills the new-notifications
            // slot.
            case TaskId.ACTIVITY_LIST_NEW_NOTIFICATIONS_RANGE2:
                final ActivityListNotificationsRangeRequest newNotificationsRangeRequest2 =
                        GsonHolder.getGson().fromJson(params, ActivityListNotificationsRangeRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_AL_NEW_NOTIFICATIONS);
                response = requestManager.getActivityListApi()
                        .newNotificationsRange2(newNotificationsRangeRequest2).execute();
                resultContainer.setActivityListNewNotificationsResponse
                        ((ActivityListNewNotificationsRangeResponse) response.body());
                break;
            // Uses the ActivityListDailyReportsDetailRequest2 class and the second endpoint. The
            // result goes into the same daily-reports slot as the first variant.
            case TaskId.ACTIVITY_LIST_BOOKING_REPORT_DETAILS_REQUEST2:
                final ActivityListDailyReportsDetailRequest2 activityListBookingDailyReportsDetailRequest2 =
                        GsonHolder.getGson().fromJson(params, ActivityListDailyReportsDetailRequest2.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_AL_BOOKINGS_REPORT);
                response = requestManager.getActivityListApi()
                        .bookingDailyReportsDetail2(activityListBookingDailyReportsDetailRequest2).execute();
                resultContainer.setActivityListDailyReportsDetailResponse
                        ((ActivityListDailyReportsDetailResponse) response.body());
                break;
            // The settlement version of the case above. It has the same request class, the same
            // slot and the settlements analytics event.
            case TaskId.ACTIVITY_LIST_SETTLEMENTS_REPORT_DETAILS_REQUEST2:
                final ActivityListDailyReportsDetailRequest2 activityListSettlementsDailyReportsDetailRequest2 =
                        GsonHolder.getGson().fromJson(params, ActivityListDailyReportsDetailRequest2.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_AL_SETTLEMENTS_REPORT);
                response = requestManager.getActivityListApi()
                        .settlementsDailyReportsDetail2(activityListSettlementsDailyReportsDetailRequest2).execute();
                resultContainer.setActivityListDailyReportsDetailResponse
                        ((ActivityListDailyReportsDetailResponse) response.body());
                break;
            // The third variant stores into the shared notifications slot as
            // ActivityListNotificationsRangeResponse3, whatever the direction.
            case TaskId.ACTIVITY_LIST_OLD_NOTIFICATIONS_RANGE3:
                final ActivityListNotificationsRangeRequest oldNotificationsRangeRequest3 =
                        GsonHolder.getGson().fromJson(params, ActivityListNotificationsRangeRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_AL_OLD_NOTIFICATIONS);
                response = requestManager.getActivityListApi()
                        .oldNotificationsRange3(oldNotificationsRangeRequest3).execute();
                resultContainer
                        .setActivityListNotificationsResponse((ActivityListNotificationsRangeResponse3)
                                response.body());
                break;
            // Writes to the same slot as the old-notifications third variant. The slot alone does
            // not say which direction was loaded.
            case TaskId.ACTIVITY_LIST_NEW_NOTIFICATIONS_RANGE3:
                final ActivityListNotificationsRangeRequest newNotificationsRangeRequest3 =
                        GsonHolder.getGson().fromJson(params, ActivityListNotificationsRangeRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_AL_NEW_NOTIFICATIONS);
                response = requestManager.getActivityListApi()
                        .newNotificationsRange3(newNotificationsRangeRequest3).execute();
                resultContainer
                        .setActivityListNotificationsResponse((ActivityListNotificationsRangeResponse3)
                                response.body());
                break;
            // Parses the range request class for a single-notification lookup. The body is stored
            // before the status is checked.
            case TaskId.ACTIVITY_LIST_GET_NOTIFICATION:
                final ActivityListNotificationsRangeRequest getNotificationRequest =
                        GsonHolder.getGson().fromJson(params, ActivityListNotificationsRangeRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_AL_GET_NOTIFICATION);
                response = requestManager.getActivityListApi().getNotification(getNotificationRequest).execute();
                resultContainer.setActivityListNotificationsResponse
                        ((ActivityListNotificationsRangeResponse3) response.body());
                // A 404 is the one status this branch handles itself. It becomes
                // NOTIFICATION_REMOVED and returns before the general mapping. Example: a 404
                // gives a null body, so the slot is set to null and the code is
                // NOTIFICATION_REMOVED. A 500 also gives a null body, but the branch breaks and
                // the code comes from getInternalErrorCode with 500.
                if (response.code() == 404) {
                    // The requested notification does not exist
                    resultContainer.setErrorCode(ErrorCode.NOTIFICATION_REMOVED);
                    return resultContainer;
                }
                break;
            // The front-desk and find-reservations tasks use the reservations API, fill their own
            // slots and use the general mapping.
            case TaskId.FRONT_DESK:
                final FrontDeskRequest frontDeskRequest =
                        GsonHolder.getGson().fromJson(params, FrontDeskRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_FRONT_DESK);
                response = requestManager.getReservationsApi().frontDesk(frontDeskRequest).execute();
                resultContainer.setFrontDeskResponse((FrontDeskResponse) response.body());
                break;
            case TaskId.FIND_RESERVATIONS:
                final FindReservationsRequest findReservationsRequest =
                        GsonHolder.getGson().fromJson(params, FindReservationsRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_FIND_RESERVATIONS);
                response = requestManager.getReservationsApi().findReservations(findReservationsRequest).execute();
                resultContainer.setFindReservationsResponse((FindReservationsResponse) response.body());
                break;
            // Creating a booking through the second booking API fills the same
            // EditBookingResponse2 slot as an edit. The slot alone does not say which operation
            // produced it.
            case TaskId.BOOKING_CREATE:
                final CreateBookingRequest createBookingRequest =
                        GsonHolder.getGson().fromJson(params, CreateBookingRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_CREATEBOOKING);
                response = requestManager.getBookingApi2().createBooking(createBookingRequest).execute();
                resultContainer.setEditBookingResponse((EditBookingResponse2) response.body());
                break;
            case TaskId.BOOKING_GET:
                final GetBookingRequest getBookingRequest =
                        GsonHolder.getGson().fromJson(params, GetBookingRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_GETBOOKING);
                response = requestManager.getBookingApi2().getBooking(getBookingRequest).execute();
                resultContainer.setGetBookingResponse((GetBookingResponse2) response.body());
                break;
            case TaskId.BOOKING_EDIT:
                final EditBookingRequest editBookingRequest =
                        GsonHolder.getGson().fromJson(params, EditBookingRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_EDITBOOKING);
                response = requestManager.getBookingApi2().editBooking(editBookingRequest).execute();
                resultContainer.setEditBookingResponse((EditBookingResponse2) response.body());
                break;
            // Processing changes and saving each have their own typed slot. Both use the general
            // mapping.
            case TaskId.BOOKING_PROCESSCHANGES:
                final ProcessBookingChangesRequest processBookingChangesRequest =
                        GsonHolder.getGson().fromJson(params, ProcessBookingChangesRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_PROCESSCHANGESBOOKING);
                response = requestManager.getBookingApi2().bookingProcessChanges(processBookingChangesRequest).execute();
                resultContainer.setProcessBookingChangesResponse((ProcessBookingChangesResponse2) response.body());
                break;
            case TaskId.BOOKING_SAVE:
                final SaveBookingRequest saveBookingRequest =
                        GsonHolder.getGson().fromJson(params, SaveBookingRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_SAVEBOOKING);
                response = requestManager.getBookingApi2().saveBooking(saveBookingRequest).execute();
                resultContainer.setSaveBookingResponse((SaveBookingResponse2) response.body());
                break;
            // Check-in and check-out parse the same RoomStayDateTimeRequest class. Each has its
            // own endpoint, analytics event and response slot.
            case TaskId.ROOMSTAY_CHECKIN:
                final RoomStayDateTimeRequest roomStayDateTimeRequest =
                        GsonHolder.getGson().fromJson(params, RoomStayDateTimeRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_CHECKINBOOKING);
                response = requestManager.getBookingApi2().checkinRoomStay(roomStayDateTimeRequest).execute();
                resultContainer.setCheckinDateTimeResponse((SetCheckinDateTimeResponse2) response.body());
                break;
            case TaskId.ROOMSTAY_CHECKOUT:
                final RoomStayDateTimeRequest roomStayDateTimeRequestCheckout =
                        GsonHolder.getGson().fromJson(params, RoomStayDateTimeRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_CHECKOUTBOOKING);
                response = requestManager.getBookingApi2().checkoutRoomStay(roomStayDateTimeRequestCheckout).execute();
                resultContainer.setCheckoutDateTimeResponse((SetCheckoutDateTimeResponse2) response.body());
                break;
            // Cancelling a whole booking and cancelling a single room stay parse the same request
            // class, send the same analytics event and fill the same slot. Only the endpoint
            // differs.
            case TaskId.BOOKING_CANCEL:
                final CancelRoomStayRequest cancelRoomStayRequest =
                        GsonHolder.getGson().fromJson(params, CancelRoomStayRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_CANCELBOOKING);
                response = requestManager.getBookingApi2().cancelBooking(cancelRoomStayRequest).execute();
                resultContainer.setCancelRoomStayResponse((CancelRoomStayResponse2) response.body());
                break;
            case TaskId.ROOMSTAY_CANCEL:
                final CancelRoomStayRequest cancelRoomStayRequest2 =
                        GsonHolder.getGson().fromJson(params, CancelRoomStayRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_CANCELBOOKING);
                response = requestManager.getBookingApi2().cancelRoomStay(cancelRoomStayRequest2).execute();
                resultContainer.setCancelRoomStayResponse((CancelRoomStayResponse2) response.body());
                break;
            // The deferred-payment setting is the last typed case. Its body goes into its own slot
            // and the shared tail maps the status.
            case TaskId.BOOKING_SET_DEFERRED_PAYMENT:
                final SetDeferredPaymentRequest setDeferredPaymentRequest =
                        GsonHolder.getGson().fromJson(params, SetDeferredPaymentRequest.class);
                AppDelegate.get().gaEvent(AppDelegate.EVENT_SETDEFERREDPAYMENT);
                response = requestManager.getBookingApi2().setDeferredPayment(setDeferredPaymentRequest).execute();
                resultContainer.setDeferredPaymentResponse((SetDeferredPaymentResponse2) response.body());
                break;
            default:
                break;
        }

        // The shared tail for every case that breaks. The HTTP status alone picks the internal
        // code, whether or not a body was stored. The quota mapping and the notification 404 are
        // handled before this point and never reach it.
        resultContainer.setErrorCode(ResponseHelper.getInternalErrorCode(response.code()));
        return resultContainer;
    }

    /**
     * Classifies a failure in a fixed order: connectivity first, then exception type. Rechecking
     * connectivity here means a call that failed because the network dropped mid-request is
     * reported as INTERNET_CONNECTION_ERROR, whatever exception it threw. The params argument
     * plays no part in choosing the code.
     */
    @NonNull
    private ResultContainer processException(@NonNull final String params, @NonNull final Exception exception) {
        final ResultContainer result = new ResultContainer();
        int errorCode;
        if (!InternetConnectionManager.isConnected(getContext())) {
            errorCode = ErrorCode.INTERNET_CONNECTION_ERROR;
        } else {
            // Within IOException, SSLException must be tested before the generic branch because it
            // is itself an IOException. Example while connected: an SSLHandshakeException is an
            // SSLException and becomes SECURED_CONNECTION_ERROR. A ConnectException or
            // UnknownHostException is a plain IOException and becomes SERVICE_UNAVAILABLE.
            if (exception instanceof IOException) {
                // Timeouts and other I/O failures end with the same code. The separate branch does
                // not change the result.
                if (exception instanceof SocketTimeoutException) {
                    errorCode = ErrorCode.SERVICE_UNAVAILABLE;
                } else if (exception instanceof SSLException) {
                    errorCode = ErrorCode.SECURED_CONNECTION_ERROR;
                } else {
                    errorCode = ErrorCode.SERVICE_UNAVAILABLE;
                }
            } else if (exception instanceof JSONException || exception instanceof JsonParseException) {
                errorCode = ErrorCode.PARSER_ERROR;
            } else {
                // Everything else ends here, including NullPointerException and ClassCastException
                // raised inside the switch.
                errorCode = ErrorCode.UNKNOWN_ERROR;
            }
        }
        // The exception is logged whatever the classification. Nothing but the error code is set
        // on the returned container.
        Logger.print(exception);
        result.setErrorCode(errorCode);
        return result;
    }
}
