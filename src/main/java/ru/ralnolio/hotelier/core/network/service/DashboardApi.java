/*
 * Declares one Retrofit POST to /booking/daily-count, the same path as
 * BookingApi.bookingDailyCount but with its own request and response classes.
 */
package ru.ralnolio.hotelier.core.network.service;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import ru.ralnolio.hotelier.content.model.dashboard.request.DashboardRequest;
import ru.ralnolio.hotelier.content.model.dashboard.response.DashboardResponse;

public interface DashboardApi {
    @POST("/booking/daily-count")
    Call<DashboardResponse> dashboard(
            @Body @NonNull DashboardRequest dashboardRequest);
}
