/*
 * Source-retained int constants 0 to 3 for a week day's state; lint flags other values passed
 * where this annotation applies, but nothing checks them at runtime.
 */
package ru.ralnolio.hotelier.content.model.ui.calendar.week;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {
        WeekDateStatus.UNAVAILABLE,
        WeekDateStatus.DEFAULT,
        WeekDateStatus.CURRENT_DATE,
        WeekDateStatus.SELECTED_DATE,
})
public @interface WeekDateStatus {

    int UNAVAILABLE = 0;
    int DEFAULT = 1;
    int CURRENT_DATE = 2;
    int SELECTED_DATE = 3;
}
