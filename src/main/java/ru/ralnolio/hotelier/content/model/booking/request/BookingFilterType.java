/*
 * Lists the accepted date-filter keys as string constants. With SOURCE retention the @StringDef
 * only lets lint check annotated String parameters and leaves nothing in the compiled class, so at
 * runtime these are plain strings such as "arrival_date".
 */
package ru.ralnolio.hotelier.content.model.booking.request;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({
        BookingFilterType.FilterArrivalDate,
        BookingFilterType.FilterDepartureDate,
        BookingFilterType.FilterResidenceDate,
        BookingFilterType.FilterBookingDate,
        BookingFilterType.FilterModificationDate,
        BookingFilterType.FilterCancellationDate})
public @interface BookingFilterType {
    String FilterArrivalDate = "arrival_date";
    String FilterDepartureDate = "departure_date";
    String FilterResidenceDate = "residence_date";
    String FilterBookingDate = "booking_date";
    String FilterModificationDate = "modification_date";
    String FilterCancellationDate = "cancellation_date";
}
