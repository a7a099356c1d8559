/*
 * Declares the booking-creator endpoints as a Retrofit service. Each is a POST from the host root
 * that serialises its one argument as the body and parses the reply into a matching response
 * class. Nothing here ties the calls together or enforces an order, so any sequencing of the
 * inventory, rate and availability lookups before createReservation is left to the callers.
 */
package ru.ralnolio.hotelier.core.network.service;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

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

public interface CreateBookingApi {
    @POST("/booking-creator/get-inventory")
    Call<GetInventoryResponse> getInventory(@Body @NonNull GetInventoryRequest getInventoryRequest);

    @POST("/booking-creator/get-option-rates")
    Call<GetOptionRatesResponse> getOptionRates(@Body @NonNull GetOptionRatesRequest getOptionRatesRequest);

    @POST("/booking-creator/get-placement-rates")
    Call<GetPlacementRatesResponse> getPlacementRates(
            @Body @NonNull GetPlacementRatesRequest getPlacementRatesRequest);

    @POST("/booking-creator/get-room-type-availability")
    Call<GetRoomTypeAvailabilityResponse> getRoomTypeAvailability(
            @Body @NonNull GetRoomTypeAvailabilityRequest getRoomTypeAvailabilityRequest);

    /**
     * Like every method here, the returned Call sends nothing until execute() or enqueue() runs
     * it. A Call can run only once, so a retry must use clone().
     */
    @POST("/booking-creator/create-reservation")
    Call<CreateReservationResponse> createReservation(
            @Body @NonNull CreateReservationRequest createReservationRequest);
}
