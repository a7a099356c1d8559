/*
 * Int codes 0 to 4 for adult and child bed placements, with a source-retained @IntDef so lint
 * checks ints passed where this annotation is used.
 */
package ru.ralnolio.hotelier.screen.createbooking.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        CreateBookingBedType.AdultBed,
        CreateBookingBedType.AdultExtraBed,
        CreateBookingBedType.ChildBandBed,
        CreateBookingBedType.ChildBandExtraBed,
        CreateBookingBedType.ChildBandWithoutBed
})
@Retention(RetentionPolicy.SOURCE)
public @interface CreateBookingBedType {
    int AdultBed = 0;
    int AdultExtraBed = 1;
    int ChildBandBed = 2;
    int ChildBandExtraBed = 3;
    int ChildBandWithoutBed = 4;
}
