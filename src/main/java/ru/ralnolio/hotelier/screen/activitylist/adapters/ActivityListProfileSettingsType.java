/*
 * Source-only int constants for profile notification settings. Apart from ProfileSettingsNone (0),
 * each value is a distinct power of two, from 1 up to 1024, so several settings pack into one int
 * by bitwise OR and are tested by AND. For example, created (1) OR bookings report (16) gives 17,
 * and 17 AND 16 is non-zero. The declaration order does not follow the numeric order: the two 2FA
 * values, 1024 and 512, are listed first but are the highest bits. A new constant must take an
 * unused power of two to keep combinations unambiguous.
 */
package ru.ralnolio.hotelier.screen.activitylist.adapters;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        ActivityListProfileSettingsType.ProfileSettingsNone,
        ActivityListProfileSettingsType.ProfileSettings2FaNotificationCode,
        ActivityListProfileSettingsType.ProfileSettings2FaNotificationActivate,
        ActivityListProfileSettingsType.ProfileSettingsBookingCreatedNotification,
        ActivityListProfileSettingsType.ProfileSettingsBookingModifiedNotification,
        ActivityListProfileSettingsType.ProfileSettingsBookingCanceledNotification,
        ActivityListProfileSettingsType.ProfileSettingsBookingRestoredNotification,
        ActivityListProfileSettingsType.ProfileSettingsBookingsReportNotification,
        ActivityListProfileSettingsType.ProfileSettingsSettlementsReportNotification,
        ActivityListProfileSettingsType.ProfileSettingsBookingsImportNotification,
        ActivityListProfileSettingsType.ProfileSettingsPmsAvailabilityStatusNotification,
        ActivityListProfileSettingsType.ProfileSettingsOpportunityCenterMessageNotification
})
@Retention(RetentionPolicy.SOURCE)
public @interface ActivityListProfileSettingsType {

    int ProfileSettingsNone = 0;

    int ProfileSettings2FaNotificationCode = 1024;

    int ProfileSettings2FaNotificationActivate = 512;

    int ProfileSettingsBookingCreatedNotification = 1;

    int ProfileSettingsBookingModifiedNotification = 2;

    int ProfileSettingsBookingCanceledNotification = 4;

    int ProfileSettingsBookingRestoredNotification = 8;

    int ProfileSettingsBookingsReportNotification = 16;

    int ProfileSettingsSettlementsReportNotification = 32;

    int ProfileSettingsBookingsImportNotification = 64;

    int ProfileSettingsPmsAvailabilityStatusNotification = 128;

    int ProfileSettingsOpportunityCenterMessageNotification = 256;

}
