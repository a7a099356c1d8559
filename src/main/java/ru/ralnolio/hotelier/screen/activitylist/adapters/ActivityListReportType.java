/*
 * Source-only int constants naming the report feed kind: 0 for bookings and 1 for settlements. The
 * annotation itself is dropped after compiling.
 */
package ru.ralnolio.hotelier.screen.activitylist.adapters;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ActivityListReportType {
    /**
     * Отчет о бронировании
     */
    int ReportFeedTypeBookings = 0;

    /**
     * Отчет о расчетах
     */
    int ReportFeedTypeSettlements = 1;
}
