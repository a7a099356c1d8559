/*
 * Checks FrontdeskHelper's date and time helpers on hand-made events and reservations parsed with
 * a plain Gson. It covers sorting events in place, stay length in minutes, and moving a calendar's
 * wall-clock fields into the default zone. It also covers reading and formatting hour-and-minute
 * strings. The helpers that parse date strings are given the application context and Locale.US.
 */
package ru.ralnolio.hotelier.content.helpers;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import ru.ralnolio.hotelier.content.model.reservations.response.Event;
import ru.ralnolio.hotelier.content.model.reservations.response.Reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules the front desk grid is drawn by: events in time order per room, stay lengths in
 * minutes, the wall clock kept across zones, server times without a colon.
 */
@RunWith(RobolectricTestRunner.class)
public class FrontdeskHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    /**
     * An event with only its id and start time set, enough for the ordering test.
     */
    private Event event(long id, String start) {
        return gson.fromJson("{\"id\":" + id + ",\"startDateTime\":\"" + start + "\"}", Event.class);
    }

    @Test
    public void eventsAreOrderedByStartWithNullsFirst() {
        // The list is sorted in place into: the null, then 2 (February 28), then 3 (March 2 at
        // 10:30), then 1 (March 2 at 14:00).
        ArrayList<Event> events = new ArrayList<>(Arrays.asList(event(1, "2026-03-02T14:00:00"), null,
                event(2, "2026-02-28T23:00:00"), event(3, "2026-03-02T10:30:00")));

        FrontdeskHelper.orderByDate(context, Locale.US, events);

        assertNull(events.get(0));
        assertEquals(2, events.get(1).getId());
        assertEquals(3, events.get(2).getId());
        assertEquals(1, events.get(3).getId());
    }

    @Test
    public void durationIsInWholeMinutesAndNegativeWhenTheEndComesFirst() {
        Reservation hourly = gson.fromJson("{\"startDateTime\":\"2026-03-02T10:00:00\",\"endDateTime\":\"2026-03-02T11:30:59\"}", Reservation.class);
        Reservation backwards = gson.fromJson("{\"startDateTime\":\"2026-03-02T12:00:00\",\"endDateTime\":\"2026-03-02T10:00:00\"}", Reservation.class);

        // 10:00 to 11:30:59 gives 90, so the leftover 59 seconds are dropped, not rounded up;
        // 12:00 to 10:00 gives -120.
        assertEquals(90, FrontdeskHelper.getReservationDurationMinutes(context, Locale.US, hourly));
        assertEquals(-120, FrontdeskHelper.getReservationDurationMinutes(context, Locale.US, backwards));
    }

    @Test
    public void localCalendarKeepsTheWallClockOfAnotherZone() {
        Calendar tokyo = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        tokyo.set(2026, Calendar.MARCH, 2, 14, 5, 30);
        tokyo.set(Calendar.MILLISECOND, 250);

        // The result holds 14:05:30 on the 2nd in the default zone, the same fields as the Tokyo
        // calendar rather than the same instant, with the 250 ms cleared.
        Calendar local = FrontdeskHelper.createLocalCalendar(tokyo);

        assertEquals(TimeZone.getDefault(), local.getTimeZone());
        assertEquals(2, local.get(Calendar.DAY_OF_MONTH));
        assertEquals(14, local.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, local.get(Calendar.MINUTE));
        assertEquals(30, local.get(Calendar.SECOND));
        assertEquals(0, local.get(Calendar.MILLISECOND));
    }

    @Test
    public void serverTimesHaveNoColonAndShortOnesReadAsMidnight() {
        // Server times are read by position: "093015" gives hour 9, "0930" gives minute 30, and
        // the three-character "930" gives hour 0; parseTimeGetHour reads "7:30" as 7,
        // parseTimeGetMinute gives 0 for the colon-less "0730", and formatTime pads each part to
        // two digits.
        assertEquals(9, FrontdeskHelper.parseServerTimeGetHour("093015"));
        assertEquals(30, FrontdeskHelper.parseServerTimeGetMinute("0930"));
        assertEquals(0, FrontdeskHelper.parseServerTimeGetHour("930"));
        assertEquals(7, FrontdeskHelper.parseTimeGetHour("7:30"));
        assertEquals(0, FrontdeskHelper.parseTimeGetMinute("0730"));
        assertEquals("09:05", FrontdeskHelper.formatTime(9, 5));
    }
}
