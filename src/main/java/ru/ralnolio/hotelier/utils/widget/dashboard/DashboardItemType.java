/*
 * Integer constants for the six dashboard tiles. The source-retained IntDef lets lint check that
 * any int passed where this annotation is used is one of them, with no runtime cost.
 */
package ru.ralnolio.hotelier.utils.widget.dashboard;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
        DashboardItemType.ACTIVE,
        DashboardItemType.OCCUPIED_ALL,
        DashboardItemType.ARRIVALS,
        DashboardItemType.DEPARTURES,
        DashboardItemType.ONE_DAY,
        DashboardItemType.CANCELED
})
public @interface DashboardItemType {

    int OCCUPIED_ALL = 0;

    int ONE_DAY = 1;

    int ARRIVALS = 2;

    int DEPARTURES = 3;

    int ACTIVE = 4;

    int CANCELED = 5;
}
