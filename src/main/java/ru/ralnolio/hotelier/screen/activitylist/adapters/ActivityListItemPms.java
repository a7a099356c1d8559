/*
 * PMS-availability row pairing the generic notification with its availability part and exposing
 * that part's int status.
 */
package ru.ralnolio.hotelier.screen.activitylist.adapters;

import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListNotification3;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListPmsAvailabilityNotification3;

public class ActivityListItemPms extends ActivityListItemBase {

    private ActivityListNotification3 notification;

    private ActivityListPmsAvailabilityNotification3 pmsNotification;

    public ActivityListItemPms(ActivityListNotification3 notification, ActivityListPmsAvailabilityNotification3 pmsNotification) {
        this.notification = notification;
        this.pmsNotification = pmsNotification;
    }

    public ActivityListNotification3 getNotification() {
        return notification;
    }

    /**
     * Read through on each call rather than copied, so a null pmsNotification throws here.
     */
    public int getStatus() {
        return pmsNotification.getStatus();
    }

    @Override
    public int getItemType() {
        return ActivityListItemType.ActivityListItemPms;
    }

}
