/*
 * Message row of the activity list wrapping the generic notification and its opportunity-center
 * part. The four text getters read straight through to that part on each call, nothing is cached
 * or derived here, so each returns exactly what the part holds, null included, and a null part
 * throws on the first getter call rather than in the constructor.
 */
package ru.ralnolio.hotelier.screen.activitylist.adapters;

import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListNotification3;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListOpportunityCenterNotification3;

public class ActivityListItemMessage extends ActivityListItemBase {

    private ActivityListNotification3 notification;

    private ActivityListOpportunityCenterNotification3 messageNotification;

    public ActivityListItemMessage(ActivityListNotification3 notification, ActivityListOpportunityCenterNotification3 messageNotification) {
        this.notification = notification;
        this.messageNotification = messageNotification;
    }

    public ActivityListNotification3 getNotification() {
        return notification;
    }

    public String getShortDescription() {
        return messageNotification.getShortDescription();
    }

    public String getShortTitle() {
        return messageNotification.getShortTitle();
    }

    public String getDescription() {
        return messageNotification.getDescription();
    }

    public String getTitle() {
        return messageNotification.getTitle();
    }

    @Override
    public int getItemType() {
        return ActivityListItemType.ActivityListItemMessage;
    }

}
