/*
 * Source-retained int constants that identify menu entries, from UNKNOWN at -1 and HEADER at 0
 * through 1 to 11; annotated ints stay plain ints at runtime.
 */
package ru.ralnolio.hotelier.content.model.ui.menu;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
        MenuId.UNKNOWN,
        MenuId.HEADER,
        MenuId.DASHBOARD,
        MenuId.BOOKING,
        MenuId.QUOTA,
        MenuId.PRICE,
        MenuId.ACTIVITY,
        MenuId.SETTINGS,
        MenuId.SUPPORT,
        MenuId.FRONTDESK,
        MenuId.QUIT,
        MenuId.BOOKING_CREATION,
        MenuId.GENERATOR
})
public @interface MenuId {
    // UNKNOWN is the only negative value in the set.
    int UNKNOWN = -1;
    int HEADER = 0;
    int DASHBOARD = 1;
    int BOOKING = 2;
    int QUOTA = 3;
    int PRICE = 4;
    int ACTIVITY = 5;
    int SETTINGS = 6;
    int SUPPORT = 7;
    int FRONTDESK = 8;
    int QUIT = 9;
    int BOOKING_CREATION = 10;
    int GENERATOR = 11;
}
