/*
 * Integer codes for the four feed item kinds that the list presenter matches against; the
 * annotation has source retention only.
 */
package ru.ralnolio.hotelier.mvp.activitylist;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ActivityListNotificationType {
    int FeedTypeBooking = 0;
    int FeedTypeReport = 1;
    int FeedTypePms = 2;
    int FeedTypeMessage = 3;
}
