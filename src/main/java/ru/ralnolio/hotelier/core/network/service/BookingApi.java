/*
 * Declares booking lookup, search, cancel and report endpoints as a Retrofit service, each a POST
 * from the host root that serialises its single argument as the body. bookingReportForDate and
 * bookingSearch take different request classes but parse into the same response class, so one
 * result handler can serve both. The two master-booking methods post the same request class to the
 * same path and differ only in the class the reply is parsed into.
 */
package ru.ralnolio.hotelier.core.network.service;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import ru.ralnolio.hotelier.content.model.booking.request.BookingCancelRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingDailyCountRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingReportForDateRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingReportForMasterBookingRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingSearchRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingStrippedBookingRequest;
import ru.ralnolio.hotelier.content.model.booking.response.BookingDailyCountResponse;
import ru.ralnolio.hotelier.content.model.booking.response.BookingReportForDateResponse;
import ru.ralnolio.hotelier.content.model.booking.response.BookingReportForMasterBookingResponse;
import ru.ralnolio.hotelier.content.model.booking.response.BookingResponse;
import ru.ralnolio.hotelier.content.model.booking.response.BookingShortReportForMasterBookingResponse;
import ru.ralnolio.hotelier.core.network.ApiError;

public interface BookingApi {
    /**
     * bookingDetails and bookingStripped share the response class BookingResponse but take
     * different request classes.
     */
    @POST("/booking")
    Call<BookingResponse> bookingDetails(@Body @NonNull BookingRequest bookingRequest);

    @POST("/booking/stripped-booking")
    Call<BookingResponse> bookingStripped(@Body @NonNull BookingStrippedBookingRequest bookingStrippedBookingRequest);

    /**
     * The reply is parsed into ApiError; on a non-2xx status body() is null and the payload sits
     * in errorBody().
     */
    @POST("/booking/cancel-booking")
    Call<ApiError> bookingCancel(@Body @NonNull BookingCancelRequest bookingCancelRequest);

    @POST("/booking/daily-count")
    Call<BookingDailyCountResponse> bookingDailyCount(@Body @NonNull BookingDailyCountRequest bookingDailyCountRequest);

    @POST("/booking/report-for-date")
    Call<BookingReportForDateResponse> bookingReportForDate(
            @Body @NonNull BookingReportForDateRequest bookingReportForDateRequest);

    @POST("/booking/search")
    Call<BookingReportForDateResponse> bookingSearch(@Body @NonNull BookingSearchRequest bookingSearchRequest);

    @POST("/booking/report-for-master-booking")
    Call<BookingReportForMasterBookingResponse> bookingReportForMasterBooking(
            @Body @NonNull BookingReportForMasterBookingRequest bookingReportForMasterBookingRequest);

    /**
     * The server sees exactly the same call as bookingReportForMasterBooking, so the only
     * difference is which class the converter builds from the reply.
     */
    @POST("/booking/report-for-master-booking")
    Call<BookingShortReportForMasterBookingResponse> bookingShortReportForMasterBooking(
            @Body @NonNull BookingReportForMasterBookingRequest bookingReportForMasterBookingRequest);

}
