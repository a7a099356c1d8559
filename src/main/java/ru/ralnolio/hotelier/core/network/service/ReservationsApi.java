/*
 * Declares two Retrofit POST endpoints under /reservations, front-desk and find-reservations. Each
 * sends its one argument as the body and parses the reply into its own response class, and each
 * returned Call sends nothing until it is executed or enqueued.
 */
package ru.ralnolio.hotelier.core.network.service;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import ru.ralnolio.hotelier.content.model.reservations.request.FindReservationsRequest;
import ru.ralnolio.hotelier.content.model.reservations.request.FrontDeskRequest;
import ru.ralnolio.hotelier.content.model.reservations.response.FindReservationsResponse;
import ru.ralnolio.hotelier.content.model.reservations.response.FrontDeskResponse;

public interface ReservationsApi {
    @POST("/reservations/front-desk")
    Call<FrontDeskResponse> frontDesk(@Body @NonNull FrontDeskRequest frontDeskRequest);

    @POST("/reservations/find-reservations")
    Call<FindReservationsResponse> findReservations(@Body @NonNull FindReservationsRequest findReservationsRequest);
}
