/*
 * Source-only int constants for the two report feeds, bookings (0) and settlements (1); @IntDef
 * lets lint flag an annotated int holding neither value.
 */
package ru.ralnolio.hotelier.screen.activitylist.adapters;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        ActivityListBookingReportType.ReportFeedTypeBookings,
        ActivityListBookingReportType.ReportFeedTypeSettlements
})
@Retention(RetentionPolicy.SOURCE)
public @interface ActivityListBookingReportType {

    int ReportFeedTypeBookings = 0;

    int ReportFeedTypeSettlements = 1;

}
