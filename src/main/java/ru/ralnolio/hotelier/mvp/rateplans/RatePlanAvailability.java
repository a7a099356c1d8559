/*
 * Source-retained int constants 0 to 3 for rate plan availability types; the IntDef lets lint
 * check that ints annotated with it take only these four values.
 */
package ru.ralnolio.hotelier.mvp.rateplans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({RatePlanAvailability.RatePlanAvailabilityTypeForCustomers,
        RatePlanAvailability.RatePlanAvailabilityTypeForCustomersAndAgents,
        RatePlanAvailability.RatePlanAvailabilityTypeForAgents,
        RatePlanAvailability.RatePlanAvailabilityTypeNetPrices})
@Retention(RetentionPolicy.SOURCE)
public @interface RatePlanAvailability {
    int RatePlanAvailabilityTypeForCustomers = 0;
    int RatePlanAvailabilityTypeForCustomersAndAgents = 1;
    int RatePlanAvailabilityTypeForAgents = 2;
    int RatePlanAvailabilityTypeNetPrices = 3;
}
