/*
 * Source-retained int constants 0 to 4 for bed kinds, checked by lint through IntDef; the price
 * presenter compares a kind mapped by RatePlanHelper with the child band bed value.
 */
package ru.ralnolio.hotelier.mvp.rateplans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({RatePlanBedType.RatePlanBedKindAdultBed,
        RatePlanBedType.RatePlanBedKindAdultExtraBed,
        RatePlanBedType.RatePlanBedKindChildBandBed,
        RatePlanBedType.RatePlanBedKindChildBandExtraBed,
        RatePlanBedType.RatePlanBedKindChildBandWithoutBed})
@Retention(RetentionPolicy.SOURCE)
public @interface RatePlanBedType {
    int RatePlanBedKindAdultBed = 0;
    int RatePlanBedKindAdultExtraBed = 1;
    int RatePlanBedKindChildBandBed = 2;
    int RatePlanBedKindChildBandExtraBed = 3;
    int RatePlanBedKindChildBandWithoutBed = 4;
}
