package ru.ralnolio.hotelier.mvp.rateplans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept in source only, as a compile-time marker over the int kind constants 0–7.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RatePlanType {
    int RatePlanKindSpecialOffer = 0;
    int RatePlanKindRestriction = 1;
    int RatePlanKindDailyRatePlan = 2;
    int RatePlanKindSmartRateContainer = 3;
    int RatePlanKindRateMixContainer = 4;
    int RatePlanKindSanatorium = 5;
    int RatePlanKindSharedAccommodation = 6;
    int RatePlanKindSanatoriumSharedAccommodation = 7;
}
