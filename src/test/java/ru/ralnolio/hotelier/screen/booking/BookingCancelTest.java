/*
 * Signs in to the hotel's Bookings calendar and cancels a booking, either from a list row's menu
 * or from its details screen. Each test then checks the cancellation in two places: the booking
 * JSON held by the server of the StandIn rule, and what the calendar lists and counts. The order
 * matters: the server must report the booking cancelled before the list is awaited, because the
 * list only changes once the reload that follows the server's answer lands. Both tests sign in
 * afresh through BookingScreens.openCalendar, so neither depends on the other.
 */
package ru.ralnolio.hotelier.screen.booking;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity;
import ru.ralnolio.hotelier.screen.main.fragment.BookingFragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BookingCancelTest {

    /**
     * The rule owns the server whose booking JSON the tests read back through findBooking.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * A row's menu cancels the booking once confirmed: the server has it cancelled, and the
     * calendar counts and lists it so.
     */
    @Test
    public void cancelFromRowMenuMovesTheBookingToCancelled() {
        BookingFragment calendar = BookingScreens.openCalendar();
        LocalDate today = BookingScreens.hotelToday();
        BookingScreens.showDay(calendar, today);
        View view = calendar.getView();
        RecyclerView list = view.findViewById(R.id.rvList);

        // ivMore opens the row's popup menu; tap then picks "Cancel" in the newest window, and
        // "Yes" confirms it in the dialog.
        BookingScreens.row(list, "LV-2002").findViewById(R.id.ivMore).performClick();
        BookingScreens.tap("Cancel");
        BookingScreens.tap("Yes");
        // Server first: the list is redrawn only after the answer to the cancel request, so
        // waiting on rows alone could pass on the old list.
        StandIn.waitUntil(() -> standIn.server.findBooking("LV-2002").get("cancelled").getAsBoolean());
        BookingScreens.waitForList(calendar.getActivity(), list);
        // Before the cancel the day shows 5 rows (two headers, three bookings); dropping LV-2002
        // leaves 4.
        StandIn.waitUntil(() -> BookingScreens.rows(list).size() == 4);

        // The Arrivals count falls from 2 to 1 because LV-2002 left that group.
        BookingScreens.expectRows(list, "Arrivals 1", "LV-2005", "In house 1", "LV-2001");
        // monthLabels keeps an empty slot at index 0, so the day of month indexes today's cell
        // directly.
        StandIn.waitUntil(() -> "2".equals(BookingScreens.monthLabels(view).get(today.getDayOfMonth())));
        BookingScreens.chooseFilter(calendar.getActivity().findViewById(R.id.csCaption), "Cancelled");
        BookingScreens.settle(calendar.getActivity());
        // The Cancelled filter now holds the two cancelled bookings, LV-2002 among them.
        BookingScreens.expectRows(list, "Cancelled 2", "LV-2002", "LV-2004");
        StandIn.waitUntil(() -> "2".equals(BookingScreens.monthLabels(view).get(today.getDayOfMonth())));
    }

    /**
     * Details cancel their booking once confirmed and show it cancelled; back on the calendar the
     * day is reloaded under the filter it had.
     */
    @Test
    public void cancelFromDetailsShowsItCancelledAndKeepsTheCalendarFilter() {
        BookingFragment calendar = BookingScreens.openCalendar();
        BookingScreens.showDay(calendar, BookingScreens.hotelToday());
        RecyclerView list = calendar.getView().findViewById(R.id.rvList);
        BookingScreens.row(list, "LV-2001").performClick();
        BookingDetailsActivity details = Screens.next(calendar.getActivity(), BookingDetailsActivity.class);
        RecyclerView rows = details.findViewById(R.id.rvList);
        BookingScreens.waitForList(details, rows);

        // Clicks the details toolbar's menu item with id 1; no menu row is chosen here before
        // "Yes" confirms.
        shadowOf(details).clickMenuItem(1);
        BookingScreens.tap("Yes");
        StandIn.waitUntil(() -> standIn.server.findBooking("LV-2001").get("cancelled").getAsBoolean());
        BookingScreens.waitForList(details, rows);
        // The cancelled block may not be bound yet, so it is checked for null before its
        // visibility.
        StandIn.waitUntil(() -> rows.findViewById(R.id.llCancelled) != null
                && rows.findViewById(R.id.llCancelled).getVisibility() == View.VISIBLE);

        // Hands the details' result to the calendar's activity, which reloads the day under the
        // filter it kept.
        BookingScreens.back(calendar.getActivity(), details);
        // LV-2001 was the only in-house booking, so its header goes away and only the arrivals
        // remain.
        BookingScreens.expectRows(list, "Arrivals 2", "LV-2005", "LV-2002");
        assertTrue(standIn.server.findBooking("LV-2001").get("cancelled").getAsBoolean());
    }
}
