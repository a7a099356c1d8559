/*
 * Source-only int codes 0 to 4 naming the five row kinds of the activity list; each row class
 * returns one from getItemType, and @IntDef lets lint check ints annotated with this type.
 */
package ru.ralnolio.hotelier.screen.activitylist.adapters;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        ActivityListItemType.ActivityListItemHeader,
        ActivityListItemType.ActivityListItemBooking,
        ActivityListItemType.ActivityListItemReport,
        ActivityListItemType.ActivityListItemPms,
        ActivityListItemType.ActivityListItemMessage
})
@Retention(RetentionPolicy.SOURCE)
public @interface ActivityListItemType {

    int ActivityListItemHeader = 0;

    int ActivityListItemBooking = 1;

    int ActivityListItemReport = 2;

    int ActivityListItemPms = 3;

    int ActivityListItemMessage = 4;

}
