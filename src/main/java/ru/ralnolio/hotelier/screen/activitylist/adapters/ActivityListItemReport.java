/*
 * Report row of the activity list, pairing the generic notification with its report part; dates
 * and booking count come from the report part, while the booking-report test uses the generic
 * notification's kind.
 */
package ru.ralnolio.hotelier.screen.activitylist.adapters;

import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListNotification3;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListReportNotification3;

public class ActivityListItemReport extends ActivityListItemBase {

    private ActivityListNotification3 notification;

    private ActivityListReportNotification3 reportNotification;

    public ActivityListItemReport(ActivityListNotification3 notification, ActivityListReportNotification3 reportNotification) {
        this.notification = notification;
        this.reportNotification = reportNotification;
    }

    public ActivityListNotification3 getNotification() {
        return notification;
    }

    /**
     * Dates are passed on as the raw strings the report part holds, without parsing.
     */
    public String getStartDate() {
        return reportNotification.getStartDate();
    }

    public String getEndDate() {
        return reportNotification.getEndDate();
    }

    /**
     * True just when the notification kind is exactly 16; every other kind gives false.
     */
    public boolean isBookingReport() {
        return notification.getNotificationKind() == 16;
    }

    public int getBookingCount() {
        return reportNotification.getBookingCount();
    }

    @Override
    public int getItemType() {
        return ActivityListItemType.ActivityListItemReport;
    }

}
