/*
 * Integer constants 0, 1 and 2 for check-in, check-out and residence filters; @IntDef with SOURCE
 * retention is a lint-only check, not a runtime type.
 */
package ru.ralnolio.hotelier.content.model.booking.request;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
        BookingFilterType2.FilterCheckIn,
        BookingFilterType2.FilterCheckOut,
        BookingFilterType2.FilterResidence})
public @interface BookingFilterType2 {
    int FilterCheckIn = 0;
    int FilterCheckOut = 1;
    int FilterResidence = 2;
}
