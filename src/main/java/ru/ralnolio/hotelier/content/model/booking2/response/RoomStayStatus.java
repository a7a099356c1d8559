/*
 * Defines the four allowed room stay status values as int constants; IntDef with SOURCE retention
 * lets lint check them but keeps nothing at runtime.
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        RoomStayStatus.New,
        RoomStayStatus.CheckedIn,
        RoomStayStatus.CheckedOut,
        RoomStayStatus.Cancelled
})
@Retention(RetentionPolicy.SOURCE)
public @interface RoomStayStatus {
    int New = 0;
    int CheckedIn = 1;
    int CheckedOut = 2;
    int Cancelled = 3;
}
