/*
 * Declares the rate-plan endpoints as a Retrofit service, covering listing plans, reading details
 * and season daily prices, and setting calendar daily prices or stop-sell. Each method POSTs its
 * single argument as the body from the host root.
 */
package ru.ralnolio.hotelier.core.network.service;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanDailyPricesRequest;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanDetailsRequest;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanSetCalendarDailyPricesRequest;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanSetCalendarDailyStopSellRequest;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlansRequest;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDetailsResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanRoomPrice;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlansResponse;
import ru.ralnolio.hotelier.core.network.ApiError;

public interface RatePlanApi {
    @POST("/rate-plan/rate-plans")
    Call<RatePlansResponse> ratePlansList(@Body @NonNull RatePlansRequest ratePlansRequest);

    @POST("/rate-plan/details")
    Call<RatePlanDetailsResponse> ratePlanDetails(@Body @NonNull RatePlanDetailsRequest ratePlanDetailsRequest);

    /**
     * The reply is parsed into a RatePlanRoomPrice array, so the converter expects a top-level
     * array in the body rather than a wrapping object.
     */
    @POST("/rate-plan/season-calendar-daily-prices")
    Call<RatePlanRoomPrice[]> ratePlanDailyPrices(
            @Body @NonNull RatePlanDailyPricesRequest ratePlanDailyPricesRequest);

    /**
     * Both calendar setters parse their reply into ApiError; on a non-2xx status body() is null
     * and errorBody() carries the payload.
     */
    @POST("/rate-plan/set-calendar-daily-prices")
    Call<ApiError> setCalendarDailyPrices(
            @Body @NonNull RatePlanSetCalendarDailyPricesRequest ratePlanSetCalendarDailyPricesRequest);

    @POST("/rate-plan/set-calendar-daily-stop-sell")
    Call<ApiError> setCalendarDailyStopSell(
            @Body @NonNull RatePlanSetCalendarDailyStopSellRequest ratePlanSetCalendarDailyStopSellRequest);
}
