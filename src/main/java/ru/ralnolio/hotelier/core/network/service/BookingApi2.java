/*
 * Declares the reservation endpoints under /reservations as a Retrofit service, covering fetching,
 * saving, creating, editing and cancelling bookings, cancelling room stays, check-in and
 * check-out, change processing and deferred payment. Each method returns a Call that POSTs its
 * argument as the body from the host root once executed or enqueued. Several pairs share request
 * or response classes, so code written around one member of a pair can serve the other.
 */
package ru.ralnolio.hotelier.core.network.service;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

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

public interface BookingApi2 {
    @POST("/reservations/booking-get")
    Call<GetBookingResponse2> getBooking(@Body @NonNull GetBookingRequest getBookingRequest);

    @POST("/reservations/booking-save")
    Call<SaveBookingResponse2> saveBooking(@Body @NonNull SaveBookingRequest getBookingRequest);

    /**
     * cancelBooking and cancelRoomStay take the same request class and parse into the same
     * response class, differing only in path. The compiler therefore cannot tell a request meant
     * for one from a request meant for the other.
     */
    @POST("/reservations/booking-cancel")
    Call<CancelRoomStayResponse2> cancelBooking(
            @Body @NonNull CancelRoomStayRequest cancelRoomStayRequest);

    @POST("/reservations/room-stay-cancel")
    Call<CancelRoomStayResponse2> cancelRoomStay(
            @Body @NonNull CancelRoomStayRequest cancelRoomStayRequest);

    /**
     * editBooking and createBooking both parse into EditBookingResponse2, so one reply handler can
     * serve both, while their request classes differ.
     */
    @POST("/reservations/booking-edit")
    Call<EditBookingResponse2> editBooking(@Body @NonNull EditBookingRequest getBookingRequest);

    @POST("/reservations/booking-new")
    Call<EditBookingResponse2> createBooking(@Body @NonNull CreateBookingRequest createBookingRequest);

    @POST("/reservations/booking-process-changes")
    Call<ProcessBookingChangesResponse2> bookingProcessChanges(
            @Body @NonNull ProcessBookingChangesRequest request);

    /**
     * Check-in and check-out both send RoomStayDateTimeRequest but differ in path and in the
     * response class they parse into.
     */
    @POST("/reservations/room-stay-check-in")
    Call<SetCheckinDateTimeResponse2> checkinRoomStay(@Body @NonNull RoomStayDateTimeRequest request);

    @POST("/reservations/room-stay-check-out")
    Call<SetCheckoutDateTimeResponse2> checkoutRoomStay(@Body @NonNull RoomStayDateTimeRequest request);

    @POST("/reservations/booking-set-deferred-payment")
    Call<SetDeferredPaymentResponse2> setDeferredPayment(
            @Body @NonNull SetDeferredPaymentRequest setDeferredPaymentRequest);
}
