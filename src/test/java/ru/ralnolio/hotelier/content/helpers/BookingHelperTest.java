/*
 * Checks BookingHelper on fixed dates around 2025-03-10. Bookings are built from JSON through the
 * app's own Gson. groupBookings files them into lists under the keys 1, 2, 4, 8, 16 and 32, and
 * getOrderedBookingList turns those lists into header and data rows. The calendar counts, price
 * strings and request date bounds are checked alongside. numbers and rows reduce results to short
 * strings, so one assertEquals checks both content and order.
 */
package ru.ralnolio.hotelier.content.helpers;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ru.ralnolio.hotelier.content.model.booking.response.Booking;
import ru.ralnolio.hotelier.content.model.booking.response.BookingDailyCountResponse;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingDailyCount;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListDataItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListHeaderItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListItem;
import ru.ralnolio.hotelier.utils.GsonHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules a day's booking list and the calendar's counts are built by. The dates are input data
 * of the rules, not days counted from today.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingHelperTest {

    /**
     * The day every grouping and list below is asked about; bookings that are created, start or
     * end on it land in different groups.
     */
    private static final String DAY = "2025-03-10";

    /**
     * Parses a booking the way server JSON would be read; created gets 09:00, start 14:00 and end
     * 12:00, and extra is raw JSON appended after status, so it must be empty or begin with a
     * comma.
     */
    private static Booking booking(String number, String created, String start, String end,
                                   boolean active, int status, String extra) {
        return GsonHolder.getGson().fromJson("{\"number\":\"" + number + "\",\"creationDateTime\":\"" + created
                + "T09:00:00\",\"startDate\":\"" + start + "T14:00:00\",\"endDate\":\"" + end
                + "T12:00:00\",\"isActive\":" + active + ",\"status\":" + status + extra + "}", Booking.class);
    }

    /**
     * Hot arrival (made that day), arrival, in house, departure, cancelled arrival, a group part
     * arriving and an in-house stay that is no longer active.
     */
    private static List<Booking> day() {
        // A and H both start on DAY, but only H is created on it, which is why group 1 holds H
        // alone.
        return new ArrayList<>(Arrays.asList(
                booking("A", "2025-03-05", DAY, "2025-03-12", true, 1, ""),
                booking("H", DAY, DAY, "2025-03-11", true, 1, ""),
                booking("C", "2025-03-01", "2025-03-08", "2025-03-12", true, 1, ""),
                booking("D", "2025-03-01", "2025-03-07", DAY, true, 1, ""),
                booking("X", "2025-03-02", DAY, "2025-03-13", false, 2, ""),
                booking("P", "2025-03-02", DAY, "2025-03-11", true, 1, ",\"isSlaveMasterBooking\":true"),
                booking("O", "2025-03-01", "2025-03-09", "2025-03-11", false, 1, "")));
    }

    /**
     * Booking numbers in list order, so an assertion checks order as well as membership.
     */
    private static List<String> numbers(List<Booking> bookings) {
        List<String> out = new ArrayList<>();
        for (Booking b : bookings) {
            out.add(b.getNumber());
        }
        return out;
    }

    /**
     * Shows a header as status:count and any other row as its booking number; every item that is
     * not a header is cast to BookingListDataItem.
     */
    private static List<String> rows(List<BookingListItem> items) {
        List<String> out = new ArrayList<>();
        for (BookingListItem item : items) {
            out.add(item instanceof BookingListHeaderItem
                    ? ((BookingListHeaderItem) item).getStatus() + ":" + ((BookingListHeaderItem) item).getCount()
                    : ((BookingListDataItem) item).getBooking().getNumber());
        }
        return out;
    }

    @Test
    public void aBookingIsGroupedUnderEachThingItDoesThatDay() {
        // One booking can sit in several groups: H is in 1, 2 and 16, the inactive X is only in
        // 32, and the inactive O is still in 4.
        HashMap<Integer, List<Booking>> groups = BookingHelper.groupBookings(DAY, day());

        assertEquals(Arrays.asList("H"), numbers(groups.get(1)));
        assertEquals(Arrays.asList("A", "H", "P"), numbers(groups.get(2)));
        assertEquals(Arrays.asList("C", "O"), numbers(groups.get(4)));
        assertEquals(Arrays.asList("D"), numbers(groups.get(8)));
        // Group 16 lacks D, whose stay ends on DAY, and the two inactive bookings O and X.
        assertEquals(Arrays.asList("A", "H", "C", "P"), numbers(groups.get(16)));
        assertEquals(Arrays.asList("X"), numbers(groups.get(32)));
    }

    @Test
    public void listsShowGroupsInOrderHotArrivalsFirstGroupPartsOnlyInDetail() {
        HashMap<Integer, List<Booking>> groups = BookingHelper.groupBookings(DAY, day());

        // With 64, a key no group uses, every group is listed but 1 gets no header of its own; H
        // leads group 2 ahead of A, and P is left out of the rows while the header still counts it
        // in 2:3.
        assertEquals(Arrays.asList("2:3", "H", "A", "4:2", "C", "O", "8:1", "D", "32:1", "X"),
                rows(BookingHelper.getOrderedBookingList(groups, 64, false, true)));
        // The third argument set to true lets the group part P into the rows, after A.
        assertEquals(Arrays.asList("2:3", "H", "A", "P", "4:2", "C", "O", "8:1", "D", "32:1", "X"),
                rows(BookingHelper.getOrderedBookingList(groups, 64, true, true)));
        // With 16 only bookings that are also in group 16 remain, so O, D and X drop and group 8
        // vanishes, yet the header still reads 4:2 with only C below it.
        assertEquals(Arrays.asList("2:3", "H", "A", "4:2", "C"),
                rows(BookingHelper.getOrderedBookingList(groups, 16, false, true)));
        // With the last argument false no header rows are made, and group 1 yields just H.
        assertEquals(Arrays.asList("H"), rows(BookingHelper.getOrderedBookingList(groups, 1, false, false)));
    }

    @Test
    public void aMasterBookingSpansItsParts() {
        List<Booking> bookings = Arrays.asList(
                booking("M", "2025-03-01", DAY, "2025-03-11", true, 1,
                        ",\"isMasterBooking\":true,\"masterBookingNumbers\":[\"M\",\"P1\",\"P2\"]"),
                booking("P1", "2025-03-01", "2025-03-09", "2025-03-11", true, 1, ",\"isSlaveMasterBooking\":true"),
                booking("P2", "2025-03-01", DAY, "2025-03-14", true, 1, ",\"isSlaveMasterBooking\":true"));

        // groupBookings changes the master in place: its start becomes P1's earlier start,
        // 2025-03-09 14:00, and its end becomes P2's later end, 2025-03-14 12:00.
        BookingHelper.groupBookings(DAY, bookings);

        assertEquals("2025-03-09T14:00:00", bookings.get(0).getStartDate());
        assertEquals("2025-03-14T12:00:00", bookings.get(0).getEndDate());
    }

    @Test
    public void calendarCountsMergeByDayOfTheMonthWithZeroShownAsNone() {
        Context context = RuntimeEnvironment.getApplication();
        // Keys are UTC midnights in two months; 2025-03-01 has a zero in dailyCount and values in
        // the other two maps, so the three maps must be merged per day.
        BookingDailyCountResponse response = GsonHolder.getGson().fromJson("{"
                + "\"dailyCount\":{\"2025-02-28T00:00:00Z\":4,\"2025-03-01T00:00:00Z\":0},"
                + "\"dailyCountAriveStatus\":{\"2025-03-01T00:00:00Z\":2},"
                + "\"dailyCountActiveStatus\":{\"2025-03-01T00:00:00Z\":5}}", BookingDailyCountResponse.class);

        HashMap<Date, BookingDailyCount> all = BookingHelper.createCalendarItems(context, java.util.Locale.US, response);
        // The last argument picks a month counted from 0, so 2 keeps only the March day and drops
        // 2025-02-28.
        HashMap<Date, BookingDailyCount> march = BookingHelper.createCalendarItems(context, java.util.Locale.US, response, 2);

        assertEquals(2, all.size());
        assertEquals(1, march.size());
        BookingDailyCount first = march.values().iterator().next();
        // A zero count comes back as null, while non-zero counts come back as strings.
        assertNull(first.dailyCount);
        assertEquals("2", first.dailyCountArrive);
        assertEquals("5", first.dailyCountActive);
    }

    @Test
    public void centsThatRoundToAWholeUnitCarryIntoIt() {
        // 12.996 rounds up to a whole 13 and the sign stays on the negative; the three-argument
        // form groups thousands with a space and appends the currency code.
        assertEquals("13", BookingHelper.formatPrice(12.996));
        assertEquals("-13", BookingHelper.formatPrice(-12.996));
        assertEquals("1 235 RUB", BookingHelper.formatPrice(1234.996, null, "RUB"));
        assertEquals("-13 RUB", BookingHelper.formatPrice(-12.996, null, "RUB"));
    }

    @Test
    public void aMonthsCountsAreAskedFromAWeekBeforeItToAWeekAfterItsLastDay() {
        Context context = RuntimeEnvironment.getApplication();

        // Month 0 is January: the request starts seven days before January 1 at midnight and ends
        // seven days after January 31 at 23:59; for month 1 it ends on March 7, seven days after
        // February 28, 2025.
        assertEquals("2024-12-25T00:00:00", BookingHelper.getBookingStartDateForRequest(context, 2025, 0));
        assertEquals("2025-02-07T23:59:00", BookingHelper.getBookingEndDateForRequest(context, 2025, 0));
        assertEquals("2025-03-07T23:59:00", BookingHelper.getBookingEndDateForRequest(context, 2025, 1));
    }
}
