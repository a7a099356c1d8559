/*
 * Declares role names as String constants, grouped by area with full-access and read-only
 * variants. Source retention keeps annotations of this type out of class files.
 */
package ru.ralnolio.hotelier.content.model.authorization.response;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UserRoles {
    /**
     * Each value is a lower-case hyphenated string; booking creator has only a full-access
     * variant.
     */
    String BookingReportFullAccess = "booking-report-full-access";
    String BookingReportReadOnly = "booking-report-read-only";
    String RoomTypeQuotaFullAccess = "room-type-quota-full-access";
    String RoomTypeQuotaReadOnly = "room-type-quota-read-only";
    String BookingCreatorFullAccess = "booking-creator-full-access";
    String RatePlanFullAccess="rate-plan-full-access";
    String RatePlanReadOnly="rate-plan-read-only";
}
